/*
 * Holds one notification for a device: id, device id, title, content and read flag. Besides plain
 * constructors, one builds an unread notification from a TrackingOnline record, turning its
 * remaining-days count into a localized expiry title. toString joins title and content with a
 * CRLF.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.support.annotation.NonNull;

public class Notification {
    private int id;
    private String deviceID;
    private String title;
    private String content;
    private boolean isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public Notification(int id, String deviceID, String title, String content, boolean isRead) {
        this.id = id;
        this.deviceID = deviceID;
        this.title = title;
        this.content = content;
        this.isRead = isRead;
    }

    /**
     * Fills every field with placeholder values instead of leaving the strings null.
     */
    public Notification() {
        this.id = 0;
        this.deviceID = "0";
        this.title = "0";
        this.content = "0";
        this.isRead = false;
    }

    /**
     * Sets only device id, read flag and title; id stays at the Java default 0 and content stays
     * null.
     */
    public Notification(TrackingOnline trackingOnline, Context context) {
        //DeviceID
        setDeviceID(trackingOnline.getsDeviceID());
        //Read
        setRead(false);
        //Title
        String title = "";
        // Example: 7 days gives "7 <day> <remaining text> <device name>"; 0 or less gives the
        // expired text; above 30 leaves title empty, so the result is a space followed by the
        // device name.
        if (trackingOnline.getIExpireDays() <= 30 && trackingOnline.getIExpireDays() > 0) {
            title = trackingOnline.getIExpireDays() + " " + context.getString(R.string.day) + " " + context.getResources().getString(R.string.app_expiration_remain);
        } else if (trackingOnline.getIExpireDays() <= 0) {
            title = context.getResources().getString(R.string.app_expired);
        }
        setTitle(title + " " + trackingOnline.getsDeviceName());
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle() + "\r\n" + getContent();
    }
}
