package cn.ixneto.appring.k2.utils;

public class ChinaPhoneUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
