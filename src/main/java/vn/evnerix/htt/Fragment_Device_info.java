/*
 * Shows device information for the stored user in a list, with a back button that returns to the
 * menu. On creation it sets "MENU" as MultiFragment's current screen and hides the menu. If a user
 * is stored, it requests device info from the server with Volley, using selIndex 0. The response
 * is parsed into TrackingOnline objects and set as the ListView's adapter.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Fragment_Device_info extends Fragment {
    ImageView imageViewBack;
    User user;
    ListView listView;
    DeviceInfoAdapter adapter;
    ArrayList<TrackingOnline> onlineArrayList;
    MultiFragment multiFragment;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_manager, null);
        multiFragment = (MultiFragment) getActivity();
        multiFragment.set_fragment_current("MENU");
        multiFragment.showHideMenu(false);
        anhXa(view);
        // With no stored user no request is sent and the list stays empty.
        if (SharedPrefs.getInstance().get("user_key", User.class) != null) {
            user = SharedPrefs.getInstance().get("user_key", User.class);
            getJsonTracking(user);
        }
        return view;
    }
    private void anhXa(View view){
        imageViewBack = view.findViewById(R.id.image_back);
        listView = view.findViewById(R.id.listView_deviceInfo);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFragmentMenu();
            }
        });
    }

    public void getJsonTracking(User objUser) {
        try {
            final String DATA_URL = "http://vehicle-tracking.example/Handler/Device/Handler_Device_Info_Mobile.ashx" +
                    "?Username=" + Uri.encode(objUser.getUsername()) +
                    "&Password=" + Uri.encode(objUser.getPassword()) +
                    "&selIndex=" + 0;

            // A new queue is made for each call and stopped after its single response or error.
            final RequestQueue request_queue = Volley.newRequestQueue(getActivity());
            final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, DATA_URL, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            request_queue.stop();
                            onlineArrayList = new ArrayList<TrackingOnline>();
                            // Elements that fail to parse are skipped, so the list can hold fewer
                            // entries than the response.
                            for (Integer i = 0; i < response.length(); i++) {
                                try {
                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i),0));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            setListViewAdapter();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA",error.toString());
                    request_queue.stop();
                }
            });
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request_queue.add(jsonArrayRequest);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }

    }

    /**
     * The adapter is attached only when at least one device was parsed; with an empty response the
     * ListView keeps no adapter.
     */
    public void setListViewAdapter() {
        try {
            if (onlineArrayList.size() > 0) {
               adapter = new DeviceInfoAdapter(getActivity(), R.layout.row_device_info, onlineArrayList);
                if (onlineArrayList.size() == 0) {
                    return;
                }
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            Log.d("AAA", "setListViewAdapter");
        }
    }
    /**
     * Records "MENU" as the current screen before swapping in a new Fragment_Menu under the same
     * tag.
     */
    public void backFragmentMenu(){
        multiFragment.set_fragment_current("MENU");
        multiFragment.ReplaceFragment(R.id.fragmentContent,new Fragment_Menu(),"MENU");
    }

}
