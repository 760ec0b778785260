/*
 * Drives demo01's live map against the test fleet server. Markers, the spinner and the info panel
 * must match fleet.json, the refresh countdown can pause, the map type and panel toggle, and
 * changed server data must move markers on the next refresh. changeData rewrites the data file and
 * restarts the server on the same port, so the proxy settings from AppTestBase stay valid. Timers
 * run only as the main looper's clock advances, so the waits call idleFor(1) each round. Other
 * tests cover a server that can't be reached and a user with no devices.
 */
package vn.evnerix.htt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import stub.fleet.FleetServer;

public class LiveMapTest extends AppTestBase {
    // demo01's devices in fleet.json: name, latitude, longitude, direction
    static final String[] DEVICES = {"43A-123.45 16.0749 108.2183 290", "43C-678.90 16.0515 108.2150 335",
            "43B-555.66 16.0472 108.2068 90", "43H-246.80 16.0610 108.2290 180", "43K-135.79 16.0395 108.2411 45"};

    View root;
    GoogleMap map;

    void openMap() throws Exception {
        storeUser("demo01", "123456");
        root = waitForFragment(launch(), Fragment_Map.class).getView();
        AtomicReference<GoogleMap> got = new AtomicReference<>();
        ((MapView) root.findViewById(R.id.mapView)).getMapAsync(got::set);
        // getMapAsync hands the map over on the main looper, so idling is needed before the
        // reference is set.
        idle();
        map = got.get();
    }

    LatLng at(int marker) {
        // Markers are indexed in the server's device order, as the first test checks against
        // DEVICES.
        return map.getMarkers().get(marker).getPosition();
    }

    // serves fleet.json with the first match of each pair replaced, on the same port
    static void changeData(AppTestBase test, String... pairs) throws Exception {
        String data = Files.readString(Path.of("stubs/server/fleet.json"));
        // replaceFirst takes a regex, in which the dot in a coordinate matches any character; only
        // the first match in the whole file changes.
        for (int i = 0; i < pairs.length; i += 2) data = data.replaceFirst(pairs[i], pairs[i + 1]);
        Path file = Files.writeString(Files.createTempFile("fleet", ".json"), data);
        // The old server is stopped first so that the new one can bind the same port.
        test.server.stop();
        test.startServer(new FleetServer(file.toFile(), test.port));
    }

    @Test
    public void mapShowsDevicesPanelAndSpinner() throws Exception {
        openMap();
        Spinner spinner = root.findViewById(R.id.deviceName_Spinner);
        assertEquals(DEVICES.length, map.getMarkers().size());
        assertEquals(DEVICES.length, spinner.getCount());
        for (int i = 0; i < DEVICES.length; i++) {
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            // %.0f rounds the marker rotation, which is compared with each device's direction.
            assertEquals(DEVICES[i], text(row, R.id.deviceName_Spinner)
                    + String.format(" %.4f %.4f %.0f", at(i).latitude, at(i).longitude, map.getMarkers().get(i).getRotation()));
        }
        assertEquals(at(0), map.getCameraPosition().target);
        // The address line is Lib.getAddress's fallback text: the coordinates as floats widened to
        // double, joined by a comma.
        assertEquals((double) 16.0749f + ", " + (double) 108.2183f, text(root, R.id.txtInfo));
        // GPS and upload times fall on today, so the expected dates use LocalDate.now().
        assertEquals("User name: demo01\n43A-123.45\nSIM: 0905000101\nMoving: 42 Km/h\nDistance: 3.6 Km.\nGPS time: " + LocalDate.now()
                + " 07:38:00\nUpdated: " + LocalDate.now() + " 07:38:05\nACC: on\nAir: on\nSOS: off\n", shownTexts(root.findViewById(R.id.layout_info)));

        spinner.setSelection(1);
        idle();
        // Selecting the second entry switches the panel to that device; it is stopped, so the
        // status shows its stop time.
        assertTrue(shownTexts(root.findViewById(R.id.layout_info)).startsWith("User name: demo01\n43C-678.90\nSIM: 0905000102\nStopped: 1 hours 35"));
    }

    @Test
    public void countDownPauseMapTypeAndPanelToggle() throws Exception {
        openMap();
        TextView count = root.findViewById(R.id.tvCount);
        idleFor(1);
        // One second after the map opens, the counter reads 13.
        assertEquals("Refresh in: 13", count.getText().toString());
        count.performClick();
        // While paused, the text stays "Paused" however much time passes.
        idleFor(3);
        assertEquals("Paused", count.getText().toString());
        count.performClick();
        idle();
        String resumed = count.getText().toString();
        idleFor(1);
        // After resuming, the countdown runs again, so one second changes the text.
        assertNotEquals(resumed, count.getText().toString());

        TextView mapType = root.findViewById(R.id.tvMapType);
        mapType.performClick();
        // The label names the type the next tap selects: hybrid shows "Map" and normal shows
        // "Satellite".
        assertEquals(GoogleMap.MAP_TYPE_HYBRID + " Map", map.getMapType() + " " + mapType.getText());
        mapType.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL + " Satellite", map.getMapType() + " " + mapType.getText());

        View panel = root.findViewById(R.id.layout_info), arrow = root.findViewById(R.id.imageView_show_hide_deviceInfo);
        arrow.performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A down and an up at the first marker's screen point toggle the panel: the first tap
        // hides it and the second shows it.
        Point p = map.getProjection().toScreenLocation(at(0));
        for (int visibility : new int[] {View.INVISIBLE, View.VISIBLE}) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                root.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
            }
            assertEquals(visibility, panel.getVisibility());
        }
    }

    @Test
    public void refreshMovesMarkersToTheServersNewPositions() throws Exception {
        // Counted before opening, so that threads left by refreshes show up against the starting
        // count.
        long threads = volleyThreads();
        openMap();
        changeData(this, "16.0749", "16.0800", "16.0515", "16.0600");
        waitFor(() -> {
            // Each round advances the clock one second so that the countdown can reach a refresh.
            idleFor(1);
            return Math.abs(at(0).latitude - 16.08) < 1e-4 && Math.abs(at(1).latitude - 16.06) < 1e-4;
        });
        assertEquals((double) 16.08f + ", " + (double) 108.2183f, text(root, R.id.txtInfo));
        // each refresh's request queue is stopped once it has answered
        waitFor(() -> volleyThreads() <= threads);
    }

    @Test
    public void refreshGoesOnWhenTheServerAddsADevice() throws Exception {
        openMap();
        String owner = "\"owner\": \"demo02\"", demo01 = "\"owner\": \"demo01\"";
        // Giving demo02's first device to demo01 makes six devices for demo01.
        changeData(this, owner, demo01);
        Spinner spinner = root.findViewById(R.id.deviceName_Spinner);
        waitFor(() -> {
            idleFor(1);
            return spinner.getCount() == 6;
        });
        // Runs the clock past another refresh with six devices.
        idleFor(16);
        // The data is rebuilt from the shipped file, so the owner swap is repeated along with the
        // new latitude.
        changeData(this, owner, demo01, "16.0515", "16.0600");
        waitFor(() -> {
            idleFor(1);
            return Math.abs(at(1).latitude - 16.06) < 1e-4;
        });
    }

    @Test
    public void refreshAfterAnUnreachableServerFillsTheListOrLeavesItEmpty() throws Exception {
        long threads = volleyThreads();
        storeUser("demo01", "123456");
        // With the server unreachable at launch, the first request fails and logs one connection
        // error.
        serverUnreachable();
        MainActivity activity = launch();
        // In this case the app shows the online list screen.
        ListView list = waitForFragment(activity, FragmentListOnline.class).getView().findViewById(R.id.lvTracking);
        waitFor(() -> connectionErrors() == 1);
        reachServer();
        // After sixteen seconds of clock a refresh must have filled the list with demo01's five
        // devices.
        idleFor(16);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == DEVICES.length);
        waitFor(() -> volleyThreads() <= threads);

        serverUnreachable();
        // A refresh that fails after another screen replaced the list must not switch the screen
        // back, as the last check asserts.
        activity.ReplaceFragment(R.id.fragmentContent, new FragmentA(), "A");
        waitForFragment(activity, FragmentA.class);
        waitFor(() -> connectionErrors() == 2);
        reachServer();
        idleFor(16);
        waitFor(() -> volleyThreads() <= threads);
        assertTrue(current(activity) instanceof FragmentA);
    }

    @Test
    public void noDevicesOpensMenuWithBarHidden() throws Exception {
        storeUser("empty01", "123456");
        MainActivity activity = launch();
        // A user with no devices lands on the menu, whose argument names the map screen, and the
        // menu bar is hidden.
        assertEquals("MAP_F", waitForFragment(activity, Fragment_Menu.class).getArguments().getString("fragment_link"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mLayout_Menu).getVisibility());
    }
}
