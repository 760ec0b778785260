/*
 * Drives the signed-in menu screens of MainActivity under Robolectric. Each test stores a user,
 * launches the app onto the live map, then opens the menu fragment with the menu button and picks
 * a list row by position. menu() opens the menu, openItem clicks a row and waits for the target
 * screen, and confirm fills a form's fields in order and presses its confirm button. formChecks
 * repeats confirm over a table of bad inputs and reads the message shown. The value order in every
 * case row must match the field-id arrays USER and PWD.
 */
package vn.evnerix.htt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vn.evnerix.htt.SignInTest.*;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// a taller phone: Robolectric's legacy text metrics would squeeze the menu rows out
@Config(qualifiers = "h800dp")
public class MenuTest extends AppTestBase {
    /**
     * Personal-info field ids, in the order confirm() and the case tables supply values.
     */
    static final int[] USER = {R.id.editText_tel, R.id.editText_email};
    /**
     * Old, new and retyped password fields; in each case row the expected message sits right after
     * these three values.
     */
    static final int[] PWD = {R.id.editText_oldPassword, R.id.editText_newPassword, R.id.editText_retypePassword};
    MainActivity activity;

    @Before
    public void openLiveMap() throws Exception {
        // The user is stored before launch so the app opens past sign-in; StartTest shows a clean
        // start lands on sign-in instead.
        storeUser("demo01", "123456");
        activity = launch();
        waitForFragment(activity, Fragment_Map.class);
    }

    /**
     * Returns the menu fragment's root view once it is current; callers look up the menu list in
     * it.
     */
    View menu() throws Exception {
        activity.findViewById(R.id.image_button_menu).performClick();
        return waitForFragment(activity, Fragment_Menu.class).getView();
    }

    /**
     * i is both the row position and the item id passed to the click. getChildAt only reaches rows
     * that are laid out, so i must be a visible row.
     */
    View openItem(int i, Class<? extends Fragment> screen) throws Exception {
        ListView list = menu().findViewById(R.id.listView_menu);
        list.performItemClick(list.getChildAt(i), i, i);
        return waitForFragment(activity, screen).getView();
    }

    /**
     * values needs at least fields.length entries and extras are ignored, so formChecks can pass a
     * case row whose last entry is the expected message.
     */
    static void confirm(View root, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) type(root, fields[i], values[i]);
        root.findViewById(R.id.button_confirm).performClick();
    }

    /**
     * Gives the resource entry name the ImageView's drawable was built from, or "" when there is
     * none, so a row without an arrow compares as a trailing space.
     */
    String image(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        return d == null ? "" : activity.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    @Test
    public void menuJob() throws Exception {
        View root = menu();
        // Expected texts in view order; the final "" makes the join end in a newline, matching the
        // one shownTexts puts after each text.
        assertEquals(String.join("\n", "User name: demo01", "0905123456", "demo01@mail.example", "Da Nang Fleet Co.",
                "12 Bach Dang, Hai Chau, Da Nang", "Nguyen Van A", "0905111222 - 0905333444", "Tran Thi B", "0236123456",
                "www.dealer-danang.example", "support@dealer-danang.example", "HTT version 1.22",
                "Personal info", "Change password", "Device manager", "Log out", ""), shownTexts(root));
        ListView list = root.findViewById(R.id.listView_menu);
        String[] icons = {"user_info", "password_change", "device_manager", "logout"};
        // The first three rows carry the arrow image and grey text. Row 3 (Log out) has no arrow,
        // so its pair reads "logout " and its text is purple.
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(icons[i] + (i < 3 ? " ic_keyboard_arrow_right_black_24dp" : " "),
                    image(row.findViewById(R.id.image_menu)) + " " + image(row.findViewById(R.id.imageView_go)));
            assertEquals(activity.getColor(i < 3 ? R.color.colorXam : R.color.colorPurple),
                    ((TextView) row.findViewById(R.id.textView_menu)).getCurrentTextColor());
        }
        openItem(2, Fragment_Device_info.class);
    }

    @Test
    public void personalInfoJob() throws Exception {
        View root = openItem(0, Fragment_User.class);
        assertEquals("User name: demo01 0905123456 demo01@mail.example", text(root, R.id.textViewUserName) + " "
                + text(root, R.id.editText_tel) + " " + text(root, R.id.editText_email));
        // Saving new contact data sends the app to sign-in; the success toast is expected only
        // after signing in again.
        confirm(root, USER, "0911222333", "new01@mail.example");
        signIn(waitForFragment(activity, FragmentSignin.class).getView(), "demo01", "123456");
        assertEquals("Personal info update succeeded", ShadowToast.getTextOfLatestToast());
        // The sign-in answer arrives later, so the stored name is polled before the stored user is
        // checked for the new phone and e-mail.
        waitFor(() -> storedName().equals("demo01"));
        User user = SharedPrefs.getInstance().get("user_key", User.class);
        assertEquals("0911222333 new01@mail.example", user.getsTel() + " " + user.getsUserEmail());
    }

    @Test
    public void changePasswordJob() throws Exception {
        View root = openItem(1, Fragment_Change_Password.class);
        assertEquals("User name: demo01", text(root, R.id.textViewUserName));
        confirm(root, PWD, "123456", "abcdef", "abcdef");
        // Only the new password "abcdef" is used here, so this sign-in reaching the map shows the
        // change took effect.
        signIn(waitForFragment(activity, FragmentSignin.class).getView(), "demo01", "abcdef");
        assertEquals("Change password succeeded", ShadowToast.getTextOfLatestToast());
        waitForFragment(activity, Fragment_Map.class);
    }

    @Test
    public void logOutJob() throws Exception {
        openItem(3, FragmentSignin.class);
        // After log out the stored name is "0", the same value signInChecks sees before any
        // sign-in.
        assertEquals("0", storedName());
        // A newly built activity must also open on sign-in, so the log-out outlasts the activity.
        waitForFragment(Robolectric.buildActivity(MainActivity.class).setup().get(), FragmentSignin.class);
    }

    @Test
    public void bottomBarJob() throws Exception {
        String[] bar = {"list_online", "play_back", "expired", "user", "reports", "menu"};
        String[] images = {"list", "playback", "expired", "user", "reports", "menu"};
        // Indexes into bar: list, playback, expired, reports, menu, menu again, user. The screen
        // should stay the same only at t 0, where the list tap leaves the map, and at t 5, the
        // second menu tap. After every tap, only the tapped button shows its "_select" image.
        int[] taps = {0, 1, 2, 4, 5, 5, 3};
        for (int t = 0; t < taps.length; t++) {
            Fragment before = current(activity);
            button(bar[taps[t]]).performClick();
            idle();
            assertEquals(t == 0 || t == 5, before == current(activity));
            for (int i = 0; i < 6; i++) assertEquals(images[i] + (i == taps[t] ? "_select" : ""), image(button(bar[i])));
        }
    }

    View button(String name) {
        // The button id is looked up at run time from the name "image_button_<name>".
        return activity.findViewById(activity.getResources().getIdentifier("image_button_" + name, "id", activity.getPackageName()));
    }

    /**
     * For each case: confirm, wait for a non-empty info text, compare it with the entry after the
     * form values, and check that the same screen is still current, so bad input never navigates
     * away.
     */
    void formChecks(int item, Class<? extends Fragment> screen, int[] form, String[][] cases) throws Exception {
        View root = openItem(item, screen);
        for (String[] c : cases) {
            confirm(root, form, c);
            waitFor(() -> text(root, R.id.textView_info).length() > 0);
            assertEquals(c[form.length], text(root, R.id.textView_info));
            assertSame(root, current(activity).getView());
        }
    }

    @Test
    public void personalInfoChecks() throws Exception {
        // Phone "09" passes the phone check, so the later cases reach the e-mail checks: empty,
        // then "a@" invalid.
        formChecks(0, Fragment_User.class, USER, new String[][] {{"", "a@b.vn", "Please input phone number"},
                {"09", "", "Please input E-mail"}, {"09", "a@", "E-mail is invalid"}});
    }

    @Test
    public void changePasswordChecks() throws Exception {
        // e and s are message tails joined to "Old", "New" and "Retyped"; o is the stored password
        // and n a valid new one. The cases cover empty and under-6-character input for each field,
        // a mismatch, and a well-formed but wrong old password answered with "Change password
        // failed".
        String e = " password cannot be empty", s = " password must have at least 6 characters", o = "123456", n = "abcdef";
        formChecks(1, Fragment_Change_Password.class, PWD, new String[][] {{"", n, n, "Old" + e}, {"1234", n, n, "Old" + s},
                {o, "", n, "New" + e}, {o, "abcde", n, "New" + s}, {o, n, "", "Retyped" + e}, {o, n, "abcde", "Retyped" + s},
                {o, n, "abcdeg", "The new password and the retyped one differ"}, {"000000", n, n, "Change password failed"}});
        // The last message, the failed change, is shown in red.
        assertEquals(activity.getColor(R.color.colorRed), ((TextView) activity.findViewById(R.id.textView_info)).getCurrentTextColor());
    }
}
