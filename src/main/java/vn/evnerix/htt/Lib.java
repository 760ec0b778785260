/*
 * Turns values read from server JSON into text and numbers with zero defaults, and renders a
 * tracked device's state into views and map bitmaps. One rule drives the display: a device whose
 * iConnected is 0 is lost; otherwise a speed above 0 means moving and anything else stopped.
 * getIcon and getColor both apply that rule, so icon, text colour, status text and bitmaps agree
 * for the same object. setDeviceInfoPlayback fills a fixed list of text views by index through the
 * smaller setters, and setDeviceInfo reuses it with one object as both device and point. The
 * number parsers return 0 in place of throwing.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.json.JSONObject;

/**
 * Static helpers: values read from the server's JSON, and the way a device is shown.
 */
public class Lib {

    // Values from the server: a missing or null key reads as "0"
    public static String getString(JSONObject object, String key) {
        // JSONObject.isNull is true both for an absent key and for a JSON null, so either reads as
        // "0"; any other value comes back as its text, e.g. -5 gives "-5".
        if (object == null || object.isNull(key)) return "0";
        return object.optString(key, "0");
    }

    /**
     * Goes through getString, so a missing or null key gives "0" and then 0; text that is not an
     * integer, such as "abc", also gives 0.
     */
    public static int getInt(JSONObject object, String key) {
        return getInt(getString(object, key));
    }

    /**
     * Parses the same "0"-defaulted text; a non-number such as "abc" makes parseDouble throw, and
     * the catch returns 0.
     */
    public static double getDouble(JSONObject object, String key) {
        try {
            return Double.parseDouble(getString(object, key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Trims first, so " 42 " gives 42, and "09" gives 9 because parseInt reads base 10; a null
     * string throws inside the try and also gives 0.
     */
    public static int getInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns a boxed Float: "3.84" gives 3.84f, and unparsable or null text gives 0f.
     */
    public static Float getFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads the User stored under "user_key", the same key that storeUser in the tests writes.
     */
    public static User getUserInfo() {
        return SharedPrefs.getInstance().get("user_key", User.class);
    }

    // Device state: not connected, moving or stopped
    public static int getIcon(TrackingOnline tk) {
        // Disconnection is checked before speed, so a lost device still reporting speed shows the
        // lost icon; a speed of exactly 0 or below counts as stopped.
        if (tk.getiConnected() == 0) return R.drawable.car_lost;
        return tk.getfSpeed() > 0 ? R.drawable.car_run : R.drawable.car_stop;
    }

    /**
     * Uses the same three cases as getIcon, so colour and icon always match for the same object.
     */
    private static int getColor(TrackingOnline tk) {
        if (tk.getiConnected() == 0) return R.color.colorXam;
        return tk.getfSpeed() > 0 ? R.color.colorOliveDrab : R.color.colorRed;
    }

    public static void setDeviceImg(ImageView imageView, TrackingOnline tk) {
        imageView.setImageResource(getIcon(tk));
    }

    public static void setTextViewColor(Context context, TextView textView, TrackingOnline tk) {
        textView.setText(tk.getsDeviceName());
        textView.setTextColor(context.getResources().getColor(getColor(tk)));
    }

    // Minutes as days, hours and minutes
    public static String setStopTime(Context context, Float minutes) {
        // Rounds first, so 59.6 minutes becomes 60 and shows as 1 hour 0 minutes; e.g. 95 gives no
        // day part, 95 % 1440 / 60 = 1 hour and 95 % 60 = 35 minutes.
        int m = Math.round(minutes);
        String s = "";
        if (m >= 1440) s += m / 1440 + " " + context.getString(R.string.day) + " ";
        // The hour part appears whenever m is at least 60, so 1440 shows 1 day, 0 hours, 0
        // minutes; the % 1440 drops whole days before dividing.
        if (m >= 60) s += m % 1440 / 60 + " " + context.getString(R.string.hour) + " ";
        return s + m % 60 + " " + context.getString(R.string.minute);
    }

    public static String setDateUpload(Context context, String date) {
        // A date of "0", which getString gives for a missing value, shows as the label alone.
        return context.getString(R.string.date_upload) + ": " + (date.equals("0") ? "" : date);
    }

    public static void setDateUpload(Context context, TextView textView, String date) {
        textView.setText(setDateUpload(context, date));
    }

    public static void setStatus(Context context, TextView textView, TrackingOnline tk) {
        String status;
        if (tk.getiConnected() == 0) {
            status = context.getString(R.string.device_lost);
        } else if (tk.getfSpeed() > 0) {
            // Speed is rounded to whole km/h, e.g. 41.6 shows as 42.
            status = context.getString(R.string.device_run) + ": " + Math.round(tk.getfSpeed()) + " Km/h";
        } else {
            status = context.getString(R.string.device_stop) + ": " + setStopTime(context, tk.getfStopTime());
        }
        textView.setText(status);
        textView.setTextColor(context.getResources().getColor(getColor(tk)));
    }

    public static void setDistance(Context context, TextView textView, TrackingOnline tk) {
        // %.1f rounds to one decimal, e.g. 3.64 shows as 3.6.
        textView.setText(context.getString(R.string.device_distance) + ": " + String.format("%.1f", tk.getfDistance()) + " Km.");
    }

    // Inputs 1, 3 and 5: the name from sInputText and on/off from the same place of sInputValues
    public static void setInput(Context context, TextView in1, TextView in3, TextView in5, TrackingOnline tk) {
        TextView[] textViews = {in1, in3, in5};
        // The pipe is escaped because split takes a regex; the names used sit at indexes 0, 2 and
        // 4.
        String[] names = tk.getsInputText().split("\\|");
        for (int i = 0; i < textViews.length; i++) {
            try {
                // Reads characters 0, 2 and 4, so a value string like "1|1|0" gives on, on, off; a
                // string or name array that is too short throws, and the catch blanks only that
                // view.
                boolean on = tk.getsInputValues().charAt(i * 2) == '1';
                textViews[i].setText(names[i * 2] + ": " + context.getString(on ? R.string.input_on : R.string.input_off));
            } catch (Exception e) {
                textViews[i].setText("");
            }
        }
    }

    // A disconnected row keeps its status and shows no distance or inputs
    public static void setInputDisConnect(List<TextView> textViews) {
        // Starts at 1, so only the first view keeps its text and every later view is cleared.
        for (int i = 1; i < textViews.size(); i++) {
            textViews.get(i).setText("");
        }
    }

    public static void setDeviceInfo(Context context, List<TextView> textViews, TrackingOnline tk) {
        // Live rows pass one object as both the device and the point.
        setDeviceInfoPlayback(context, textViews, tk, tk);
    }

    // The SIM of the device, the rest of the point (which carries the device's name)
    public static void setDeviceInfoPlayback(Context context, List<TextView> textViews, TrackingOnline device, TrackingOnline point) {
        // Expects at least nine views in this order: name, SIM, status, distance, GPS time, upload
        // time, then inputs 1, 3 and 5; with fewer, get throws.
        setTextViewColor(context, textViews.get(0), point);
        textViews.get(1).setText(context.getString(R.string.device_sim) + ": " + device.getsSim());
        setStatus(context, textViews.get(2), point);
        setDistance(context, textViews.get(3), point);
        textViews.get(4).setText(context.getString(R.string.date_gps) + ": " + point.getsDateGps());
        setDateUpload(context, textViews.get(5), point.getsDateUpload());
        setInput(context, textViews.get(6), textViews.get(7), textViews.get(8), point);
    }

    public static String getAddress(Context context, TrackingOnline tk) {
        return getAddress(context, new LatLng(tk.getfLatitude(), tk.getfLongitude()));
    }

    public static String getAddress(Context context, LatLng latLng) {
        try {
            // Asks for a single result and shows its first address line.
            List<Address> addresses = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) return addresses.get(0).getAddressLine(0);
        } catch (Exception e) {
            Log.d("AAA", "Lib.getAddress: " + e.toString());
        }
        // Reached when the geocoder throws, returns null or returns nothing: the coordinates are
        // joined by a comma.
        return latLng.latitude + ", " + latLng.longitude;
    }

    // Live-map marker: the state icon with the device name under it
    public static Bitmap getBitmap(Resources resources, TrackingOnline tk) {
        Bitmap icon = BitmapFactory.decodeResource(resources, getIcon(tk));
        // A canvas fixed at 200 pixels wide, with 40 extra pixels under the icon for the name.
        Bitmap bm = Bitmap.createBitmap(200, icon.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(resources.getColor(getColor(tk)));
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the icon horizontally at the top; the name is centred on x = 100 with its
        // baseline 8 pixels above the bottom edge.
        canvas.drawBitmap(icon, (bm.getWidth() - icon.getWidth()) / 2f, 0, paint);
        canvas.drawText(tk.getsDeviceName(), bm.getWidth() / 2f, bm.getHeight() - 8, paint);
        return bm;
    }

    // Playback track point: a small dot in the point's state colour
    public static Bitmap getBitmap2(Resources resources, TrackingOnline tk) {
        // A 16 x 16 bitmap with a circle of radius 7 at (8, 8), leaving a one-pixel margin for the
        // anti-aliased edge.
        Bitmap bm = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(getColor(tk)));
        new Canvas(bm).drawCircle(8, 8, 7, paint);
        return bm;
    }

    // Moving playback marker: the state icon
    public static Bitmap getBitmapPlayback(Resources resources, TrackingOnline tk) {
        // The bare state icon, without the name label that getBitmap adds.
        return BitmapFactory.decodeResource(resources, getIcon(tk));
    }

    public static void smoothScrollToPosition(ListView listView, int position) {
        // A failed scroll is logged and ignored, so the caller carries on.
        try {
            listView.smoothScrollToPosition(position);
        } catch (Exception e) {
            Log.d("AAA", "Lib.smoothScrollToPosition: " + e.toString());
        }
    }
}
