/*
 * Serializable request for one device's playback between a start and an end date-time, all kept as
 * strings. toString renders the three values as URL query parameters.
 */
package vn.evnerix.htt;

import java.io.Serializable;

public class Playback implements Serializable {
    private String startDateTime;
    private String endDateTime;
    private String deviceID;

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public Playback(String startDateTime, String endDateTime, String deviceID) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.deviceID = deviceID;
    }

    @Override
    public String toString() {
        // Values are inserted as they are and the result begins with "&", e.g.
        // "&deviceID=A1&sDate=S&eDate=E", so it fits after an existing query string.
        return "&deviceID=" + deviceID + "&sDate=" + startDateTime + "&eDate=" + endDateTime;
    }

}
