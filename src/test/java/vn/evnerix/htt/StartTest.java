package vn.evnerix.htt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void cleanInstallShowsSignInAndStoredUserOpensLiveList() throws Exception {
        MainActivity activity = launch();
        waitForFragment(activity, FragmentSignin.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mLayout_Menu).getVisibility());
        assertTrue(activity.findViewById(R.id.textViewCopyRight).isShown());
        assertEquals(activity.getString(R.string.copyright), text(activity.getWindow().getDecorView(), R.id.textViewCopyRight));

        storeUser("demo01", "123456");
        // A new activity is built because the starting screen is chosen at launch, after the user
        // was stored.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("LIST_ONLINE", activity.get_fragment_current());
        // the live list opens the map as soon as the server's devices arrive
        assertTrue(current(activity) instanceof FragmentListOnline || current(activity) instanceof Fragment_Map);
    }
}
