package cn.seldatra.android.opensdk.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.seldatra.android.opensdk.lib.IDYCommon;
import cn.seldatra.android.opensdk.lib.IDYConfig;
import cn.seldatra.android.opensdk.lib.audioinfo.GetAudioInfoTask;
import cn.seldatra.android.opensdk.lib.net.PostOrderTask;
import cn.seldatra.android.opensdk.lib.user.IDYLoginSeldatraCallback;
import cn.seldatra.android.opensdk.lib.user.PostSeldatraTicketTask;

import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** What the story module sends its content server (sign, device JWT, user token, headers) and how it reads each reply status. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerRequestsTest {

    private HttpServer server;
    private final Map<String, String> seen = new HashMap<>();
    private String baseUrl, outUrl, appKey, authorization;

    @Before
    public void contentServer() throws Exception {
        baseUrl = IDYConfig.INSTANCE.getBASE_URL();
        outUrl = IDYConfig.INSTANCE.getBASE_OUT_URL();
        appKey = IDYConfig.INSTANCE.getSELDATRA_APP_KEY();
        authorization = IDYConfig.INSTANCE.getAUTHORIZATION();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            seen.put("path", x.getRequestURI().getPath());
            seen.put("method", x.getRequestMethod());
            for (String h : new String[]{"Authorization", "Seldatra-Caller", "Seldatra-Prd-Ver", "Seldatra-Device-Id", "Seldatra-App-Id"})
                seen.put(h, x.getRequestHeaders().getFirst(h));
            InputStream in = x.getRequestBody();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) b.write(n);
            seen.put("body", b.toString("UTF-8"));
            String p = x.getRequestURI().getPath();
            int status = p.endsWith("/gone") ? 401 : p.endsWith("/broken") ? 500 : 200;
            byte[] reply = (p.endsWith("/empty") ? "" : p.endsWith("/renewed") ? "{\"data\":{},\"new_user_token\":{\"token\":\"t2\"}}" : "{\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            if (reply.length > 0) try (OutputStream o = x.getResponseBody()) {
                o.write(reply);
            }
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        IDYConfig.INSTANCE.setBASE_URL(url + "/inner");
        IDYConfig.INSTANCE.setBASE_OUT_URL(url + "/outer");
        IDYConfig.INSTANCE.setSELDATRA_APP_KEY("key-of-the-app");
    }

    @After
    public void stop() {
        server.stop(0);
        IDYConfig.INSTANCE.setBASE_URL(baseUrl);
        IDYConfig.INSTANCE.setBASE_OUT_URL(outUrl);
        IDYConfig.INSTANCE.setSELDATRA_APP_KEY(appKey);
        IDYConfig.INSTANCE.setAUTHORIZATION(authorization);
    }

    @Test
    public void ticketFormIsSignedWithTheAppKeyOverItsSortedFields() throws Exception {
        new PostSeldatraTicketTask("app7", "user-9", "13900000000", "1700000000", null, null).requestExe().close();
        assertEquals("/outer/user/ticket", seen.get("path"));
        Map<String, String> form = new HashMap<>();
        for (String kv : seen.get("body").split("&")) form.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
        assertEquals("user-9", form.get("uniqueId"));
        assertEquals(md5("appId=app7&mobileNo=13900000000&ts=1700000000&uniqueId=user-9key-of-the-app"), form.get("sign"));
    }

    @Test
    public void requestsCarryTheDeviceJwtUntilAUserTokenIsSet() throws Exception {
        IDYCommon.INSTANCE.resetAuthorization();
        new GetAudioInfoTask("42", null, null).requestExe().close();
        assertEquals("GET /inner/audio/42", seen.get("method") + " " + seen.get("path"));
        Claims device = Jwts.parser().setSigningKey("key-of-the-app".getBytes()).parseClaimsJws(seen.get("Authorization")).getBody();
        assertEquals("seldatra", device.getIssuer());
        assertEquals(IDYConfig.INSTANCE.getPRD_CALLER(), seen.get("Seldatra-Caller"));
        assertEquals(IDYConfig.INSTANCE.getPRD_VERSION(), seen.get("Seldatra-Prd-Ver"));
        assertEquals(IDYConfig.INSTANCE.getDEVICE_ID(), seen.get("Seldatra-Device-Id"));
        assertEquals(IDYConfig.INSTANCE.getSELDATRA_APP_ID(), seen.get("Seldatra-App-Id"));

        IDYCommon.INSTANCE.setIDYToken("t1");
        new PostOrderTask(7, null, null).requestExe().close();
        assertEquals("POST /inner/order {\"goods_id\":7}", seen.get("method") + " " + seen.get("path") + " " + seen.get("body"));
        assertEquals("JwtUser t1", seen.get("Authorization"));
    }

    @Test
    public void replyStatusDecidesSuccessErrorOrLogOut() {
        IDYCommon.INSTANCE.setIDYToken("t1");
        assertEquals("ok", run("renewed"));
        assertEquals("JwtUser t2", IDYConfig.INSTANCE.getAUTHORIZATION());
        assertEquals("error", run("broken"));
        assertEquals("JwtUser t2", IDYConfig.INSTANCE.getAUTHORIZATION());
        assertEquals("error", run("empty"));
        assertEquals("error", run("gone"));
        assertTrue(IDYConfig.INSTANCE.getAUTHORIZATION_USER().isEmpty());
    }

    @Test
    public void tenantTokenReplyWithoutATokenKeepsTheDeviceAuthorization() {
        IDYCommon.INSTANCE.resetAuthorization();
        String device = IDYConfig.INSTANCE.getAUTHORIZATION();
        String[] result = new String[1];
        IDYCommon.INSTANCE.genIDYAccessToken("ticket-1", new IDYLoginSeldatraCallback() { // the server answers {"data":{}}
            @Override
            public void beforeLogin() {
            }

            @Override
            public void onLoginSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onLoginFailure(Object failureRet) {
                result[0] = "error";
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals("ok", result[0]);
        assertEquals("GET /inner/user", seen.get("method") + " " + seen.get("path"));
        assertEquals(device, seen.get("Authorization"));
        assertEquals(device, IDYConfig.INSTANCE.getAUTHORIZATION());
    }

    /** Runs a detail request whose reply the server picks by the audio id; "ok" or "error". */
    private String run(String audio) {
        String[] result = new String[1];
        new GetAudioInfoTask(audio, null, new OnTaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object o) {
                result[0] = "ok";
            }

            @Override
            public void onError(Object o) {
                result[0] = "error";
            }
        }).execute();
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        return result[0];
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
