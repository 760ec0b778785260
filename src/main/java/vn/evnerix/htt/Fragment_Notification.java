/*
 * Shows the stored user's devices that are close to expiry. onCreateView marks the screen as
 * "NOTIFY", shows the menu and binds the list and the info text. It also creates an empty
 * notification list. onActivityCreated then requests the device array over HTTP with Volley when a
 * stored user exists, and greets the user by name. The response becomes TrackingOnline objects,
 * and setListViewAdapter turns the ones with 30 or fewer days to expiry into Notification rows.
 * The list is created in onCreateView, before onActivityCreated starts the request, which is why
 * setListViewAdapter can append to it.
 */
package vn.evnerix.htt;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Fragment_Notification extends Fragment {
    NotificationAdapter adapter;
    ListView listViewNotification;
    User user;
    MultiFragment multiFragment;
    List<Notification> notificationList;
    List<TrackingOnline> trackingOnlineList;
    TextView textViewInfo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notifyication, null);
        multiFragment = (MultiFragment) getActivity();
        multiFragment.set_fragment_current("NOTIFY");
        multiFragment.showHideMenu(true);
        user = SharedPrefs.getInstance().get("user_key",User.class);
        anhXa(v);



        return v;
    }

    private void anhXa(View v) {

        listViewNotification= v.findViewById(R.id.listView_notification);
        textViewInfo = v.findViewById(R.id.textView_info);
        notificationList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no stored user, no request is made and the list stays empty.
        if (SharedPrefs.getInstance().get("user_key", User.class) != null) {
            user = SharedPrefs.getInstance().get("user_key", User.class);
            getJsonTracking(user);
            String userTitle = getString(R.string.user_well_come) + ": " + user.getUsername() ;
            textViewInfo.setText(userTitle);
        }
    }

    public void getJsonTracking( User user) {
        try {
            String full_url = "http://tracking.example/Handler/Device/Handler_Device_Info_Mobile.ashx?Username="
                    + Uri.encode(user.getUsername()) + "&Password=" + Uri.encode(user.getPassword()) + "&selIndex=" + "0";
            // A new queue is made for each call and stopped in both the success and the error
            // callback, so it serves this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                    full_url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    requestQueue.stop();

                    trackingOnlineList = new ArrayList();
                    // An entry that fails to parse is printed and skipped, so the list can be
                    // shorter than the response.
                    for (Integer i =0; i < response.length(); i++) {
                        try {
                            trackingOnlineList.add(new TrackingOnline(response.getJSONObject(i), 0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setListViewAdapter();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA", error.toString());
                    requestQueue.stop();
                }
            });
            // Sets a 30000 ms initial timeout with Volley's default retry count and backoff
            // multiplier.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }
    }

    /**
     * Appends to notificationList without clearing it. On an empty response no adapter is set, and
     * the list view stays blank.
     */
    public void setListViewAdapter(){
        try {
            if (trackingOnlineList.size() > 0) {
                for (TrackingOnline trackingOnline : trackingOnlineList) {
                    // The threshold is inclusive and lets zero or negative day counts through as
                    // well.
                    if (trackingOnline.getIExpireDays() <= 30) {
                        notificationList.add(new Notification(trackingOnline, getContext()));
                    }
                }

                adapter = new NotificationAdapter(getActivity(), R.layout.row_notification, notificationList);
                listViewNotification.setAdapter(adapter);
                Log.d("AAA", notificationList.toString());
            }
        } catch (Exception e) {
            Log.d("AAA","setListViewAdapter: "+e.toString());
        }


    }
}
