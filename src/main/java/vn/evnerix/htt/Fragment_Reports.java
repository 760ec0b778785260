/*
 * Shows a device's statistics report for a chosen date range, fetched as a JSON array from the
 * tracking server. onCreateView binds the views and reads the device and date selection from the
 * fragment arguments. onActivityCreated then blanks the summary texts and starts the request. The
 * response becomes a StatisticSum for the header texts and a Statistic list for the list adapter,
 * and the back image returns to the date picker marked for the reports flow.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.json.JSONArray;

public class Fragment_Reports extends Fragment {
    ImageView imageViewPre;
    TextView tvDeviceName, tvDay, tvSumDistance, tvFuelConsumption, tvDrivingTime, tvParkingTime, tvAccOnTime, tvMaxSpeed;
    ListView lvStatistic;
    User user;
    Bundle bundle;
    Report_Statistic_Adapter adapter;
    List<Statistic> statisticList;
    StatisticSum statisticSum;
    TrackingOnline deviceInfo;
    /**
     * Date range of the report: its toString() is appended to the request URL, and its start and
     * end strings fill the date line.
     */
    Date_Select date_select;
    MultiFragment multiFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_reports, null);
        multiFragment = (MultiFragment) getActivity();
        // Records REPORTS as the current screen in shared preferences and hides the bottom menu so
        // the report takes the full height.
        multiFragment.set_fragment_current("REPORTS");
        multiFragment.showHideMenu(false);
        user = SharedPrefs.getInstance().get("user_key", User.class);
        anhXa(view);
        if (getArguments() != null) {
            bundle = getArguments();
            // Both arguments are needed later: setSumReport and the request use deviceInfo and
            // date_select without null checks.
            deviceInfo = (TrackingOnline) bundle.getSerializable("device");
            date_select = (Date_Select) bundle.getSerializable("REPORTS");
        }
        imageViewPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackFragmentDate();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every TextView cleared by setNull is already bound.
        super.onActivityCreated(savedInstanceState);
        setNull();
        getJsonStatisticReport();
    }

    public void anhXa(View view) {
        tvDeviceName = view.findViewById(R.id.textView_device_name);
        imageViewPre = view.findViewById(R.id.image_back);
        tvDay = view.findViewById(R.id.textView_date);
        tvSumDistance = view.findViewById(R.id.textView_sum_distance);
        tvFuelConsumption = view.findViewById(R.id.textView_fuel_consumption);
        tvDrivingTime = view.findViewById(R.id.textView_driving_time);
        tvParkingTime = view.findViewById(R.id.textView_parking_time);
        tvAccOnTime = view.findViewById(R.id.textView_acc_on_time);
        tvMaxSpeed = view.findViewById(R.id.textView_max_speed);
        lvStatistic = view.findViewById(R.id.listView_statistic);
    }

    /**
     * Reads statisticSum, so it may run only after a response has set that field. Distance, fuel
     * and the three time totals get the total prefix, while maximum speed does not.
     */
    public void setSumReport() {
        /*Trong thời gian (từ ngày ... đến ngày ...)*/
        String total, from, to;
        total = getString(R.string.total) + " ";
        // Keeps only the first ten characters of the start and end strings, which must therefore
        // be at least ten long.
        from = getString(R.string.from) + " " + date_select.getStartDateTime().substring(0, 10);
        to = " " + getString(R.string.to) + " " + date_select.getEndDateTime().substring(0, 10);
        tvDay.setText(from + to);
        //Tên thiết bị
        tvDeviceName.setText(getString(R.string.device_name)+ ": "+deviceInfo.getsDeviceName());
        //Tổng quãng đường (Km)
        tvSumDistance.setText(total + getString(R.string.device_distance) + ": " + statisticSum.getDSumDistanceMonth() + " Km.");
        //Hao phí nhiên liệu (L)
        tvFuelConsumption.setText(total + getString(R.string.fuel_consumption) + ": " + statisticSum.getDFuelSUM() + " L");
        //Thời gian lái xe
        tvDrivingTime.setText(total + getString(R.string.driver_time) + ": " + Lib.setStopTime(getContext(), Lib.getFloat(statisticSum.getIRunTimeSUM() + "")));
        //Thời gian đỗ xe
        tvParkingTime.setText(total + getString(R.string.parking_time) + ": " + Lib.setStopTime(getContext(), Lib.getFloat(statisticSum.getIStopTimeSUM() + "")));
        //Thời gian bật máy
        tvAccOnTime.setText(total + getString(R.string.acc_on_time) + ": " + Lib.setStopTime(getContext(), (float) statisticSum.getIAccOnTimeSUM()));
        //Vận tốc lớn nhất (Km/h)
        tvMaxSpeed.setText(getString(R.string.maximum_speed) + ": " + statisticSum.getISpeedMaxSUM() + " Km/h.");
    }

    /**
     * Blanks the summary texts so old values don't show while the request is running; the list is
     * left as it is.
     */
    public void setNull() {
        tvDay.setText("");
        tvDeviceName.setText("");
        tvSumDistance.setText("");
        tvFuelConsumption.setText("");
        tvDrivingTime.setText("");
        tvParkingTime.setText("");
        tvAccOnTime.setText("");
        tvMaxSpeed.setText("");
    }

    /**
     * Sends a GET on a Volley queue created for this one call and stopped in either callback. Any
     * exception while building or queuing the request is only logged.
     */
    public void getJsonStatisticReport() {
        try {
            String url = "http://tracking.example/Handler/Reports/Handler_DailyStatistics_mobile.ashx" + date_select.toString();
            Log.d("AAA", url);

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    requestQueue.stop();
                    // Hiển thị lên view
                    statisticSum = new StatisticSum(response);
                    // The same array feeds the summary object and the row list; setSumReport must
                    // come after the StatisticSum assignment because it reads that field.
                    statisticList = Statistic.ArrayStatistic(response);
                    setSumReport();
                    adapter = new Report_Statistic_Adapter(getContext(), R.layout.row_report_statistic, statisticList);
                    lvStatistic.setAdapter(adapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the summary stays blank from setNull and no adapter is set.
                    Log.d("AAA", error.toString());
                    requestQueue.stop();
                }
            });
            // Allows 30000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
        } catch (Exception e) {
            Log.d("AAA", "getJsonStatisticReport" + e.toString());
        }
    }

    /**
     * Reopens the date picker with fragment_link set to REPORTS, the same argument ShowFragment
     * gives Fragment_Date for the reports menu entry.
     */
    public void BackFragmentDate() {
        bundle = new Bundle();
        bundle.putString("fragment_link", "REPORTS");
        multiFragment = (MultiFragment) getActivity();
        multiFragment.ReplaceFragment(R.id.fragmentContent, new Fragment_Date(), "DATE", bundle);
    }
}
