/*
 * Shows a recorded route for one tracked device on a Google map, and lets the user step through
 * its points or play them back automatically. onCreateView wires the views and the map and reads
 * the device and the Playback query from the fragment arguments; onActivityCreated then fetches
 * the track as a JSON array, whose records fill onlineArrayList. The response handler draws the
 * route line, one marker per record and a separate moving playback marker, then fills the info
 * panel. selIndex is the shared cursor: Prev, Next, marker taps and a 500 ms CountDownTimer all
 * move or read it and redraw through setPointMarker, while isPlay and the play button icon track
 * whether playback is running.
 */
package vn.evnerix.htt;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment that casts its host activity to MultiFragment so it can hide the menu and swap
 * fragments.
 */
public class Fragment_Playback extends Fragment {

    MapView mMapView;
    private GoogleMap googleMap;

    ImageButton btnPrev;
    TextView txtMapType;

    TextView txtDeviceName;
    TextView txtSim;
    TextView txtStatus;
    TextView txtDistance;
    TextView txtDateGps;
    TextView txtDateUpload;
    TextView txtInput1;
    TextView txtInput3;
    TextView txtInput5;
    TextView textView_sum_distance;
    TextView textViewInfo;

    ImageView imageViewPrev;
    ImageView imageViewNext;
    ImageView imageViewPlay;

    /**
     * Ten detail TextViews in a fixed order, passed as one list to Lib.setDeviceInfoPlayback and
     * cleared together by setTextViewNull; the order set in anhXa is the order that helper
     * receives.
     */
    List<TextView> listTextView;
    TextView tvUserName;

    TextView tvCount;

    /**
     * Holds the last per-record marker added in addMarkers, while markers keeps all of them so
     * their info windows can be hidden.
     */
    private Marker marker;
    private CountDownTimer countDownTimer = null;
    private List<LatLng> latLngList;
    private List<Marker> markers;
    /**
     * The single moving marker: created at the first record by addMarker, then moved, rotated and
     * given a new icon by setPointMarker.
     */
    private Marker marker_play;
    /**
     * Index into onlineArrayList of the point being shown; Prev clamps it at 0, and both Next and
     * the timer wrap it back to 0 after the last record.
     */
    private int selIndex;
    /**
     * True when the next play tap starts playback and false while it runs; Cancel always leaves it
     * true.
     */
    private boolean isPlay;
    /**
     * True while the map is in normal mode, so the next tap on txtMapType switches to hybrid.
     */
    private boolean mapType;
    ArrayList<TrackingOnline> onlineArrayList = new ArrayList<>();
    private User user;
    private TrackingOnline deviceInfo;

    MultiFragment multiFragment;
    Bundle bundle;

    Playback playback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_playback, container, false);

        anhXa(rootView);

        user = SharedPrefs.getInstance().get("user_key", User.class);

        textViewInfo.setText("");
        selIndex = 0;
        // isPlay starts true to match the play icon set in anhXa, so the first tap starts
        // playback.
        isPlay = true;
        mapType = true;

        multiFragment = (MultiFragment) getActivity();
        multiFragment.showHideMenu(false);

        mMapView = rootView.findViewById(R.id.mapView);
        // MapView needs its host's lifecycle calls forwarded; onCreate must run before getMapAsync
        // in initMap, and the overrides at the end forward the rest.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        initMap();

        // Without arguments, deviceInfo and playback stay null, and the request built in
        // getJsonTracking then fails inside its own catch block.
        if (getArguments() != null) {
            bundle = getArguments();
            deviceInfo = (TrackingOnline) bundle.getSerializable("device");
            playback = (Playback) bundle.getSerializable("PLAY_BACK");
            tvUserName.setText(getResources().getString(R.string.user_well_come) + ": " + user.getUsername());
        }

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // quay lại màn hình chọn ngày.
                bundle = new Bundle();
                bundle.putString("fragment_link", "PLAY_BACK");

                multiFragment = (MultiFragment) getActivity();
                multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_Date(), "DATE", bundle);
            }
        });

        txtMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapType) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    txtMapType.setText(getResources().getString(R.string.title_activity_maps));
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    txtMapType.setText(getResources().getString(R.string.title_activity_satellite));
                }
                mapType = !mapType;
            }
        });
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false isPlay means the timer is running, so this tap stops it through Cancel;
                // otherwise buttonPlay starts playback.
                if (!isPlay){
                    Cancel();
                } else
                    buttonPlay();
            }
        });
        imageViewPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prev clamps at the first point, so pressing it at 0 stays at 0; Cancel then
                // stops any running playback, because a manual step takes over the cursor.
                selIndex--;
                selIndex = selIndex < 0? 0: selIndex;

                setPointMarker();

                textViewInfo.setText("");
                Cancel();
            }
        });

        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next wraps around: with 5 records and selIndex 4, the increment gives 5, which
                // is above 4, so the cursor returns to 0.
                selIndex++;
                selIndex = selIndex > onlineArrayList.size()-1? 0: selIndex;

                setPointMarker();

                textViewInfo.setText("");
                Cancel();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the panel before the request so that nothing old shows while the track loads.
        setTextViewNull();
        getJsonTracking(user);
    }

    private void anhXa(View rootView) {
        textViewInfo         = rootView.findViewById(R.id.txtInfo);
        tvUserName           = rootView.findViewById(R.id.tvUserName);
        btnPrev              = rootView.findViewById(R.id.buttonPrev);
        tvCount              = rootView.findViewById(R.id.tvCount);
        txtMapType           = rootView.findViewById(R.id.tvMapType);
        txtDeviceName        = rootView.findViewById(R.id.txtDeviceName);
        txtSim               = rootView.findViewById(R.id.txtSim);
        txtStatus            = rootView.findViewById(R.id.txtStatus);
        txtDistance          = rootView.findViewById(R.id.txtDistance);
        txtDateGps           = rootView.findViewById(R.id.txtDateGps);
        txtDateUpload        = rootView.findViewById(R.id.txtDateUpload);
        txtInput1            = rootView.findViewById(R.id.txtInput1);
        txtInput3            = rootView.findViewById(R.id.txtInput3);
        txtInput5            = rootView.findViewById(R.id.txtInput5);
        textView_sum_distance= rootView.findViewById(R.id.textView_sum_distance);
        imageViewPrev        = rootView.findViewById(R.id.button_prev);
        imageViewPlay        = rootView.findViewById(R.id.button_play_pause);
        imageViewNext        = rootView.findViewById(R.id.button_next);

        listTextView         = new ArrayList<>();

        listTextView.add(txtDeviceName);
        listTextView.add(txtSim);
        listTextView.add(txtStatus);
        listTextView.add(txtDistance);
        listTextView.add(txtDateGps);
        listTextView.add(txtDateUpload);
        listTextView.add(txtInput1);
        listTextView.add(txtInput3);
        listTextView.add(txtInput5);
        listTextView.add(textView_sum_distance);

        // This starting icon matches isPlay being set to true in onCreateView.
        imageViewPlay.setImageResource(R.drawable.play);
    }

    public void initMap() {
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setMapToolbarEnabled(true);
                uiSettings.setZoomControlsEnabled(true);
                uiSettings.setCompassEnabled(true);
                uiSettings.setIndoorLevelPickerEnabled(true);
                uiSettings.setAllGesturesEnabled(true);

                // Tapping any marker shows the reverse-geocoded address of its position and stops
                // playback; returning false keeps the map's default reaction, which opens the
                // marker's info window and centres on it.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        setAddress(marker.getPosition());
                        Cancel();
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Places the playback marker at the first record, using the playback icon rotated by that
     * record's heading; the 0.25, 0.5 anchor pins the icon at a quarter of its width and half its
     * height.
     */
    public void addMarker(){
        try {
            if (onlineArrayList.size() > 0){

                TrackingOnline data = onlineArrayList.get(0);

                Double lat = Double.parseDouble(data.getfLatitude().toString());
                Double lng = Double.parseDouble(data.getfLongitude().toString());
                LatLng latLng = new LatLng(lat, lng);

                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .rotation(data.getiDirection().intValue())
                        .icon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmapPlayback(getResources(), data)))
                        .anchor(0.25f, 0.5f);

                marker_play = googleMap.addMarker(markerOptions);
            }
        } catch (Exception ex) {
            Log.d("AAA", "PLAY_BACK.AddMarker: " + ex.toString());
        }
    }

    /**
     * Rebuilds the markers list with one marker per record, titled with the device name, with a
     * snippet of the GPS time and the stop duration; the camera then animates to the selIndex
     * point at zoom 13.
     */
    public void addMarkers(){

        try {

            if (onlineArrayList.size() > 0){
                markers = new ArrayList<>();
                for (TrackingOnline data : onlineArrayList) {
                    Double lat = Double.parseDouble(data.getfLatitude().toString());
                    Double lng = Double.parseDouble(data.getfLongitude().toString());
                    LatLng latLng = new LatLng(lat, lng);

                    String date = " " + data.getsDateGps() + " ";
                    String stop = getResources().getString(R.string.device_stop);
                    String time = Lib.setStopTime(getContext(), data.getfStopTime());


                    MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                            .rotation(data.getiDirection().intValue())
                            .title(data.getsDeviceName())
                            .snippet(date + stop + ": " + time)
                            .icon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmap2(getResources(), data)))
                            .anchor(0.25f, 0.5f);

                    marker = googleMap.addMarker(markerOptions);

                    markers.add(marker);
                }

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(getLatLngCenter())  // Sets the center of the map to the selected point
                        .zoom(13)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } catch (Exception ex) {
            Log.d("AAA", "PLAY_BACK.AddMarkers: " + ex.toString());
        }
    }

    /**
     * Redraws the point at selIndex: closes open info windows, pans only if the point is off
     * screen, moves and rotates the playback marker with an icon for that record, and refreshes
     * the panel. If marker_play does not exist yet, the failure is logged and nothing further
     * happens.
     */
    public void setPointMarker(){
        try {

            HideMarkerWindowInfo();

            TrackingOnline onlineData = onlineArrayList.get(selIndex);

            mapPanTo(getLatLng(onlineData));

            marker_play.setRotation(onlineData.getiDirection().intValue());
            marker_play.setIcon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmapPlayback(getResources(), onlineData)));
            marker_play.setPosition(getLatLng(onlineData));
            setDeviceInfo();
        } catch (Exception ex) {
            Log.d("AAA", "PLAY_BACK.setPointMarker: " + ex.toString());
        }
    }

    public void setAddress(LatLng latLng) {
        textViewInfo.setText(Lib.getAddress(getContext(), latLng));
    }

    /**
     * Each timer runs for 500 ms with a 500 ms interval, so onTick draws the current point and
     * onFinish advances the cursor and restarts the timer.
     */
    public void autoMoveMarker() {
        countDownTimer = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                textViewInfo.setText("");
                setPointMarker();
            }

            @Override
            public void onFinish() {
                // restart the timer and step to the next point
                start();
                // start() only schedules the next run on the main thread, so this increment is
                // done before the new tick calls setPointMarker, giving one point per 500 ms; past
                // the last point the cursor returns to 0 and Cancel stops the restarted timer and
                // resets the button.
                selIndex++;
                if (selIndex > onlineArrayList.size() - 1) {
                    selIndex = 0;
                    Cancel();
                }
            }

        }.start();
    }

    /**
     * Builds the route from every record in list order; the polyline is created with the first
     * point, then setPoints replaces its points with the whole list.
     */
    public void setPolyline() {

        try {
            if (onlineArrayList.size() > 0) {
                latLngList = new ArrayList<>();

                for (TrackingOnline data : onlineArrayList) {
                    latLngList.add(new LatLng(data.getfLatitude().floatValue(), data.getfLongitude().floatValue()));
                }

                googleMap.addPolyline(new PolylineOptions()
                        .add(latLngList.get(0))
                        .width(5)
                        .color(Color.RED))
                        .setPoints(latLngList);
            }
        } catch (Exception e) {
            Log.d("AAA", "PLAY_BACK.setPolyline: " + e.toString());
        }

    }

    /**
     * Returns the position of the selected record as the camera target, or null when the list has
     * no entry at selIndex.
     */
    public LatLng getLatLngCenter(){
        try {
            Double lat = Double.parseDouble(onlineArrayList.get(selIndex).getfLatitude().toString());
            Double lng = Double.parseDouble(onlineArrayList.get(selIndex).getfLongitude().toString());
            return new LatLng(lat, lng);
        } catch (Exception e) {
            Log.d("AAA", "PLAY_BACK.getLatLngCenter: " + e.toString());
            return null;
        }
    }

    public LatLng getLatLng(TrackingOnline data){
        return new LatLng(data.getfLatitude().floatValue(), data.getfLongitude().floatValue());
    }

    public void setCenter(LatLng latLng) {
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (Exception e) {
            Log.d("AAA", e.toString());
        }
    }

    /**
     * Moves the camera only when the point is outside the visible region, so stepping between
     * points already on screen does not re-centre the map.
     */
    public void mapPanTo(LatLng latLng) {
        if (!checkMapBound(latLng.latitude, latLng.longitude)) {
            setCenter(latLng);
        }
    }

    /**
     * Returns true only when latitude x lies between the southwest and northeast latitudes and
     * longitude y between their longitudes, edges included; with bounds of 10 to 11 latitude and
     * 106 to 107 longitude, (10.5, 106.2) passes but (11.2, 106.2) does not.
     */
    private boolean checkMapBound(double x, double y) {
        boolean isViewable = false;
        LatLngBounds mapBound = googleMap.getProjection().getVisibleRegion().latLngBounds;
        if (mapBound == null) {
            isViewable = false;
        }
        else if (x > mapBound.northeast.latitude) {
            isViewable = false;
        }
        else if (x < mapBound.southwest.latitude) {
            isViewable = false;
        }
        else if (y > mapBound.northeast.longitude)      {
            isViewable = false;
        }
        else if (y < mapBound.southwest.longitude)      {
            isViewable = false;
        } else
            isViewable = true;

        return isViewable;
    }

    /**
     * Builds a GET URL from the encoded credentials followed by playback.toString() as the rest of
     * the query; the request gets a 30 s timeout with Volley's default retry count and backoff.
     */
    public void getJsonTracking(User user){
        try {
            String url = "http://vehicle-tracking.example/Handler/Playback/Handler_playback_mobile.ashx?Username="
                    + Uri.encode(user.getUsername())
                    + "&Password="
                    + Uri.encode(user.getPassword())
                    + playback.toString();

            // Uri.encode already turns spaces into %20, so this replacement only changes spaces
            // that come from the appended playback text.
            url = url.replace(" ", "-");

            // A new queue is created for each call and is stopped in both callbacks once its
            // single request has finished.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    requestQueue.stop();

                    // Replaces the whole list; a record that fails to parse is skipped, so the
                    // list can be shorter than the response.
                    onlineArrayList = new ArrayList<>();
                    for (Integer i = 0; i < response.length(); i++) {
                        try {
                            TrackingOnline trackingOnline = new TrackingOnline(response.getJSONObject(i), selIndex, deviceInfo);
                            onlineArrayList.add(trackingOnline);

                            Log.d("HTT", trackingOnline.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The order matters: markers and marker_play must exist before setPointMarker
                    // runs, and setDeviceInfo reads the record at selIndex.
                    setPolyline();
                    addMarkers();
                    addMarker();
                    setDeviceInfo();
                    setSumDistance();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", "Fragment_Playback.getJsonTracking: " + error.toString());
                    requestQueue.stop();
                }
            });

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);
        } catch (Exception ex) {
            Log.d("AAA", "getJSONTracking: " + ex.toString());
        }
    }

    /**
     * Fills the panel from the record at selIndex, or shows the no-data notice when the response
     * held no records.
     */
    public void setDeviceInfo(){
        try {
            if (onlineArrayList.size() > 0) {
                Lib.setDeviceInfoPlayback(getContext(), listTextView, deviceInfo, onlineArrayList.get(selIndex));
            } else
                setNoDataFound();
        } catch (Exception ex) {
            Log.d("AAA", "fragment_link.setDeviceDeviceInfo" + ex.toString());
        }
    }

    public void setTextViewNull(){
        for (int i = 0; i < listTextView.size(); i++) {
            listTextView.get(i).setText("");
        }
    }

    /**
     * Turns textViewInfo into a large, red, centred notice naming the device; none of the other
     * code resets this style.
     */
    public void setNoDataFound(){
        String text = getString(R.string.no_data_found) + " " + deviceInfo.getsDeviceName();
        textViewInfo.setText(text);
        // don vi size: SP
        textViewInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textViewInfo.setTextColor(Color.RED);
        textViewInfo.setGravity(Gravity.CENTER);
    }

    /**
     * markers stays null until addMarkers has run with data; before that the loop throws and the
     * catch only logs it.
     */
    public void HideMarkerWindowInfo() {
        try {
            for (Marker marker : markers) {
                marker.hideInfoWindow();
            }
        } catch (Exception e) {
            Log.d("AAA", "Fragment_Playback.HideMarkerWindowInfo: " + e.toString());
        }
    }

    /**
     * Returns the fDistance of the final record, formatted with no decimals: 12.6 gives "13 Km.",
     * and an empty list gives "0 Km.".
     */
    public String getSumDistance(){
        float sumDistance = 0;
        String distance = "0";
        if (onlineArrayList.size() > 0) {
            for (TrackingOnline trackingOnline : onlineArrayList) {
                if (onlineArrayList != null)
                    sumDistance = trackingOnline.getfDistance();
            }
            distance = String.format("%.0f", sumDistance);
        }
        return distance + " Km.";
    }

    public void setSumDistance(){
        textView_sum_distance.setText(getString(R.string.total) + " " + getString(R.string.device_distance) + ": " + getSumDistance());
    }

    /**
     * When isPlay is true, sets the pause icon and starts a new timer, otherwise sets the play
     * icon; in both cases isPlay is then flipped.
     */
    public void buttonPlay() {

        if (isPlay) {
            imageViewPlay.setImageBitmap(null);
            imageViewPlay.setImageResource(R.drawable.pause);
            autoMoveMarker();
        } else {
            imageViewPlay.setImageBitmap(null);
            imageViewPlay.setImageResource(R.drawable.play);
        }
        isPlay = !isPlay;
    }

    /**
     * Does nothing until a timer has been created; after that, forcing isPlay to false makes
     * buttonPlay show the play icon and flip isPlay back to true, so the next tap starts playback
     * again.
     */
    public void Cancel() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                isPlay = false;
                buttonPlay();
            }
        } catch (Exception ex) {
            Log.d("AAA", "fragment_link.Cancel: " + ex.toString());
        }
    }

    /**
     * Both resume and pause call Cancel, so playback is never still running when the fragment
     * becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        Cancel();
        Log.d("AAA", "Map onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        Cancel();
        Log.d("AAA", "Map onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        Log.d("AAA", "Map onDestroy");
    }

    @Override
    public void onLowMemory() {
        // Low memory forwards to MapView and also stops playback through Cancel.
        super.onLowMemory();
        mMapView.onLowMemory();
        Cancel();
        Log.d("AAA", "Map onLowMemory");
    }
}
