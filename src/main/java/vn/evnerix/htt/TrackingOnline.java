/*
 * Holds one tracked device's live state: identity, position, speed, stop time, distance, inputs,
 * dates and contract fields. It implements Serializable. Four constructors fill it: placeholder
 * defaults, a copy of another instance, a full parse of a JSON object, and a refresh. The refresh
 * takes fresh telemetry from JSON and keeps identity and display fields from an earlier instance.
 * Distance is stored raw and divided by 1000 on every read, so each path that sets it fixes the
 * scale the caller will see. TrackingAdapter reads selectItemIndex and iConnected to choose each
 * row's background.
 */
package vn.evnerix.htt;

import java.io.Serializable;

import org.json.JSONObject;

public class TrackingOnline implements Serializable {

	private String sDeviceID;
	private String sDeviceName; 
	private String sDeviceModel;
	private String sSim;
	private String sInputValues;
	private String sInputText;
	/**
	 * The numeric fields are boxed Integer and Float. Comparisons such as getiConnected()==0 in
	 * TrackingAdapter unbox them, so a null value there throws NullPointerException.
	 */
	private Integer iIcon;
	private Integer iInternalBattery;
	private Integer iConnected;
	private Integer IExpireDays;
	private Float fLatitude;
	private Float fLongitude;
	private Float fSpeed;
 	private Float fStopTime;
	/**
	 * Holds the raw distance; only getfDistance applies the division by 1000.
	 */
	private Float fDistance;
	private Integer iDirection;
	private Integer iDeviceType;
	/**
	 * Carried on each device rather than kept in the adapter; TrackingAdapter compares it with the
	 * row's position to decide the highlight.
	 */
	private Integer selectItemIndex;
	private String sDateUpload;	
	private String sDateGps;
	private String sImei;
  	private String sFuelNorms;
  	private String sExpired;
  	private String sWarranty;
  
  	 
  	public String getsImei() { return sImei; } 
	public void  setsImei(String sImei) { this.sImei=sImei; } 
	 
	public String getsFuelNorms() { return sFuelNorms; } 
	public void  setsFuelNorms(String sFuelNorms) { this.sFuelNorms=sFuelNorms; }
	 
	public String getsWarranty() { return sWarranty; } 
	public void  setsWarranty(String sWarranty) { this.sWarranty=sWarranty; } 
	 
	public String getsExpired() { return sExpired; }
	public void  setsExpired(String sExpired) { this.sExpired=sExpired; }
 
	public  String getsDeviceID() { return sDeviceID; } 
	public void setsDeviceID(String sDeviceID) { this.sDeviceID=sDeviceID;	} 
 
 	public String getsDeviceName() { return sDeviceName; } 
 	public void setsDeviceName(String sDeviceName) { this.sDeviceName=sDeviceName;	} 

	 
 	public String getsDeviceModel() { return sDeviceModel; } 
	public void setsDeviceModel(String sDeviceModel) { this.sDeviceModel=sDeviceModel; } 
 
	public String getsSim() { return sSim; } 
	public void setsSim(String sSim) { this.sSim=sSim; } 
 
	public String getsInputValues() { return sInputValues; } 
	public void setsInputValues(String sInputValues) { this.sInputValues=sInputValues; } 
 
	public String getsInputText() { return sInputText; } 
	public void setsInputText(String sInputText) { this.sInputText=sInputText; } 

	
	public Integer getiIcon() { return iIcon; } 
	public void setiIcon(Integer iIcon) { this.iIcon=iIcon; } 
 
	public Integer getiInternalBattery() { return iInternalBattery; } 
	public void setiInternalBattery(Integer iInternalBattery) { this.iInternalBattery=iInternalBattery; } 
 
	public Integer getiConnected() { return iConnected; } 
	public void setiConnected(Integer iConnected) { this.iConnected=iConnected; } 
	 
	public Integer getIExpireDays() { return IExpireDays; } 
	public void setIExpireDays(Integer iExpireDays) { this.IExpireDays=iExpireDays; } 
	  
	public Float getfLatitude() { return fLatitude; } 
	public void setfLatitude(Float fLatitude) { this.fLatitude=fLatitude; } 
 
	public Float getfLongitude() { return fLongitude; } 
	public void setfLongitude(Float fLongitude) { this.fLongitude=fLongitude; } 
	 
	public Float getfSpeed() { return fSpeed; } 
	public void setfSpeed(Float fSpeed) { this.fSpeed=fSpeed; } 
	 
	 
	public Float getfStopTime() { return fStopTime; } 
	public void setfStopTime(Float fStopTime) { this.fStopTime=fStopTime; } 
	
	/**
	 * Scales on every read: a stored 2500 returns 2.5. A null stored value throws
	 * NullPointerException when it is unboxed for the division.
	 */
	public Float getfDistance() { return fDistance/1000f; } 
	public void setfDistance(Float fDistance) { this.fDistance=fDistance; }
	
 
	public Integer getiDirection() { return iDirection; } 
	public void setiDirection(Integer iDirection) { this.iDirection=iDirection; } 
 
	public Integer getiDeviceType() { return iDeviceType; } 
	public void setiDeviceType(Integer iDeviceType) { this.iDeviceType=iDeviceType; } 
 
	public Integer getSelectItemIndex() { return selectItemIndex; }
	public void setSelectItemIndex(Integer selectItemIndex) { this.selectItemIndex=selectItemIndex; } 
	
	public String getsDateUpload() { return sDateUpload; }
	public void setsDateUpload(String sDateUpload) { this.sDateUpload=sDateUpload; } 
	
	public String getsDateGps() { return sDateGps; }
	public void setsDateGps(String sDateGps) { this.sDateGps=sDateGps; }

	/**
	 * Sets placeholder defaults. Strings are "0", except a five-character input value string, a
	 * five-slot pipe-separated input text and fuel norms of "10". Device type starts at 1 and the
	 * other numbers at zero. Because iConnected is 0, TrackingAdapter renders a default object as
	 * disconnected.
	 */
	public TrackingOnline(){
		setsDeviceID("0"); 
		setsDeviceName("0");
		setsDeviceModel("0");
		setsSim("0");
		setsInputValues("00000");
		setsInputText("0|0|0|0|0");
		setiIcon(0);
		setiInternalBattery(0);		
		setiConnected(0);
		setIExpireDays(0);
		setfLatitude(0f);
		setfLongitude(0f);
		setfSpeed(0f);		
		setfStopTime(0f);
		setfDistance(0f);
		setiDirection(0);
		setiDeviceType(1);
		setSelectItemIndex(0);
		setsDateUpload("0");
		setsDateGps("0");
		setsImei("0"); 
		setsFuelNorms("10");
		setsExpired("0");
		setsWarranty("0");
	}
	/**
	 * Copies every field from tk except selectItemIndex, which is reset to 0 instead of following
	 * the source.
	 */
	public TrackingOnline(TrackingOnline tk){
		setsDeviceID(tk.getsDeviceID()); 
		setsDeviceName(tk.getsDeviceName());
		setsDeviceModel(tk.getsDeviceModel());
		setsSim(tk.getsSim());
		setsInputValues(tk.getsInputValues());
		setsInputText(tk.getsInputText());
		setiIcon(tk.getiIcon());
		setiInternalBattery(tk.getiInternalBattery());		
		setiConnected(tk.getiConnected());
		setIExpireDays(tk.getIExpireDays());
		setfLatitude(tk.getfLatitude());
		setfLongitude(tk.getfLongitude());
		setfSpeed(tk.getfSpeed());		
		setfStopTime(tk.getfStopTime());
		// copy the raw value; the getter scales it down
		setfDistance(tk.fDistance);
		setiDirection(tk.getiDirection());
		setiDeviceType(tk.getiDeviceType());
		setsDateUpload(tk.getsDateUpload());
		setsDateGps(tk.getsDateGps());
		setsImei(tk.getsImei()); 
		setsFuelNorms(tk.getsFuelNorms());
		setsExpired(tk.getsExpired());
		setsWarranty(tk.getsWarranty());
		setSelectItemIndex(0);
	}
	/**
	 * Parses a full device record. Each float is read with Lib.getDouble, turned into decimal text
	 * and parsed back as a Float. FDistance is stored unscaled, so a received 2.5 reads back from
	 * getfDistance as 0.0025. Some JSON keys differ from the field names: FNorms feeds sFuelNorms,
	 * SDateExpiration feeds sExpired, and SDateWarranty feeds sWarranty.
	 */
	public TrackingOnline(JSONObject obj, int selectIndex) {
		setsDeviceID(Lib.getString(obj,"SDeviceID")); 
		setsDeviceName(Lib.getString(obj,"SDeviceName"));
		setsDeviceModel(Lib.getString(obj,"SDeviceModel"));
		setsSim(Lib.getString(obj,"SSim"));
		setsInputValues(Lib.getString(obj,"SInputValues"));
		setsInputText(Lib.getString(obj,"SInputText"));
		setiIcon(Lib.getInt(obj,"IIcon"));
		setiInternalBattery(Lib.getInt(obj,"IInternalBattery"));		
		setiConnected(Lib.getInt(obj,"IConnected"));
		setIExpireDays(Lib.getInt(obj,"IExpireDays"));
		setfLatitude(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FLatitude"))));
		setfLongitude(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FLongitude"))));
		setfSpeed(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FSpeed"))));		
		setfStopTime(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FStopTime"))));
		setfDistance(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FDistance"))));
		setiDirection(Lib.getInt(obj,"IDirection"));
		setiDeviceType(Lib.getInt(obj,"IDeviceType"));
		setsDateUpload(Lib.getString(obj,"SDateUpload"));
		setsDateGps(Lib.getString(obj,"SDateGps"));
		setsImei(Lib.getString(obj,"SImei"));
		setsFuelNorms(Lib.getString(obj,"FNorms"));
		setsExpired(Lib.getString(obj,"SDateExpiration"));
		setsWarranty(Lib.getString(obj,"SDateWarranty"));
		setSelectItemIndex(selectIndex);
	}
	
	/**
	 * Builds a refresh from two sources. ID, name, model, SIM, input text, icon, expire days and
	 * device type come from tk. Input values, battery, connection, position, speed, stop time,
	 * distance, direction, dates, IMEI, norms and contract dates come from obj. The selection
	 * index comes from the argument.
	 */
	public TrackingOnline(JSONObject obj, int selectIndex,TrackingOnline tk) {
		setsDeviceID(tk.getsDeviceID()); 
		setsDeviceName(tk.getsDeviceName());
		setsDeviceModel(tk.getsDeviceModel());
		setsSim(tk.getsSim());
		setsInputValues(Lib.getString(obj,"SInputValues"));
		setsInputText(tk.getsInputText());
		setiIcon(tk.getiIcon());
		setiInternalBattery(Lib.getInt(obj,"IInternalBattery"));		
		setiConnected(Lib.getInt(obj,"IConnected"));
		setIExpireDays(tk.getIExpireDays());
		setfLatitude(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FLatitude"))));
		setfLongitude(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FLongitude"))));
		setfSpeed(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FSpeed"))));		
		setfStopTime(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FStopTime"))));
		// Unlike the full-parse constructor, this one multiplies FDistance by 1000 before storing
		// it, so getfDistance returns the value as received. For example, 2.5 is stored as 2500
		// and read back as 2.5.
		setfDistance(Float.valueOf(String.valueOf(Lib.getDouble(obj,"FDistance")))*1000);
		setiDirection(Lib.getInt(obj,"IDirection"));
		setiDeviceType(tk.getiDeviceType());
		setsDateUpload(Lib.getString(obj,"SDateUpload"));
		setsDateGps(Lib.getString(obj,"SDateGps"));
		setsImei(Lib.getString(obj,"SImei"));
		setsFuelNorms(Lib.getString(obj,"FNorms"));
		setsExpired(Lib.getString(obj,"SDateExpiration"));
		setsWarranty(Lib.getString(obj,"SDateWarranty"));
		setSelectItemIndex(selectIndex);
	}

	@Override
	public String toString(){
		String temp="";
		temp +="\r\n";
		temp +="Device name: "+ this.getsDeviceName() +"\r\n";
		temp +="DeviceModel: "+ this.getsDeviceModel() +"\r\n";
		temp +="Sim: "+ this.getsSim() +"\r\n";
		temp +="Expired: "+ this.getIExpireDays() +" days\r\n";
		temp +="LatLng: "+ this.getfLatitude() +", "+ this.getfLongitude()+"\r\n";
		// Distance is printed through getfDistance, so the scaled value appears rather than the
		// stored one.
		temp +="Speed: "+ this.getfSpeed() + " Distance: "+this.getfDistance() +"\r\n";
		temp +="Stopped: "+ this.getfStopTime()+ " Header: "+ this.getiDirection() +"\r\n";
		temp +="Input Text: "+ this.getsInputText() +"\r\n";
		temp +="Values: "+ this.getsInputValues() +"\r\n";
		temp +="Icon: "+ this.getiIcon() +" connected: "+ this.getiConnected() +"\r\n";
		temp +="Date upload: "+ this.getsDateUpload() +"\r\nDate Gps: "+ this.getsDateGps();
		
		return temp +"\r\n-----------------------------------------";
	}
}
