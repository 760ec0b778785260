/*
 * Holds a device ID and a start and end date-time, and turns them into the query string of a
 * date-range request.
 */
package vn.evnerix.htt;

import java.io.Serializable;

public class Date_Select implements Serializable{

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

    public Date_Select(String startDateTime, String endDateTime, String deviceID){

        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.deviceID = deviceID;
    }

    @Override
    public String toString() {
        // Only the first ten characters of each date-time go into sDate and eDate, so a date
        // followed by a time loses the time part. Both strings must be non-null and at least ten
        // characters long, or substring throws.
        return "?deviceID="+deviceID+"&sDate="+this.startDateTime.substring(0, 10)+ "&eDate="+this.endDateTime.substring(0, 10);

    }
}
