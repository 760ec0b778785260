package vn.evnerix.htt;

import android.app.Application;

import com.google.gson.Gson;

/**
 * The application: keeps the running instance and one Gson for SharedPrefs.
 */
public class App extends Application {
    private static App mSelf;
    private Gson mGSon;

    public static App self() {
        return mSelf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSelf = this;
        mGSon = new Gson();
    }

    public Gson getGSon() {
        return mGSon;
    }
}
