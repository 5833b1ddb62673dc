/*
 * Input checks for registration and profile fields, each returning true when a string fits its
 * rule. Most methods return false on null. verifyClass, verifyNickName, verifyStature and
 * verifyWeight also show an error toast when they fail. Patterns are compiled once and used with
 * matches(), so the whole string must fit even where a pattern lacks ^ or $.
 */
package cn.ixneto.appring.utils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

import java.util.regex.Pattern;

public class Verification {

    private static final String TAG = Verification.class.getSimpleName();

    /**
     * Accepts 3 to 32 digits only, with no plus sign or separators.
     */
    private static final Pattern MOBILE_PATTERN = Pattern
            .compile("\\d{3,32}$");
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    /**
     * \w allows only ASCII letters, digits and underscore, 3 to 32 of them.
     */
    private static final Pattern USERNAME_PATTERN = Pattern
            .compile("^\\w{3,32}$");

    /**
     * Accepts 6 to 16 word characters; verifyPwd adds the letter-and-digit rule.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern
            .compile("^\\w{6,16}$");

    private static final Pattern IMEI_PATTERN = Pattern
            .compile("^\\d{15}$");

    // 昵称
    private static final Pattern NICK_NAME_PATTERN = Pattern
            .compile("^[\\w\\s]{2,20}$");
    // 身高
    private static final Pattern DECIMAL_PATTERN = Pattern
            .compile("[\\d]+[\\.][\\d]*|[\\.][\\d]+");
    /**
     * Accepts a positive integer without a leading zero: "170" passes, "0" and "07" do not.
     * DECIMAL_PATTERN above takes "170.5", "170." and ".5".
     */
    private static final Pattern NUMBER_PATTERN = Pattern
            .compile("[1-9]\\d*");
    // 班级
    private static final Pattern CLASS_PATTERN = Pattern
            .compile("^[\\w\\s]{1,50}$");
    // 学校
    private static final Pattern SCHOOL_PATTERN = Pattern
            .compile("^[\\w\\s]{4,100}$");
    //年级
    private static final Pattern GRADE_PATTERN = Pattern
            .compile("^[\\w\\s]{1,50}$");

    //家长称谓
    private static final Pattern APPELATION_PATTERN = Pattern
            .compile("[\\w\\s]{2,10}$");


    /**
     * Codes 65–90 and 97–122 are ASCII A–Z and a–z.
     */
    private static boolean isContainAlphabet(char[] chars) {
        for (char c : chars) {
            if ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes 48–57 are ASCII 0–9.
     */
    private static boolean isContainDigit(char[] chars) {
        for (char c : chars) {
            if (c >= 48 && c <= 57) {
                return true;
            }
        }
        return false;
    }

    public static boolean verifyAppelation(String appelation) {
        return (appelation != null) && APPELATION_PATTERN.matcher(appelation).matches();
    }

    /**
     * Checks only the length, 1 to 50 characters, and shows the class error toast otherwise.
     */
    public static boolean verifyClass(String className) {

        Logger.log(TAG, "className:" + className);
        if (className == null || className.length() < 1
                || className.length() > 50) {
            ToastUtils2.showLongToastRes(R.string.class_verify_error);
            return false;
        } else {
            return true;
        }
    }

    public static boolean verifyEmail(String pwd) {
        return (pwd != null) && EMAIL_PATTERN.matcher(pwd).matches();
    }


    public static boolean verifyGrade(String grade_str) {
        return (grade_str != null) && GRADE_PATTERN.matcher(grade_str).matches();
    }

    public static boolean verifyIMEI(String imei) {
        return (imei != null) && IMEI_PATTERN.matcher(imei).matches();
    }

    /**
     * True when the string has leading or trailing whitespace, since trim then changes it. A null
     * argument throws.
     */
    public static boolean verifyIsExistSpace(String userName) {
        return !(userName.trim().equals(userName));
    }

    public static boolean verifyMobile(String mobile) {
        return (mobile != null) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * Accepts 2 to 20 ASCII word characters or whitespace; a failure also shows the nickname
     * toast.
     */
    public static boolean verifyNickName(String sNickName) {
        if (sNickName == null
                || !NICK_NAME_PATTERN.matcher(sNickName).matches()) {
            ToastUtils2.showLongToastRes(R.string.nick_name_verify_error);
            return false;
        } else {
            return true;
        }
    }

    /**
     * "abc123" passes; "abcdef" and "123456" fail the letter-and-digit check; "abc" fails the
     * length.
     */
    public static boolean verifyPwd(String pwd) {
        if (!(pwd != null && PASSWORD_PATTERN.matcher(pwd).matches())) {
            return false;
        }

        // 密码中必须至少包含一个字母和一个数字
        char[] chars = pwd.toCharArray();
        return isContainAlphabet(chars) && isContainDigit(chars);
    }

    public static boolean verifySchool(String school) {
        return (school != null) && SCHOOL_PATTERN.matcher(school).matches();
    }

    /**
     * Accepts a positive integer or a decimal, so "170", "170.5" and ".5" pass. "0", "-1" and ""
     * fail with the stature toast.
     */
    public static boolean verifyStature(String stature) {

        if (stature == null || (!NUMBER_PATTERN.matcher(stature).matches() && !DECIMAL_PATTERN.matcher(stature).matches())) {
            ToastUtils2.showLongToastRes(R.string.stature_verify_error);
            return false;
        } else {
            return true;
        }
    }

    public static boolean verifyUserName(String userName) {
        return (userName != null) && USERNAME_PATTERN.matcher(userName).matches();
    }

    /**
     * Uses the same rule as verifyStature, with the weight toast.
     */
    public static boolean verifyWeight(String weight) {

        if (weight == null || (!NUMBER_PATTERN.matcher(weight).matches() && !DECIMAL_PATTERN.matcher(weight).matches())) {
            ToastUtils2.showLongToastRes(R.string.weight_verify_error);
            return false;
        } else {
            return true;
        }
    }


}
