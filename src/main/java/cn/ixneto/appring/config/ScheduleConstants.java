/*
 * String keys for schedule settings: session key, follow flag, morning and afternoon start and end
 * times, and weekday.
 */
package cn.ixneto.appring.config;

public class ScheduleConstants {

    /**
     * Same text as ParamConstants.SESSION_KEY.
     */
    public static final String SESSION_KEY = "SessionKey";
    public static final String FOLLOW_FLAG_KEY = "followFlag";
    public static final String AM_START_TIME_KEY = "AMStartTime";
    public static final String AM_END_TIME_KEY = "AMEndTime";
    public static final String PM_START_TIME_KEY = "PMStartTime";
    public static final String PM_END_TIME_KEY = "PMEndTime";
    public static final String WEEK_DAY_KEY = "WeekDay";

}
