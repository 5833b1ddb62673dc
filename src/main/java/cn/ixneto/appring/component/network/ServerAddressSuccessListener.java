/*
 * Reads the "d" envelope of the server-address reply. When Code is 0, it scans the "Data" list for
 * the entry whose ServerType minus one equals the configured server type and stores that entry's
 * "host:port" in slot 0. It then connects if allowed and saves the address to preferences. Any
 * JSON or parsing exception is printed and the reply is dropped before the save.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Response;
import com.koushikdutta.async.AsyncServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerAddressSuccessListener implements Response.Listener<JSONObject> {
    final SocketManager owner;

    ServerAddressSuccessListener(SocketManager manager) {
        owner = manager;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Logger.info(SocketManager.TAG, (new StringBuilder()).append("JsonObjectRequest onResponse JSONObject : ").append(response.toString()).toString());
            JSONObject result = response.getJSONObject("d");
            // A non-zero code leaves the stored address and the preferences untouched.
            if (result.getInt("Code") != 0) {
                Logger.info(SocketManager.TAG, "JsonObjectRequest onResponse code != 0 return!!!");
            } else {
                JSONArray servers = result.getJSONArray("Data");
                for (int i = 0; i < servers.length(); i++) {
                    JSONObject server = servers.getJSONObject(i);
                    // For example, ServerType 2 matches a configured type of 1. If several entries
                    // match, the last one wins.
                    if (server.getInt("ServerType") - 1 == ApiConfig.getServerType()) {
                        // "host:9000" gives host "host" and port 9000. A value with no ':' makes
                        // address[1] throw, and the generic catch ends handling before anything is
                        // saved.
                        String[] address = server.getString("SocketServerUrl").split(":");
                        owner.serverHosts[0] = address[0];
                        owner.serverPorts[0] = Integer.valueOf(address[1]);
                    }
                }

                // Connects only when the default AsyncServer is not running and no rebuild is flagged. The
                // address is saved either way, even when no entry matched.
                if (!AsyncServer.getDefault().isRunning() && !SocketManager.tryingRebuild) {
                    owner.connect(owner.serverHosts[0], owner.serverPorts[0]);
                }
                PreferenceUtils.putString("kido_socket_sp", "socket_host", owner.serverHosts[0]);
                PreferenceUtils.putInt("kido_socket_sp", "socket_port", owner.serverPorts[0]);
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }
}
