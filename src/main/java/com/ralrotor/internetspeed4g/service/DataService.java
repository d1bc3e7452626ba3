/*
 * A single static flag, so its value is process-wide and outlives any fragment instance.
 */
package com.ralrotor.internetspeed4g.service;

/**
 * Holds the notification state that DailyDataFragment sets when it resumes.
 */
public class DataService {

    public static boolean notification_status;
}
