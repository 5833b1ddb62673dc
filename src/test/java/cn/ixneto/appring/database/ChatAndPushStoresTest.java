package cn.ixneto.appring.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.k2.entity.MessegeBean;
import cn.ixneto.appring.testsupport.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat and push-message stores: kept per user and child, paged ten at a time from the newest, oldest first within a page. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndPushStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<ChatBean> chats(String prefix, int n) {
        List<ChatBean> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            ChatBean c = new ChatBean();
            c.setId(prefix + i);
            c.setTimeTick(1700000000L + i);
            c.setChatText("text " + i);
            list.add(c);
        }
        return list;
    }

    private static List<String> ids(List<ChatBean> chats) {
        List<String> ids = new ArrayList<>();
        for (ChatBean c : chats) ids.add(c.getId());
        return ids;
    }

    @Test
    public void privateChatPagesBackFromTheNewestAndMarksReadById() {
        ChatMessageStore store = new ChatMessageStore(context, 1, 7);
        store.insertAll(chats("p", 12));
        assertEquals(java.util.Arrays.asList("p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10", "p11", "p12"), ids(store.loadRecent()));
        assertEquals(java.util.Arrays.asList("p1", "p2"), ids(store.loadRecent()));

        store.markRead(chats("p", 12).get(4));
        List<ChatBean> page = new ChatMessageStore(context, 1, 7).loadRecent();
        assertEquals(1, page.get(2).getReadFlag());
        assertEquals(0, page.get(1).getReadFlag());
        assertEquals("text 5", page.get(2).getChatText());
    }

    @Test
    public void familyChatIsKeptPerUserAndChild() {
        // FamilyTalkActivity passes (userId, childId)
        new FamilyChatDao(context, 1, 7).insertAll(chats("f", 1));
        assertEquals(1, new FamilyChatDao(context, 1, 7).loadRecent().size());
        assertEquals(0, new FamilyChatDao(context, 1, 8).loadRecent().size());
        assertEquals(0, new FamilyChatDao(context, 2, 7).loadRecent().size());
    }

    @Test
    public void pushMessagesStoredAfterAPageAreSkippedByTheNextPage() {
        PushMessageStore store = new PushMessageStore(context, 1, 0);
        List<MessegeBean> first = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            MessegeBean m = new MessegeBean();
            m.setPushType(i % 2 == 0 ? 2 : 3);
            m.setMessage("msg " + i);
            m.setPushTime(1700000000000L + i);
            first.add(m);
        }
        store.insertAll(first);
        List<MessegeBean> page = store.loadNextPage();
        assertEquals(10, page.size());
        assertEquals("msg 2", page.get(0).getMessage());
        assertEquals(1700000000011L, page.get(9).getPushTime());
        assertEquals(2, page.get(0).getPushType());

        MessegeBean fresh = new MessegeBean();
        fresh.setPushType(2);
        fresh.setMessage("msg 12");
        fresh.setPushTime(1700000000012L);
        store.insertAll(java.util.Collections.singletonList(fresh));
        store.advanceOffset(1);
        List<MessegeBean> older = store.loadNextPage();
        assertEquals(1, older.size());
        assertEquals("msg 1", older.get(0).getMessage());
    }

    @Test
    public void openingTheSameChatAgainLeavesTheFirstStoresPaging() {
        ChatMessageStore store = new ChatMessageStore(context, 3, 7);
        store.insertAll(chats("q", 12));
        store.loadRecent();
        new ChatMessageStore(context, 3, 7);
        assertEquals(java.util.Arrays.asList("q1", "q2"), ids(store.loadRecent()));
    }

    @Test
    public void openingTheSameFamilyChatAgainLeavesTheFirstDaosPaging() {
        FamilyChatDao family = new FamilyChatDao(context, 3, 7);
        family.insertAll(chats("g", 12));
        family.loadRecent();
        new FamilyChatDao(context, 3, 7);
        assertEquals(java.util.Arrays.asList("g1", "g2"), ids(family.loadRecent()));
    }

    @Test
    public void aFileFromVersionOneGainsTheNewChatColumnsBeforeTheChildrenAreKnown() {
        AppHost.newProcess();
        File file = context.getDatabasePath("5.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE '7_private'(messageNo INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE, Id VARCHAR, ClientType INTEGER, SenderId INTEGER, CallName TEXT, ImageUrl TEXT, ImageIndex INTEGER, ImageId INTEGER,"
                + "ChatType INTEGER,VoiceUrl TEXT, TimeTick TEXT,Duration INTEGER, ReadFlag INTEGER, SendFlag INTEGER,Sequid VARCHAR,recordFilePath VARCHAR,FamilyNumId INTEGER)");
        old.setVersion(1);
        old.close();
        ChatMessageStore store = new ChatMessageStore(context, 5, 7);
        store.insertAll(chats("u", 1));
        assertEquals("text 1", store.loadRecent().get(0).getChatText());
    }

    @Test
    public void afterClearingPushMessagesTheNextPageStartsAtTheNewest() {
        PushMessageStore store = new PushMessageStore(context, 4, 0);
        List<MessegeBean> messages = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            MessegeBean m = new MessegeBean();
            m.setPushType(2);
            m.setMessage("msg " + i);
            m.setPushTime(1700000000000L + i);
            messages.add(m);
        }
        store.insertAll(messages.subList(0, 3));
        assertEquals(3, store.loadNextPage().size());
        store.clearAll();
        store.insertAll(messages.subList(3, 4));
        List<MessegeBean> page = store.loadNextPage();
        assertEquals(1, page.size());
        assertEquals("msg 4", page.get(0).getMessage());
    }
}
