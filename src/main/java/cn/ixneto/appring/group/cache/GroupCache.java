/*
 * Holds group data in process-wide static collections: group items, member lists by group id,
 * per-group timestamps and a last sync time. Getters fall back to 0, an empty list or null for
 * unknown ids, and clear resets everything, lastSyncTime included.
 */
package cn.ixneto.appring.group.cache;

import android.text.TextUtils;

import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCache {
    public static final List<JCGroupItem> groupItems = new ArrayList<>();
    public static final Map<String, List<JCGroupMember>> membersByGroup = new HashMap<>();
    public static final Map<String, Long> timestamps = new HashMap<>();
    public static long lastSyncTime = 0;

    public static long getTimestamp(String groupId) {
        if (timestamps.containsKey(groupId)) {
            return timestamps.get(groupId);
        }
        return 0;
    }

    /**
     * The empty list for an unknown group is new and not stored, so adding to it leaves the cache
     * unchanged.
     */
    public static List<JCGroupMember> getMembers(String groupId) {
        if (membersByGroup.containsKey(groupId)) {
            return membersByGroup.get(groupId);
        }
        return new ArrayList<>();
    }

    public static void setTimestamp(String groupId, long newTimestamp) {
        timestamps.put(groupId, newTimestamp);
    }

    /**
     * TextUtils.equals treats two nulls as equal; returns null when the group or the member is
     * absent.
     */
    public static JCGroupMember findMember(String groupId, String userId) {
        if (membersByGroup.containsKey(groupId)) {
            for (JCGroupMember member : membersByGroup.get(groupId)) {
                if (TextUtils.equals(member.userId, userId)) {
                    return member;
                }
            }
        }
        return null;
    }

    public static void clear() {
        groupItems.clear();
        membersByGroup.clear();
        timestamps.clear();
        lastSyncTime = 0;
    }
}
