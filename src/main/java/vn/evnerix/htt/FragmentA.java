/*
 * Shows the saved user's tracked devices in a list. The list is fetched as a JSON array, turned
 * into TrackingOnline objects and drawn by a TrackingAdapter. A CountDownTimer that starts itself
 * again on every finish fetches the list again on a repeating cycle. onPause cancels it, and
 * onResume and onCreateView start it. selIndex, the chosen row, is sent to the server, passed to
 * each TrackingOnline, used to scroll the list and handed to the map fragment along with the whole
 * list. The first load builds the adapter, and later loads only hand it the new list.
 */
package vn.evnerix.htt;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentA extends Fragment {

    ListView listView;
    /**
     * The list is replaced by a new one on every response. It stays null until the first response
     * arrives.
     */
    ArrayList<TrackingOnline> onlineArrayList;
    TrackingAdapter adapter;

    Button buttonSignIn;
    MultiFragment multiFragment;
    TextView textViewUserName;
    /**
     * Counts timer ticks across the timer's restarts, from 0 up to 15.
     */
    private Integer counter = 0;
    public CountDownTimer countDownTimer;
    User u = new User();
    /**
     * The chosen row. It is also read back from the "position" argument in onStart.
     */
    private int selIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a, container, false);

        listView = view.findViewById(R.id.lvTracking);
        buttonSignIn = view.findViewById(R.id.buttonLogin);
        textViewUserName = view.findViewById(R.id.textViewUserName);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap records the row and opens the map for it straight away.
                selIndex = i;
                addMap();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press only records the row. Returning false leaves the event unconsumed,
                // so other long-press handling still runs.
                selIndex = i;
                return false;
            }
        });

        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The timer is cancelled before the sign-in fragment replaces this one, so no
                    // refresh runs for a fragment that is leaving. Any failure here, for example
                    // an activity that is not a MultiFragment, is only logged.
                    countDownTimer.cancel();
                    multiFragment = (MultiFragment) getActivity();
                    multiFragment.ReplaceFragment(R.id.fragmentContent, new FragmentSignin(), "LOGIN_F");
                } catch (Exception e) {
                    Log.d("HTT", e.toString());
                }

            }
        });

        // A 15000 ms run with a tick every 1000 ms. onFinish starts it again, so it keeps ticking
        // until it is cancelled.
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long l) {

                counter++;
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                String currentDateTimeString = sdf.format(new Date());
                Integer second = calendar.get(Calendar.SECOND);
                Log.d("AAA", String.valueOf(counter)+ ": "+currentDateTimeString + " second: "+ second);

                // Refresh the tracking list every 15 ticks
                if (counter % 15 == 0) {

                    // The user is reloaded from preferences on every refresh. If none is saved,
                    // the null user throws inside getJsonTrackingUpdate's try block, and the error
                    // is only logged.
                    u = SharedPrefs.getInstance().get("user_key", User.class);
                    getJsonTrackingUpdate(u);
                }
                // Resetting after 15 keeps counter between 0 and 15, so the modulo test matches
                // once per cycle: ticks 1 to 15 fetch at 15, then the count starts again at 1.
                counter = counter >= 15 ? 0 : counter;
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
        Log.d("AAA", "onCreateView");
        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load and the username line only happen when a user is saved. Otherwise the
        // list stays empty.
        if(SharedPrefs.getInstance().get("user_key", User.class) != null){

            u = SharedPrefs.getInstance().get("user_key", User.class);
            getJsonTracking(u);
            textViewUserName.setText("");
            textViewUserName.setText(getResources().getString(R.string.username)+": "+ u.getUsername());
        }
        Log.d("AAA", "onActivityCreated: "+ String.valueOf(selIndex) );
    }

    @Override
    public void onStart() {
        // This runs after onActivityCreated, so the first request still sends the field's earlier
        // selIndex. The argument only affects later refreshes, scrolling and the map.
        super.onStart();
        final Bundle bundle = this.getArguments();
            if(bundle != null){
                selIndex = bundle.getInt("position");
            }
            Log.d("AAA", "Star: "+ String.valueOf(selIndex) );
    }

    @Override
    public void onPause() {
        super.onPause();
        countDownTimer.cancel();
        Log.d("AAA", "Pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        countDownTimer.start();
        Log.d("AAA", "onResume");
    }

    /**
     * Fetches the device list and sets up a new TrackingAdapter for it. Use this for the first
     * load, because getJsonTrackingUpdate needs the adapter to exist already.
     */
    public void getJsonTracking(User u){
        try {
            // Uri.encode escapes the username and password, so special characters survive in the
            // query string.
            String url = "http://tracker.example/Handler/Device/Handler_Tracking_Mobile.ashx?Username="+Uri.encode(u.getUsername())+"&Password="+Uri.encode(u.getPassword())+"&selIndex="+selIndex;
            // A new queue is made for every call. Both listeners stop it, so its threads end once
            // the single response or error has arrived.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            requestQueue.stop();

                            onlineArrayList = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    // An element that fails to parse is logged and skipped, and
                                    // the rest of the list is still shown.
                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i), selIndex));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter = new TrackingAdapter(getActivity(), R.layout.row_online_tracking, onlineArrayList);
                            listView.setAdapter(adapter);

                            Lib.smoothScrollToPosition(listView, selIndex);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("AAA", error.toString());
                            requestQueue.stop();

                        }
                    });

            // Waits up to 30 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);

        }catch (Exception e){
            Log.d("HTT", e.toString());
        }
    }

    /**
     * Sends the same request as getJsonTracking, but hands the result to the existing adapter's
     * update method instead of setting a new adapter.
     */
    public void getJsonTrackingUpdate(User u){
        try {
            String url = "http://tracker.example/Handler/Device/Handler_Tracking_Mobile.ashx?Username="+Uri.encode(u.getUsername())+"&Password="+Uri.encode(u.getPassword())+"&selIndex="+selIndex;
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            requestQueue.stop();

                            onlineArrayList = new ArrayList<>();

                            for (int i = 0; i < response.length(); i++) {
                                try {

                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i), selIndex));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // If no adapter exists yet, for example because the first load failed,
                            // the new list is kept in onlineArrayList but is not shown.
                            if( adapter != null){
                                adapter.update(onlineArrayList);
                            }
                            Lib.smoothScrollToPosition(listView, selIndex);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("AAA", error.toString());
                            requestQueue.stop();
                        }
                    });

            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);

        }catch (Exception e){
            Log.d("HTT", e.toString());
        }
    }

    /**
     * Cancels the refresh timer, then hands the chosen position and the current list to
     * Fragment_Map as arguments. The list is null if no response has arrived yet.
     */
    public void addMap(){

        countDownTimer.cancel();
        Bundle bundle = new Bundle();
        bundle.putInt("position", selIndex);
        bundle.putSerializable("online", onlineArrayList);
        multiFragment = (MultiFragment) getActivity();
        Fragment_Map fmap = new Fragment_Map();
        fmap.setArguments(bundle);
        multiFragment.ReplaceFragment(R.id.fragmentContent, fmap, "MAP_F");
    }
}
