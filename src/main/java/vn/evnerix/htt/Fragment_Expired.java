/*
 * Shows the devices of the saved user whose expiry is 30 days or less, together with that user's
 * dealer contact details. onCreateView registers the fragment with the host activity, binds the
 * views and fills the dealer panel. onActivityCreated then fetches the device list over HTTP. The
 * response callback parses the devices into trackingOnlineList. setListViewAdapter filters that
 * list into expiredList and shows it. Both lists are fields shared between the callback and the
 * adapter step.
 */
package vn.evnerix.htt;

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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Fragment_Expired extends Fragment {
    ListView listViewNotification;
    TextView textViewInfo;
    TextView textViewTitle;

    ExpiredAdapter adapter;
    /**
     * Replaced with a new list on each successful response; filled only by the response callback.
     */
    List<TrackingOnline> trackingOnlineList;
    /**
     * Created once in anhXa, and setListViewAdapter adds to it. The adapter is built over this
     * list.
     */
    List<Expired> expiredList;
    MultiFragment multiFragment;
    User user;
    private TextView tv_agent_name, tv_agent_support_name, tv_agent_support_tel, tv_agent_sale_tel;
    private TextView tv_agent_sale_name, tv_version, tv_agent_email, tv_agent_website, tv_agent_address;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_expired, null);
        // The host activity must be a MultiFragment, or this cast throws.
        multiFragment = (MultiFragment) getActivity();
        multiFragment.set_fragment_current("EXPIRED");
        multiFragment.showHideMenu(true);
        user = SharedPrefs.getInstance().get("user_key", User.class);
        anhXa(v);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Log.d("AAA", bundle.getString("fragment_link"));

            // A fragment_link of "MAP_F" hides the menu that was shown just above. Any other value
            // keeps it visible.
            switch (bundle.getString("fragment_link")) {

                case "MAP_F":
                    multiFragment.showHideMenu(false);

                    break;
            }
        }

        // Runs after anhXa so the dealer TextViews are already bound. A null user leaves the panel
        // untouched.
        setAgentInfo(user);
        return v;
    }

    private void anhXa(View v) {
        listViewNotification = v.findViewById(R.id.listView_notification);
        textViewInfo = v.findViewById(R.id.textView_info);
        textViewTitle = v.findViewById(R.id.textView_title);
        // Only a new view gets an empty expiredList. Filtered rows from a response are added to
        // this instance.
        expiredList = new ArrayList<>();
        tv_agent_name = v.findViewById(R.id.textView_agent_name);
        tv_agent_address = v.findViewById(R.id.textView_agent_address);
        tv_agent_support_name = v.findViewById(R.id.textView_agent_support_name);
        tv_agent_sale_name = v.findViewById(R.id.textView_agent_sale);
        tv_agent_support_tel = v.findViewById(R.id.textView_agent_support_tel);
        tv_agent_sale_tel = v.findViewById(R.id.textView_agent_sale_tel);
        tv_agent_website = v.findViewById(R.id.textView_agent_website);
        tv_agent_email = v.findViewById(R.id.textView_agent_email);
        tv_version = v.findViewById(R.id.textView_version);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored user is read again here, so the request and title are skipped when no user is
        // saved.
        if (SharedPrefs.getInstance().get("user_key", User.class) != null) {
            user = SharedPrefs.getInstance().get("user_key", User.class);
            getJsonTracking(user);
            textViewTitle.setText(getString(R.string.username) + ": " + user.getUsername());
        }
    }

    /**
     * Sends one GET request for the user's devices. Username and password are URL-encoded as
     * UTF-8. On success the devices are parsed and handed to setListViewAdapter. On error the
     * failure is only logged and the list stays unchanged.
     */
    public void getJsonTracking(User user) {

        try {
            String link = "http://tracker.example/Handler/Device/Handler_Device_Info_Mobile.ashx?Username="
                    + URLEncoder.encode(String.valueOf(user.getUsername()), "UTF-8")
                    + "&Password=" + URLEncoder.encode(String.valueOf(user.getPassword()), "UTF-8") + "&selIndex=0";
            // A new queue is created for each call and stopped in both listeners, so it serves
            // only this request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, link, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    requestQueue.stop();
                    trackingOnlineList = new ArrayList<>();
                    for (Integer i = 0; i < response.length(); i++) {
                        try {
                            // Each element is parsed with a second argument of 0. An element that
                            // throws JSONException is skipped and the loop goes on.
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
            // Sets a 30000 ms timeout with Volley's default retry count and backoff multiplier.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonArrayRequest);

        } catch (Exception e) {
            // Catches UnsupportedEncodingException from encoding and any failure while building
            // the request. The exception is only logged.
            Log.d("HTT", e.toString());
        }

    }

    public void setListViewAdapter() {
        try {
            // An empty response leaves the list view and info text as they were, and no adapter is
            // set.
            if (trackingOnlineList.size() > 0) {

                for (TrackingOnline trackingOnline : trackingOnlineList) {

                    // Keeps devices with 30 or fewer days left, including zero or negative values.
                    // For example, devices at 12 and 45 days give one row, for the 12-day device.
                    if (trackingOnline.getIExpireDays() <= 30) {

                        expiredList.add(new Expired(trackingOnline, getContext()));
                    }
                }

                adapter = new ExpiredAdapter(getActivity(), R.layout.row_expired, expiredList);
                listViewNotification.setAdapter(adapter);

                // The "no notice" text shows only when devices arrived but none were within the
                // 30-day limit.
                if (expiredList.size() <= 0) {
                    String info = getString(R.string.no_notice);
                    textViewInfo.setText(info);
                } else {
                    textViewInfo.setText("");
                }
            }
        } catch (Exception e) {
            Log.d("AAA", "setListViewAdapter: " + e.toString());
        }
    }

    /**
     * A value of "0" in any user field is shown as an empty string. Any exception stops the
     * remaining fields from being filled and is only logged.
     */
    public void setAgentInfo(User user) {


        if (user != null) {
            try {
                String sTmp;
                // Tên cty
                sTmp = user.getsCompanyName();
                tv_agent_name.setText(sTmp.equals("0") ? "" : sTmp);

                // Địa chỉ
                sTmp = user.getsAddress();
                tv_agent_address.setText(sTmp.equals("0") ? "" : sTmp);

                // Hỗ trợ | Kinh doanh
                String supportName = user.getSupportName().replace("|", "-").split("-")[0]; // Tên
                String salerName = user.getSalerName().replace("|", "-").split("-")[0];
                // Java's split drops trailing empty segments, so a string ending in a separator
                // gives fewer entries.
                String[] arrPhones = user.getDealerTel().replace("|", "-").split("-"); // Sdt
                // The number of phone segments decides how they are split between support and
                // sales. For example, "0901|0902-0903" gives three segments, so support shows
                // "0901 - 0902" and sales shows "0903". With more than four segments, no phone or
                // contact name is set.
                switch (arrPhones.length) {
                    case 1:
                        sTmp = arrPhones[0];
                        tv_agent_support_tel.setText(sTmp.equals("0") ? "" : sTmp);
                        tv_agent_support_name.setText(supportName.equals("0") ? "" : supportName);
                        break;
                    case 2:
                        sTmp = arrPhones[0];
                        tv_agent_support_tel.setText(sTmp.equals("0") ? "" : sTmp);
                        tv_agent_support_name.setText(supportName.equals("0") ? "" : supportName);

                        sTmp = arrPhones[1];
                        tv_agent_sale_tel.setText(sTmp.equals("0") ? "" : sTmp);
                        tv_agent_sale_name.setText(salerName.equals("0") ? "" : salerName);
                        break;
                    case 3:
                        sTmp = arrPhones[0].equals("0") ? "" : arrPhones[0];
                        // A "0" second number is left out together with its " - " joiner. A "0"
                        // first number gives a line that starts with " - ".
                        sTmp += arrPhones[1].equals("0") ? "" : " - " + arrPhones[1];
                        tv_agent_support_tel.setText(sTmp);
                        tv_agent_support_name.setText(supportName.equals("0") ? "" : supportName);

                        sTmp = arrPhones[2];
                        tv_agent_sale_tel.setText(sTmp.equals("0") ? "" : sTmp);
                        tv_agent_sale_name.setText(salerName.equals("0") ? "" : salerName);
                        break;
                    case 4:
                        sTmp = arrPhones[0].equals("0") ? "" : arrPhones[0];
                        tv_agent_support_tel.setText(sTmp);
                        tv_agent_support_name.setText(supportName.equals("0") ? "" : supportName);

                        // With four segments, only the first and third are shown. The second and
                        // fourth are ignored.
                        sTmp = arrPhones[2].equals("0") ? "" : arrPhones[2];
                        tv_agent_sale_tel.setText(sTmp);
                        tv_agent_sale_name.setText(salerName.equals("0") ? "" : salerName);
                        break;
                }

                // Website
                sTmp = user.getsWebsite();
                tv_agent_website.setText(sTmp.equals("0") ? "" : sTmp);

                // Email
                sTmp = user.getsAgentEmail();
                tv_agent_email.setText(sTmp.equals("0") ? "" : sTmp);

            } catch (Exception e) {
                Log.d("AAA", "Fragment_Menu.setUserInfo: " + e.toString());
            }
        }
    }

}
