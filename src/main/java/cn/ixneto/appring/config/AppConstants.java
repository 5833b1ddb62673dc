/*
 * Shared application constants: numeric type, code, state and level values, key and name prefixes,
 * date and time patterns in SimpleDateFormat letter syntax, weekday names, tab title resource ids,
 * and settings such as a port, a retry limit and animation values. Nothing here is computed.
 * Several groups reuse the same numbers under different names, so a value alone cannot tell which
 * group it came from.
 */
package cn.ixneto.appring.config;

import cn.ixneto.appring.R;

public class AppConstants {
    /**
     * The type numbers skip 4 to 7, 23, 24 and 26, so they cannot be used as contiguous array
     * indexes.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;
    public static final int TYPE_FOURTEEN = 14;
    public static final int TYPE_FIFTEEN = 15;
    public static final int TYPE_SIXTEEN = 16;
    public static final int TYPE_SEVENTEEN = 17;
    public static final int TYPE_EIGHTEEN = 18;
    public static final int TYPE_NINETEEN = 19;
    public static final int TYPE_TWENTY = 20;
    public static final int TYPE_TWENTY_ONE = 21;
    public static final int TYPE_TWENTY_TWO = 22;

    public static final int TYPE_TWENTY_FIVE = 25;

    public static final int TYPE_TWENTY_SEVEN = 27;

    public static final int NO_VALUE = -1;
    public static final String EMOJI_PREFIX = "emoji_";

    public static final String FROM_PUSH_KEY = "from_push";

    /**
     * The date patterns use yyyy or yy for the year, MM for the month and dd for the day; capital
     * MM is the month, while lowercase mm would be minutes.
     */
    public static final String DATE_FORMAT_DOTTED = "yyyy.MM.dd";
    public static final String DATE_FORMAT_CHINESE_YMD = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_CHINESE_MD = "MM月dd日";
    public static final String DATE_FORMAT_SHORT_SLASH = "yy/MM/dd";
    public static final String DATE_FORMAT_ISO = "yyyy-MM-dd";
    public static final String DATE_FORMAT_COMPACT = "yyyyMMdd";
    /**
     * hh is the 1 to 12 hour, and with no a marker, morning and afternoon times print the same.
     */
    public static final String TIME_FORMAT_12H = "hh:mm";
    public static final String TIME_FORMAT_SECONDS = "HH:mm:ss";
    public static final String DATE_TIME_SHORT_FORMAT = "MM-dd HH:mm";
    /**
     * Same layout as the next pattern except for hh instead of HH, so it uses the 12-hour clock
     * without an am or pm marker.
     */
    public static final String DATE_TIME_FORMAT_12H = "yyyyMMdd hh:mm";
    public static final String DATE_TIME_FORMAT_24H = "yyyyMMdd HH:mm";
    /**
     * EEE gives the locale's short weekday name, so the output depends on the device language.
     */
    public static final String WEEKDAY_FORMAT = "EEE";
    public static final String WEEKDAY_DATE_FORMAT = "EEE MM/dd";
    /**
     * MMM is the locale's short month name and a is the am or pm marker that goes with the 12-hour
     * h.
     */
    public static final String MONTH_DAY_WEEKDAY_FORMAT = "MMM d日 EEE a h:mm";
    public static final String MONTH_DAY_FORMAT = "MMM d";

    /**
     * Sunday is at index 0, so Calendar.DAY_OF_WEEK minus one picks the name, with Calendar.SUNDAY
     * being 1.
     */
    public static final String[] WEEKDAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_HERE";

    public static final float ANIM_DURATION_SECONDS = 60f;

    public static final int MAX_RETRY_COUNT = 18;
    public static final float RATIO_POINT_TWO = 0.2f;
    public static final float OFFSET_FIFTEEN = 15f;

    public static final String APP_PACKAGE_NAME = "cn.ixneto.appring";

    /**
     * The CODE, STATE and ALT groups overlap in value, so comparing against the wrong group still
     * matches.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    public static final int DEFAULT_PORT = 5020;

    public static final String SERVICE_NUMBER_SHORT = "86816402";
    public static final String SERVICE_NUMBER_LONG = "8681640299";

    public static final int LIMIT_TEN = 10;
    public static final int LIMIT_TWENTY = 20;

    public static final int CODE_ZERO_ALT = 0;
    public static final int CODE_ONE_ALT = 1;
    public static final int CODE_TWO_ALT = 2;
    public static final int CODE_THREE_ALT = 3;
    public static final int CODE_FIVE_ALT = 5;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    /**
     * Equal to LEVEL_ONE and LEVEL_TWO, so the two pairs are interchangeable in comparisons.
     */
    public static final int LEVEL_ONE_ALT = 1;
    public static final int LEVEL_TWO_ALT = 2;

    /**
     * Ends with an underscore so a suffix can be appended directly.
     */
    public static final String RIGHT_MENU_STEP_PREFIX = "k2_app_rightmenu_step_level_";
    public static final String BG_FRIEND_PREFIX = "bg_friend_";
    public static final int TIMEOUT_FOURTEEN = 14;
    public static final String BD_RELATION_PREFIX = "bd_relation_";
    // KIDO 前缀
    public static final String KIDO_PREFIX = "kido_";
    // KIDO 后缀
    public static final String KIDO_SUFFIX = "_kido";


    /**
     * String resource ids for three tab titles, kept in array order.
     */
    public static final int[] TAB_TITLE_RES_IDS = {
            R.string.chat_tag_me,
            R.string.chat_tag_other,
            R.string.magic_tag_other,
    };
    public static final String TERMS_URL = "http://terms.alicdn.com/legal-agreement/terms/suit_bu1_tmall/suit_bu1_tmall201801301022_91277.html";

}
