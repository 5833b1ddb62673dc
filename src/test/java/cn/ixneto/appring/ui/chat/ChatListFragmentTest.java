package cn.ixneto.appring.ui.chat;

import static org.junit.Assert.assertEquals;


import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat's message order and time stamps. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    @Test
    public void aTimeShowsOnTheFirstMessageAndAfterFiveMinutesWithoutOne() {
        ChatListFragment list = ChatListFragment.newInstance(null);
        list.appendMessages(messages(0, 200, 400, 700, 800));

        list.updateTimeVisibility();

        List<Boolean> shown = new ArrayList<>();
        for (ChatBean bean : list.chatBeans) shown.add(bean.getShowTime());
        assertEquals(Arrays.asList(true, false, true, true, false), shown);
    }

    @Test
    public void olderMessagesCloseToTheFormerFirstTakeItsTimeAway() {
        ChatListFragment list = ChatListFragment.newInstance(null);
        list.appendMessages(messages(500, 600));
        list.updateTimeVisibility();
        list.prependMessages(messages(350));

        list.updateTimeVisibility();

        List<Boolean> shown = new ArrayList<>();
        for (ChatBean bean : list.chatBeans) shown.add(bean.getShowTime());
        assertEquals(Arrays.asList(true, false, false), shown);
    }

    @Test
    public void olderPagesGoBeforeTheMessagesShown() {
        ChatListFragment list = ChatListFragment.newInstance(null);
        list.appendMessages(messages(500, 600));
        list.prependMessages(messages(100, 200));
        list.appendMessages(messages(700));

        List<Long> ticks = new ArrayList<>();
        for (ChatBean bean : list.chatBeans) ticks.add(bean.getTimeTick());
        assertEquals(Arrays.asList(100L, 200L, 500L, 600L, 700L), ticks);
    }

    private static ArrayList<ChatBean> messages(long... ticks) {
        ArrayList<ChatBean> out = new ArrayList<>();
        for (long t : ticks) {
            ChatBean bean = new ChatBean();
            bean.setTimeTick(t);
            out.add(bean);
        }
        return out;
    }
}
