package cn.ixneto.appring.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.AesCipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sealed requests and replies: what the server reads from the body the app sends, and what the app reads back. */
@RunWith(RobolectricTestRunner.class)
public class SecureRequestParamsTest {

    /** The server's side: key and IV follow from the body's id, seed and timeMillis alone. */
    private static Cipher server(int mode, JSONObject body) throws Exception {
        String id = body.getString("id"), seed = body.getString("seed"), time = body.getString("timeMillis");
        String key = md5(seed + md5(id.substring(9, 25)) + md5(time));
        String iv = md5(md5(seed) + md5(id.substring(16, 25)) + md5(time)).substring(9, 25);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        return c;
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static JSONObject sealedReply(JSONObject body, String envelope) throws Exception {
        byte[] sealed = server(Cipher.ENCRYPT_MODE, body).doFinal(envelope.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("d", Base64.encodeToString(sealed, Base64.NO_WRAP));
    }

    private static SecureRequestParams request(JSONObject body[]) throws Exception {
        SecureRequestParams params = new SecureRequestParams(RingApplication.getInstance());
        params.setExtra(new JSONObject().put("phone", "13800000000").put("pwd", "x"));
        body[0] = params.buildParams();
        return params;
    }

    @Test
    public void theServerOpensTheBodyWithTheKeyTheBodyCarries() throws Exception {
        JSONObject[] body = new JSONObject[1];
        request(body);
        byte[] opened = server(Cipher.DECRYPT_MODE, body[0]).doFinal(Base64.decode(body[0].getString("json"), Base64.NO_WRAP));
        assertEquals("{\"phone\":\"13800000000\",\"pwd\":\"x\"}", new String(opened, StandardCharsets.UTF_8));
        assertEquals(32, body[0].getString("seed").length());
        assertEquals(System.currentTimeMillis() / 100000, Long.parseLong(body[0].getString("timeMillis")) / 100000);
    }

    @Test
    public void theSealedReplyOpensIntoTheBean() throws Exception {
        JSONObject[] body = new JSONObject[1];
        LoginResponse[] got = new LoginResponse[1];
        new TypedDecryptedHandler<LoginResponse>(LoginResponse.class, request(body)) {
            @Override
            protected void onTypedResult(BusinessError error, JSONObject dataObject, JSONArray dataList, LoginResponse typedData, List<LoginResponse> typedList) {
                assertNull(error);
                got[0] = typedData;
            }
        }.onResponse(sealedReply(body[0], "{\"Code\":0,\"Message\":\"\",\"Data\":{\"UserId\":42,\"SessionKey\":\"K1\"}}"));
        assertEquals(42, got[0].getUserId());
        assertEquals("K1", got[0].getSessionKey());
    }

    @Test
    public void aSealedSessionExpiredReplyAsksToLogInAgain() throws Exception {
        ReplyHandlersTest.Front front = Robolectric.buildActivity(ReplyHandlersTest.Front.class).get();
        RingApplication.getInstance().setForeActivity(front);
        JSONObject[] body = new JSONObject[1];
        BusinessError[] got = new BusinessError[1];
        new BaseDecryptedHandler(request(body)) {
            @Override
            protected void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList) {
                got[0] = error;
            }
        }.onResponse(sealedReply(body[0], "{\"Code\":108,\"Message\":\"\",\"Data\":null}"));
        RingApplication.getInstance().setForeActivity(null);
        assertEquals("108", got[0].getCode());
        assertEquals(1, front.asked);
    }

    @Test
    public void aWrongKeyOrBadInputSealsAndOpensToNothing() {
        String key = "0123456789abcdef0123456789abcdef", iv = "fedcba9876543210";
        assertNull(AesCipher.decrypt("ffffffffffffffffffffffffffffffff", iv, AesCipher.encrypt(key, iv, "text")));
        assertNull(AesCipher.encrypt("short", iv, "text"));
        assertNull(AesCipher.encrypt(key, iv, null));
    }
}
