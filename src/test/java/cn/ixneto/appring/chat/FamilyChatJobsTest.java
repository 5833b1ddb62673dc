package cn.ixneto.appring.chat;

import static cn.ixneto.appring.testsupport.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.chat.BaseChatActivity;
import cn.ixneto.appring.ui.chat.ChatFamilyListActivity;
import cn.ixneto.appring.ui.chat.ChatMenuActivity;
import cn.ixneto.appring.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.ui.chat.ShowImageFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Family chat jobs, from the Messages tab's "family chat" row. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatJobsTest {
    static final String AMR = Base64.encodeToString("#!AMR\n\u003c\u0091\u0017\u0016".getBytes(), Base64.NO_WRAP);

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void textSentToFamilyChatShowsInTheList() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);

        press(chat.findViewById(R.id.checkBox));
        TestAccount.type(chat, R.id.chatEt, "Dinner at six");
        chat.findViewById(R.id.send).performClick();

        host.waitFor(() -> shows(chat, "Dinner at six"), 10000);
    }

    @Test
    public void heldVoiceIsSentAndListedWithItsLength() throws Exception {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);

        View hold = chat.findViewById(R.id.holdTv);
        touch(hold, MotionEvent.ACTION_DOWN);
        microphoneWrites();
        host.waitFor(() -> chat.getProgressDialog().getElapsedSeconds() > 1.6f, 10000);
        int seconds = Math.round(chat.getProgressDialog().getElapsedSeconds());
        touch(hold, MotionEvent.ACTION_UP);

        host.waitFor(() -> shows(chat, seconds + "\""), 10000);
    }

    @Test
    public void aSegmentAtTheVoiceLimitLeavesTheScreenFreeAndTheNextStartsTwoSecondsLater() throws Exception {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);
        touch(chat.findViewById(R.id.holdTv), MotionEvent.ACTION_DOWN);
        microphoneWrites();
        host.waitFor(() -> chat.getProgressDialog().getElapsedSeconds() > 1f, 10000);

        long before = System.nanoTime();
        chat.onProgressStart();
        assertTrue(System.nanoTime() - before < 1_000_000_000L);
        assertFalse(VoiceManager.getInstance().isRecording());
        host.waitFor(() -> VoiceManager.getInstance().isRecording(), 10000);
        touch(chat.findViewById(R.id.holdTv), MotionEvent.ACTION_UP);
    }

    @Test
    public void watchVoiceRaisesUnreadCountThenPlays() {
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        TestAccount.openTab(main, 1);
        host.waitFor(() -> rows(main) != null && rows(main).getChildCount() > 0, 10000);
        ListView rows = rows(main);
        socketLoggedOn(host, main);

        AppHost.standin("/Watch/chat", "{\"IMEI\":\"" + imei + "\",\"chatType\":0,\"duration\":3,\"sequid\":\"1\",\"voice\":\"" + AMR + "\"}");
        host.waitFor(() -> "1".equals(badge(rows, 0)), 10000);

        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);
        ListView list = chat.findViewById(R.id.chatListView);
        host.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.readFlagView).getVisibility() == View.VISIBLE
                && list.getChildAt(0).findViewById(R.id.voiceImageView).getVisibility() == View.VISIBLE, 10000);
        assertTrue(shows(chat, "3\""));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        assertTrue(VoiceManager.getInstance().isPlaying());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.readFlagView).getVisibility());
        chat.findViewById(R.id.ic_back).performClick();
        host.waitFor(() -> host.top() == main && badge(rows, 0) == null, 10000);
    }

    @Test
    public void emojiPickedFromThePanelIsSent() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);

        chat.findViewById(R.id.addEmoji).performClick();
        host.waitFor(() -> chat.findViewById(R.id.lyt_emoji).isShown() && chat.findViewById(R.id.btn_emoji) != null, 5000);
        View emoji = chat.findViewById(R.id.btn_emoji);
        touch(emoji, MotionEvent.ACTION_DOWN);
        touch(emoji, MotionEvent.ACTION_UP);

        ListView list = chat.findViewById(R.id.chatListView);
        host.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.animationView) != null, 10000);
        assertFalse(chat.findViewById(R.id.lyt_emoji).isShown());
    }

    @Test
    public void otherFamilyMemberGetsTheTextOverTheSocket() {
        String imei = TestAccount.newImei();
        DispatchActivity first = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        LoginResponse sender = DataManager.getInstance().getLoginResponse();
        int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
        TestAccount.logOut(host, first);
        host.closeAll();
        AppHost.newProcess();

        DispatchActivity second = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        socketLoggedOn(host, second);
        FamilyTalkActivity chat = openChat(host, second, 0, FamilyTalkActivity.class);
        AppHost.standin("/Service/V2/AppChatService.asmx/UploadVoiceV2Text", "{\"userId\":" + sender.getUserId() + ",\"childId\":" + childId
                + ",\"IMEI\":\"" + imei + "\",\"voice\":\"\",\"duration\":0,\"sequid\":\"7\",\"chatType\":2,\"imageId\":0,\"chattext\":\"Picking her up at four\","
                + "\"chatphiz\":\"\",\"chatvideo\":\"\",\"SessionKey\":\"" + sender.getSessionKey() + "\"}");

        host.waitFor(() -> shows(chat, "Picking her up at four"), 10000);
    }

    @Test
    public void watchPictureShowsAndOpensFullSize() {
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        socketLoggedOn(host, main);
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);

        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        AppHost.standin("/Watch/chat", "{\"IMEI\":\"" + imei + "\",\"chatType\":4,\"sequid\":\"3\",\"chatphiz\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");

        ListView list = chat.findViewById(R.id.chatListView);
        host.waitFor(() -> list.getChildCount() == 1 && ((ImageView) list.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable, 10000);
        ImageView row = list.getChildAt(0).findViewById(R.id.iv_pic);
        Bitmap seen = ((BitmapDrawable) row.getDrawable()).getBitmap();
        row.performClick();
        host.waitFor(() -> chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowImageFragment), 5000);
        ShowImageFragment shown = (ShowImageFragment) chat.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShowImageFragment).findFirst().get();
        assertSame(seen, ((BitmapDrawable) ((ImageView) shown.getView().findViewById(R.id.image)).getDrawable()).getBitmap());
    }

    @Test
    public void chatNotificationOpensTheChatListWithItsCount() {
        String imei = TestAccount.newImei();
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        AppHost.standin("/Watch/chat", "{\"IMEI\":\"" + imei + "\",\"chatType\":2,\"sequid\":\"4\",\"chattext\":\"Come get me\"}");

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"8\",\"childid\":" + DataManager.getInstance().getCurrentChildInfo().getChildId() + "}");
        main.sendBroadcast(opened);

        ChatMenuActivity menu = host.waitForTop(ChatMenuActivity.class, 10000);
        ListView rows = menu.findViewById(R.id.list_chat);
        host.waitFor(() -> rows.getChildCount() > 0 && "1".equals(badge(rows, 0)), 10000);
        rows.getChildAt(0).performClick();
        FamilyTalkActivity chat = host.waitForTop(FamilyTalkActivity.class, 10000);
        host.waitFor(() -> shows(chat, "Come get me"), 10000);
    }

    @Test
    public void membersOfTheFamilyChatAreListed() throws Exception {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        FamilyTalkActivity chat = openChat(host, main, 0, FamilyTalkActivity.class);

        chat.findViewById(R.id.listImageView).performClick();
        ChatFamilyListActivity members = host.waitForTop(ChatFamilyListActivity.class, 10000);
        GridView grid = members.findViewById(R.id.gv_family);
        host.waitFor(() -> grid.getChildCount() == 2, 10000);
        JSONObject me = new JSONObject(AppHost.standin("/Service/FamilyNumService.asmx/GetFamilyNumByUserId", new JSONObject()
                .put("userId", DataManager.getInstance().getLoginResponse().getUserId()).put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId())
                .put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey()).toString())).getJSONObject("d").getJSONObject("Data");
        assertEquals(me.getString("CallName"), ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aChildWhoseWatchWasUnboundLeavesTheOtherChildsChatsListed() throws Exception {
        String phone = TestAccount.newPhone();
        DispatchActivity main = TestAccount.signUpAndBind(host, phone, TestAccount.newImei());
        String key = DataManager.getInstance().getLoginResponse().getSessionKey();
        AppHost.standin("/Service/ChildrenService.asmx/AddChildV2", new JSONObject().put("SessionKey", key).put("IMEI", TestAccount.newImei()).put("phoneNum", TestAccount.newPhone()).toString());
        AppHost.standin("/Service/ChildrenService.asmx/UnbindWatchV2", new JSONObject().put("SessionKey", key).put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId()).toString());
        TestAccount.logIn(TestAccount.logOut(host, main), phone);
        host.waitFor(() -> host.top() == main && DataManager.getInstance().getChildTrackInfos() != null && DataManager.getInstance().getChildTrackInfos().size() == 2, 10000);

        TestAccount.openTab(main, 1);
        host.waitFor(() -> rows(main) != null && rows(main).getChildCount() == 2, 10000);
        ChatMenuActivity menu = (ChatMenuActivity) host.launch(new Intent(main, ChatMenuActivity.class));
        host.waitFor(() -> ((ListView) menu.findViewById(R.id.list_chat)).getChildCount() == 2, 10000);
    }

    @Test
    public void membersOfAChildNotYetLoadedAreListed() throws Exception {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        JSONObject body = new JSONObject().put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey())
                .put("IMEI", TestAccount.newImei()).put("phoneNum", TestAccount.newPhone());
        int child = new JSONObject(AppHost.standin("/Service/ChildrenService.asmx/AddChildV2", body.toString())).getJSONObject("d").getInt("Data");

        host.launch(new Intent(main, ChatFamilyListActivity.class).putExtra("childId", child));
        ChatFamilyListActivity members = host.waitForTop(ChatFamilyListActivity.class, 10000);
        GridView grid = members.findViewById(R.id.gv_family);
        host.waitFor(() -> grid.getChildCount() == 1, 10000);
    }

    /** Until the main screen's socket has logged on (its status line, shown in debug mode, says so). */
    static void socketLoggedOn(AppHost host, DispatchActivity main) {
        host.waitFor(() -> main.getString(R.string.socket_connect).equals(((TextView) main.findViewById(R.id.tv_socket_status)).getText().toString()), 10000);
    }

    /** Opens a row of the Messages tab once the main screen has loaded; returns the chat once it has loaded too. */
    public static <T extends BaseChatActivity> T openChat(AppHost host, DispatchActivity main, int row, Class<T> type) {
        TestAccount.loaded(host, main);
        TestAccount.openTab(main, 1);
        host.waitFor(() -> rows(main) != null && rows(main).getChildCount() > row, 10000);
        rows(main).getChildAt(row).performClick();
        return TestAccount.loaded(host, host.waitForTop(type, 10000));
    }

    static ListView rows(DispatchActivity main) {
        return main.findViewById(R.id.list_chat);
    }

    /** The unread count a chat row shows, or null. */
    static String badge(ListView rows, int row) {
        TextView count = rows.getChildAt(row).findViewById(R.id.tv_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    /** A finger's tap on a check box: pressed while the click runs. */
    static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The device's microphone: the recording under way gets its audio file. */
    static void microphoneWrites() throws IOException, ReflectiveOperationException {
        Field path = VoiceManager.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.get(VoiceManager.getInstance()))) {
            out.write(Base64.decode(AMR, Base64.NO_WRAP));
        }
    }
}
