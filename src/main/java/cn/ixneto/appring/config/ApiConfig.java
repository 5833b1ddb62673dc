package cn.ixneto.appring.config;

import cn.ixneto.appring.app.AppFlags;

/**
 * The service addresses under the names the callers use; all follow the ServerConfig servers
 * chosen by the select and use methods.
 */
public class ApiConfig {
    public static String BASE_URL;
    public static String baseUrl;
    public static String SERVER_URL;
    public static String serverUrl;
    public static String SERVICE_URL;
    public static String serviceUrl;
    public static String SERVICE_BASE_URL;
    public static String HTTP_SERVICES_PATH;
    public static String C_URL;
    public static String apiBaseUrl;
    public static String videoCallBaseUrl;
    public static String resourceBaseUrl;
    public static String IMAGE_BASE_URL;
    public static String IMAGE_SERVICE_URL;
    public static String imageServiceUrl;
    public static String CHAT_BASE_URL;
    public static String CHAT_SERVICE_URL;
    public static String chatBaseUrl;
    public static String API_BASE_URL;
    public static String PAY_BASE_URL;
    public static String ordersBaseUrl;

    static {
        refresh();
    }

    private static void refresh() {
        BASE_URL = baseUrl = SERVER_URL = serverUrl = SERVICE_URL = serviceUrl = SERVICE_BASE_URL
                = HTTP_SERVICES_PATH = C_URL = apiBaseUrl = videoCallBaseUrl = resourceBaseUrl
                = ServerConfig.apiUrl;
        IMAGE_BASE_URL = IMAGE_SERVICE_URL = imageServiceUrl = ServerConfig.imageUrl;
        CHAT_BASE_URL = CHAT_SERVICE_URL = chatBaseUrl = ServerConfig.chatUrl;
        API_BASE_URL = PAY_BASE_URL = ordersBaseUrl = ServerConfig.directUrl;
    }

    public static void selectDefaultServer() {
        ServerConfig.useReleaseServers();
        refresh();
    }

    public static void selectSecondaryServer() {
        ServerConfig.useStagingServers();
        refresh();
    }

    public static void selectTertiaryServer() {
        ServerConfig.useDevServers();
        refresh();
    }

    public static void useDefaultServer() {
        selectDefaultServer();
    }

    public static void useOverseaServer() {
        selectSecondaryServer();
    }

    public static void useIndiaServer() {
        selectTertiaryServer();
    }

    public static void useVersion1Server() {
        selectSecondaryServer();
    }

    public static void useVersion2Server() {
        selectTertiaryServer();
    }

    public static int getServerType() {
        return ServerConfig.getServerMode();
    }

    public static void setServerType(int type) {
        ServerConfig.setServerMode(type);
    }

    public static int getServerVersion() {
        return getServerType();
    }

    /**
     * 1 while the app talks to a test server (any but the release servers), else 0.
     */
    public static int getEnvironment() {
        return getServerType() == 0 ? 0 : 1;
    }

    public static int getEnvType() {
        return getEnvironment();
    }

    public static int getDebugMode() {
        return AppFlags.DEBUG_MODE ? 1 : 0;
    }
}
