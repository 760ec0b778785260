package vn.evnerix.htt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import java.nio.file.*;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import org.json.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the date-range screen and the playback map. ReportsTest and SignInTest reuse the static
 * helpers: dateScreen opens the date form and waits for its five-device spinner, pick answers the
 * newest DatePickerDialog, confirm picks both dates and presses confirm, and map fetches the
 * MapView's GoogleMap. Expected points come from the fleet JSON file, filtered by day, and are
 * matched to markers and the polyline within one metre. Days are always offsets from today.
 */
public class PlaybackTest extends AppTestBase {
    MainActivity activity;

    static LocalDate day(int offset) {
        // 0 is today and -1 yesterday.
        return LocalDate.now().plusDays(offset);
    }

    static JSONObject data() throws Exception {
        // The path is relative to the working directory, and the file is read again on every call.
        return new JSONObject(Files.readString(Paths.get("stubs/server/fleet.json")));
    }

    static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    // opened by the bottom bar button (0: already open), spinner filled
    static View dateScreen(MainActivity a, int button) throws Exception {
        // button 0 means the date screen is already current: no map wait and no click.
        if (button != 0) {
            waitForFragment(a, Fragment_Map.class);
            click(a.getWindow().getDecorView(), button);
        }
        View v = waitForFragment(a, Fragment_Date.class).getView();
        // Waits until the spinner holds all five devices, so a selection by index finds its
        // device.
        waitFor(() -> ((Spinner) v.findViewById(R.id.deviceName_Spinner)).getCount() == 5);
        return v;
    }

    static String dates(String title, String device, int day) {
        // Title, device, the start date with 00:00, the end date with 23:59, then the Confirm
        // label; dates("Reports", "43A-123.45", -1) puts yesterday in both date lines.
        return title + "\n" + device + "\n" + day(day) + "\n00:00\n" + day(day) + "\n23:59\nConfirm\n";
    }

    static DatePickerDialog pick(View v, int icon, int day) {
        // icon 0 answers the dialog that is already open instead of opening one.
        if (icon != 0) click(v, icon);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate t = day(day);
        // DatePickerDialog months start at 0, hence the -1.
        d.updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        return d;
    }

    static void confirm(View v, int from, int to) {
        // The start date is picked before the end date, each from its own icon, then Confirm is
        // pressed.
        pick(v, R.id.image_start_date, from);
        pick(v, R.id.image_end_date, to);
        click(v, R.id.button_confirm);
    }

    View openDate() throws Exception {
        storeUser("demo01", "123456");
        View v = dateScreen(activity = launch(), R.id.image_button_play_back);
        assertEquals(dates("Playback", "43A-123.45", 0), shownTexts(v));
        return v;
    }

    static GoogleMap map(View p) {
        // A one-slot array carries the map out of the callback; it stays null unless idle() runs
        // that callback.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) p.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    static void assertAt(LatLng at, LatLng p) {
        // Points match when they lie within 0.001 km, one metre.
        assertEquals(0, km(at, p), 0.001);
    }

    static double km(LatLng a, LatLng b) {
        double f1 = Math.toRadians(a.latitude), f2 = Math.toRadians(b.latitude), dl = Math.toRadians(b.longitude - a.longitude);
        // Haversine distance with an Earth radius of 6371 km; two points 0.009° of latitude apart
        // give 0.009° ≈ 0.000157 rad × 6371 ≈ 1.0 km.
        return 2 * 6371 * Math.asin(Math.sqrt(Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2)));
    }

    @Test
    public void playbackJob() throws Exception {
        View v = openDate();
        ((Spinner) v.findViewById(R.id.deviceName_Spinner)).setSelection(1);
        confirm(v, -1, -1);
        View p = waitForFragment(activity, Fragment_Playback.class).getView();
        GoogleMap map = map(p);
        List<LatLng> pts = new ArrayList<>();
        // Only the points marked day -1, yesterday, are expected, matching confirm(v, -1, -1).
        JSONArray all = data().getJSONObject("points").getJSONArray("860111000102");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getInt("day") == -1) pts.add(new LatLng(o.getDouble("FLatitude"), o.getDouble("FLongitude")));
        }
        // One marker per point plus the moving marker, which is added last.
        waitFor(() -> map.getMarkers().size() == pts.size() + 1);
        Polyline line = map.getPolylines().get(0);
        assertEquals(Color.RED, line.getColor());
        assertEquals(pts.size(), line.getPoints().size());
        double km = 0;
        for (int i = 0; i < pts.size(); i++) {
            assertAt(line.getPoints().get(i), pts.get(i));
            assertAt(map.getMarkers().get(i).getPosition(), pts.get(i));
            assertEquals("43C-678.90", map.getMarkers().get(i).getTitle());
            if (i > 0) km += km(pts.get(i - 1), pts.get(i));
        }
        Marker moving = map.getMarkers().get(pts.size());
        assertAt(moving.getPosition(), pts.get(0));
        // The total is the sum of the consecutive leg lengths, printed with no decimals.
        assertEquals(String.format("Total Distance: %.0f Km.", km), text(p, R.id.textView_sum_distance));

        // Next and prev move the moving marker one point forward and back.
        click(p, R.id.button_next);
        assertAt(moving.getPosition(), pts.get(1));
        click(p, R.id.button_prev);
        assertAt(moving.getPosition(), pts.get(0));
        ImageView play = p.findViewById(R.id.button_play_pause);
        // Play turns the icon to pause and moves the marker two points after idleFor(1). After
        // idleFor(5) it rests on the last point with the play icon back.
        play.performClick();
        idle();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        idleFor(1);
        assertAt(moving.getPosition(), pts.get(2));
        idleFor(5);
        assertAt(moving.getPosition(), pts.get(pts.size() - 1));
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A down/up pair at marker 3's projected screen point taps it, and the info line then
        // shows that point's coordinates.
        Point at = map.getProjection().toScreenLocation(map.getMarkers().get(3).getPosition());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            p.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
        assertEquals(pts.get(3).latitude + ", " + pts.get(3).longitude, text(p, R.id.txtInfo));
        click(p, R.id.buttonPrev);
        // The back button returns to the date screen, which shows today's defaults again.
        assertEquals(dates("Playback", "43A-123.45", 0), shownTexts(dateScreen(activity, 0)));
    }

    @Test
    public void confirmChecksSpanThenDayWithoutPointsShowsNoData() throws Exception {
        View v = openDate();
        pick(v, R.id.image_start_date, -3);
        click(v, R.id.image_start_date);
        // The start picker's maximum date is today, so future days can't be chosen.
        long max = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertEquals(day(0), LocalDate.ofInstant(Instant.ofEpochMilli(max), ZoneId.systemDefault()));
        // Answers the picker opened just above with today.
        pick(v, 0, 0);
        // Start today with end two days back, and later start -5 with end -3: Confirm refuses each
        // pair and reopens a picker, for the end and then the start date.
        reopened(v, pick(v, R.id.image_end_date, -2), -3, R.id.textView_date_end);
        reopened(v, pick(v, R.id.image_start_date, -5), -6, R.id.textView_date_start);
        // Start and end both six days back, a day with no points: the screen reports no data in
        // red and draws no markers.
        pick(v, R.id.image_end_date, -6);
        click(v, R.id.button_confirm);
        TextView info = waitForFragment(activity, Fragment_Playback.class).getView().findViewById(R.id.txtInfo);
        waitFor(() -> info.getText().length() > 0);
        assertEquals("No data found for 43A-123.45", info.getText().toString());
        assertEquals(Color.RED, info.getCurrentTextColor());
        assertEquals(0, map(current(activity).getView()).getMarkers().size());
    }

    @Test
    public void stepAndPlayWhenThePointsNeverArrived() throws Exception {
        View v = openDate();
        // The server is made unreachable before Confirm, so playback gets no points. Stepping must
        // not fail, and play must leave the play icon showing.
        serverUnreachable();
        click(v, R.id.button_confirm);
        View p = waitForFragment(activity, Fragment_Playback.class).getView();
        waitFor(() -> connectionErrors() == 1);
        click(p, R.id.button_next);
        click(p, R.id.button_prev);
        ImageView play = p.findViewById(R.id.button_play_pause);
        play.performClick();
        idleFor(1);
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    // Confirm stays and shows a new picker, which sets that date
    void reopened(View v, DatePickerDialog last, int day, int date) {
        // Confirm must keep Fragment_Date current and open a new dialog, not last; picking day in
        // it then sets the given date text.
        click(v, R.id.button_confirm);
        idle();
        assertTrue(current(activity) instanceof Fragment_Date);
        assertNotSame(last, pick(v, 0, day));
        assertEquals(day(day).toString(), text(v, date));
    }
}
