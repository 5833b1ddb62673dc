/*
 * Serializable count of chat messages for one child id and one chat type. All three values are
 * ints that default to 0 until set.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class ChatCountBean implements Serializable{
    private int ChildId;
    private int ChatType;
    private int ChatCount;

    public int getChatCount() {
        return ChatCount;
    }

    public int getChatType() {
        return ChatType;
    }

    public int getChildId() {
        return ChildId;
    }

    public void setChatCount(int chatCount) {
        ChatCount = chatCount;
    }

    public void setChatType(int chatType) {
        ChatType = chatType;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }
}
