package cn.ixneto.appring.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.ChatBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat's rows: which side a message is drawn on, and the voice length it shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(screen);

    @Before
    public void loggedInWithChild() {
        LoginResponse login = new LoginResponse();
        login.setUserId(42);
        DataManager.getInstance().setLoginResponse(login, false);
        ChildTrackInfo child = new ChildTrackInfo();
        child.setChildId(7);
        child.setImageUrl("");
        DataManager.getInstance().setChildTrackInfos(new ArrayList<>(Arrays.asList(child)));
    }

    @After
    public void forget() {
        AppHost.newProcess();
    }

    @Test
    public void myMessagesGoRightAndOtherMembersAndTheWatchLeft() {
        ChatAdapter adapter = adapter(60, chat("42", 0, 2, 0), chat("43", 0, 2, 0), chat("42", 1, 2, 0));

        assertNotNull(row(adapter, 0).findViewById(R.id.meAvatarView));
        assertNull(row(adapter, 1).findViewById(R.id.meAvatarView));
        assertNull(row(adapter, 2).findViewById(R.id.meAvatarView));
        assertEquals("hello", ((TextView) row(adapter, 2).findViewById(R.id.tvText)).getText().toString());
    }

    @Test
    public void voiceLengthShowsAtLeastOneSecondAndAtMostTheWatchLimit() {
        ChatAdapter adapter = adapter(15, chat("42", 0, 0, 0), chat("43", 0, 0, 75), chat("42", 0, 0, 9));

        assertEquals("1\"", duration(adapter, 0));
        assertEquals("15\"", duration(adapter, 1));
        assertEquals("9\"", duration(adapter, 2));
    }

    @Test
    public void aMagicVoiceFromAnotherMemberIsAVoiceRow() {
        ChatAdapter adapter = adapter(60, chat("43", 0, 5, 3));

        assertNotNull(row(adapter, 0).findViewById(R.id.voiceImageView));
        assertNull(row(adapter, 0).findViewById(R.id.iv_video_item));
    }

    private ChatAdapter adapter(float maxSeconds, ChatBean... beans) {
        ChatAdapter adapter = new ChatAdapter(screen, new ArrayList<>(Arrays.asList(beans)));
        adapter.setChildId(7);
        adapter.setMaxVoiceDuration(maxSeconds);
        return adapter;
    }

    private View row(ChatAdapter adapter, int position) {
        return adapter.getView(position, null, parent);
    }

    private String duration(ChatAdapter adapter, int position) {
        return ((TextView) row(adapter, position).findViewById(R.id.durationTv)).getText().toString();
    }

    private static ChatBean chat(String sender, int clientType, int chatType, int duration) {
        ChatBean bean = new ChatBean();
        bean.setSenderId(sender);
        bean.setClientType(clientType);
        bean.setChatType(chatType);
        bean.setChatText("hello");
        bean.setDuration(duration);
        bean.setTimeTick(System.currentTimeMillis() / 1000);
        return bean;
    }
}
