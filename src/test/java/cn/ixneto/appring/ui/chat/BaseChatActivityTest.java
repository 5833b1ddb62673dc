package cn.ixneto.appring.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.chat.FamilyChatJobsTest;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Hold-to-talk rules of the chat screens: what is too short, what cancels, and no microphone. */
@RunWith(RobolectricTestRunner.class)
public class BaseChatActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private FamilyTalkActivity chat;
    private View hold;

    @Before
    public void openFamilyChat() {
        chat = FamilyChatJobsTest.openChat(host, TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei()), 0, FamilyTalkActivity.class);
        hold = chat.findViewById(R.id.holdTv);
    }

    @Test
    public void aHoldOfHalfASecondOrLessSendsNothing() {
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 0);

        assertEquals(chat.getString(R.string.voice_length_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(VoiceManager.getInstance().isRecording());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chatListView)).getCount());
    }

    @Test
    public void slidingMoreThan120PixelsUpCancelsTheRecording() {
        touch(MotionEvent.ACTION_DOWN, 0);
        host.waitFor(() -> chat.getProgressDialog().getElapsedSeconds() > 1f, 5000);
        touch(MotionEvent.ACTION_UP, -121);

        assertEquals(chat.getString(R.string.voice_record_canceled), ShadowToast.getTextOfLatestToast());
        assertFalse(VoiceManager.getInstance().isRecording());
        host.waitFor(() -> !chat.getProgressDialog().isAdded(), 5000);
        assertEquals(0, ((ListView) chat.findViewById(R.id.chatListView)).getCount());
    }

    @Test
    public void withoutTheMicrophoneAHoldOnlyAsksForIt() {
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        touch(MotionEvent.ACTION_DOWN, 0);

        assertEquals(chat.getString(R.string.tip_permission_mic), ShadowToast.getTextOfLatestToast());
        assertFalse(VoiceManager.getInstance().isRecording());
    }

    private void touch(int action, float up) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, hold.getWidth() / 2f, hold.getHeight() / 2f + up, 0);
        hold.dispatchTouchEvent(e);
        e.recycle();
    }
}
