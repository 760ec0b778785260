package vn.evnerix.htt;

import static org.junit.Assert.*;
import static vn.evnerix.htt.PlaybackTest.*;

import android.view.View;
import android.widget.ListView;
import org.json.*;
import org.junit.Test;

/**
 * Checks the reports flow. The reports button opens the shared date screen, defaulting to
 * yesterday with the time icons hidden, and Confirm shows Fragment_Reports. Its header and first
 * row are compared with totals built from the JSON stats of device 860111000101 for the chosen
 * days; the date helpers come from PlaybackTest.
 */
public class ReportsTest extends AppTestBase {
    MainActivity activity;

    static void assertDateScreen(View v) {
        assertEquals(dates("Reports", "43A-123.45", -1), shownTexts(v));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.image_start_time).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.image_end_time).getVisibility());
    }

    View report(View v, int from, int to) throws Exception {
        assertDateScreen(v);
        confirm(v, from, to);
        View r = waitForFragment(activity, Fragment_Reports.class).getView();
        // The report fills in after its data arrives, so the date line is awaited.
        waitFor(() -> text(r, R.id.textView_date).length() > 0);
        return r;
    }

    static String time(double d) {
        int m = (int) d;
        // Minutes as days, hours and minutes, leaving out leading zero units; the fraction is
        // dropped. 1500 gives "1 days 1 hours 0 minutes" and 45 gives "45 minutes".
        return (m >= 1440 ? m / 1440 + " days " : "") + (m >= 60 ? m % 1440 / 60 + " hours " : "") + m % 60 + " minutes";
    }

    static String lines(String total, double[] s, String litre) {
        // total is "Total " or ""; distance and fuel are printed as floats; the unit is "L" for
        // totals and "L." for a day row; the speed line has no prefix.
        return String.format("%1$sDistance: %2$s Km.\n%1$sFuel consumption: %3$s %4$s\n%1$sDriving time: %5$s\n%1$sParking time: %6$s\n"
                + "%1$sACC on time: %7$s\nMaximum speed: %8$d Km/h.\n", total, (float) s[0], (float) s[1], litre, time(s[2]), time(s[3]), time(s[4]), (int) s[5]);
    }

    // the header and the first row for the days from..to
    static String expected(int from, int to) throws Exception {
        JSONArray stats = data().getJSONObject("stats").getJSONArray("860111000101");
        String[] keys = {"DSumDistance", "DFuel", "IRunTime", "IStopTime", "IAccOnTime", "ISpeedMax"};
        double[] sum = new double[6];
        String row = "";
        for (int i = 0; i < stats.length(); i++) {
            JSONObject d = stats.getJSONObject(i);
            // Days outside from..to are skipped; with none left, sum stays zero and row stays
            // empty, as in the -10..-8 case.
            if (d.getInt("day") < from || d.getInt("day") > to) continue;
            double[] v = new double[6];
            // The first five values are summed; the sixth, ISpeedMax, keeps the largest.
            for (int k = 0; k < 6; k++) sum[k] = k < 5 ? sum[k] + (v[k] = d.getDouble(keys[k])) : Math.max(sum[k], v[k] = d.getDouble(keys[k]));
            // Only the first matching day in file order becomes the expected first row.
            if (row.isEmpty()) row = day(d.getInt("day")) + "\n" + lines("", v, "L.");
        }
        return "Device name: 43A-123.45\nFrom " + day(from) + " to " + day(to) + "\n" + lines("Total ", sum, "L") + row;
    }

    @Test
    public void reportsJobThenEmptyRange() throws Exception {
        storeUser("demo01", "123456");
        View r = report(dateScreen(activity = launch(), R.id.image_button_reports), -7, -1);
        assertEquals(7, ((ListView) r.findViewById(R.id.listView_statistic)).getCount());
        // Seven days give seven rows; startsWith is used because more rows follow the first.
        assertTrue(shownTexts(r).startsWith(expected(-7, -1)));
        // Back returns to the date screen, already current, hence button 0 below.
        click(r, R.id.image_back);
        r = report(dateScreen(activity, 0), -10, -8);
        assertEquals(expected(-10, -8), shownTexts(r));
        assertEquals(0, ((ListView) r.findViewById(R.id.listView_statistic)).getCount());
    }
}
