package cn.ixneto.appring.k2.utils;

public class StringUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Drops the spaces and dashes that people type into phone numbers.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.replace(" ", "").replace("-", "");
    }

    public static String safe(String s) {
        return s == null ? "" : s;
    }
}
