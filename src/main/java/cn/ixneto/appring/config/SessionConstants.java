/*
 * Session key name and version string; the key text is all uppercase.
 */
package cn.ixneto.appring.config;

public class SessionConstants {

    public static final String SESSION_KEY = "SESSIONKEY";
    public static final String SESSION_VERSION = "108";

}
