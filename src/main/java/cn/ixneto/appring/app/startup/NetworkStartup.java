/*
 * Tracks whether mobile data or Wi-Fi is connected and which APN is in use, and exposes the result
 * through static getters on one eagerly created instance. The private constructor registers a
 * ConnectivityReceiver, given this instance, for connectivity-change broadcasts. It does so only
 * if RingApplication.getInstance() is already set, so the class must first be touched after
 * RingApplication.onCreate has published the instance. refreshNetworkState, reached through
 * checkNetwork, fills the three state fields that the getters read. Until it runs they read false
 * and null.
 */
package cn.ixneto.appring.app.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkStartup implements NetworkCheck {

    private static final String TAG = "NetworkStartup";
    /**
     * Package-visible flag: notifyAllNetworkOK sends the netWorkOK broadcast only while it is
     * false.
     */
    static boolean notified = false;

    private static final String TYPE_CMWAP = "cmwap";
    private static final String TYPE_WIFI = "wifi";

    private static final NetworkStartup instance = new NetworkStartup();

    private boolean mobileConnected;
    private boolean wifiConnected;
    private String apn;

    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    private NetworkStartup() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        Context ctx = RingApplication.getInstance();
        if(ctx == null) {
            return;
        }

        ctx.registerReceiver(connectivityReceiver, intentFilter);
    }

    public static NetworkStartup getInstance() {
        return instance;
    }

    public static String getApn() {
        return instance.apn;
    }

    /**
     * The comparison ignores case, so CMWAP also matches. A null apn gives false.
     */
    public static boolean isCmwap() {
        return TYPE_CMWAP.equalsIgnoreCase(instance.apn);
    }

    public static boolean isMobileConnected() {
        return instance.mobileConnected;
    }

    public static boolean isConnected() {
        return instance.mobileConnected || instance.wifiConnected;
    }

    public static boolean isWifiConnected() {
        return instance.wifiConnected;
    }

    void notifyAllNetworkOK() {
        if(!notified) {
            Log.i(TAG, "notifyAllNetworkOK");
            RingApplication.getInstance().sendBroadcast(new Intent("netWorkOK"));
        }
    }

    final boolean refreshNetworkState() {
        Context ctx = RingApplication.getInstance();
        // With no context or ConnectivityManager it returns false without touching the fields, so
        // the getters keep their last values.
        if(ctx == null) {
            return false;
        }

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }

        mobileConnected = isNetworkConnected(connMgr, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        wifiConnected = isNetworkConnected(connMgr, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Mobile wins when both are connected, and apn then comes from the active network's extra
        // info. With only Wi-Fi it becomes wifi. If neither is connected, apn keeps its previous
        // value.
        if (mobileConnected) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            apn = info != null ? info.getExtraInfo() : null;
        } else if (wifiConnected) {
            apn = TYPE_WIFI;
        }
        return true;
    }

    /**
     * Sends a bare broadcast with the given action through the application context.
     */
    final void sendBroadcast2(String action) {
        Intent intent = new Intent(action);

        RingApplication ctx = RingApplication.getInstance();
        ctx.sendBroadcast(intent);
    }


    @Override
    public boolean checkNetwork() {
        return refreshNetworkState();
    }

    private boolean isNetworkConnected(ConnectivityManager connMgr, int type, NetworkInfo.State targetState) {
        NetworkInfo info = connMgr.getNetworkInfo(type);
        // A missing NetworkInfo or a null state counts as not connected.
        NetworkInfo.State state = info != null ? info.getState() : null;
        return state != null && state == targetState;
    }
}
