/*
 * Wraps Android resource lookups behind static methods that all read one shared Context, stored by
 * setContext. Until setContext is given a non-null Context, every lookup returns a fallback
 * instead of throwing: 0 for colors, dimensions and identifiers, and null for drawables, strings
 * and arrays. The methods whose names end in a digit, and getDrawableIdByIndex, pass straight
 * through to the base lookups, so they share the same fallbacks.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppResources {

    /**
     * Shared by every lookup, replaced by each setContext call, and null until the first one.
     */
    private static Context context;

    public static void setContext(Context context) {
        AppResources.context = context;
    }

    public static int getColor(int id) {
        if (context != null) {
            return context.getResources().getColor(id);
        }
        else {
            return 0;
        }
    }

    public static Drawable getDrawable(int id) {
        if (context != null) {
            return context.getResources().getDrawable(id);
        }
        else {
            return null;
        }
    }

    public static int getDimensionPixelSize(int id) {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(id);
        }
        else {
            return 0;
        }
    }

    public static String getString(int id) {
        if (context != null) {
            return context.getResources().getString(id);
        }
        else {
            return null;
        }
    }

    public static String[] getStringArray(int id) {
        if (context != null) {
            return context.getResources().getStringArray(id);
        }
        else {
            return null;
        }
    }

    /**
     * params fill the placeholders of the format string resource; with no Context, nothing is
     * formatted and null is returned.
     */
    public static String getFormattedString(int id, Object... params) {
        if (context != null) {
            return context.getResources().getString(id, params);
        }
        else {
            return null;
        }
    }

    public static int getDrawableId(String identifier) {
        if (context != null) {
            // The package name is fixed here, so only drawables registered under that package are
            // found; a name with no match yields 0.
            return context.getResources().getIdentifier(identifier, "drawable", "cn.ixneto.appring");
        }
        else {
            return 0;
        }
    }

    public static int getDrawableIdByIndex(String namePrefix, int index) {
        // Joins name and number into one drawable name, e.g. ("icon", 3) looks up "icon3". It
        // returns 0 if absent.
        return getDrawableId(namePrefix + index);
    }

    /**
     * Builds a relative path without checking that it exists, e.g. ("smile", 2) gives
     * "emoji/smile2.json".
     */
    public static String getEmojiPath(String name, int index) {
        return "emoji/" + name + index + ".json";
    }

    public static int getColor2(int id) {
        return getColor(id);
    }

    public static Drawable getDrawable2(int id) {
        return getDrawable(id);
    }

    public static int getDimensionPixelSize3(int id) {
        return getDimensionPixelSize(id);
    }

    public static String getString2(int id) {
        return getString(id);
    }

    public static String getString3(int id) {
        return getString(id);
    }

    public static String[] getStringArray2(int id) {
        return getStringArray(id);
    }
}
