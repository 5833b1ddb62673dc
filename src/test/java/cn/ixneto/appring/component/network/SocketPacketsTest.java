package cn.ixneto.appring.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.component.network.message.MessageFactory;
import cn.ixneto.appring.component.network.response.FamilyChatResponse;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat socket's packets: short type, short length (= total - 4), int id, then the body; little-endian as the device's own order. */
@RunWith(RobolectricTestRunner.class)
public class SocketPacketsTest {
    private final SocketManager socket = SocketManager.getInstance();
    private int refreshed;

    @Before
    public void loggedIn() {
        DataManager.getInstance().setLoginResponse(new Gson().fromJson("{\"UserId\":42,\"SessionKey\":\"K\"}", LoginResponse.class), false);
        socket.registerNetworkReceiver(RingApplication.getInstance());
        FamilyChatResponse.setListener(() -> refreshed++);
    }

    @After
    public void loggedOut() {
        FamilyChatResponse.setListener(null);
        DataManager.getInstance().setLoginResponse(null, false);
    }

    /** What one socket read hands on: the server's packet at the start of the read buffer. */
    private static ByteBuffer read(int type, int result, String json) {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) type).putShort((short) (5 + text.length)).putInt(9).put((byte) result).put(text);
        return b;
    }

    private static int unread() {
        return PreferenceUtils.getInt3("sp_jpush_name", "42Voice_Num_Key", 0);
    }

    @Test
    public void aFamilyChatPacketCountsOneUnreadAndTellsTheScreen() {
        socket.handleMessage(read(200, 1, "{\"childid\":7,\"brief\":\"{}\"}"));
        socket.handleMessage(read(200, 1, "{\"childid\":7,\"brief\":\"{}\"}"));
        assertEquals(2, unread());
        assertEquals(2, refreshed);
    }

    @Test
    public void aFailedShortOrUnknownPacketChangesNothing() {
        socket.handleMessage(read(200, 0, "{}"));
        socket.handleMessage(ByteBuffer.wrap(new byte[]{(byte) 200, 0, 5}));
        socket.handleMessage(read(299, 1, "{}"));
        assertEquals(0, unread());
        assertEquals(0, refreshed);
    }

    @Test
    public void aShortReadIntoTheReusedBufferIsNotTakenForTheEarlierPacket() {
        ByteBuffer b = read(200, 1, "{\"childid\":7,\"brief\":\"{}\"}");
        b.flip();
        socket.handleMessage(b);
        // the next read brings three bytes into the same pooled buffer
        b.clear();
        b.put(new byte[]{(byte) 200, 0, 5}).flip();
        socket.handleMessage(b);
        assertEquals(1, unread());
        assertEquals(1, refreshed);
    }

    @Test
    public void theLogInPacketNamesTheUserAndServer() throws Exception {
        socket.serverHosts[0] = "10.0.0.5";
        socket.serverPorts[0] = 8096;
        ByteBuffer b = ByteBuffer.wrap(MessageFactory.create((short) 100, socket.composeMessage((short) 100, null)).toBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(100, b.getShort());
        assertEquals(b.capacity() - 4, b.getShort());
        b.getInt();
        byte[] body = new byte[b.remaining()];
        b.get(body);
        JSONObject login = new JSONObject(new String(body, StandardCharsets.UTF_8));
        assertEquals(42, login.getInt("userId"));
        assertEquals("10.0.0.5:8096", login.getString("sHost"));
    }

    @Test
    public void theHeartbeatIsAHeaderAloneAndOtherTypesAreNotSent() {
        ByteBuffer b = ByteBuffer.wrap(MessageFactory.create((short) 101, socket.composeMessage((short) 101, null)).toBytes()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(8, b.capacity());
        assertEquals(101, b.getShort());
        assertEquals(4, b.getShort());
        assertNull(MessageFactory.create((short) 200, new byte[0]));
    }
}
