/*
 * Typed getters and setters for app-level values such as identifiers, the registration flag, the
 * channel and the share text. They are built on PreferenceHelper's static SharedPreferences access
 * and mostly use the base_info file, with one flag in report_info. Every setter commits
 * synchronously, and PreferenceHelper.init must run before any call. The share state depends on
 * the date: saving share content also stores today's stamp, and isGetShare stays true only while
 * that stamp equals today's.
 */
package com.velleria.yhchyb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Preference extends PreferenceHelper{

    private static final String TAG = "Preference";
    
    /**
     * The pattern has day resolution with no separators, so two equal strings mean the same
     * calendar day in the default time zone.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private static String BASE_INFO = "base_info";
    
    private static String REPORT_INFO = "report_info";
    
    public static int getAppUid(){
        // The key carries a _v1 suffix, so this value is stored separately from any other key in
        // base_info.
        return getInt("uid_v1", BASE_INFO, 0);
    }
    
    public static void saveAppUid(final int uid){
        commitInt("uid_v1", BASE_INFO, uid);
    }
    
    public static boolean isReg(){
        return getBoolean("isReg", BASE_INFO, false);
    }
    
    public static void saveReg(){
        commitBoolean("isReg", BASE_INFO, true);
    }
    
    public static String getChannel(){
        return getString("channel", BASE_INFO, "");
    }
    
    public static void saveChannel(final String channel){
        commitString("channel", BASE_INFO, channel);
    }
    
    public static int getInviteId(){
        return getInt("inviteId", BASE_INFO, 0);
    }
    
    public static void saveInviteId(final int inviteId){
        commitInt("inviteId", BASE_INFO, inviteId);
    }
    
    public static String getImsi(){
        return getString("imsi", BASE_INFO, "");
    }
    
    public static void saveImsi(final String imsi){
        commitString("imsi", BASE_INFO, imsi);
    }
    
    /**
     * This static method hides PreferenceHelper.getImei. Through Preference it reads key imei in
     * base_info with an empty default. Through PreferenceHelper it reads the separate i file with
     * default 1, so the two calls can return different values.
     */
    public static String getImei(){
        return getString("imei", BASE_INFO, "");
    }
    
    public static void saveImei(final String imei){
        commitString("imei", BASE_INFO, imei);
    }
    
    public static boolean isGetShare(){
        String strSdf = sdf.format(new Date());
        String sdfSp = getString("GetShare", BASE_INFO, "");
        // When nothing has been saved, the empty default cannot equal a formatted date, so the
        // result is false.
        if (sdfSp.equals(strSdf)) {
            return true;
        }else{
            return false;
        }
    }
    
    public static void setGetShare(){
        commitString("GetShare", BASE_INFO, sdf.format(new Date()));
    }
    
    /**
     * Kept in its own report_info file; none of the code here clears this flag once it is set.
     */
    public static boolean isReportUserAppList(){
       return  getBoolean("reportUserAppList", REPORT_INFO, false);
    }
    
    public static void saveIsReportUserAppList(){
        commitBoolean("reportUserAppList", REPORT_INFO, true);
    }
    
    public static String getShareContent(){
        return getString("ShareContent", BASE_INFO, "");
    }
    
    public static void saveShareContent(final String shareContent){
        commitString("ShareContent", BASE_INFO, shareContent);
        // Stamps today's date after the content is stored, which makes isGetShare return true for
        // the rest of the day.
        setGetShare();
    }
    
    public static String getUUID(){
        return getString("uuid", BASE_INFO, "");
    }
    
    public static void saveUUID(final String uuid){
        commitString("uuid", BASE_INFO, uuid);
    }
}
