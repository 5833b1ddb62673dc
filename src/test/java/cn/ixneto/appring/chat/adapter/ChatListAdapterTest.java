package cn.ixneto.appring.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.ChatCountBean;
import cn.ixneto.appring.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.ui.chat.PrivateTalkActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Messages tab's rows: each row's unread count, and what opening a row does to the stored total. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(screen);

    @After
    public void forget() {
        AppHost.newProcess();
    }

    @Test
    public void familyRowsCountChatType0AndPrivateRowsType1OfTheirChild() {
        ChatListAdapter adapter = new ChatListAdapter(screen, Arrays.asList(row(7, true), row(7, false), row(8, true)),
                Arrays.asList(count(7, 0, 3), count(7, 1, 2), count(9, 0, 5)));

        assertEquals("3", badge(adapter, 0));
        assertEquals("2", badge(adapter, 1));
        assertNull(badge(adapter, 2));
        assertNull(badge(new ChatListAdapter(screen, Arrays.asList(row(7, true)), null), 0));
    }

    @Test
    public void openingARowTakesItsCountOffTheStoredTotalOnlyWhenTheTotalHoldsIt() {
        LoginResponse login = new LoginResponse();
        login.setUserId(42);
        DataManager.getInstance().setLoginResponse(login, false);
        ChatListAdapter adapter = new ChatListAdapter(screen, Arrays.asList(row(7, true), row(7, false)),
                Arrays.asList(count(7, 0, 3), count(7, 1, 2)));
        View family = adapter.getView(0, null, parent), secret = adapter.getView(1, null, parent);
        PreferenceUtils.putInt2("sp_jpush_name", "42Voice_Num_Key", 4);

        family.performClick();
        assertEquals(1, PreferenceUtils.getInt3("sp_jpush_name", "42Voice_Num_Key", 0));
        assertEquals(View.GONE, family.findViewById(R.id.tv_count).getVisibility());
        assertEquals(FamilyTalkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        secret.performClick();
        assertEquals(1, PreferenceUtils.getInt3("sp_jpush_name", "42Voice_Num_Key", 0));
        assertEquals(PrivateTalkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(badge(adapter, 0));
    }

    private String badge(ChatListAdapter adapter, int position) {
        TextView count = adapter.getView(position, null, parent).findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    private static ChildTrackInfo row(int childId, boolean family) {
        ChildTrackInfo info = new ChildTrackInfo();
        info.setChildId(childId);
        info.setChatFlag(family);
        info.setNickName("Mia");
        return info;
    }

    private static ChatCountBean count(int childId, int chatType, int n) {
        ChatCountBean bean = new ChatCountBean();
        bean.setChildId(childId);
        bean.setChatType(chatType);
        bean.setChatCount(n);
        return bean;
    }
}
