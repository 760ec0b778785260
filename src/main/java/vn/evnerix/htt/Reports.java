/*
 * Serializable record of one date's tracking totals: four time fields, maximum speed, four event
 * counters, distance and fuel, all ints beside the SDateGPS string. It is built either from
 * explicit values or from a JSONObject whose keys match the field names, each numeric value being
 * read as a string by Lib.getString and converted by Lib.getInt. Statistic holds the same keys but
 * keeps distance and fuel as Float.
 */
package vn.evnerix.htt;

import java.io.Serializable;

import org.json.JSONObject;

public class Reports implements Serializable {
    private String SDateGPS;
    /**
     * IAccOnTime through IStopTime hold durations as plain ints; this class applies no unit
     * conversion to them.
     */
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
     * Stored as int here, while Statistic stores the same key as a Float.
     */
    private int DSumDistance;
    private int DFuel;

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

    public int getDSumDistance() {
        return DSumDistance;
    }

    public void setDSumDistance(int DSumDistance) {
        this.DSumDistance = DSumDistance;
    }

    public int getDFuel() {
        return DFuel;
    }

    public void setDFuel(int DFuel) {
        this.DFuel = DFuel;
    }

    /**
     * Arguments come in field order: date, the four time fields, maximum speed, the four counters,
     * then distance and fuel.
     */
    public Reports(String SDateGPS, int IAccOnTime, int IAirOnTime, int IRunTime, int IStopTime,
                   int ISpeedMax, int IOverSpeedCount, int IDoorCount, int IAcquyOffCount, int IAlarmCount,
                   int DSumDistance, int DFuel) {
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
     * Reads each key as a string through Lib.getString and converts it with Lib.getInt, so every
     * numeric field goes through the same conversion. DSumDistance is not read here and keeps the
     * int default 0.
     */
    public Reports(JSONObject object) {
        //Date
        setSDateGPS(Lib.getString(object, "SDateGPS"));
        //IAccOnTime
        setIAccOnTime(Lib.getInt(Lib.getString(object, "IAccOnTime")));
        //IAirOnTime
        setIAirOnTime(Lib.getInt(Lib.getString(object, "IAirOnTime")));
        //IRunTime
        setIRunTime(Lib.getInt(Lib.getString(object, "IRunTime")));
        //IStopTime
        setIStopTime(Lib.getInt(Lib.getString(object, "IStopTime")));
        //ISpeedMax
        setISpeedMax(Lib.getInt(Lib.getString(object, "ISpeedMax")));
        //IOverSpeedCount
        setIOverSpeedCount(Lib.getInt(Lib.getString(object, "IOverSpeedCount")));
        //IDoorCount
        setIDoorCount(Lib.getInt(Lib.getString(object, "IDoorCount")));
        //IAcquyOffCount
        setIAcquyOffCount(Lib.getInt(Lib.getString(object, "IAcquyOffCount")));
        //IAlarmCount
        setIAlarmCount(Lib.getInt(Lib.getString(object, "IAlarmCount")));
        //DFuel
        setDFuel(Lib.getInt(Lib.getString(object, "DFuel")));
    }
}
