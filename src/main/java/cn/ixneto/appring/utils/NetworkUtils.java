/*
 * Finds a local IPv4 address as dotted text. The Wi-Fi connection's address is tried first. When
 * Wi-Fi is off or reports 0, the first non-loopback IPv4 address found on the network interfaces
 * is used instead. Null results if none exists or enumeration throws.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    public static String getLocalIpAddress(Context context) {
        String localIp = getWifiIpAddress(context);
        // A null from the Wi-Fi path counts as blank, so the interface scan runs in that case.
        if (ChinaPhoneUtils.isBlank(localIp)) {
            localIp = getFirstIpv4Address();
        }
        return localIp;
    }

    private static String getWifiIpAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiMan.isWifiEnabled()) return null;
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // An address of 0 is taken to mean that no address is assigned.
        if (ipAddress == 0) return null;
        return intToIpString(ipAddress);
    }

    private static String intToIpString(int ipAddress) {
        // Shift binds tighter than &, so each term is masked after shifting, which also drops the
        // sign bits of a negative int. The lowest byte becomes the first octet, so 0x0101A8C0
        // prints as 192.168.1.1.
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "."
                + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
    }

    private static String getFirstIpv4Address() {
        try {
            String ipv4;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and addresses are taken in enumeration order, so with several
                    // candidates the first reported IPv4 address wins, and IPv6 addresses are
                    // skipped.
                    if ((!inetAddress.isLoopbackAddress()) && (inetAddress instanceof Inet4Address)) {
                        ipv4 = inetAddress.getHostAddress().toString();
                        return ipv4;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ipUtils", ex.toString());
        }
        return null;
    }

}
