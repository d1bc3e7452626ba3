/*
 * A plain mutable holder whose four fields are display-ready strings, not raw byte counts.
 */
package com.ralrotor.internetspeed4g.utils;

/**
 * One row of the daily-usage list: the day and its formatted wifi, mobile and total usage.
 */
public class DataInfo {

    public String date;
    public String wifi;
    public String mobile;
    public String total;
}
