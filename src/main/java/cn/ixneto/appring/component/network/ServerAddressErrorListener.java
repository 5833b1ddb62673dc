/*
 * When the server-address request fails, restores slot 0 of the owner's host and port from the
 * values the success listener last saved. No connection attempt is made here.
 */
package cn.ixneto.appring.component.network;

import android.util.Log;

import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ServerAddressErrorListener implements Response.ErrorListener {
    final SocketManager owner;

    ServerAddressErrorListener(SocketManager manager) {
        owner = manager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        Log.d(SocketManager.TAG, (new StringBuilder()).append("error getServerAddress : ").append(volleyerror).toString());
        owner.serverHosts[0] = PreferenceUtils.getString("kido_socket_sp", "socket_host");
        owner.serverPorts[0] = PreferenceUtils.getInt("kido_socket_sp", "socket_port");
    }
}
