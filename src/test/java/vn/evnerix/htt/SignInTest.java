package vn.evnerix.htt;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignInTest extends AppTestBase {
    static void type(View root, int id, String s) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(s);
    }

    static void signIn(View root, String name, String password) {
        type(root, R.id.txtUsername, name);
        type(root, R.id.txtPassword, password);
        root.findViewById(R.id.btnSignIn).performClick();
    }

    static String storedName() {
        return SharedPrefs.getInstance().get("user_key", User.class).getUsername();
    }

    @Test
    public void signInJob() throws Exception {
        MainActivity activity = launch();
        List<Class<?>> resumed = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                resumed.add(f.getClass());
            }
        }, false);
        View root = waitForFragment(activity, FragmentSignin.class).getView();
        signIn(root, "demo01", "123456");
        waitForFragment(activity, Fragment_Map.class);
        assertEquals(List.of(FragmentListOnline.class, Fragment_Map.class), resumed);
        assertEquals("LIST_ONLINE", activity.get_fragment_current());
        assertEquals("demo01", storedName());
    }

    @Test
    public void signInChecks() throws Exception {
        MainActivity activity = launch();
        View root = waitForFragment(activity, FragmentSignin.class).getView();
        root.findViewById(R.id.txtPassword).requestFocus();
        assertEquals("Please input Password", text(root, R.id.txtError));
        root.findViewById(R.id.txtUsername).requestFocus();
        assertEquals("Please input User name", text(root, R.id.txtError));
        String[][] cases = {{"", "123456", "User name cannot be empty"}, {"demo", "123456", "User name must have at least 5 characters"},
                {"demo01", "", "Password cannot be empty"}, {"demo01", "12345", "Password must have at least 6 characters"},
                {"demo01", "654321", "Wrong user name or password"}};
        for (String[] c : cases) {
            signIn(root, c[0], c[1]);
            waitFor(() -> !text(root, R.id.txtError).equals("Signing in…"));
            assertEquals(c[2], text(root, R.id.txtError));
            assertTrue(current(activity) instanceof FragmentSignin);
            assertEquals("0", storedName());
        }
    }
}
