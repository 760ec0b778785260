/*
 * Shows a set of tracked devices as rotated markers on a Google map and keeps them up to date by
 * polling a tracking service over HTTP. The device list and selected index arrive as fragment
 * arguments; the map draws one marker per list entry once it is ready, and a spinner switches the
 * selected device. Two 15-second CountDownTimers tick every second: one counts ticks in counter
 * and, on reaching 15, requests fresh JSON and moves the markers, while the other drives the
 * countdown label. The selected marker is animated from its previous snapshot position to its new
 * one, and the camera follows only when the marker leaves the visible region.
 */
package vn.evnerix.htt;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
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
import com.google.android.gms.maps.model.VisibleRegion;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Map extends Fragment {

    private GoogleMap googleMap;
    /**
     * Interpolated positions between the selected device's old and new coordinates, walked by the
     * Runnable in moveMarker.
     */
    private List<LatLng> latLngList;
    private Handler handler;
    /**
     * Markers in the same order as onlineArrayList, so markers.get(i) belongs to
     * onlineArrayList.get(i); setPointMarker and moveMarker index both lists with the same value.
     */
    private List<Marker> markers;
    private Marker marker;

    TextView textViewInfo, tvUserName;
    MapView mMapView;
    ImageButton btnPrev;
    ImageView imageView_show_hidden_device_info;
    LinearLayout layout_info, layout_map;

    TextView txtDeviceName, txtSim, txtStatus, txtDistance, txtDateGps, txtDateUpload, txtInput1, txtInput3, txtInput5, txtMapType;


    private String address;
    /**
     * counter is the polling tick count (a fetch fires when it equals 15); count is the tick count
     * shown by the countdown label as 15 - count.
     */
    private int counter, count;
    Spinner spinner;
    DeviceNameAdapter arrayAdapter;
    /**
     * onlineArrayListCurrent holds the previous list snapshot, the start point of the marker
     * animation; onlineArrayList is replaced by each server response.
     */
    ArrayList<TrackingOnline> onlineArrayList, onlineArrayListCurrent;
    List<TextView> listTextView;

    private User user;
    Bundle bundle;
    /**
     * Index of the selected device in onlineArrayList, markers and the spinner.
     */
    private int selIndex;
    MultiFragment multiFragment;

    private CountDownTimer countDownTimer, countDownTimerRun;
    TextView tvCount;
    /**
     * mapType is true while the map shows the normal style; isCountDownTimer is true while polling
     * runs and false after the user pauses it.
     */
    private boolean mapType, isCountDownTimer;
    /**
     * True while the device info panel is expanded; ShowHiddenDeviceInfoLayout flips it.
     */
    boolean isShowDeviceInfoLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        multiFragment = (MultiFragment) getActivity();

        multiFragment.showHideMenu(true);

        // Reads the stored login; its username and password are sent with every tracking request.
        user = SharedPrefs.getInstance().get("user_key", User.class);

        anhXa(view);

        count = 0;
        counter = 0;
        isCountDownTimer = true;
        mapType = true;

        mMapView = view.findViewById(R.id.mapView);
        // init mapView and load map...
        mMapView.onCreate(savedInstanceState);
        // Forwarding onResume right after onCreate makes the MapView start rendering before the
        // fragment's own onResume.
        mMapView.onResume();
        // The map arrives asynchronously, and onMapReady then places markers from onlineArrayList,
        // which the argument block below fills.
        initMap();

        if (getArguments() != null) {
            bundle = getArguments();
            selIndex = bundle.getInt("position");
            onlineArrayList = (ArrayList<TrackingOnline>) bundle.getSerializable("online");
            // Uses the initial argument list as the baseline snapshot for the first marker
            // animation.
            setOnlineArrayListCurrent();

            tvUserName.setText(getString(R.string.username) + ": " + user.getUsername());
            setDeviceInfo();
        }

        // Toggles polling: pausing cancels both timers and shows the pause text; resuming restarts
        // them with counter and count at 14.
        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountDownTimer) {
                    Cancel();
                    countDownTimerRun.cancel();
                    tvCount.setText(getResources().getString(R.string.pause));
                    isCountDownTimer = false;
                } else {
                    // With counter at 14, the next polling tick raises it to 15 and the tick after
                    // that fetches, so data refreshes about two seconds after resuming; count at
                    // 14 makes the label show 1, then 0.
                    counter = 14;
                    count = 14;
                    countDownTimer.start();
                    countDownTimerRun.start();
                    setCountDown();
                    isCountDownTimer = true;
                }
            }
        });

        isShowDeviceInfoLayout = true;
        imageView_show_hidden_device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHiddenDeviceInfoLayout();
            }
        });
        // Creates and starts the polling timer; runTimer only builds the label timer, which is
        // first started by the click handler or onResume.
        getTrackerData();
        runTimer();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView, once the host activity exists, because the
        // adapter needs a Context.
        initSpinner();
        isCountDownTimer = true;
    }

    public void initSpinner() {
        // init spinner
        arrayAdapter = new DeviceNameAdapter(getContext(), R.layout.row_device_name, onlineArrayList);
        arrayAdapter.setDropDownViewResource(R.layout.row_device_name);
        spinner.setAdapter(arrayAdapter);
        // Restores the device chosen in the previous screen from the position argument.
        spinner.setSelection(selIndex);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting counter to 14 makes the polling timer fetch on its second tick after a
                // new device is picked, instead of waiting out the cycle.
                counter = 14;
                selIndex = position;
                setDeviceInfo();
                // If polling was paused, both timers restart; the polling onTick sets
                // isCountDownTimer back to true.
                if (!isCountDownTimer) {
                    countDownTimer.start();
                    countDownTimerRun.start();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the map is normal, it switches to hybrid and the label offers the plain
                // map; otherwise the reverse.
                if (mapType) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    txtMapType.setText(getResources().getString(R.string
                            .title_activity_maps));
                } else {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    txtMapType.setText(getResources().getString(R.string
                            .title_activity_satellite));
                }
                mapType = !mapType;
            }
        });
    }

    /**
     * Binds all views, gathers the device detail fields into listTextView, and clears their text.
     */
    private void anhXa(View view) {

        textViewInfo = view.findViewById(R.id.txtInfo);
        tvUserName = view.findViewById(R.id.tvUserName);
        btnPrev = view.findViewById(R.id.buttonPrev);
        tvCount = view.findViewById(R.id.tvCount);
        spinner = view.findViewById(R.id.deviceName_Spinner);
        txtMapType = view.findViewById(R.id.tvMapType);

        txtDeviceName = view.findViewById(R.id.txtDeviceName);
        txtSim = view.findViewById(R.id.txtSim);
        txtStatus = view.findViewById(R.id.txtStatus);
        txtDistance = view.findViewById(R.id.txtDistance);
        txtDateGps = view.findViewById(R.id.txtDateGps);
        txtDateUpload = view.findViewById(R.id.txtDateUpload);
        txtInput1 = view.findViewById(R.id.txtInput1);
        txtInput3 = view.findViewById(R.id.txtInput3);
        txtInput5 = view.findViewById(R.id.txtInput5);

        // The order in which the detail fields are added is the order in which they are handed to
        // Lib.setDeviceInfo.
        listTextView = new ArrayList<>();
        listTextView.add(txtDeviceName);
        listTextView.add(txtSim);
        listTextView.add(txtStatus);
        listTextView.add(txtDistance);
        listTextView.add(txtDateGps);
        listTextView.add(txtDateUpload);
        listTextView.add(txtInput1);
        listTextView.add(txtInput3);
        listTextView.add(txtInput5);

        layout_map = view.findViewById(R.id.layout_map);
        layout_info = view.findViewById(R.id.layout_info);
        imageView_show_hidden_device_info = view.findViewById(R.id.imageView_show_hide_deviceInfo);

        setNullDeviceInfo();
    }

    public void initMap() {

        // The callback runs on the main thread once the map is ready; until then googleMap is
        // null.
        mMapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap mMap) {

                googleMap = mMap;

                // get googleMap settings
                UiSettings uiSettings = googleMap.getUiSettings();

                // enable map toolbar and controls
                uiSettings.setMapToolbarEnabled(true);
                uiSettings.setZoomControlsEnabled(true);
                uiSettings.setCompassEnabled(true);
                uiSettings.setIndoorLevelPickerEnabled(true);
                uiSettings.setAllGesturesEnabled(true);

                // Markers are created only here, once per map, so later updates change these
                // markers rather than add new ones.
                addMarker();

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        ShowHiddenDeviceInfoLayout();
                        // Returning false keeps the map's default marker click behaviour, the info
                        // window and camera move, in addition to toggling the info panel.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Adds one marker per device, positioned and rotated by its direction with an icon from
     * Lib.getBitmap, then animates the camera to the selected device at zoom 17.
     */
    public void addMarker() {
        markers = new ArrayList<>();

        for (TrackingOnline trackingOnline : onlineArrayList) {
            Double latitude = Double.parseDouble(String.valueOf(trackingOnline.getfLatitude()));
            Double longitude = Double.parseDouble(String.valueOf(trackingOnline.getfLongitude()));
            LatLng latLng = new LatLng(latitude, longitude);

            MarkerOptions markerOptions = new MarkerOptions().position(latLng).rotation(trackingOnline.getiDirection())
                    .icon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmap(getResources(), trackingOnline)))
                    .anchor(0.25f, 0.5f);

            marker = googleMap.addMarker(markerOptions);
            markers.add(marker);

        }

        CameraPosition cameraPosition = new CameraPosition.Builder().target(getLatLngCenter())
                .zoom(17).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    /**
     * Refreshes every marker from onlineArrayList: rotation, icon and snippet text; the selected
     * one is animated by moveMarker, the others jump straight to their position.
     */
    public void setPointMarker() {

        try {
            // The polling timer is paused while markers are rewritten and restarted on both
            // success and exception, so an error in one update does not stop polling.
            countDownTimer.cancel();
            for (int index = 0; index < onlineArrayList.size(); index++) {
                TrackingOnline trackingOnline = onlineArrayList.get(index);
                String date1 = Lib.setDateUpload(getContext(), trackingOnline.getsDateUpload());
                // The snippet joins the upload date, the distance rounded to whole km and the
                // rounded direction; for example a distance of 12.6 and direction 90 add " 13 Km.
                // 90".
                String km = " " + Math.round(trackingOnline.getfDistance()) + " Km.";
                String hurong = " " + Math.round(trackingOnline.getiDirection());
                date1 = date1 + km + hurong;
                // Relies on markers matching onlineArrayList by index; if the new list is longer
                // than markers, the exception is caught and logged.
                Marker marker = markers.get(index);

                marker.setRotation(trackingOnline.getiDirection());
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmap(getResources(), trackingOnline)));
                marker.setSnippet(date1);

                if (index == selIndex) {
                    address = Lib.getAddress(getContext(), trackingOnline);
                    textViewInfo.setText(address);
                    moveMarker();

                } else {
                    marker.setPosition(getLatLng(trackingOnline));
                }
            }
            countDownTimer.start();
        } catch (Exception e) {
            Log.d("AAA", "setPointMarker: " + e.toString());
            countDownTimer.start();
        }
    }

    /**
     * Same update as setPointMarker but for the selected marker only, which is moved directly
     * without animation.
     */
    public void setPointMarkerCurrent() {
        try {
            countDownTimer.cancel();

            TrackingOnline trackingOnline = onlineArrayList.get(selIndex);
            String date1 = Lib.setDateUpload(getContext(), trackingOnline.getsDateUpload());
            String km = " " + Math.round(trackingOnline.getfDistance()) + " Km.";
            String hurong = " " + Math.round(trackingOnline.getiDirection());
            date1 = date1 + km + hurong;
            marker = markers.get(selIndex);

            marker.setRotation(trackingOnline.getiDirection());
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Lib.getBitmap(getResources(), trackingOnline)));
            marker.setSnippet(date1);
            marker.setPosition(getLatLng(trackingOnline));
            countDownTimer.start();

        } catch (Exception e) {
            Log.d("AAA", "setPointMarker: " + e.toString());
            countDownTimer.start();
        }
    }

    /**
     * Animates the selected marker from its position in the previous snapshot to its position in
     * the current list, then makes the current list the new snapshot.
     */
    public void moveMarker() {

        try {
            Log.d("AAA", "moveMarker: "+ selIndex);
            if (getLatLngNew() != null) {

                final Marker markerMove = markers.get(selIndex);
                latLngList = new ArrayList<>();
                LatLng start = getLatLngCurrent();
                LatLng end = getLatLngNew();
                // interpolate intermediate positions for the marker animation
                for (double i = 0; i <= 1; i += 0.005) {
                    double lat = start.latitude + (end.latitude - start.latitude) * i;
                    double lng = start.longitude + (end.longitude - start.longitude) * i;
                    latLngList.add(new LatLng(lat, lng));
                }
                handler = new Handler();
                // After a 1-second delay, each run moves the marker one point and reposts itself
                // every 10 ms, so the move takes about two seconds.
                handler.postDelayed(new Runnable() {
                    int i = 0;

                    @Override
                    public void run() {
                        LatLng latLng = latLngList.get(i);
                        markerMove.setPosition(latLng);

                        i++;
                        // The index wraps to 0 past the end, and reposting stops once it reaches
                        // the second-last point, ending the animation.
                        i = i >= latLngList.size() ? 0 : i;
                        if (i < latLngList.size() - 1) {
                            handler.postDelayed(this, 10);
                            // Recenters the camera only when the interpolated point is outside the
                            // visible region.
                            mapPanTo(latLng);
                        }
                    }
                }, 1000);
                // The snapshot is replaced right after scheduling, and the Runnable works only on
                // its own precomputed latLngList.
                setOnlineArrayListCurrent();
            }
        } catch (Exception e) {
            Log.d("AAA", "MoveMarker: " + e.toString());
        }
    }

    /**
     * Gives the camera target for the selected device; an empty list yields a fixed fallback
     * coordinate.
     */
    public LatLng getLatLngCenter() {
        if (onlineArrayList.size() > 0) {
            Double latitude = Double.parseDouble(String.valueOf(onlineArrayList.get(selIndex).getfLatitude()));
            Double longitude = Double.parseDouble(String.valueOf(onlineArrayList.get(selIndex).getfLongitude()));
            return new LatLng(latitude, longitude);
        } else return new LatLng(10.770342826843262, 106.62776947021484);
    }

    public LatLng getLatLng(TrackingOnline online) {
        return new LatLng(online.getfLatitude(), online.getfLongitude());
    }

    /**
     * Reads the selected device from the latest list; getLatLngCurrent reads the same index from
     * the previous snapshot.
     */
    public LatLng getLatLngNew() {
        Log.d("AAA", "getLatLngNew: "+selIndex);
        double lat1 = onlineArrayList.get(selIndex).getfLatitude();
        double long1 = onlineArrayList.get(selIndex).getfLongitude();
        return new LatLng(lat1, long1);
    }

    public LatLng getLatLngCurrent() {
        Log.d("AAA", "getLatLngCurrent: "+selIndex);
        double lat1 = onlineArrayListCurrent.get(selIndex).getfLatitude();
        double long1 = onlineArrayListCurrent.get(selIndex).getfLongitude();
        return new LatLng(lat1, long1);
    }

    public void setCenter() {
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(getLatLng(onlineArrayList.get(selIndex))));
        } catch (Exception e) {
            Log.d("AAA", e.toString());
        }
    }

    public void setCenter(LatLng latLng) {
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (Exception e) {
            Log.d("AAA", e.toString());
        }
    }

    /**
     * Moves the camera without animation, and only when the point has left the visible bounds, so
     * the view follows the marker in steps.
     */
    public void mapPanTo(LatLng latLng) {
        if (!checkMapBound(latLng.latitude, latLng.longitude)) {
            setCenter(latLng);
        }
    }

    /**
     * nX is a latitude and nY a longitude; returns true only when the point lies within the
     * visible region's bounding box, counting the edges.
     */
    private boolean checkMapBound(double nX, double nY) {
        LatLngBounds mapBounds;
        VisibleRegion mapCord = googleMap.getProjection().getVisibleRegion();
        mapBounds = mapCord.latLngBounds;
        if (mapBounds == null) {
            return false;
        }
        if (nX > mapBounds.northeast.latitude) {
            return false;
        }

        if (nX < mapBounds.southwest.latitude) {
            return false;
        }
        if (nY > mapBounds.northeast.longitude) {
            return false;
        }
        if (nY < mapBounds.southwest.longitude) {
            return false;
        }
        return true;
    }

    public void getTrackerData() {
        try {
            // A 15-second timer ticking each second, restarted in onFinish so it runs until
            // cancelled; counter, not the remaining time, decides when to fetch.
            countDownTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long l) {
                    isCountDownTimer = true;
                    if (counter == 15) {
                        // The request is asynchronous, so setPointMarker on the next line works
                        // from the list already held; the response replaces onlineArrayList later.
                        getJsonTracking(user);
                        if (onlineArrayList.size() > 0) {
                            setPointMarker();
                        } else {
                            // With no devices, both timers stop, since there are no markers to
                            // update.
                            cancel();
                            countDownTimerRun.cancel();
                        }
                    }
                    // Counter runs 1 to 15: at 15 a fetch fires, then it resets to 0 and
                    // increments to 1, so fetches come about every 15 ticks.
                    counter = counter >= 15 ? 0 : counter;
                    counter++;

                }

                @Override
                public void onFinish() {
                    start();
                }
            }.start();
        } catch (Exception e) {
            Log.d("AAA", e.toString());
        }
    }

    public void getJsonTracking(User user) {

        try {
            // Builds a GET URL with the URL-encoded username and password and the selected index.
            String url = "http://tracking.example/Handler/Device/Handler_Tracking_Mobile.ashx?Username="
                    + URLEncoder.encode(String.valueOf(user.getUsername()), "UTF-8")
                    + "&Password=" + URLEncoder.encode(String.valueOf(user.getPassword()), "UTF-8")
                    + "&selIndex=" + selIndex;

            // Instantiate the RequestQueue.
            RequestQueue queue = Volley.newRequestQueue(getActivity());

            // Request a JSON array response from the provided URL.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    queue.stop();

                    // The response replaces the list with a new object, which leaves
                    // onlineArrayListCurrent on the previous list as the animation start point.
                    onlineArrayList = new ArrayList<>();
                    for (Integer i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObjectOnline = response.getJSONObject(i);
                            TrackingOnline online = new TrackingOnline(jsonObjectOnline, selIndex);
                            onlineArrayList.add(online);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The spinner adapter and the detail panel show the new data at once; marker
                    // positions follow on the next setPointMarker.
                    arrayAdapter.update(onlineArrayList);
                    setDeviceInfo();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    queue.stop();
                }
            });

            // Sets a 30-second timeout with Volley's default retry count and backoff multiplier.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the RequestQueue.
            queue.add(jsonArrayRequest);

        } catch (Exception e) {
            Log.d("AAA", "getJSONTracking: " + e.toString());
        }
    }

    public void setOnlineArrayListCurrent() {
        try {
            // Assigns the reference, not a copy, so after this both fields name the same list
            // until a response brings a new one.
            onlineArrayListCurrent = onlineArrayList;
        } catch (Exception e) {
            Log.d("AAA", "setOnlineArrayListCurrent: " + e.toString());
        }
    }

    public void setDeviceInfo() {

        try {
            address = Lib.getAddress(getContext(), onlineArrayList.get(selIndex));
            String strText = address + "";
            textViewInfo.setText(strText);

            // Multi-line addresses get side and top padding; single-line ones are centered.
            if (textViewInfo.getLineCount() > 1) {
                textViewInfo.setPadding(15, 6, 15, 0);
            } else {
                textViewInfo.setGravity(Gravity.CENTER);
            }

            // Fills the detail fields in listTextView from the selected device; exceptions such as
            // an out-of-range selIndex are logged and leave the old text.
            Lib.setDeviceInfo(getContext(), listTextView, onlineArrayList.get(selIndex));
        }catch (Exception ex){
            Log.d("AAA", "FragmentMap.setDeviceInfo" + ex.toString());
        }
    }
    public void setNullDeviceInfo(){
        try {
            textViewInfo.setText("");
            for (TextView textView: listTextView){
                textView.setText("");
            }
        }catch (Exception e){
            Log.d("AAA", "FragmentMap.setNullDeviceDeviceInfo" + e.toString());
        }
    }
    public void setCountDown() {
        // With count at 3 the label reads the count text followed by ": 12"; at 15 it reads ": 0".
        String strCount = getResources().getString(R.string.count_text) + ": " + (15 - count);
        tvCount.setText(strCount);
    }

    public void runTimer() {
        countDownTimerRun = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                count++;
                // Count runs up to 15 and wraps to 0 on the next tick, so the label goes 15 to 0
                // and starts again.
                count = count > 15 ? 0 : count;
                setCountDown();
            }

            @Override
            public void onFinish() {
                // Restarting in onFinish keeps the label counting until a cancel call.
                start();
            }
        };
    }

    /**
     * Pauses polling only; the label timer is cancelled separately by callers that need it.
     */
    public void Cancel() {
        try {
            countDownTimer.cancel();
            tvCount.setText(getString(R.string.pause));
            isCountDownTimer = false;
        } catch (Exception e) {
            Log.d("AAA", "Fragment_Map.Cancel: " + e.toString());
        }
    }

    public void ShowHiddenDeviceInfoLayout() {
        try {
            LinearLayout.LayoutParams layoutParams_info, layoutParams_map;
            if (!isShowDeviceInfoLayout) {
                // Both states sum to weight 94, so hiding the panel (73 + 21 becomes 94 + 0) gives
                // its whole share to the map.
                layoutParams_map = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 73f);
                layoutParams_info = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 21f);
                isShowDeviceInfoLayout = true;
                layout_info.setVisibility(View.VISIBLE);
                imageView_show_hidden_device_info.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
            } else {
                layoutParams_map = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 94f);
                layoutParams_info = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f);
                isShowDeviceInfoLayout = false;
                // INVISIBLE still keeps the view in the layout, but its weight of 0 and height of
                // 0 give it no space.
                layout_info.setVisibility(View.INVISIBLE);
                imageView_show_hidden_device_info.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
            }
            layout_info.setLayoutParams(layoutParams_info);
            layout_map.setLayoutParams(layoutParams_map);
        } catch (Exception e) {
            Log.d("AAA", "Fragment_map.ShowHiddenDeviceInfoLayout: " + e.toString());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Both timers restart from a full 15-second run on every resume, keeping their counter and
        // count values.
        countDownTimer.start();
        countDownTimerRun.start();
        Log.d("AAA", "Map onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        countDownTimer.cancel();
        countDownTimerRun.cancel();
        Log.d("AAA", "Map onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        countDownTimer.cancel();
        countDownTimerRun.cancel();
        // Removes pending animation steps so the marker Runnable stops after the fragment is
        // destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        Log.d("AAA", "Map onDestroy");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
        // Both timers are stopped on low memory, and only onResume restarts them.
        countDownTimer.cancel();
        countDownTimerRun.cancel();
        Log.d("AAA", "Map onLowMemory");
    }
}
