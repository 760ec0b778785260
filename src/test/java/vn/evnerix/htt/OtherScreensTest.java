package vn.evnerix.htt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Checks screens outside the menu flow: MapsActivity's single-vehicle map, FragmentA's device list
 * with its refresh and taps, and the camera screen. Maps are read by giving getMapAsync a callback
 * that stores the GoogleMap and then idling the looper. FragmentA is put in place directly with
 * ReplaceFragment after a user has been stored.
 */
public class OtherScreensTest extends AppTestBase {
    @Test
    public void mapsActivityShowsOneVehicle() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();
        AtomicReference<GoogleMap> got = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(got::set);
        // The map comes through the callback, so got is read only after idle() has run it.
        idle();
        GoogleMap map = got.get();
        LatLng spot = new LatLng(15.7534161, 108.350571);
        assertEquals(1, map.getMarkers().size());
        assertEquals(spot, map.getMarkers().get(0).getPosition());
        // The single marker is rotated 322 degrees; a delta of 0 demands an exact float match.
        assertEquals(322, map.getMarkers().get(0).getRotation(), 0);
        assertEquals(spot, map.getCameraPosition().target);
        assertEquals(18, map.getCameraPosition().zoom, 0);
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
    }

    @Test
    @Config(qualifiers = "h1200dp") // all five rows on screen
    public void fragmentAListsDevicesRefreshesAndOpensMapOrSignIn() throws Exception {
        MainActivity activity = launch();
        // Stored after launch but before FragmentA is placed, so FragmentA still reads demo01 for
        // its header.
        storeUser("demo01", "123456");
        activity.ReplaceFragment(R.id.fragmentContent, new FragmentA(), "A");
        View root = waitForFragment(activity, FragmentA.class).getView();
        ListView list = root.findViewById(R.id.lvTracking);
        // Waits for all five rows to be laid out; the h1200dp height keeps them on screen, since
        // getChildAt covers only laid-out rows.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("User name: demo01", text(root, R.id.textViewUserName));
        // Row dates are built from LocalDate.now(): today for row 0 and five days back for the
        // lost-connection row 2.
        assertEquals("43A-123.45\nMoving: 42 Km/h\nDistance: 3.6 Km.\nACC: on\nAir: on\nSOS: off\nUpdated: " + LocalDate.now() + " 07:38:05\n",
                shownTexts(list.getChildAt(0)));
        assertEquals("43B-555.66\nLost connection\nUpdated: " + LocalDate.now().minusDays(5) + " 17:22:48\n", shownTexts(list.getChildAt(2)));
        // Rows 0 to 2 use the selected, normal and disconnected backgrounds.
        int[] backgrounds = {R.drawable.row_list_select, R.drawable.row_list, R.drawable.row_disconnect};
        for (int i = 0; i < 3; i++) {
            assertEquals(backgrounds[i], shadowOf(list.getChildAt(i).getBackground()).getCreatedFromResId());
        }

        // Raises FStopTime from 95 to 100 in the served data. Each try advances the clock so the
        // list refreshes, until row 1 reads 100 = 1×60 + 40, that is "1 hours 40 minutes".
        LiveMapTest.changeData(this, "\"FStopTime\": 95", "\"FStopTime\": 100");
        waitFor(() -> {
            idleFor(1);
            return shownTexts(list.getChildAt(1)).contains("Stopped: 1 hours 40 minutes");
        });

        // Tapping row 1 opens the map with that same device selected in the spinner and named on
        // top.
        list.performItemClick(list.getChildAt(1), 1, 0);
        View map = waitForFragment(activity, Fragment_Map.class).getView();
        assertEquals(1, ((Spinner) map.findViewById(R.id.deviceName_Spinner)).getSelectedItemPosition());
        assertEquals("43C-678.90", text(map, R.id.txtDeviceName));

        activity.ReplaceFragment(R.id.fragmentContent, new FragmentA(), "A");
        // A fresh FragmentA's login button leads to the sign-in screen.
        waitForFragment(activity, FragmentA.class).getView().findViewById(R.id.buttonLogin).performClick();
        waitForFragment(activity, FragmentSignin.class);
    }

    @Test
    public void cameraScreenShowsItsLayout() throws Exception {
        MainActivity activity = launch();
        activity.ReplaceFragment(R.id.fragmentContent, new Fragment_Camera(), "CAMERA");
        assertTrue(waitForFragment(activity, Fragment_Camera.class).getView().isShown());
    }
}
