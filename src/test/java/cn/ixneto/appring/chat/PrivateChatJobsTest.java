package cn.ixneto.appring.chat;

import static cn.ixneto.appring.chat.FamilyChatJobsTest.openChat;
import static cn.ixneto.appring.chat.FamilyChatJobsTest.press;
import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import android.view.View;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.chat.CallActivity;
import cn.ixneto.appring.ui.activity.component.chat.RoomActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.chat.PrivateTalkActivity;
import com.qiniu.droid.rtc.RtcManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Private chat with the watch (the Messages tab's second row of a child) and video calls. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void textToTheWatchAndItsReplyToThisFamilyNumber() throws Exception {
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        PrivateTalkActivity chat = openChat(host, main, 1, PrivateTalkActivity.class);

        press(chat.findViewById(R.id.checkBox));
        TestAccount.type(chat, R.id.chatEt, "Are you at school?");
        chat.findViewById(R.id.send).performClick();
        host.waitFor(() -> shows(chat, "Are you at school?"), 10000);

        AppHost.standin("/Watch/pchat", "{\"IMEI\":\"" + imei + "\",\"FamilyNumId\":" + familyNumId() + ",\"chatType\":2,\"sequid\":\"2\",\"chattext\":\"Yes, in class\"}");
        host.waitFor(() -> shows(chat, "Yes, in class"), 10000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void videoCallToTheWatchIsPlacedThenHungUp() {
        String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
        DispatchActivity main = watchWithVersion(phone, imei, "AUD-A2-V1.3-1905010");
        PrivateTalkActivity chat = openChat(host, main, 1, PrivateTalkActivity.class);

        chat.findViewById(R.id.iv_vedio).performClick();
        RoomActivity room = host.waitForTop(RoomActivity.class, 10000);
        host.waitFor(() -> commands(imei).contains("videocallout"), 10000);
        assertTrue(room.findViewById(R.id.disconnect_button).getRight() <= room.findViewById(R.id.control_buttons).getWidth());
        ArrayList<View> labels = new ArrayList<>();
        room.getWindow().getDecorView().findViewsWithText(labels, "Hang up", View.FIND_VIEWS_WITH_TEXT);
        TextView label = (TextView) labels.get(0);
        View off = room.findViewById(R.id.disconnect_button);
        assertTrue(label.getLeft() == off.getLeft() && label.getRight() == off.getRight() && label.getLineCount() == 1);
        room.findViewById(R.id.disconnect_button).performClick();

        host.waitFor(() -> host.top() == chat, 10000);
        assertTrue(commands(imei).contains("hangupvideocall"));
    }

    @Test
    public void videoCallMicrophoneButtonMutesTheCall() throws Exception {
        RoomActivity room = videoCallRoom();

        room.findViewById(R.id.microphone_button).performClick();
        assertTrue(rtcManagerOf(room).isMuted());
    }

    @Test
    public void videoCallCaptureStartKeepsTheCall() throws Exception {
        RtcManager call = rtcManagerOf(videoCallRoom());

        call.startCapture();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotNull(call.getRemoteUserIds());
    }

    @Test
    public void videoCallOverTheCallCloudWaitsForItsLogIn() {
        String phone = TestAccount.newPhone(), imei = TestAccount.newImei();
        DispatchActivity main = watchWithVersion(phone, imei, "F3-V2.1-1905010");
        PrivateTalkActivity chat = openChat(host, main, 1, PrivateTalkActivity.class);

        chat.findViewById(R.id.iv_vedio).performClick();

        assertEquals(chat.getString(R.string.tip_call_islogin), ShadowToast.getTextOfLatestToast());
        assertSame(chat, host.top());
        assertEquals("", commands(imei));
    }

    @Test
    public void watchCallRingsAndIsRefused() {
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        FamilyChatJobsTest.socketLoggedOn(host, main);

        AppHost.standin("/Watch/vcall", "{\"IMEI\":\"" + imei + "\"}");
        CallActivity call = host.waitForTop(CallActivity.class, 10000);
        assertEquals(2, RingApplication.getInstance().getInVideoCall());
        AppHost.standin("/Watch/vcall", "{\"IMEI\":\"" + imei + "\"}");
        host.waitFor(() -> commands(imei).contains("refusalvideocall"), 10000);

        ((android.view.ViewGroup) call.findViewById(R.id.invite_lyt)).getChildAt(0).performClick();
        host.waitFor(() -> !(host.top() instanceof CallActivity), 10000);
        assertTrue(commands(imei).contains("hangupvideocall"));
    }

    /** A video call placed from the private chat with a watch that takes the room's calls. */
    private RoomActivity videoCallRoom() {
        DispatchActivity main = watchWithVersion(TestAccount.newPhone(), TestAccount.newImei(), "AUD-A2-V1.3-1905010");
        openChat(host, main, 1, PrivateTalkActivity.class).findViewById(R.id.iv_vedio).performClick();
        return host.waitForTop(RoomActivity.class, 10000);
    }

    private static RtcManager rtcManagerOf(RoomActivity room) throws Exception {
        java.lang.reflect.Field rtc = RoomActivity.class.getDeclaredField("rtcManager");
        rtc.setAccessible(true);
        return (RtcManager) rtc.get(room);
    }

    private DispatchActivity watchWithVersion(String phone, String imei, String version) {
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, imei);
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"WatchVersion\":\"" + version + "\"}");
        TestAccount.logIn(TestAccount.logOut(host, TestAccount.loaded(host, main)), phone);
        host.waitFor(() -> host.top() == main && DataManager.getInstance().getCurrentChildInfo() != null
                && version.equals(DataManager.getInstance().getCurrentChildInfo().getWatchVersion()), 10000);
        return main;
    }

    private static int familyNumId() throws Exception {
        JSONObject body = new JSONObject().put("userId", DataManager.getInstance().getLoginResponse().getUserId())
                .put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId())
                .put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        String reply = AppHost.standin("/Service/FamilyNumService.asmx/GetFamilyNumByUserId", body.toString());
        return new JSONObject(reply).getJSONObject("d").getJSONObject("Data").getInt("FamilyNumId");
    }

    /** The commands the app had the stand-in send to the watch (method names, lower case). */
    private static String commands(String imei) {
        JSONArray cmds;
        try {
            cmds = new JSONArray(AppHost.standin("/Watch/cmds", "{\"IMEI\":\"" + imei + "\"}"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cmds.length(); i++) out.append(cmds.optJSONObject(i).optString("Cmd").toLowerCase()).append(' ');
        return out.toString();
    }
}
