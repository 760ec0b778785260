/*
 * Holds one expiry notice for a device: a numeric id, a device ID, a title, a content text and a
 * read flag. The TrackingOnline constructor builds the notice from the remaining day count. It
 * titles the notice with the device name and writes into the content either the days left or the
 * date the device expired. ExpiredAdapter shows its icon only for a non-zero id. A notice made by
 * the no-argument constructor, with id 0 and "0" strings, is therefore drawn without an icon.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.support.annotation.NonNull;

public class Expired {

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

    public Expired(int id, String deviceID, String title, String content, boolean isRead) {
        this.id = id;
        this.deviceID = deviceID;
        this.title = title;
        this.content = content;
        this.isRead = isRead;
    }

    public Expired(){
        this.id = 0;
        this.deviceID = "0";
        this.title = "0";
        this.content = "0";
        this.isRead = false;
    }

    public Expired(TrackingOnline tracking, Context context){

        this.setDeviceID(tracking.getsDeviceID());
        this.setRead(false);

        String title = context.getString(R.string.device_name)+": "+ tracking.getsDeviceName();
        this.setTitle(title);

        // One to 30 days gives a remaining-days text: 5 days becomes the there_are_still string,
        // then " 5 ", the day string and the remaining text. Zero or fewer days gives the expired
        // text with sExpired appended. Above 30, neither branch runs, so the content stays the
        // same as the device-name title, because the local title is reused.
        if(tracking.getIExpireDays() <= 30 && tracking.getIExpireDays() > 0){

            String remark = context.getString(R.string.there_are_still)+" ";
            remark += tracking.getIExpireDays() + " ";
            remark += context.getString(R.string.day);
            remark += " "+ context.getResources().getString(R.string.app_expiration_remain);

            title = remark;

        }else if(tracking.getIExpireDays() <= 0){

            String remark = context.getResources().getString(R.string.app_expired)+" ";
            remark += context.getString(R.string.on_day)+" ";
            remark += tracking.getsExpired();

            title = remark;
        }
        this.setContent(title);
        // A non-zero id makes ExpiredAdapter show the expired icon for this notice.
        this.setId(1);
    }

    @NonNull
    @Override
    public String toString() {
        // Title and content are joined with a CR LF pair, so they print on two lines.
        return this.getTitle() + "\r\n" + this.getContent();
    }
}
