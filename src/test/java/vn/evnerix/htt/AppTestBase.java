package vn.evnerix.htt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.fleet.FleetServer;

/**
 * Starts the fleet server stand-in for each test and points the app's requests at it through
 * the JVM's proxy settings; helpers drive the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected FleetServer server;
    protected int port;

    @Before
    public void startServer() throws Exception {
        SharedPrefs.getInstance().clear();
        startServer(FleetServer.fromSettings());
    }

    /** Serves the app from this server: the settings fleet.data and fleet.port name its data file and port. */
    protected void startServer(FleetServer fleetServer) {
        server = fleetServer;
        port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the user that the server signs in, as FragmentSignin does. */
    protected User storeUser(String username, String password) throws Exception {
        User user = new User(new JSONObject(get("Handler/User/Handler_Login_Mobile.ashx?sUsern=" + username + "&sPwd=" + password)));
        SharedPrefs.getInstance().put("user_key", user);
        return user;
    }

    /** The server's answer to a handler, asked as the app asks. */
    protected static String get(String handler) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://fleet.example/" + handler).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Points the app's requests at a closed port, as when the server can't be reached; reachServer() undoes it. */
    protected static void serverUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    protected void reachServer() {
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** How many of the app's log lines tell of an unreachable server. */
    protected static long connectionErrors() {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("NoConnectionError")).count();
    }

    /** Live request-queue threads: each queue the app leaves running keeps its dispatchers. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the app's clock, running its timers. */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper until the condition holds, while the server answers. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
    }

    protected static <T extends Fragment> T waitForFragment(final MainActivity activity, final Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(current(activity)) && current(activity).getView() != null);
        return type.cast(current(activity));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, one a line. */
    protected static String shownTexts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
