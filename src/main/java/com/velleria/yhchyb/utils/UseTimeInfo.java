/*
 * Holds one day's usage split into dawn, day and night periods plus a total, and its fields match
 * the row DBHelper creates. The int getters and setters carry the raw stored values. The methods
 * ending in Time turn a period into a minutes or one-decimal hours string for display. The
 * TextTime, getTotalTime and PercentTag methods pass the raw values to AppHelper for hour and
 * percentage figures.
 */
package com.velleria.yhchyb.utils;

import java.text.NumberFormat;

/**
 * 每日使用时间统计类，负责统计夜间-白天-凌晨的时间数据,所有数据单位是毫秒
 * 
 */
public class UseTimeInfo {

    private String date;

    /**
     * Row id from the _id column; it is 0 until set.
     */
    private int _id;

    /**
     * An int of milliseconds tops out at 2147483647, about 24.8 days, well above one day's
     * 86400000.
     */
    private int dawnHour;

    private int dayHour;

    private int nightHour;

    private int totalHour;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDayHour() {
        return dayHour;
    }

    public String getDayTime() {
        // Integer division truncates, so 3599999 ms gives 59 minutes and stays in minutes, while
        // 3600000 ms gives 60 and takes the hours branch. Hours come from whole minutes, so
        // 5430000 ms is 90 minutes and formats as 1.5.
        Integer minuties = dayHour / 1000 / 60;
        if (minuties > 59) {
            NumberFormat nf = NumberFormat.getInstance();
            // At most one fraction digit is kept, formatted for the default locale with
            // NumberFormat's half-even rounding, so 100 minutes (1.666…) shows as 1.7.
            nf.setMaximumFractionDigits(1);
            return nf.format(minuties / 60f) + "小时";
        } else {
            return minuties + "分钟";
        }
    }

    public void setDayHour(int dayHour) {
        this.dayHour = dayHour;
    }

    public int getNightHour() {
        return nightHour;
    }

    public String getNightTime() {
        // Same conversion as getDayTime, applied to nightHour.
        Integer minuties = nightHour / 1000 / 60;
        if (minuties > 59) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            return nf.format(minuties / 60f) + "小时";
        } else {
            return minuties + "分钟";
        }
    }
    
    public String getDawnTime() {
        Integer minuties = dawnHour / 1000 / 60;
        if (minuties > 59) {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            return nf.format(minuties / 60f) + "小时";
        } else {
            return minuties + "分钟";
        }
    }

    public void setNightHour(int nightHour) {
        this.nightHour = nightHour;
    }

    public int getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(int totalHour) {
        this.totalHour = totalHour;
    }

    public int getDawnHour() {
        return dawnHour;
    }

    public void setDawnHour(int dawnHour) {
        this.dawnHour = dawnHour;
    }
    
    /**
     * Hours in half-hour steps, as AppHelper.longChangeToHours rounds them.
     */
    public float getDawnTimeText() {
        return AppHelper.longChangeToHours(dawnHour);
    }
    
    public float getDayTimeText() {
        return AppHelper.longChangeToHours(dayHour);
    }
    
    public float getNightTimeText() {
        return AppHelper.longChangeToHours(nightHour);
    }
    
    public float getTotalTime() {
        return AppHelper.longChangeToHours(totalHour);
    }

    /**
     * All three percentages use totalHour as the denominator, so totalHour must be set before any
     * of them is read.
     */
    public int getDawnPercentTag(){
        return AppHelper.getPercentage(dawnHour, totalHour);
    }
    
    public int getDayPercentTag(){
        return AppHelper.getPercentage(dayHour, totalHour); 
    }
    
    public int getNightPercentTag(){
        return AppHelper.getPercentage(nightHour, totalHour);
    }
    
    @Override
    public String toString() {
        // Prints the raw stored values, not the formatted hour strings.
        return "useTime : #dawnHour=" + dawnHour + " #dayHour=" + dayHour + " #nightHour="
                + nightHour + " #totalHour=" + totalHour;
    }
}
