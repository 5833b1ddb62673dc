/*
 * Contract for paged chat storage: load a recent page, shift the page offset, mark a message read,
 * bulk insert.
 */
package cn.ixneto.appring.database;

import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

public interface ChatStore {
    ArrayList<ChatBean> loadRecent();

    void advanceOffset(int recording);

    void markRead(ChatBean chatBean);

    void insertAll(List<ChatBean> beans);
}
