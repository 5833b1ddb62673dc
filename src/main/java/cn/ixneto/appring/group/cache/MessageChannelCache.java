/*
 * Caches message channel items in a flat list plus an index of lists, keyed by the user id for
 * one-to-one channels and by the group id otherwise. add updates both, remove drops a key from
 * both, and getAll and getByKey hand back the live internal lists, so callers see later changes.
 */
package cn.ixneto.appring.group.cache;

import android.text.TextUtils;

import com.zenrimex.cloud.JCMessageChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageChannelCache {
    private static List<JCMessageChannelItem> items = new ArrayList<>();
    private static Map<String, List<JCMessageChannelItem>> itemsByKey = new HashMap<>();

    public static void add(JCMessageChannelItem item) {
        items.add(item);
        String key;
        // type 0: one-to-one channel keyed by user, otherwise keyed by group
        if (item.getType() == JCMessageChannelItem.TYPE_1TO1) {
            key = item.getUserId();
        } else {
            key = item.getGroupId();
        }

        List<JCMessageChannelItem> list;
        if (itemsByKey.containsKey(key)) {
            list = itemsByKey.get(key);
        } else {
            list = new ArrayList<>();
            itemsByKey.put(key, list);
        }
        list.add(item);
    }

    public static List<JCMessageChannelItem> getAll() {
        return items;
    }

    public static void remove(String id) {
        itemsByKey.remove(id);

        // The index only advances when nothing was removed, so consecutive matching items are all
        // removed.
        int i = 0;
        while (i < items.size()) {
            JCMessageChannelItem item = items.get(i);
            String userId;
            if (item.getType() == JCMessageChannelItem.TYPE_1TO1) {
                userId = item.getUserId();
            } else {
                userId = item.getGroupId();
            }
            if (TextUtils.equals(userId, id)) {
                items.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * An unknown key gets a new empty list stored in the index, so a later add with that key
     * appends to the list already returned.
     */
    public static List<JCMessageChannelItem> getByKey(String key) {
        List<JCMessageChannelItem> result;
        if (itemsByKey.containsKey(key)) {
            result = itemsByKey.get(key);
        } else {
            result = new ArrayList<>();
            itemsByKey.put(key, result);
        }
        return result;
    }

    public static void clear(){
        itemsByKey.clear();
        items.clear();
    }
}
