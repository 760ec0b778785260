/*
 * Checks the expiry screen, the device manager and the notification list against the test fleet
 * server, computing each expected row from the same fleet.json entries the server serves. Only
 * devices owned by demo01 count. A device with 30 days or fewer left is the one that gets a notice
 * and highlighting. Day offsets in the data count from today, so expected dates are derived from
 * the current date at run time. Each test stores a signed-in user, launches the activity, waits
 * for the map and then moves between screens by clicks.
 */
package vn.evnerix.htt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExpiryTest extends AppTestBase {
    /** demo01's devices in the shipped data file, in the server's order. */
    private static List<JsonObject> devices() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        // The path is relative to the working directory of the test run.
        try (FileReader reader = new FileReader("stubs/server/fleet.json")) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("devices")) {
                if (e.getAsJsonObject().get("owner").getAsString().equals("demo01")) list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static String s(JsonObject d, String key) {
        return d.get(key).getAsString();
    }

    private static String day(JsonObject d, String key) {
        // The data stores days from today, e.g. expireDays -3 gives the date three days ago.
        return LocalDate.now().plusDays(d.get(key).getAsInt()).toString();
    }

    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        // Every text is followed by '|', so an empty view shows as an empty field and a whole
        // screen compares as one string.
        for (int id : ids) b.append(text(v, id)).append('|');
        return b.toString();
    }

    private MainActivity start(String user, String pwd) throws Exception {
        storeUser(user, pwd);
        MainActivity activity = launch();
        // The map is where a user with devices lands, so waiting for it means sign-in has
        // finished.
        waitForFragment(activity, Fragment_Map.class);
        return activity;
    }

    private static ListView filled(View root, int id) throws Exception {
        ListView list = root.findViewById(id);
        // The adapter is set only once the server has answered, so this waits for data and not
        // just for the view.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so rows that are off screen can
        // be checked too.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void expiredScreen() throws Exception {
        MainActivity activity = start("demo01", "123456");
        activity.findViewById(R.id.image_button_expired).performClick();
        View v = waitForFragment(activity, Fragment_Expired.class).getView();
        ListView list = filled(v, R.id.listView_notification);
        // The trailing empty field is textView_info, which is blank while the list has notices.
        assertEquals("User name: demo01|Da Nang Fleet Co.|12 Bach Dang, Hai Chau, Da Nang|Nguyen Van A|0905111222 - 0905333444|"
                        + "Tran Thi B|0236123456|www.dealer-danang.example|support@dealer-danang.example||",
                texts(v, R.id.textView_title, R.id.textView_agent_name, R.id.textView_agent_address, R.id.textView_agent_support_name,
                        R.id.textView_agent_support_tel, R.id.textView_agent_sale, R.id.textView_agent_sale_tel,
                        R.id.textView_agent_website, R.id.textView_agent_email, R.id.textView_info));
        int i = 0;
        for (JsonObject d : devices()) {
            int days = d.get("expireDays").getAsInt();
            // Devices with more than 30 days left get no notice, so the row index i advances only
            // for listed devices.
            if (days > 30) continue;
            View row = row(list, i++);
            // Above 0 days the text counts down; at 0 or less it shows the expiry date instead.
            assertEquals("Device name: " + s(d, "SDeviceName") + "|" + (days > 0 ? "There are still " + days
                            + " days left before the service expires" : "Service expired on " + day(d, "expireDays")) + "|",
                    texts(row, R.id.textView_title, R.id.textView_content));
            assertEquals(R.drawable.expired, shadowOf(((ImageView) row.findViewById(R.id.imageViewIcon)).getDrawable()).getCreatedFromResId());
        }
        // Three of demo01's devices in the shipped data fall within 30 days.
        assertEquals(3, list.getAdapter().getCount());

        // Signing in as demo02 overwrites the stored user and launches a new activity.
        activity = start("demo02", "654321");
        activity.findViewById(R.id.image_button_expired).performClick();
        View v2 = waitForFragment(activity, Fragment_Expired.class).getView();
        // With no notice the info text changes, so the wait is on that text rather than on the
        // adapter.
        waitFor(() -> text(v2, R.id.textView_info).equals("No notice"));
        assertEquals(0, ((ListView) v2.findViewById(R.id.listView_notification)).getAdapter().getCount());
    }

    @Test
    public void deviceManager() throws Exception {
        MainActivity activity = start("demo01", "123456");
        activity.findViewById(R.id.image_button_menu).performClick();
        ListView menu = waitForFragment(activity, Fragment_Menu.class).getView().findViewById(R.id.listView_menu);
        // Position 2 of the menu is checked to be Device manager before it is clicked.
        View item = row(menu, 2);
        assertEquals("Device manager", text(item, R.id.textView_menu));
        menu.performItemClick(item, 2, 0);
        View v = waitForFragment(activity, Fragment_Device_info.class).getView();
        ListView list = filled(v, R.id.listView_deviceInfo);
        List<JsonObject> devices = devices();
        assertEquals(devices.size(), list.getAdapter().getCount());
        for (int i = 0; i < devices.size(); i++) {
            JsonObject d = devices.get(i);
            View row = row(list, i);
            // Devices of type 17 show their ID without its first four characters.
            String id = s(d, "IDeviceType").equals("17") ? s(d, "SDeviceID").substring(4) : s(d, "SDeviceID");
            assertEquals(String.format("%02d. Device name: \t%s\t\tModel: %s|", i + 1, s(d, "SDeviceName"), s(d, "SDeviceModel"))
                            + "Device ID: \t" + id + "|IMEI: \t" + s(d, "SImei") + "|SIM: \t" + s(d, "SSim") + "|Warranty: \t"
                            + day(d, "warrantyDays") + "|Expiry date: \t" + day(d, "expireDays") + "|Fuel norm: \t100Km/" + s(d, "FNorms") + "L.|",
                    texts(row, R.id.textView_device_name, R.id.textView_device_id, R.id.textView_device_IMEI, R.id.textView_device_sim,
                            R.id.textView_device_warranty, R.id.textView_device_expired, R.id.textView_device_fuel_norms));
            // The same 30-day rule makes the expiry line purple and bold and shows the contact
            // line; otherwise the line is grey and normal and the contact line invisible.
            boolean soon = d.get("expireDays").getAsInt() <= 30;
            TextView expiry = row.findViewById(R.id.textView_device_expired);
            TextView info = row.findViewById(R.id.textView_info);
            assertEquals(activity.getColor(soon ? R.color.colorPurple : R.color.colorXam), expiry.getCurrentTextColor());
            assertEquals(soon ? Typeface.BOLD : Typeface.NORMAL, expiry.getTypeface().getStyle());
            assertEquals(soon ? View.VISIBLE : View.INVISIBLE, info.getVisibility());
            assertEquals(soon, info.getText().toString().startsWith("* Please contact us: 0905111222 - 0905333444 - 0236123456"));
        }
        v.findViewById(R.id.image_back).performClick();
        waitForFragment(activity, Fragment_Menu.class);
    }

    @Test
    public void notificationScreen() throws Exception {
        MainActivity activity = start("demo01", "123456");
        // The test swaps the notification screen in directly, under the tag "NOTIFY".
        activity.ReplaceFragment(R.id.fragmentContent, new Fragment_Notification(), "NOTIFY");
        View v = waitForFragment(activity, Fragment_Notification.class).getView();
        assertEquals("Welcome: demo01", text(v, R.id.textView_info));
        ListView list = filled(v, R.id.listView_notification);
        int i = 0;
        for (JsonObject d : devices()) {
            int days = d.get("expireDays").getAsInt();
            if (days > 30) continue;
            // Unlike the expiry screen, the title puts the count or "Service expired" first and
            // the device name last.
            assertEquals((days > 0 ? days + " days left before the service expires" : "Service expired") + " " + s(d, "SDeviceName"),
                    text(row(list, i++), R.id.textView_title));
        }
        assertEquals(3, list.getAdapter().getCount());
    }
}
