/*
 * Tracks one pending group-information request by its cookie and turns the engine's two-step reply
 * into a single JCNotify. A refresh success triggers a properties request on the same cookie and
 * parks the refresh body in info. When the properties arrive, the group's Name is added to that
 * body as DisplayName and reported as a refresh success, while failures at any step are reported
 * as refresh failures.
 */
package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcGroup;

import org.json.JSONException;
import org.json.JSONObject;

class MtcWrapOperation {
    static final int OPERATION_TYPE_GROUP_INFO = 0;

    int cookie;
    int type;
    JCParam.GroupFetch groupFetchParms;
    JCNotify notify;
    boolean finish;
    String info;

    /**
     * @return true will be notify
     */
    boolean deal(int cookie, String notification, String body) {
        // Other cookies belong to other operations; a matching one returns true even while still
        // pending, and finish tells the caller which.
        if (this.cookie != cookie) return false;

        if (type == OPERATION_TYPE_GROUP_INFO) {
            finish = dealGroupInfo(notification, body);
            return true;
        }
        return false;
    }

    // The refresh result is kept until the group properties arrive, then both are merged into one notification
    private boolean dealGroupInfo(String notification, String body) {
        if ("MtcGroupRefreshOkNotification".equals(notification)) {
            int ret = MtcGroup.Mtc_GroupGetProperties(cookie, groupFetchParms.groupId);
            if (MtcConstants.ZOK != ret) {
                notifyRefreshFail(2002);
            } else {
                try {
                    JSONObject json = new JSONObject();
                    json.put("MtcGroupRefreshOkNotification", body);
                    info = json.toString();
                    // Returning false is the only path that leaves the operation unfinished,
                    // waiting for the properties reply.
                    return false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyRefreshFail(2002);
                }
            }
        } else if ("MtcGroupRefreshDidFailNotification".equals(notification)) {
            notify = JCNotify.create(notification, cookie, body);
        } else if ("MtcGroupGetPropertiesOkNotification".equals(notification)) {
            try {
                JSONObject json = new JSONObject(info);
                // info wraps the refresh body as a string under its notification name, so it is
                // parsed twice to recover the original body.
                json = new JSONObject(json.optString("MtcGroupRefreshOkNotification"));
                JSONObject gp = new JSONObject(body).optJSONObject("Properties");
                String groupName = gp.optString("Name");
                json.put("DisplayName", groupName);
                notify = JCNotify.create("MtcGroupRefreshOkNotification", cookie, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                notifyRefreshFail(2002);
            }
        } else if ("MtcGroupGetPropertiesDidFailNotification".equals(notification)) {
            // A properties failure is renamed so callers receive it as a refresh failure.
            notify = JCNotify.create("MtcGroupRefreshDidFailNotification", cookie, body);
        }
        return true;
    }

    private void notifyRefreshFail(int reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("RidType", 0);
            json.put("Rid", groupFetchParms.groupId);
            json.put("ReasonCode", reason);
            json.put("ReasonDetail", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        notify = JCNotify.create("MtcGroupRefreshDidFailNotification",
                cookie, json.toString());
    }
}
