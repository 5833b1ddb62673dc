/*
 * Holds the base URLs for the API, image and chat servers in mutable static fields. They start on
 * the release set, and each use…Servers method replaces all three at once. The numeric server mode
 * is stored separately in preferences.
 */
package cn.ixneto.appring.config;

import cn.ixneto.appring.utils.PreferenceUtils;

public class ServerConfig {
    public static String apiUrl = "http://app.service-one.example:8801";
    public static String imageUrl = "http://img.service-one.example:8802";
    public static String chatUrl = "http://chat.service-one.example:8805";
    /**
     * No switch method changes this value, so it stays the same in every mode.
     */
    public static String directUrl = "http://203.0.113.9:8001";

    public static void useReleaseServers() {
        apiUrl = "http://app.service-one.example:8801";
        imageUrl = "http://img.service-one.example:8802";
        chatUrl = "http://chat.service-one.example:8805";
    }

    public static void useStagingServers() {
        apiUrl = "http://devcapp.service-two.example:7001";
        imageUrl = "http://devcimg.service-two.example:7002";
        chatUrl = "http://devcchat.service-two.example:7005";
    }

    public static void useDevServers() {
        apiUrl = "http://devapp.service-one.example:8001";
        imageUrl = "http://devimg.service-one.example:8002";
        chatUrl = "http://devchat.service-one.example:8005";
    }

    /**
     * Only reads the stored number; nothing here maps it to a server set or applies it.
     */
    public static int getServerMode(){
        return PreferenceUtils.getInt2("constant.UrlConstants","ServerMode");
    }

    /**
     * Persists the mode without changing the current URLs.
     */
    public static void setServerMode(int serverMode){
        PreferenceUtils.putInt2("constant.UrlConstants","ServerMode",serverMode);
    }
}
