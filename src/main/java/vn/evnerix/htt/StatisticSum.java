/*
 * Holds one device's summed statistics: on times, run and stop times, maximum speed, event counts,
 * monthly distance and fuel. It is filled either field by field through the long constructor or
 * from the first object of a JSON array. For JSON, each value is first fetched with Lib.getString
 * and then converted with Lib.getInt or Lib.getFloat, so the rules for parsing and missing keys
 * are those of Lib. toString writes every field as a labelled CRLF line between dashed rules.
 */
package vn.evnerix.htt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticSum {
	private String SDeviceName;
	private int IAccOnTimeSUM;
	private int IAirOnTimeSUM;
	private int IRunTimeSUM;
	private int IStopTimeSUM;
	private int ISpeedMaxSUM;
	private int IOverSpeedCountSUM;
	private int IDoorCountSUM;
	private int IAcquyOffCountSUM;
	private int IAlarmCountSUM;
	/**
	 * Distance and fuel are boxed Floats, unlike the int totals, so they can hold null; toString
	 * then prints "null" for them.
	 */
	private Float DSumDistanceMonth;
	private Float DFuelSUM;
	
	public StatisticSum(String SDeviceName, int IAccOnTimeSUM, int IAirOnTimeSUM,
			int IRunTimeSUM, int IStopTimeSUM, int ISpeedMaxSUM,
			int IOverSpeedCountSUM, int IDoorCountSUM,
			int IAcquyOffCountSUM, int IAlarmCountSUM,
			Float DSumDistanceMonth, Float DFuelSUM) {
		this.SDeviceName = SDeviceName;
		this.IAccOnTimeSUM = IAccOnTimeSUM;
		this.IAirOnTimeSUM = IAirOnTimeSUM;
		this.IRunTimeSUM = IRunTimeSUM;
		this.IStopTimeSUM = IStopTimeSUM;
		this.ISpeedMaxSUM = ISpeedMaxSUM;
		this.IOverSpeedCountSUM = IOverSpeedCountSUM;
		this.IDoorCountSUM = IDoorCountSUM;
		this.IAcquyOffCountSUM = IAcquyOffCountSUM;
		this.IAlarmCountSUM = IAlarmCountSUM;
		this.DSumDistanceMonth = DSumDistanceMonth;
		this.DFuelSUM = DFuelSUM;
	}
	
	public String getSDeviceName() {
		return SDeviceName;
	}
	public void setSDeviceName(String sDeviceName) {
		SDeviceName = sDeviceName;
	}
	public int getIAccOnTimeSUM() {
		return IAccOnTimeSUM;
	}
	public void setIAccOnTimeSUM(int iAccOnTimeSUM) {
		IAccOnTimeSUM = iAccOnTimeSUM;
	}
	public int getIAirOnTimeSUM() {
		return IAirOnTimeSUM;
	}
	public void setIAirOnTimeSUM(int iAirOnTimeSUM) {
		IAirOnTimeSUM = iAirOnTimeSUM;
	}
	public int getIRunTimeSUM() {
		return IRunTimeSUM;
	}
	public void setIRunTimeSUM(int iRunTimeSUM) {
		IRunTimeSUM = iRunTimeSUM;
	}
	public int getIStopTimeSUM() {
		return IStopTimeSUM;
	}
	public void setIStopTimeSUM(int iStopTimeSUM) {
		IStopTimeSUM = iStopTimeSUM;
	}
	public int getISpeedMaxSUM() {
		return ISpeedMaxSUM;
	}
	public void setISpeedMaxSUM(int iSpeedMaxSUM) {
		ISpeedMaxSUM = iSpeedMaxSUM;
	}
	public int getIOverSpeedCountSUM() {
		return IOverSpeedCountSUM;
	}
	public void setIOverSpeedCountSUM(int iOverSpeedCountSUM) {
		IOverSpeedCountSUM = iOverSpeedCountSUM;
	}
	public int getIDoorCountSUM() {
		return IDoorCountSUM;
	}
	public void setIDoorCountSUM(int iDoorCountSUM) {
		IDoorCountSUM = iDoorCountSUM;
	}
	public int getIAcquyOffCountSUM() {
		return IAcquyOffCountSUM;
	}
	public void setIAcquyOffCountSUM(int iAcquyOffCountSUM) {
		IAcquyOffCountSUM = iAcquyOffCountSUM;
	}
	public int getIAlarmCountSUM() {
		return IAlarmCountSUM;
	}
	public void setIAlarmCountSUM(int iAlarmCountSUM) {
		IAlarmCountSUM = iAlarmCountSUM;
	}
	public Float getDSumDistanceMonth() {
		return DSumDistanceMonth;
	}
	public void setDSumDistanceMonth(Float dSumDistanceMonth) {
		DSumDistanceMonth = dSumDistanceMonth;
	}
	public Float getDFuelSUM() {
		return DFuelSUM;
	}
	public void setDFuelSUM(Float dFuelSUM) {
		DFuelSUM = dFuelSUM;
	}
	
	/**
	 * Only element 0 of the array is read, and any further elements are ignored. If the array is
	 * empty or element 0 is not an object, getJSONObject throws JSONException. The stack trace is
	 * printed and the object is still built, with every field at its Java default: a null name,
	 * zero ints and null Floats.
	 */
	public StatisticSum(JSONArray jsonArray) {
		try {
			JSONObject obj = jsonArray.getJSONObject(0);
			setSDeviceName(Lib.getString(obj, "SDeviceName"));
			// Every numeric field goes through the string form first, so a value the server sends
			// as a JSON string and one sent as a number reach the same Lib conversion.
			setIAccOnTimeSUM(Lib.getInt(Lib.getString(obj, "IAccOnTimeSUM")));
			setIAirOnTimeSUM(Lib.getInt(Lib.getString(obj, "IAirOnTimeSUM")));
			setIRunTimeSUM(Lib.getInt(Lib.getString(obj, "IRunTimeSUM")));
			setIStopTimeSUM(Lib.getInt(Lib.getString(obj, "IStopTimeSUM")));
			setISpeedMaxSUM(Lib.getInt(Lib.getString(obj, "ISpeedMaxSUM")));
			setIOverSpeedCountSUM(Lib.getInt(Lib.getString(obj, "IOverSpeedCountSUM")));
			setIDoorCountSUM(Lib.getInt(Lib.getString(obj, "IDoorCountSUM")));
			setIAcquyOffCountSUM(Lib.getInt(Lib.getString(obj, "IAcquyOffCountSUM")));
			setIAlarmCountSUM(Lib.getInt(Lib.getString(obj, "IAlarmCountSUM")));
			setDSumDistanceMonth(Lib.getFloat(Lib.getString(obj, "DSumDistanceMonth")));
			setDFuelSUM(Lib.getFloat(Lib.getString(obj, "DFuelSUM")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public String toString() {
		// Each field gets its own CRLF-separated line, framed by a leading and a trailing dashed
		// rule so that consecutive records stay apart in a log. The Floats print through string
		// concatenation, so a null shows as "null".
		String str = "\r\n----------\r\nSDeviceName: " + this.getSDeviceName();
		str +="\r\nIAccOnTimeSUM: " + this.getIAccOnTimeSUM();
		str +="\r\nIAirOnTimeSUM: " + this.getIAirOnTimeSUM();
		str +="\r\n IRunTimeSUM: " + this.getIRunTimeSUM();
		str +="\r\nIStopTimeSUM: " + this.getIStopTimeSUM();
		str +="\r\nISpeedMaxSUM: " + this.getISpeedMaxSUM();
		str +="\r\nIOverSpeedCountSUM: " + this.getIOverSpeedCountSUM();
		str +="\r\nIDoorCountSUM: " + this.getIDoorCountSUM();
		str +="\r\nIAcquyOffCountSUM: " + this.getIAcquyOffCountSUM();
		str +="\r\nIAlarmCountSUM: " + this.getIAlarmCountSUM();
		str +="\r\nDSumDistanceMonth: " + this.getDSumDistanceMonth();
		str +="\r\nDFuelSUM: " + this.getDFuelSUM();
		str +="\r\n----------\r\n";
		return str;
	}
	
}
