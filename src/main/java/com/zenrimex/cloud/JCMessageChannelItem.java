package com.zenrimex.cloud;

/**
 * One message of a one-to-one (type 0, named by user id) or group (type 1, named by group id)
 * channel.
 */
public class JCMessageChannelItem {
    public static final int TYPE_1TO1 = 0;
    public static final int TYPE_GROUP = 1;

    int type;
    String userId;
    String groupId;

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }
}
