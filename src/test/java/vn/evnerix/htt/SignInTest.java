package vn.evnerix.htt;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Sign-in tests, plus the type, signIn and storedName helpers that MenuTest imports. type focuses
 * a field before filling it, because the sign-in screen shows prompts on focus. The tests cover a
 * normal sign-in, an answer that comes after the activity is destroyed, and a password with
 * URL-reserved characters used across several screens. They also cover the field-check messages.
 */
public class SignInTest extends AppTestBase {
    static void type(View root, int id, String s) {
        EditText field = root.findViewById(id);
        // Focus comes first, as signInChecks shows that focusing a field sets a prompt in
        // txtError.
        field.requestFocus();
        field.setText(s);
    }

    static void signIn(View root, String name, String password) {
        type(root, R.id.txtUsername, name);
        type(root, R.id.txtPassword, password);
        root.findViewById(R.id.btnSignIn).performClick();
    }

    static String storedName() {
        // Reads the user stored under "user_key"; the name is "0" when nobody is signed in.
        return SharedPrefs.getInstance().get("user_key", User.class).getUsername();
    }

    @Test
    public void signInJob() throws Exception {
        MainActivity activity = launch();
        List<Class<?>> resumed = new ArrayList<>();
        // Records the class of each resumed fragment in order; false leaves out nested child
        // fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                resumed.add(f.getClass());
            }
        }, false);
        View root = waitForFragment(activity, FragmentSignin.class).getView();
        signIn(root, "demo01", "123456");
        waitForFragment(activity, Fragment_Map.class);
        // After sign-in, the live list resumes first, then the map, while the current tag stays
        // LIST_ONLINE.
        assertEquals(List.of(FragmentListOnline.class, Fragment_Map.class), resumed);
        assertEquals("LIST_ONLINE", activity.get_fragment_current());
        assertEquals("demo01", storedName());
        // The stored user's text form must not contain the password.
        assertFalse(SharedPrefs.getInstance().get("user_key", User.class).toString().contains("123456"));
    }

    @Test
    public void answerArrivingAfterTheScreenIsGoneIsHarmless() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        signIn(waitForFragment(controller.get(), FragmentSignin.class).getView(), "demo01", "123456");
        // The activity is gone before the answer arrives; the user must still be stored, with no
        // failure.
        controller.pause().stop().destroy();
        waitFor(() -> storedName().equals("demo01"));
    }

    @Test
    public void passwordWithReservedCharactersReachesEveryScreen() throws Exception {
        // Contains &, space, + and #. The account password is set to it through the
        // change-password handler with URL encoding; then playback points, device info and
        // FragmentA's list must all load with it.
        String password = "12&34 5+6#";
        get("Handler/User/Handler_Change_Password_Mobile.ashx?Username=demo01&PasswordOld=123456&PasswordNew="
                + URLEncoder.encode(password, "UTF-8"));
        MainActivity activity = launch();
        signIn(waitForFragment(activity, FragmentSignin.class).getView(), "demo01", password);
        waitForFragment(activity, Fragment_Map.class);

        View date = PlaybackTest.dateScreen(activity, R.id.image_button_play_back);
        ((Spinner) date.findViewById(R.id.deviceName_Spinner)).setSelection(1);
        PlaybackTest.confirm(date, -1, -1);
        View playback = waitForFragment(activity, Fragment_Playback.class).getView();
        GoogleMap map = PlaybackTest.map(playback);
        // At least two markers means at least one point arrived beside the moving marker.
        waitFor(() -> map.getMarkers().size() > 1);

        activity.findViewById(R.id.image_button_menu).performClick();
        ListView menu = waitForFragment(activity, Fragment_Menu.class).getView().findViewById(R.id.listView_menu);
        // The row view comes straight from the adapter instead of the laid-out children; the click
        // passes id 0.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 0);
        assertListed(waitForFragment(activity, Fragment_Device_info.class).getView(), R.id.listView_deviceInfo);

        activity.ReplaceFragment(R.id.fragmentContent, new FragmentA(), "A");
        assertListed(waitForFragment(activity, FragmentA.class).getView(), R.id.lvTracking);
    }

    static void assertListed(View root, int id) throws Exception {
        ListView list = root.findViewById(id);
        // The list is ready once its adapter holds one entry per device in LiveMapTest.DEVICES.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == LiveMapTest.DEVICES.length);
    }

    @Test
    public void signInChecks() throws Exception {
        MainActivity activity = launch();
        View root = waitForFragment(activity, FragmentSignin.class).getView();
        // Focusing each empty field shows its prompt before any sign-in try.
        root.findViewById(R.id.txtPassword).requestFocus();
        assertEquals("Please input Password", text(root, R.id.txtError));
        root.findViewById(R.id.txtUsername).requestFocus();
        assertEquals("Please input User name", text(root, R.id.txtError));
        String[][] cases = {{"", "123456", "User name cannot be empty"}, {"demo", "123456", "User name must have at least 5 characters"},
                {"demo01", "", "Password cannot be empty"}, {"demo01", "12345", "Password must have at least 6 characters"},
                {"demo01", "654321", "Wrong user name or password"}};
        for (String[] c : cases) {
            signIn(root, c[0], c[1]);
            // Waits until the in-progress text is replaced; the wrong-password case needs a server
            // answer.
            waitFor(() -> !text(root, R.id.txtError).equals("Signing in…"));
            assertEquals(c[2], text(root, R.id.txtError));
            assertTrue(current(activity) instanceof FragmentSignin);
            // Every failed try keeps sign-in current and leaves the stored name at "0".
            assertEquals("0", storedName());
        }
    }
}
