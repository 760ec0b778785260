/*
 * Lets the user choose a start and end date and time plus one of their devices, then opens a
 * playback or reports screen for that selection. On creation it reads "fragment_link" from the
 * arguments to pick the title and default dates, loads the stored user from SharedPrefs, and asks
 * the server for the user's devices; the Volley response fills onlineArrayList and then the
 * spinner. The picker dialogs write into calendarOne, calendarTwo and the four text views. On
 * confirm, the text views are parsed back into calendars, playback spans are checked, and
 * openFragment hands the selection to MultiFragment in a Bundle. selIndex is shared by the spinner
 * listener, the request and openFragment.
 */
package vn.evnerix.htt;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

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

public class Fragment_Date extends Fragment {
    TextView textViewStartDate, textViewEndDate, textViewInfo, textViewStartTime, textViewEndTime, textView_title;
    Button buttonConfirm;
    ImageView imageViewStartDate, imageViewEndDate, imageViewStartTime, imageViewEndTime;
    /**
     * Start and end moments of the chosen range, written by the picker dialogs and rebuilt from
     * the text views on confirm.
     */
    Calendar calendarOne, calendarTwo;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Scratch values shared by every picker dialog: set when a dialog opens and read again inside
     * the time pickers' callbacks.
     */
    int year, month, day;
    int hour, minute;
    SimpleDateFormat simpleDateFormat;
    MultiFragment multiFragment;
    Bundle bundle;
    User user;
    Spinner spinner;
    DeviceNameAdapter deviceNameAdapter;
    /**
     * Position of the chosen device in onlineArrayList; starts at 0, is updated by the spinner
     * listener and is also sent in the request URL.
     */
    int selIndex;
    Calendar calendar;
    /**
     * Stays null until the device request succeeds, then holds one TrackingOnline per parsed JSON
     * element.
     */
    ArrayList<TrackingOnline> onlineArrayList;
    /**
     * "PLAY_BACK", "REPORTS" or anything else; it selects the title, default dates, span check and
     * target screen.
     */
    private String fragment_link;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, null);
        multiFragment = (MultiFragment) getActivity();
        multiFragment.showHideMenu(true);
        anhXa(view);
        // Without arguments fragment_link stays null and the title and default dates are not set.
        if (getArguments() != null) {
            bundle = getArguments();
            fragment_link = bundle.getString("fragment_link");
            setTitle();
            setDateTimeDefaultValues();
        }
        user = SharedPrefs.getInstance().get("user_key", User.class);
        selIndex = 0;
        calendar = Calendar.getInstance();
        // The request is asynchronous, so the spinner is filled only later, in the response
        // callback.
        getJsonTracking(user);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        imageViewStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartDate();
            }
        });
        imageViewEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEndDate();
            }
        });
        imageViewStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartTime();
            }
        });
        imageViewEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEndTime();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (textViewStartDate.getText() == null) {
                        setStartDate();
                    } else if (textViewEndDate.getText() == null) {
                        setEndDate();
                    }else if (textViewStartTime.getText() == null){
                        setStartTime();
                    }else if (textViewEndTime.getText() == null){
                        setEndTime();
                    }else{
                        // Parsing the displayed text rather than reusing the dialog calendars
                        // makes the default dates and any picked values count the same way.
                        calendarOne = setCalendar(textViewStartDate, textViewStartTime);
                        calendarTwo = setCalendar(textViewEndDate,textViewEndTime);
                    }
                    if (fragment_link.equals("PLAY_BACK")) {
                        // span in minutes; playback accepts at most one day
                        int minutes = (int) ((calendarTwo.getTimeInMillis() - calendarOne.getTimeInMillis()) / 60000);
                        // Worked example: start 08:00 and end 07:30 on the same day give -30, so
                        // the end date picker reopens; end at 09:00 the next day gives 1500, above
                        // 1440, so the start date picker reopens; exactly 24 hours gives 1440 and
                        // passes.
                        if (minutes < 0) {
                            setEndDate();
                        } else {
                            if (minutes > 1440) {
                                setStartDate();
                            } else {
                                openFragment();
                            }
                        }
                    } else{
                        openFragment();
                    }
                } catch (Exception e) {
                    Log.d("AAA", e.toString());
                }
            }
        });
        return view;
    }

    /**
     * Binds the view fields; it has to run before setTitle and setDateTimeDefaultValues, which
     * write into these views.
     */
    private void anhXa(View view) {
        textViewStartDate = view.findViewById(R.id.textView_date_start);
        textViewEndDate = view.findViewById(R.id.textView_date_end);
        textViewStartTime = view.findViewById(R.id.textViewStartTime);
        textViewEndTime = view.findViewById(R.id.textViewEndTime);
        imageViewStartDate = view.findViewById(R.id.image_start_date);
        imageViewEndDate = view.findViewById(R.id.image_end_date);
        imageViewStartTime = view.findViewById(R.id.image_start_time);
        imageViewEndTime = view.findViewById(R.id.image_end_time);
        buttonConfirm = view.findViewById(R.id.button_confirm);
        textViewInfo = view.findViewById(R.id.txtInfo);
        textView_title = view.findViewById(R.id.textView_title);
        spinner = view.findViewById(R.id.deviceName_Spinner);

    }

    /**
     * Puts the same formatted day into both date text views: today for PLAY_BACK, and yesterday
     * for REPORTS and for any other link.
     */
    private void setDateTimeDefaultValues() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = null;
        switch (fragment_link) {
            case "PLAY_BACK":
                calendarOne = calendarTwo = Calendar.getInstance();
                calendar = calendarOne;
                break;
            case "REPORTS":
                calendarOne = calendarTwo = Calendar.getInstance();
                calendarOne.add(Calendar.DATE, -1);
                // Reports use whole days, so the time picker icons are hidden and the time views
                // keep whatever text the layout gives them.
                imageViewStartTime.setVisibility(View.INVISIBLE);
                imageViewEndTime.setVisibility(View.INVISIBLE);
                calendar = calendarOne;
                break;
            default:
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE,-1);
                break;
        }
        String FormatDate = simpleDateFormat.format(calendar.getTime());
        textViewStartDate.setText(FormatDate);
        textViewEndDate.setText(FormatDate);
    }

    /**
     * Runs from the device response callback. With an empty list it returns before attaching the
     * adapter, so the spinner stays empty; otherwise it restores the earlier selIndex selection.
     */
    public void initSpinner() {
        try {
            deviceNameAdapter = new DeviceNameAdapter(getContext(), R.layout.row_device_name, onlineArrayList);
            deviceNameAdapter.setDropDownViewResource(R.layout.row_device_name);
            if (onlineArrayList.size() == 0) {
                return;
            }
            spinner.setAdapter(deviceNameAdapter);
            spinner.setSelection(selIndex);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only the position is kept; openFragment later reads onlineArrayList at this
                    // index.
                    selIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            Log.d("AAA", "Fragment_Date.initSpinner: " + e.toString());
        }
    }

    /**
     * Opens a date dialog preset to calendarOne's day. Choosing a date changes only its year,
     * month and day, so any hour and minute already stored stay as they were; the text shows the
     * date as yyyy-MM-dd.
     */
    private void setStartDate() {
        year = calendarOne.get(Calendar.YEAR);
        month = calendarOne.get(Calendar.MONTH);
        day = calendarOne.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(getContext(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                calendarOne.set(y, m, d);
                textViewStartDate.setText(sdf.format(calendarOne.getTime()));
            }
        }, year, month, day);
        // Future days cannot be chosen, because the limit is the current moment when the dialog
        // opens.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Works like setStartDate, but for calendarTwo and the end date text.
     */
    private void setEndDate() {
        year = calendarTwo.get(Calendar.YEAR);
        month = calendarTwo.get(Calendar.MONTH);
        day = calendarTwo.get(Calendar.DATE);
        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                calendarTwo.set(y, m, d);
                textViewEndDate.setText(sdf.format(calendarTwo.getTime()));
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Replaces calendarOne with the current moment and opens a 24-hour picker preset to the
     * current hour and minute. The picked time is stored against the year, month and day held in
     * the shared fields, and the text shows HH:mm.
     */
    public void setStartTime() {
        calendarOne = Calendar.getInstance();
        hour = calendarOne.get(Calendar.HOUR_OF_DAY);
        minute = calendarOne.get(Calendar.MINUTE);
        year = calendarOne.get(Calendar.YEAR);
        month = calendarOne.get(Calendar.MONTH);
        day = calendarOne.get(Calendar.DAY_OF_MONTH);
        timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                // From here the shared field holds the time pattern; the date dialogs use their
                // own local formatter, so they are unaffected.
                simpleDateFormat = new SimpleDateFormat("HH:mm");
                calendarOne.set(year, month, day, h, m);
                textViewStartTime.setText(simpleDateFormat.format(calendarOne.getTime()));
            }
        }, hour, minute, true);
        timePickerDialog.show();

    }

    /**
     * Works like setStartTime, but for calendarTwo and the end time text.
     */
    public void setEndTime() {
        calendarTwo = Calendar.getInstance();
        hour = calendarTwo.get(Calendar.HOUR_OF_DAY);
        minute = calendarTwo.get(Calendar.MINUTE);
        year = calendarTwo.get(Calendar.YEAR);
        month = calendarTwo.get(Calendar.MONTH);
        day = calendarTwo.get(Calendar.DAY_OF_MONTH);
        timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                simpleDateFormat = new SimpleDateFormat("HH:mm");
                calendarTwo.set(year, month, day, h, m);
                textViewEndTime.setText(simpleDateFormat.format(calendarTwo.getTime()));
            }
        }, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Any link other than the two known ones leaves the title empty.
     */
    public void setTitle() {
        String str_title = "";
        switch (fragment_link) {
            case "PLAY_BACK":
                str_title = getString(R.string.fragment_playback);
                break;
            case "REPORTS":
                str_title = getString(R.string.reports_title);
                break;
            default:
                break;
        }
        textView_title.setText(str_title);
    }

    /**
     * Builds a Calendar from "yyyy-MM-dd" and "HH:mm" texts, with seconds set to 0. For example,
     * "14:05" with a month part of "03" gives hour 14, minute 5 and Calendar month 2. The
     * millisecond field keeps the value from getInstance, because set does not touch it.
     */
    public Calendar setCalendar(TextView tvDate, TextView tvTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            String str_date = tvDate.getText().toString();
            String str_time = tvTime.getText().toString();
            String[] date = str_date.split("-");
            String[] time = str_time.split(":");
            // the text holds a 1-based month, Calendar expects a 0-based one
            calendar.set(Lib.getInt(date[0]), Lib.getInt(date[1]) - 1, Lib.getInt(date[2]), Lib.getInt(time[0]), Lib.getInt(time[1]), 0);
        } catch (Exception e) {
            // If a part is missing, for example a time text with no colon, the message is shown
            // and the calendar still holds the current moment.
            textViewInfo.setText("Parameter invalids");
        }
        return calendar;
    }

    /**
     * Sends a GET request with the URL-encoded user name and password and the current selIndex,
     * using a new queue for each call; the queue is stopped once the single response or error
     * arrives.
     */
    public void getJsonTracking(User objUser) {
        try {
            final String DATA_URL = "http://vehicle-tracking.example/Handler/Device/Handler_Tracking_Mobile.ashx" +
                    "?Username=" + Uri.encode(objUser.getUsername()) +
                    "&Password=" + Uri.encode(objUser.getPassword()) +
                    "&selIndex=" + selIndex;

            final RequestQueue request_queue = Volley.newRequestQueue(getActivity());
            final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, DATA_URL, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            request_queue.stop();
                            onlineArrayList = new ArrayList<>();
                            // An element that fails to parse is skipped after its stack trace is
                            // printed, so the list can be shorter than the response.
                            for (Integer i = 0; i < response.length(); i++) {
                                try {
                                    // Each device object is built with the selIndex value at the
                                    // time of the response.
                                    onlineArrayList.add(new TrackingOnline(response.getJSONObject(i), selIndex));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                           initSpinner();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("AAA",error.toString());
                    request_queue.stop();
                }
            });
            // Allows 30 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request_queue.add(jsonArrayRequest);
        } catch (Exception e) {
            Log.d("HTT", e.toString());
        }

    }

    /**
     * Builds a fresh Bundle holding the chosen device and a range object, then replaces the
     * content area through MultiFragment, using fragment_link as the tag. For any other link
     * nothing happens. An empty or unloaded device list makes get throw here.
     */
    public void openFragment() {
        bundle = new Bundle();
        switch (fragment_link) {
            case "PLAY_BACK":
                bundle.putSerializable("device", onlineArrayList.get(selIndex));
                // Each end of the range is passed as its date text and time text joined by one
                // space, along with the device's ID.
                bundle.putSerializable("PLAY_BACK", new Playback(textViewStartDate.getText() + " " + textViewStartTime.getText(),
                        textViewEndDate.getText() + " " + textViewEndTime.getText(),
                        onlineArrayList.get(selIndex).getsDeviceID()));
                Log.d("AAA",bundle.toString());
                multiFragment = (MultiFragment) getActivity();
                Fragment_Playback fragment_playback = new Fragment_Playback();
                fragment_playback.setArguments(bundle);
                multiFragment.ReplaceFragment(R.id.fragmentContent,fragment_playback,fragment_link);
                break;
            case "REPORTS":
                bundle.putSerializable("device", onlineArrayList.get(selIndex));
                // For reports, the time texts are whatever the views show, since their pickers are
                // hidden.
                bundle.putSerializable("REPORTS", new Date_Select(textViewStartDate.getText() + " " + textViewStartTime.getText(),
                        textViewEndDate.getText() + " " + textViewEndTime.getText(),
                        onlineArrayList.get(selIndex).getsDeviceID()));
                multiFragment = (MultiFragment) getActivity();
                Fragment_Reports fragment_reports = new Fragment_Reports();
                fragment_reports.setArguments(bundle);
                multiFragment.ReplaceFragment(R.id.fragmentContent,fragment_reports,fragment_link);
                break;
            default:
                break;
        }
    }
}
