/*
 * Holds one date's tracking totals with the same keys as Reports, but with distance and fuel as
 * Float. Instances come from explicit values, from zero placeholders, or from a JSONObject parsed
 * field by field through Lib.getString and then Lib.getInt or Lib.getFloat. ArrayStatistic turns a
 * reply array into a list of them, such as the list Report_Statistic_Adapter displays, and
 * toString prints every field on its own line between dashed separators.
 */
package vn.evnerix.htt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistic {
    private String SDateGPS;
    private int IAccOnTime;
    private int IAirOnTime;
    private int IRunTime;
    private int IStopTime;
    private int ISpeedMax;
    private int IOverSpeedCount;
    private int IDoorCount;
    private int IAcquyOffCount;
    private int IAlarmCount;
    /**
     * Boxed Float rather than float; Report_Statistic_Adapter joins it straight into the row text.
     */
    private Float DSumDistance;
    private Float DFuel;

    public String getSDateGPS() {
        return SDateGPS;
    }

    public void setSDateGPS(String SDateGPS) {
        this.SDateGPS = SDateGPS;
    }

    public int getIAccOnTime() {
        return IAccOnTime;
    }

    public void setIAccOnTime(int IAccOnTime) {
        this.IAccOnTime = IAccOnTime;
    }

    public int getIAirOnTime() {
        return IAirOnTime;
    }

    public void setIAirOnTime(int IAirOnTime) {
        this.IAirOnTime = IAirOnTime;
    }

    public int getIRunTime() {
        return IRunTime;
    }

    public void setIRunTime(int IRunTime) {
        this.IRunTime = IRunTime;
    }

    public int getIStopTime() {
        return IStopTime;
    }

    public void setIStopTime(int IStopTime) {
        this.IStopTime = IStopTime;
    }

    public int getISpeedMax() {
        return ISpeedMax;
    }

    public void setISpeedMax(int ISpeedMax) {
        this.ISpeedMax = ISpeedMax;
    }

    public int getIOverSpeedCount() {
        return IOverSpeedCount;
    }

    public void setIOverSpeedCount(int IOverSpeedCount) {
        this.IOverSpeedCount = IOverSpeedCount;
    }

    public int getIDoorCount() {
        return IDoorCount;
    }

    public void setIDoorCount(int IDoorCount) {
        this.IDoorCount = IDoorCount;
    }

    public int getIAcquyOffCount() {
        return IAcquyOffCount;
    }

    public void setIAcquyOffCount(int IAcquyOffCount) {
        this.IAcquyOffCount = IAcquyOffCount;
    }

    public int getIAlarmCount() {
        return IAlarmCount;
    }

    public void setIAlarmCount(int IAlarmCount) {
        this.IAlarmCount = IAlarmCount;
    }

    public Float getDSumDistance() {
        return DSumDistance;
    }

    public void setDSumDistance(Float DSumDistance) {
        this.DSumDistance = DSumDistance;
    }

    public Float getDFuel() {
        return DFuel;
    }

    public void setDFuel(Float DFuel) {
        this.DFuel = DFuel;
    }

    public Statistic(String SDateGPS, int IAccOnTime, int IAirOnTime, int IRunTime, int IStopTime,
                     int ISpeedMax, int IOverSpeedCount, int IDoorCount, int IAcquyOffCount,
                     int IAlarmCount, Float DSumDistance, Float DFuel) {
        this.SDateGPS = SDateGPS;
        this.IAccOnTime = IAccOnTime;
        this.IAirOnTime = IAirOnTime;
        this.IRunTime = IRunTime;
        this.IStopTime = IStopTime;
        this.ISpeedMax = ISpeedMax;
        this.IOverSpeedCount = IOverSpeedCount;
        this.IDoorCount = IDoorCount;
        this.IAcquyOffCount = IAcquyOffCount;
        this.IAlarmCount = IAlarmCount;
        this.DSumDistance = DSumDistance;
        this.DFuel = DFuel;
    }

    /**
     * Placeholder with "0" as the date and zero in every number, the boxed floats included, so no
     * getter returns null.
     */
    public Statistic() {
        SDateGPS = "0";
        IAccOnTime = 0;
        IAirOnTime = 0;
        IRunTime = 0;
        IStopTime = 0;
        ISpeedMax = 0;
        IOverSpeedCount = 0;
        IDoorCount = 0;
        IAcquyOffCount = 0;
        IAlarmCount = 0;
        DSumDistance = 0f;
        DFuel = 0f;
    }

    /**
     * Every key is read as a string first; the counters and times go through Lib.getInt and the
     * two measures DSumDistance and DFuel through Lib.getFloat into the Float fields.
     */
    public Statistic(JSONObject object) {
        setSDateGPS(Lib.getString(object, "SDateGPS"));
        setIAccOnTime(Lib.getInt(Lib.getString(object, "IAccOnTime")));
        setIAirOnTime(Lib.getInt(Lib.getString(object, "IAirOnTime")));
        setIRunTime(Lib.getInt(Lib.getString(object, "IRunTime")));
        setIStopTime(Lib.getInt(Lib.getString(object, "IStopTime")));
        setISpeedMax(Lib.getInt(Lib.getString(object, "ISpeedMax")));
        setIOverSpeedCount(Lib.getInt(Lib.getString(object, "IOverSpeedCount")));
        setIDoorCount(Lib.getInt(Lib.getString(object, "IDoorCount")));
        setIAcquyOffCount(Lib.getInt(Lib.getString(object, "IAcquyOffCount")));
        setIAlarmCount(Lib.getInt(Lib.getString(object, "IAlarmCount")));
        setDSumDistance(Lib.getFloat(Lib.getString(object, "DSumDistance")));
        setDFuel(Lib.getFloat(Lib.getString(object, "DFuel")));
    }

    /**
     * Expects the first element of the array to be an object whose ArrStatistics key holds the
     * per-date objects, e.g. [{"ArrStatistics":[{...},{...}]}] gives two entries in the same
     * order.
     */
    public static List<Statistic> ArrayStatistic(JSONArray array) {
        List<Statistic> statisticList = new ArrayList<>();
        // An empty outer array, a missing key or a bad element throws JSONException; it is printed
        // and the list built so far, possibly empty, is still returned.
        try {
            JSONArray object = array.getJSONObject(0).getJSONArray("ArrStatistics");
            for (int i = 0; i < object.length(); i++) {
                statisticList.add(new Statistic(object.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statisticList;
    }

    /**
     * Multi-line dump of every field framed by dashed lines with CRLF breaks; the boxed floats
     * print as text such as 12.5.
     */
    @Override
    public String toString() {
        return "\r\n----------\r\nDate: " + SDateGPS
                + "\r\nIAccOnTime: " + IAccOnTime
                + "\r\nIAirOnTime: " + IAirOnTime
                + "\r\nIRunTime: " + IRunTime
                + "\r\nIStopTime: " + IStopTime
                + "\r\nISpeedMax: " + ISpeedMax
                + "\r\nIOverSpeedCount: " + IOverSpeedCount
                + "\r\nIDoorCount: " + IDoorCount
                + "\r\nIAcquyOffCount: " + IAcquyOffCount
                + "\r\nIAlarmCount: " + IAlarmCount
                + "\r\nDSumDistance: " + DSumDistance
                + "\r\nDFuel: " + DFuel + "\r\n----------\r\n";
    }
}
