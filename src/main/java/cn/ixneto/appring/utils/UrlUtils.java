package cn.ixneto.appring.utils;

import android.text.TextUtils;

public class UrlUtils {

    public static boolean isSameUrl(String url1, String url2) {
        return TextUtils.equals(url1, url2);
    }

    public static boolean isEqual(String url1, String url2) {
        return isSameUrl(url1, url2);
    }

    public static boolean isSameName(String name1, String name2) {
        return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
    }

    public static String combine(String first, String second, String third) {
        return first + second + third;
    }
}
