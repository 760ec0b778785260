/*
 * Shows the signed-in user's online tracking list and keeps it fresh by polling the tracking
 * handler over HTTP with Volley. Once the activity is created, a first request fetches the list
 * and stores it in shared preferences. It then hands over to the map screen, or to the menu when
 * no entries come back. While the fragment is in the foreground, a self-restarting countdown timer
 * sends an update request about every 15 seconds, and that request rebuilds the list adapter in
 * place. The selected row index comes from clicks or from the "position" argument; it is sent with
 * each request and given to every TrackingOnline built from a response.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentListOnline extends Fragment {
    ListView listView;

    /**
     * Rebuilt from scratch on every response, and null until the first response arrives.
     */
    ArrayList<TrackingOnline> onlineArrayList;
    TrackingAdapter adapter;

    /**
     * Cancelled in onPause, in onLowMemory and before either navigation; restarted in onResume.
     */
    public CountDownTimer countDownTimer;

    TextView textViewUserName;

    /**
     * Counts timer ticks across timer restarts and is reset to 0 once it reaches 15, so between
     * ticks it stays in 0..14.
     */
    private Integer counter = 0;

    /**
     * Placeholder that is replaced by the user stored under "user_key" before any request is
     * built.
     */
    User user = new User();

    /**
     * Row index the user last picked, 0 by default; it is sent as selIndex in request URLs and
     * passed to each TrackingOnline.
     */
    private int selIndex = 0;

    MultiFragment multiFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_online, container, false);

        listView = view.findViewById(R.id.lvTracking);
        textViewUserName = view.findViewById(R.id.textViewUserName);

        // SET MENU VISIBILITY
        multiFragment = (MultiFragment) getActivity();
        // The cast above assumes the host activity is a MultiFragment; any other host throws
        // ClassCastException.
        multiFragment.showHideMenu(true);

        // EVENT CLICK ITEM LISTVIEW
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the index; the next update request carries it to the server.
                selIndex = position;
            }
        });

        // EVENT LONG CLICK ITEM LISTVIEW
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selIndex = position;
                // Returning false reports the long press as not handled; the index is recorded
                // either way.
                return false;
            }
        });

        // REFRESH TRACKING EVERY 15 TICKS, RESTARTING WHEN FINISHED
        countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: starting from 0, ticks 1 to 14 only count; on tick 15 the counter is
                // 15, 15 % 15 == 0 triggers a refresh, and the line below resets it to 0.
                counter++;

                if ((counter % 15) == 0) {
                    // Re-reads the stored user on each cycle, so the next request picks up a
                    // changed sign-in.
                    user = SharedPrefs.getInstance().get("user_key", User.class);
                    getJsonTrackingUpdate(user);
                }

                // Because counter is a field, its value carries over when onFinish restarts the
                // timer, so a refresh can fall inside the next 15-second run.
                counter = (counter >= 15) ? 0 : counter;
            }

            @Override
            public void onFinish() {
                // Restarting on finish turns the countdown into an endless repeating timer that
                // stops only when cancel() is called.
                start();
            }
        }.start();
        Log.d("AAA", "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no user is stored, nothing is requested and the name label is left unset.
        if (SharedPrefs.getInstance().get("user_key", User.class) != null) {
            user = SharedPrefs.getInstance().get("user_key", User.class);
            // Initial fetch; its response navigates away from this fragment instead of filling the
            // list.
            getJsonTracking(user);
            textViewUserName.setText("");
            textViewUserName.setText(getResources().getString(R.string.username) + ": " + user.getUsername());
        }
        Log.d("AAA", "onActivityCreated: " + selIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() != null) {
            // Each time the fragment starts, the "position" argument overrides any clicked index.
            selIndex = getArguments().getInt("position");
        }
        Log.d("AAA", "Star: " + selIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling while the fragment is not in the foreground.
        countDownTimer.cancel();
        Log.d("AAA", "Pause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes polling and reports this screen to the host activity as the current one.
        countDownTimer.start();
        multiFragment.set_fragment_current("LIST_ONLINE");
        multiFragment.setImageButtonStatus(R.id.image_button_list_online);
        Log.d("AAA", "FragmentListOnline.onResume");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Polling stops under memory pressure and, unlike after onPause, is not restarted here.
        countDownTimer.cancel();
    }

    /*
    * getJson
    *
    * */
    public void getJsonTracking(User user) {
        // Builds the URL from the user's credentials and the current selIndex; any exception
        // thrown while building or queueing the request is only logged.
        try {
            String url = "http://fleet.example/Handler/Device/Handler_Tracking_Mobile.ashx?Username=" + Uri.encode(user.getUsername()) + "&Password=" + Uri.encode(user.getPassword()) + "&selIndex=" + selIndex;

            // A new queue for each request; each listener stops it once the single response or
            // error arrives.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            requestQueue.stop();
                            onlineArrayList = new ArrayList<>();
                            // An entry that throws JSONException is logged and skipped, so the
                            // list can be shorter than the response.
                            for (Integer i = 0; i < response.length(); i++) {
                                try {
                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i), selIndex));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The list is cached under "tracking_key" before either navigation
                            // happens.
                            SharedPrefs.getInstance().put("tracking_key", onlineArrayList);

                            // OPEN FRAGMENT MAP
                            if (onlineArrayList.size() > 0)
                                OpenFragmentMap();
                            else
                                OpenFragmentMenu();
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    // On failure nothing is shown and no navigation happens, so the fragment stays
                    // where it is.
                    requestQueue.stop();
                }
            }
            );

            int socketTimeout = 30000;// 30 seconds
            // The 30 s timeout is paired with Volley's default retry count and backoff multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }
    }

    /*
    *
    * Set ListView Adapter
    *
    * */
    public void setListViewAdapter() {
        // Only a non-empty list replaces the adapter, so an empty result keeps the rows already
        // shown; a null list throws here and is caught and logged.
        try {
            // SET LIST_VIEW ADAPTER
            if (onlineArrayList.size() > 0) {
                adapter = new TrackingAdapter(getActivity(), R.layout.row_online_tracking, onlineArrayList);
                listView.setAdapter(adapter);
                // Keeps the selected row in view after the rows are replaced.
                Lib.smoothScrollToPosition(listView, selIndex);
            }

        } catch (Exception e) {
            Log.d("AAA", "setListViewAdapter");
        }
    }

    /*
    * getJson Update
    *
    * */
    public void getJsonTrackingUpdate(User user) {
        // Sends the same request as getJsonTracking, but the response refreshes the list in place
        // instead of navigating; the timer calls it.
        try {
            String url = "http://fleet.example/Handler/Device/Handler_Tracking_Mobile.ashx?Username=" + Uri.encode(user.getUsername()) + "&Password=" + Uri.encode(user.getPassword()) + "&selIndex=" + selIndex;

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            requestQueue.stop();
                            onlineArrayList = new ArrayList<>();
                            // Malformed entries are skipped here too.
                            for (Integer i = 0; i < response.length(); i++) {
                                try {
                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i), selIndex));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            setListViewAdapter();
                            // Scrolls to selIndex again, even when an empty result left the
                            // adapter unchanged.
                            Lib.smoothScrollToPosition(listView, selIndex);
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    // A failed refresh leaves the current list in place, and the next timer cycle
                    // tries again.
                    requestQueue.stop();
                }
            }
            );

            int socketTimeout = 30000;// 30 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }
    }

    public void OpenFragmentMap() {
        // Cancelled first, so no refresh fires after this fragment is replaced.
        countDownTimer.cancel();
        try {
            // OPEN FRAGMENT MAP
            Bundle bundle = new Bundle();
            // The map fragment receives the selected index and the whole list as arguments.
            bundle.putInt("position", selIndex);
            bundle.putSerializable("online", onlineArrayList);
            multiFragment = (MultiFragment) getActivity();
            Fragment fragment = new Fragment_Map();
            fragment.setArguments(bundle);
            multiFragment.ReplaceFragment(R.id.fragmentContent, fragment, "MAP_F");
        } catch (Exception e) {
            Log.d("AAA", "FragmentListOnline.OpenFragmentMap: " + e.toString());
        }
    }

    public void OpenFragmentMenu() {
        // Reached when the initial fetch returned no entries; the menu receives "MAP_F" as its
        // "fragment_link" argument.
        countDownTimer.cancel();
        try {
            // OPEN FRAGMENT MENU
            multiFragment = (MultiFragment) getActivity();

            Bundle bundle = new Bundle();
            bundle.putString("fragment_link", "MAP_F");
            Fragment fragment = new Fragment_Menu();
            fragment.setArguments(bundle);
            multiFragment.ReplaceFragment(R.id.fragmentContent, fragment, "MENU");
        } catch (Exception e) {
            Log.d("AAA", "FragmentListOnline.OpenFragmentMenu: " + e.toString());
        }
    }
}
