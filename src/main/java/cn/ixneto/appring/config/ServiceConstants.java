/*
 * Service-level constants: action and flag numbers, an intent extra name, an operation time key,
 * string status codes, integer result codes, a watch chat web service path with two method names,
 * and preference key names. Every value is a plain literal, and string lookups depend on exact
 * matches, including case.
 */
package cn.ixneto.appring.config;

public class ServiceConstants {
    public static final int ACTION_ZERO = 0;
    public static final int ACTION_ONE = 1;

    /**
     * The extra name is a dotted string that the sender and the receiver must spell identically.
     */
    public static final String EXTRA_TIMER_SWITCH = "intent.extra.timer_switch_raw";

    public static final String OPERATION_TIME_KEY = "operation_time";
    /**
     * Same text as OPERATION_TIME_KEY, so the two address the same entry.
     */
    public static final String OPERATION_TIME_KEY_ALT = "operation_time";

    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_EIGHT_ALT = 8;
    /**
     * Equal to FLAG_EIGHT_ALT, so either name matches the same value.
     */
    public static final int FLAG_EIGHT = 8;


    /**
     * Numeric status codes kept as strings, so compare them with equals rather than ==; the codes
     * jump from 9 to 13.
     */
    public static final class StatusCodes {
        public static String CODE_0 = "0";
        public static String CODE_1 = "1";
        public static String CODE_2 = "2";
        public static String CODE_3 = "3";
        public static String CODE_4 = "4";
        public static String CODE_5 = "5";
        public static String CODE_6 = "6";
        public static String CODE_7 = "7";
        public static String CODE_8 = "8";
        public static String CODE_9 = "9";
        public static String CODE_13 = "13";
    }

    /**
     * HTTP-style integer codes; they are declared out of numeric order, which has no effect on
     * their values.
     */
    public static final class ResultCodes {
        public static final int RESULT_200 = 200;
        public static final int RESULT_201 = 201;
        public static final int RESULT_210 = 210;
        public static final int RESULT_202 = 202;
        public static final int RESULT_203 = 203;
        public static final int RESULT_204 = 204;
        public static final int RESULT_205 = 205;
        public static final int RESULT_211 = 211;

        public static final int RESULT_206 = 206;
        public static final int RESULT_207 = 207;
        public static final int RESULT_208 = 208;
        public static final int RESULT_209 = 209;

        public static final int RESULT_100 = 100;
        public static final int RESULT_101 = 101;
        public static final int RESULT_215 = 215;
        public static final int RESULT_212 = 212;

    }

    /**
     * Ends with a slash so a method name can be appended; adding GET_PRIVATE_CHAT_LIST gives
     * "/service/WatchChatService.asmx/GetPrivateChatList".
     */
    public static final String WATCH_CHAT_SERVICE_PATH = "/service/WatchChatService.asmx/";
    public static final String GET_PRIVATE_CHAT_LIST = "GetPrivateChatList";
    public static final String GET_WATCH_GROUP_CHAT_LIST = "GetWatchGroupChatList";


    /**
     * Key names for stored settings; the five UPDATE keys are named for list update times.
     */
    public static final class PreferenceKeys {

        public static final String UPDATE_FAMILY_NUM_LIST_TIME = "UpdateFamilyNumListTime";
        public static final String UPDATE_FRIEND_NUM_LIST_TIME = "UpdateFriendNumListTime";
        public static final String UPDATE_RECE_VOICE_CHAT_LIST_TIME = "UpdateReceVoiceChatListTime";
        public static final String UPDATE_PRIVATE_VOICE_CHAT_LIST_TIME = "UpdatePrivateVoiceChatListTime";
        public static final String UPDATE_DAILY_TASK_LIST_TIME = "UpdateDailyTaskListTime";

        /**
         * Same text as ParamConstants.CHILD_ID_KEY, so both address the same key.
         */
        public static final String CHILD_ID_KEY = "childId";

        public static final String TEST_KEY = "test";
        public static final String BING_FLAG_KEY = "bingflag";
        public static final String SERVER_IP_KEY = "serverip";
        public static final String SERVER_PORT_KEY = "serverport";
        public static final String DOMAIN_KEY = "domain";
        public static final String RANDOM_DELAY_RANGE_KEY = "RandomDelayRange";

        public static final String FLOWER_TASK_ID_KEY = "flowertaskid";
        public static final String POWER_ON_FLAG_KEY = "poweronflag";

        // 是否为真的开机启动
        public static final String REALLY_BOOT_COMPLETED_KEY = "ReallyBootCompleted";
        public static final String WEEKDAY_KEY = "weekday";
    }


}
