/*
 * Contract the family and private chat stores follow for saving, paging, offset shifting and
 * marking chats read.
 */
package cn.ixneto.appring.k2.store;

import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.List;

public interface ChatStore {

	public abstract void markRead(ChatBean chat);

	public abstract void saveAll(List<ChatBean> chats);

	public abstract void skipOffset(int delta);

	public abstract ArrayList<ChatBean> loadPage();

}
