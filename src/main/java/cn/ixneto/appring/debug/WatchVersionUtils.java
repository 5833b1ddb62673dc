/*
 * Classifies a watch's firmware by searching its version string and derives feature switches from
 * that. The version comes either from the currently selected child through DataManager
 * (getCurrentWatchVersion) or from a ChildTrackInfo argument. Model tests use indexOf on markers
 * such as "K1-", "K1S-", "K2-", "KII", "F1", "BLY", "BAN", "AUD" and "K3". Version tests parse the
 * last seven characters as an int and compare them with thresholds, or read two digits after a
 * marker. Composite checks and the one-line wrappers at the end build on these; no state is kept,
 * so every call re-reads the selection.
 */
package cn.ixneto.appring.debug;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

/**
 * 手表固件判断工具类
 *
 */
public class WatchVersionUtils
{

    //----------------------------------方法区----------------------------------

    /*
     * @Des 解析当前手表固件中K1-C00B后的三位数字
     */
    private static int parseK1BuildNumber() {
        // Reads the three characters after the seven-character tag. For example, "XK1-C00B123"
        // gives tag index 1, start 8 and substring "123", which parses to 123. With fewer than
        // three characters after the tag, substring throws StringIndexOutOfBoundsException.
        String fwTag = "K1-C00B";
        String fwVersion = getCurrentWatchVersion();
        int startIndex = fwVersion.indexOf(fwTag);
        if (startIndex == -1) {
            //解析失败
            return 0;
        } else {
            startIndex = startIndex + fwTag.length();
            String substring = fwVersion.substring(startIndex, startIndex + 3);
            if (substring.equals("")) {
                //解析失败
                return 0;
            } else {
                return Integer.parseInt(substring);
            }
        }
    }

    /*
    * @Des K1手表
    */
    private static boolean isK1Watch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        // getCurrentWatchVersion returns "" rather than null, so no null test is needed. The
        // hyphen in "K1-" keeps "K1S-" versions from matching.
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K1-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des K1S手表
    */
    private static boolean isK1SWatch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        // Matches the current version only when it contains "K1S-"; an empty version gives false.
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K1S-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des 判断手表是否不为K1 K1S K2 KII F1 BLY BAN
     * @param 手表信息
     */
    public static boolean isSupportedWatch(ChildTrackInfo watchInfo)
    {
        // The version is checked against seven markers in turn, and any match returns false. "F1",
        // "KII", "BLY" and "BAN" are matched anywhere in the string, with no hyphen. Only a
        // non-empty version containing none of them returns true, e.g. "AUD-X".
        String watchVersion = watchInfo.getWatchVersion();
        // watchInfo itself must be non-null. A null or empty version counts as unsupported.
        if(watchVersion == null || "".equals(watchVersion) || watchVersion.length() == 0) return false;

        //K1
        if (watchVersion.indexOf("K1-")!=-1) return false;

        //K1S
        if (watchVersion.indexOf("K1S-")!=-1) return false;

        //K2
        if (watchVersion.indexOf("K2-")!=-1) return false;

        //KII
        if (watchVersion.indexOf("KII")!=-1) return false;

        //F1
        if (watchVersion.indexOf("F1")!=-1) return false;

        //BLY
        if (watchVersion.indexOf("BLY")!=-1) return false;
        //BAN
        if (watchVersion.indexOf("BAN")!=-1) return false;

        return true;
    }

    /*
    * @Des BLY手表
        * @param 手表信息
    */
    public static boolean isBlyWatch(ChildTrackInfo watchInfo)
    {
        // Expects a non-null version from watchInfo. Among the ChildTrackInfo checks, only
        // isSupportedWatch, isK2Watch and isK2VersionAbove24 test for null first.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("BLY")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des F1手表
        * @param 手表信息
    */
    public static boolean isF1Watch(ChildTrackInfo watchInfo)
    {
        // "F1" is matched anywhere in the version, with no hyphen.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("F1")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des F2手表
    * @param 手表信息
    */
    public static boolean isF2Watch(ChildTrackInfo watchInfo)
    {
        // "F2" is matched anywhere in the version, with no hyphen.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("F2")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des K2手表
        * @param 手表信息
    */
    public static boolean isK2Watch(ChildTrackInfo watchInfo)
    {
        String watchVersion = watchInfo.getWatchVersion();
        // Returns false for a null version before any string call is made.
        if (watchVersion == null) return false;

        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K2-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des Kii手表
        * @param 手表信息
    */
    public static boolean isKiiWatch(ChildTrackInfo watchInfo)
    {
        // indexOf is case-sensitive, so only the uppercase "KII" matches.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("KII")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des 当前选中宝贝手表信息
    */
    public static String getCurrentWatchVersion()
    {
        //当前选中宝贝手表信息
        ChildTrackInfo watchInfo = DataManager.getInstance().getCurrentChildInfo();
        // Every current-watch check goes through here. The result is never null: it is "" when no
        // child is selected or when the child's version is null or empty.
        String watchVersion;
        if (watchInfo != null)
        {
            watchVersion = watchInfo.getWatchVersion();
            if (watchVersion != null && !watchVersion.equals(""))
            {
                return watchVersion;
            }
        }

        return "";

    }


    /*
     * @Des BLY手表
     */
    public static boolean isCurrentBlyWatch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            // Same test as isBlyWatch, applied to the current selection.
            if (watchVersion.indexOf("BLY")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des F1手表
     */
    public static boolean isCurrentF1Watch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("F1")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des F2手表
     */
    public static boolean isCurrentF2Watch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("F2")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des K2手表
     */
    public static boolean isCurrentK2Watch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            // Requires the hyphen, so "K2" without "-" does not match.
            if (watchVersion.indexOf("K2-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des Kii手表
     */
    public static boolean isCurrentKiiWatch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("KII")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des K3手表
     */
    public static boolean isCurrentK3Watch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            // "K3" is matched anywhere in the current version.
            if (watchVersion.indexOf("K3")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des AUD手表
     */
    public static boolean isCurrentAudWatch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            // "AUD" is matched anywhere in the current version; all the AUD firmware checks below
            // depend on it.
            if (watchVersion.indexOf("AUD")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;

    }

    /*
     * @Des K1手表
     * @param 手表信息
     */
    private static boolean isK1WatchInfo(ChildTrackInfo watchInfo)
    {
        // Like isK1Watch, but reads the version from watchInfo, which must not be null.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K1-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * Like isK1SWatch, but for the given watchInfo; "K1S-" does not contain "K1-", which is why it
     * needs its own test.
     */
    private static boolean isK1SWatchInfo(ChildTrackInfo watchInfo)
    {
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K1S-")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    public static int getVersionCode(Context context)
    {
        // Returns this app's own versionCode, not a watch's. If getPackageInfo2 returns null, this
        // dereference throws NullPointerException.
        return getPackageInfo2(context).versionCode;
    }

    /**
     * Any Exception from the package lookup is caught, printed and turned into a null return.
     */
    private static PackageInfo getPackageInfo2(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try
        {
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * @Des BAN手表
     * @param 手表信息
     */
    public static boolean isBanWatch(ChildTrackInfo watchInfo)
    {
        // "BAN" is matched anywhere in the version; the version must be non-null.
        String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("BAN")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;

    }

    /*
    * @Des BAN手表
    */
    public static boolean isCurrentBanWatch()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("BAN")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des 判断手表版本是否不为K1 K1S K2
    */
    public static boolean isCurrentNonLegacyWatch()
    {
        // Returns false only for current K1, K1S or K2. With no selected watch, all three tests
        // see "" and fail, so the result is true.
        if (isK1Watch())
        {
            return false;
        }

        if (isK1SWatch())
        {
            return false;
        }

        if (isCurrentK2Watch())
        {
            return false;
        }


        return true;
    }

    /*
    * @Des 判断手表版本是否不为K1 K1S K2 KII
    */
    public static boolean isCurrentNonLegacyExcludingKii()
    {
        // Adds KII to the K1/K1S/K2 exclusions; it likewise returns true when no watch is
        // selected.
        if (WatchVersionUtils.isK1Watch())
        {
            return false;
        }

        if (WatchVersionUtils.isK1SWatch())
        {
            return false;
        }

        if (WatchVersionUtils.isCurrentK2Watch())
        {
            return false;
        }

        if (WatchVersionUtils.isCurrentKiiWatch())
        {
            return false;
        }

        return true;
    }

    /*
    * @Des 是否有新的固件升级
    */
    public static boolean hasNewFirmware()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        // The steps run in order: empty, shorter than seven, K1/K1S, BLY and F2 each return false.
        // K2 then uses its own two-digit rule, and every other model uses the seven-character
        // tail.
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        //1.K1-K1S  没有升级
        if (WatchVersionUtils.isK1Watch() || WatchVersionUtils.isK1SWatch())
        {
            return false;
        }

        //2.Bly 没有升级
        if (WatchVersionUtils.isCurrentBlyWatch())
        {
            return false;
        }

        //3.F2 没有升级
        if (WatchVersionUtils.isCurrentF2Watch())
        {
            return false;
        }

        //4.K2
        if (WatchVersionUtils.isCurrentK2Watch())
        {
            // Reads the two characters after "K2-C00B0". For example, "K2-C00B031" gives "31", and
            // 31 > 24 returns true. A K2 version without that exact marker yields "0", which gives
            // false.
            String Version = getCurrentWatchValue("K2-C00B0");
            if (Integer.parseInt(Version) > 24)
            {
                return true;
            }

            return false;
        }

        //5.其他：比较版本号末7位
        if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) >= 1911010)
        {
            return true;
        }
        return false;
    }

    /*
    * @Des AUD    Version in 1811
    */
    public static boolean isCurrentAudFirmwareAfter1811()
    {
        //1.判断当前选择
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        // Only AUD versions can pass; a tail of at least 1811300 is needed.
        if (WatchVersionUtils.isCurrentAudWatch())
        {
            if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) >= 1811300)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * 是否AUD1811及以上版本
     */
    public static boolean isCurrentAudFirmwareSince1811() {
        //1.判断当前选择
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (watchVersion.equals("") || watchVersion.length() == 0) {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        // Applies the same checks and threshold as isCurrentAudFirmwareAfter1811, so the two
        // methods always return the same value.
        if (WatchVersionUtils.isCurrentAudWatch()) {
            if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) >= 1811300) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
    * @Des 1805 以后版本
    */
    public static boolean isCurrentFirmwareAfter1805()
    {
        //1.判断当前选择
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        //1.版本适配
        if (WatchVersionUtils.isK1Watch() || WatchVersionUtils.isK1SWatch() || WatchVersionUtils.isCurrentK2Watch())
        {
            return false;
        }

        if (WatchVersionUtils.isCurrentKiiWatch())
        {
            return false;
        }

        if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) >= 1805110)
        {
            return true;
        }

        return false;
    }
	
	/*
    * @Des 1911以前版本
    */
    public static boolean isCurrentFirmwareBefore1911()
    {
        //1.判断当前选择
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        //1.版本适配
        if (watchVersion.indexOf("KII") != -1)
        {
            if(watchVersion.length() < 7)
            {
                // 版本号长度不足，无法比较
                return false;
            }
            int version = Integer.parseInt(watchVersion.substring(watchVersion.length() - 7));
            // Both bounds are exclusive. A tail of 1710170 or 1911010 returns false, and 1800000
            // returns true.
            if ((version > 1710170) && (version < 1911010))
            {
                return true;
            }
        }
        else
        {
            // For non-KII versions, K1, K1S, K2 and BLY are excluded, then any tail below 1911010
            // returns true.
            if (WatchVersionUtils.isK1Watch() || WatchVersionUtils.isK1SWatch() 
            || WatchVersionUtils.isCurrentK2Watch()|| WatchVersionUtils.isCurrentBlyWatch())
            {
                return false;
            }

            if(watchVersion.length() < 7)
            {
                // 版本号长度不足，无法比较
                return false;
            }

            if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) < 1911010)
            {
                return true;
            }
        }

        return false;
    }

    /*
    * @Des AUD    Version after 1901
   */
    public static boolean isCurrentAudFirmwareAfter1901()
    {
        //1.判断当前选择
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        if (WatchVersionUtils.isCurrentAudWatch())
        {
            // Requires an AUD version with a tail of at least 1901100.
            if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) >= 1901100)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
    * @Des 判断手表版本是否不为K1 K1S K2
    */
    public static boolean isCurrentNotK1OrK1SOrK2()
    {
        //当前选中宝贝手表信息
        String watchVersion = getCurrentWatchVersion();
        // Unlike isCurrentNonLegacyWatch, which returns true when no watch is selected, this
        // returns false for an empty version.
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (isCurrentK2Watch())
            {
                return false;
            }

            if (isK1Watch())
            {
                return false;
            }

            if (isK1SWatch())
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /*
    * @Des 判断手表版本是否不为K1 K1S Bly
    */
    public static boolean isCurrentNotK1OrK1SAndNotBly()
    {
        // Returns false for K1, K1S or BLY. With no selected watch it returns true.
        if (isK1Watch())
        {
            return false;
        }

        if (isK1SWatch())
        {
            return false;
        }

        if (isCurrentBlyWatch())
        {
            return false;
        }

        return true;
    }

    /*
     * @Des 判断手表版本是否为K3
     */
    public static boolean isK3Watch(ChildTrackInfo watchInfo)
    {
       // "K3" is matched anywhere in the given version, which must be non-null.
       String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("K3")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /*
     * @Des 判断手表版本是否为AUD
     */
    public static boolean isAudWatch(ChildTrackInfo watchInfo)
    {
       String watchVersion = watchInfo.getWatchVersion();
        if (!watchVersion.equals("") && watchVersion.length() != 0)
        {
            if (watchVersion.indexOf("AUD")!=-1)
            {
                return true;
            }

            return false;
        }

        return false;

    }

    /*
     * @Des 判断手表版本是否不为K1 K1S Bly
     */
    public static boolean isNotK1OrK1SOrBly(ChildTrackInfo watchInfo)
    {
        // An empty version fails all three tests and so returns true, unlike isSupportedWatch,
        // which returns false for it.
        if (isK1WatchInfo(watchInfo))
        {
            return false;
        }

        if (isK1SWatchInfo(watchInfo))
        {
            return false;
        }

        if (isBlyWatch(watchInfo))
        {
            return false;
        }

        return true;
    }

    /*
    * @Des 判断手表版本是否不为K1 K1S K2
    */
    public static boolean isNotK1OrK1SOrK2(ChildTrackInfo watchInfo)
    {
        // The tests short-circuit in order. A null version reaches isK1WatchInfo first, so it must
        // not be null even though isK2Watch handles null.
        if (isK1WatchInfo(watchInfo))
        {
            return false;
        }

        if (isK1SWatchInfo(watchInfo))
        {
            return false;
        }

        if (isK2Watch(watchInfo))
        {
            return false;
        }

        return true;
    }

    /*
     * @Des 判断手表版本是否不为K1 K1S K2/Kii
     */
    public static boolean isNotK1OrK1SOrK2OrKii(ChildTrackInfo watchInfo)
    {
        // All four markers must be absent for true. isFirmwareAfter1810160 relies on this before
        // adding its BLY exclusion.
        if (isK1WatchInfo(watchInfo))
        {
            return false;
        }

        if (isK1SWatchInfo(watchInfo))
        {
            return false;
        }

        if (isK2Watch(watchInfo))
        {
            return false;
        }

        if (isKiiWatch(watchInfo))
        {
            return false;
        }

        return true;
    }

    public static boolean isK2VersionAbove24(ChildTrackInfo watchInfo)
    {
        // getWatchVersion is called twice here; only the first result is checked for null.
        if (watchInfo.getWatchVersion() == null)
            return false;
        else
        {
            String watchVersion = watchInfo.getWatchVersion();
            if (watchVersion.equals("") || watchVersion.length()==0)
            {
                return false;
            }
            if(watchVersion.length() < 7)
            {
                // 版本号长度不足，无法比较
                return false;
            }

            if (isK2Watch(watchInfo))
            {
                // Example: "K2-C00B025" gives "25", and 25 > 24 returns true; "K2-C00B024" returns
                // false. If the marker is missing, "0" is returned, which gives false.
                String Version = getWatchValue("K2-C00B0",watchInfo);
                if (Integer.parseInt(Version) > 24)
                {
                    return true;
                }
            }

            return false;
        }
    }
	
	/*
    * @Des 1810 以后版本
    */
    public static boolean isFirmwareAfter1810160(ChildTrackInfo watchInfo)
    {
        String watchVersion = watchInfo.getWatchVersion();
        if (watchVersion.equals("") || watchVersion.length()==0)
        {
            return false;
        }

        if(watchVersion.length() < 7)
        {
            // 版本号长度不足，无法比较
            return false;
        }

        // K1, K1S, K2, KII and BLY all return false. The others need a tail strictly above
        // 1810160, so exactly 1810160 returns false.
        if (isNotK1OrK1SOrK2OrKii(watchInfo))
        {
            if (isBlyWatch(watchInfo))
            {
                return false;
            }

            if (Integer.parseInt(watchVersion.substring(watchVersion.length() - 7)) > 1810160)
            {
                return true;
            }
        }

        return false;
    }

    /*
    * @Des 截取当前选中手表固件版本中指定标记后的两位
    */
    private static String getCurrentWatchValue(String position)
    {
        //当前选中手表信息
        String watchVersion = getCurrentWatchVersion();
        // For example, version "K2-C00B031" with position "K2-C00B0" gives startIndex 0 and
        // substring(8, 10), which is "31". "0" is returned when the marker is absent, so callers
        // can always parse the result. Fewer than two characters after the marker make substring
        // throw StringIndexOutOfBoundsException.
        int startIndex = watchVersion.indexOf(position);
        if (startIndex == -1)
            return "0";
        else
        {
            String substring = watchVersion.substring(position.length()+startIndex, startIndex+position.length() + 2);
            if (substring.equals(""))
                return "0";
            else
                return substring;
        }
    }

    /*
     * 截取手表固件版本中指定标记后的两位
     */
    private static String getWatchValue(String position,ChildTrackInfo watchInfo)
    {
        // Same two-character read as getCurrentWatchValue, but on the given watchInfo, whose
        // version must be non-null.
        String watchVersion = watchInfo.getWatchVersion();
        int startIndex = watchVersion.indexOf(position);
        if (startIndex == -1)
        {
            return "0";
        }
        else
        {
            String substring = watchVersion.substring(position.length()+startIndex, startIndex+position.length() + 2);
            if (substring.equals(""))
                return "0";
            else
                return substring;
        }
    }

    public static boolean isNotK1SWatch(Context context)
    {
        // Returns false for current K1 or K1S, and true otherwise, including when no watch is
        // selected.
        if (isK1Watch())
        {
            return false;
        }
        else
        {
            if (isK1SWatch())
            {
                return false;
            }

            return true;
        }

    }

    /*
    * @Des 判断手表版本是否不为K1
    */
    public static boolean hasNoK1Watch(String watchversion)
    {
        // The result comes from the currently selected watch through isK1Watch.
        if (isK1Watch())
        {
            return false;
        }
        return true;
    }

    public static boolean isNotK1Variant() {
        // Only "K1-" is tested, so a current K1S version gives true.
        if (isK1Watch()) {
            return false;
        }
        return true;
    }

    public static boolean isCurrentNotK1() {
        if (isK1Watch()) {
            return false;
        }
        return true;
    }

    public static boolean isNotK1() {
        if (isK1Watch()) {
            return false;
        }
        return true;
    }

    public static boolean isFeatureDisabled() {
        // Constant false, so isCurrentWatchWithoutRejectHistory and hidesSchoolTasks also always
        // return false.
        return false;
    }

    public static boolean hasLegacySetting() {
        String value = getCurrentWatchValue("K2-C00B0");
        int number = Integer.parseInt(value);
        // A missing "K2-C00B0" marker gives "0", so any non-K2 version, or no selection, returns
        // true here. Only a K2 value from 1 to 10 goes on to the "SP" test.
        boolean flag = (number > 10 | Integer.parseInt(value) == 0);
        if (flag)
        {
            return true;
        }
        //SP后两位数字是否大于6
        int another = Integer.parseInt(getCurrentWatchValue("SP"));
        // For example, "K2-C00B005SP07" gives 5, which fails the first test, then "07" gives 7 >
        // 6, so the result is true.
        boolean flag2 = another > 6;
        if (flag2)
        {
            return true;
        }
        return false;
    }

    /*
     * @Des 判断手表版本是否不为K1 K1S
     */
    public static boolean isCurrentNotK1OrK1SOrBly() {
        // Only K1 and K1S are tested; a BLY version returns true.
        if (isK1Watch()) {
            return false;
        }
        if (isK1SWatch()) {
            return false;
        }
        return true;
    }

    public static boolean isCurrentNonLegacyStrict() {
        // Returns false for current K1, K1S or K2, and true otherwise, including when no watch is
        // selected. The six supports* wrappers below depend on this result.
        if (isK1Watch()) {
            return false;
        }
        if (isK1SWatch()) {
            return false;
        }
        if (isCurrentK2Watch()) {
            return false;
        }
        return true;
    }

    public static boolean isCurrentNotK1OrK1S() {
        // Excludes K1 and K1S only.
        return isCurrentNotK1OrK1SOrBly();
    }

    public static boolean isCurrentNotK1Alt() {
        return isCurrentNotK1();
    }

    public static boolean isCurrentNotK1Variant() {
        return isNotK1Variant();
    }

    public static boolean isCurrentExcludedWatch() {
        // True exactly when the current version contains "KII".
        return isCurrentKiiWatch();
    }

    public static boolean isCurrentWatchWithoutRejectHistory() {
        return isFeatureDisabled();
    }

    public static boolean hidesSchoolTasks() {
        return isFeatureDisabled();
    }

    public static boolean isLimitedWatch() {
        // True exactly when the current version contains "BLY".
        return isCurrentBlyWatch();
    }

    public static boolean supportsCallCharge() {
        // Resolves through isCurrentNotK1OrK1SOrBly, so only K1 and K1S lose this feature.
        return isCurrentNotK1OrK1S();
    }

    public static boolean supportsWatchWifi() {
        // Follows isCurrentFirmwareBefore1911, so a missing version or a K1, K1S, K2 or BLY model
        // returns false.
        return isCurrentFirmwareBefore1911();
    }

    public static boolean supportsMessageSetting() {
        // supportsMessageSetting, supportsMusic, supportsLearning, supportsAppStore,
        // supportsWatchSetting and supportsMagicSchool all return isCurrentNonLegacyStrict, so
        // changing that method changes all six at once.
        return isCurrentNonLegacyStrict();
    }

    public static boolean supportsMusic() {
        return isCurrentNonLegacyStrict();
    }

    public static boolean supportsLearning() {
        return isCurrentNonLegacyStrict();
    }

    public static boolean supportsAppStore() {
        return isCurrentNonLegacyStrict();
    }

    public static boolean supportsWatchSetting() {
        return isCurrentNonLegacyStrict();
    }

    public static boolean supportsMagicSchool() {
        return isCurrentNonLegacyStrict();
    }
}
