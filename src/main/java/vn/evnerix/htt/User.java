/*
 * Holds one account record: a login name and password, a phone number, numeric ids and counters,
 * keys for several external services, and contact text for the dealer, support, seller, company
 * and emails. An instance is built either empty by the no-argument constructor or from a
 * JSONObject, whose constructor reads each value by key through Lib and passes it to the matching
 * setter. Fields are plain and mutable, with no checks, so setters can be called in any order
 * after construction.
 */
package vn.evnerix.htt;

import org.json.JSONObject;

public class User {
    /**
     * Stays 0 when the no-argument constructor is used; the JSON constructor sets it from key
     * "IID".
     */
    private int iID;  
    private String sUsername;  
    private String sPassword;
    private String sTel;
    /**
     * These four ints are exposed through Integer getters and setters below, so values are boxed
     * on the way out and unboxed on the way in.
     */
    private int iFailedLogin;
    private int iDealerID;
    private int iDistricbutorID;
    private int iGroup;
    private String sGoogleAPIKey;
    private String sHereAppID;
    private String sHereAppCode;
    private String sBingKey;
    private String sAppleKey;
    private String sOSMKey;
    private String sWebsite;
    private String sDealerTel;    
    private String sSupportName;
    private String sSalerName;
    private String sAddress;
    private String sCompanyName;
    private String sAgentEmail;
    private String sUserEmail;
    
    public String getsAgentEmail() {
        return sAgentEmail;
    }

    public void setsAgentEmail(String sAgentEmail) {
        this.sAgentEmail = sAgentEmail;
    }
    
    
    public String getsUserEmail() {
        return sUserEmail;
    }

    public void setsUserEmail(String sUserEmail) {
        this.sUserEmail = sUserEmail;
    }
    

    /**
     * The getter is named getiID but its setter is setID, so callers must use both spellings.
     */
    public int getiID() {  
        return iID;  
    }  

    public void setID(int iID) {  
        this.iID = iID;  
    }  

    public String getUsername() {
        return sUsername;
    }

    public void setUsername(String sUsername) {
        this.sUsername = sUsername;
    }

    public String getPassword() {
        return sPassword;
    }

    public void setPassword(String sPassword) {
        this.sPassword = sPassword;
    }
    
    public String getsTel() {
        return sTel;
    }

    public void setsTel(String sTel) {
        this.sTel = sTel;
    }
    
    /**
     * Boxes the int field, so this getter and the other three Integer getters never return null;
     * an unset value reads as 0.
     */
    public Integer getiFailedLogin() {
        return iFailedLogin;
    }

    /**
     * Unboxes on assignment, so passing null here or to any of the other three Integer setters
     * throws NullPointerException.
     */
    public void setiFailedLogin(Integer iFailedLogin) {
        this.iFailedLogin = iFailedLogin;
    }
    
    public Integer getiDealerID() {
        return iDealerID;
    }

    public void setiDealerID(Integer iDealerID) {
        this.iDealerID = iDealerID;
    }
    
    public Integer getiDistricbutorID() {
        return iDistricbutorID;
    }

    public void setiDistricbutorID(Integer iDistricbutorID) {
        this.iDistricbutorID = iDistricbutorID;
    }
    
    public Integer getiGroup() {
        return iGroup;
    }

    public void setiGroup(Integer iGroup) {
        this.iGroup = iGroup;
    }
    
    public String getsGoogleAPIKey() {
        return sGoogleAPIKey;
    }

    public void setsGoogleAPIKey(String sGoogleAPIKey) {
        this.sGoogleAPIKey = sGoogleAPIKey;
    }
    public String getsHereAppID() {
        return sHereAppID;
    }

    public void setsHereAppID(String sHereAppID) {
        this.sHereAppID = sHereAppID;
    }
    public String getsHereAppCode() {
        return sHereAppCode;
    }

    public void setsHereAppCode(String sHereAppCode) {
        this.sHereAppCode = sHereAppCode;
    }
    
    public String getsBingKey() {
        return sBingKey;
    }

    public void setsBingKey(String sBingKey) {
        this.sBingKey = sBingKey;
    }
    
    public String getsAppleKey() {
        return sAppleKey;
    }

    public void setsAppleKey(String sAppleKey) {
        this.sAppleKey = sAppleKey;
    }
    
    public String getsOSMKey() {
        return sOSMKey;
    }

    public void setsOSMKey(String sOSMKey) {
        this.sOSMKey = sOSMKey;
    }
    
    /**
     * Filled from the JSON key "SDomain", not a key named after the field.
     */
    public String getsWebsite() {
        return sWebsite;
    }
    public void setsWebsite(String sWebsite) {
        this.sWebsite = sWebsite;
    }
    
    public String getDealerTel() {
        return sDealerTel;
    }
    public void setDealerTel(String sDealerTel) {
        this.sDealerTel = sDealerTel;
    }
    
    public String getSupportName() {
        return sSupportName;
    }
    public void setSupportName(String sSupportName) {
        this.sSupportName = sSupportName;
    }
    
    public String getSalerName() {
        return sSalerName;
    }
    public void setSalerName(String sSalerName) {
        this.sSalerName = sSalerName;
    }
    
    public String getsAddress() {
        return sAddress;
    }
    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }
    
    public String getsCompanyName() {
        return sCompanyName;
    }
    public void setsCompanyName(String sCompanyName) {
        this.sCompanyName = sCompanyName;
    }

    /**
     * Only these three fields are set; every other String field stays null and every other int
     * field stays 0, so getters such as getsTel return null on an instance built this way.
     */
    public User(){
        this.iID = 0;  
        this.sUsername = "0";  
        this.sPassword = "0"; 
    }
    /**
     * JSON key names do not always match field names, e.g. "IDealer" fills iDealerID,
     * "IDistributors" fills iDistricbutorID and "SGoogleKey" fills sGoogleAPIKey; a key renamed at
     * the source must be changed here too.
     */
    public User(JSONObject j){       
        this.setID(Lib.getInt(j, "IID"));  
        this.setUsername(Lib.getString(j, "SUsername"));  
        this.setPassword(Lib.getString(j,"SPassword")); 
        this.setsUserEmail(Lib.getString(j,"SUserEmail"));
        this.setsTel(Lib.getString(j,"STel"));
        // The Integer setters unbox their argument, so a null value reaching them from Lib.getInt
        // would throw NullPointerException.
        this.setiFailedLogin(Lib.getInt(j,"IFailedLogin"));
        this.setiDealerID(Lib.getInt(j,"IDealer")); 
        this.setiDistricbutorID(Lib.getInt(j,"IDistributors"));
        this.setiGroup(Lib.getInt(j,"IGroup"));
        this.setsGoogleAPIKey(Lib.getString(j,"SGoogleKey"));
        this.setsHereAppID(Lib.getString(j,"SHereAppID"));
        this.setsHereAppCode(Lib.getString(j,"SHereAppCode"));
        this.setsBingKey(Lib.getString(j,"SBingKey"));
        this.setsAppleKey(Lib.getString(j,"SAppleKey"));
        this.setsOSMKey(Lib.getString(j,"SOSMKey"));
        this.setsWebsite(Lib.getString(j,"SDomain"));
        this.setDealerTel(Lib.getString(j,"SDealerTel"));
        this.setSupportName(Lib.getString(j,"SSupportName"));
        this.setSalerName(Lib.getString(j,"SSalerName"));
        this.setsCompanyName(Lib.getString(j,"SCompanyName"));
        this.setsAddress(Lib.getString(j,"SAddress"));    
        // Each setter writes only its own field, so the order of these calls does not affect the
        // result.
        this.setsAgentEmail(Lib.getString(j,"SAgentEmail"));        
    }

    /**
     * Prints only the id and username, e.g. iID 5 and username "abc" give "User {ID: 5,Username:
     * 'abc'}"; a default instance gives "User {ID: 0,Username: '0'}".
     */
    public String toString()  
    {  
        return "User {ID: "+this.iID+",Username: '"+this.sUsername+"'}";  
    }  
}
