package cn.ixneto.appring.component.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.base.listener.SessionExceptionListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The reply handlers' rules: Data as list, object or text; business errors; session expiry (108 / SESSIONKEY); zipped Data. */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {
    /** The screen in front, told when the session has expired. */
    public static class Front extends Activity implements SessionExceptionListener {
        int asked;

        @Override
        public void showSessionExceptionDialog() {
            asked++;
        }
    }

    private Front front;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void frontScreen() {
        front = Robolectric.buildActivity(Front.class).get();
        RingApplication.getInstance().setForeActivity(front);
    }

    @After
    public void noFrontScreen() {
        RingApplication.getInstance().setForeActivity(null);
    }

    static JSONObject reply(String envelope) throws Exception {
        return new JSONObject("{\"d\":" + envelope + "}");
    }

    static String zipped(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private BaseJsonHandler json() {
        return new BaseJsonHandler() {
            @Override
            protected void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList) {
                results.add(new Object[]{error, dataObject, dataList});
            }
        };
    }

    private BusinessResponseHandler zip() {
        return new BusinessResponseHandler() {
            @Override
            protected void handleResult(BusinessError error, JSONObject json, JSONArray jsonArray) {
                results.add(new Object[]{error, json, jsonArray});
            }
        };
    }

    @Test
    public void jsonHandlerGivesListsBeansAndPlainValues() throws Exception {
        json().onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":[{\"Id\":1},{\"Id\":2}]}"));
        json().onResponse(reply("{\"Code\":\"0\",\"Message\":\"\",\"Data\":true}"));
        assertNull(results.get(0)[0]);
        assertEquals(2, ((JSONArray) results.get(0)[2]).length());
        assertNull(results.get(1)[0]);
        assertEquals("true", ((JSONObject) results.get(1)[1]).getString("Data"));
    }

    @Test
    public void jsonHandlerPassesBusinessErrorsOnAndStopsAtAnExpiredSession() throws Exception {
        json().onResponse(reply("{\"Code\":6,\"Message\":\"Number exists\",\"Data\":null}"));
        json().onResponse(reply("{\"Code\":108,\"Message\":\"\",\"Data\":[]}"));
        json().onResponse(reply("{\"Code\":1,\"Message\":\"SessionKey is invalid\",\"Data\":null}"));
        assertEquals(1, results.size());
        BusinessError error = (BusinessError) results.get(0)[0];
        assertEquals("6", error.getCode());
        assertEquals("Number exists", error.getMessage());
        assertEquals(2, front.asked);
    }

    @Test
    public void aReplyIsHandledOnceEvenWhenItsHandlerFails() throws Exception {
        BaseJsonHandler json = new BaseJsonHandler() {
            @Override
            protected void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList) {
                results.add(new Object[]{error, dataObject, dataList});
                throw new IllegalStateException("screen closed");
            }
        };
        BusinessResponseHandler zip = new BusinessResponseHandler() {
            @Override
            protected void handleResult(BusinessError error, JSONObject json, JSONArray jsonArray) {
                results.add(new Object[]{error, json, jsonArray});
                throw new IllegalStateException("screen closed");
            }
        };
        try {
            json.onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":[{\"Id\":1}]}"));
        } catch (IllegalStateException expected) {
        }
        try {
            zip.onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":\"" + zipped("[{\"ChildId\":7}]") + "\"}"));
        } catch (IllegalStateException expected) {
        }
        assertEquals(2, results.size());
        assertEquals(1, ((JSONArray) results.get(1)[2]).length());
    }

    @Test
    public void volleyHandlerStillReportsAnExpiredSessionsReply() throws Exception {
        new BaseVolleyHandler() {
            @Override
            protected void onResult(BusinessError error, JSONObject dataObject, JSONArray dataList) {
                results.add(new Object[]{error});
            }
        }.onResponse(reply("{\"Code\":108,\"Message\":\"\",\"Data\":null}"));
        assertEquals("108", ((BusinessError) results.get(0)[0]).getCode());
        assertEquals(1, front.asked);
    }

    @Test
    public void responseListenerKnowsAnExpiredSessionByItsMessage() throws Exception {
        BaseResponseListener listener = new BaseResponseListener() {
            @Override
            protected void onBusinessResult(BusinessError error, JSONObject dateObject, JSONArray dataArray) {
                results.add(new Object[]{error, dateObject, dataArray});
            }
        };
        listener.onResponse(reply("{\"Code\":108,\"Message\":\"SessionKey is invalid, please log in again\",\"Data\":null}"));
        listener.onResponse(reply("{\"Code\":3,\"Message\":\"Wrong verification code\",\"Data\":null}"));
        assertEquals(1, front.asked);
        assertEquals(1, results.size());
        assertEquals("3", ((BusinessError) results.get(0)[0]).getCode());
    }

    @Test
    public void zippedDataIsUnpackedIntoAListOrAnObject() throws Exception {
        zip().onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":\"" + zipped("[{\"ChildId\":7}]") + "\"}"));
        zip().onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":\"" + zipped("{\"ChildId\":8}") + "\"}"));
        assertEquals(7, ((JSONArray) results.get(0)[2]).getJSONObject(0).getInt("ChildId"));
        assertEquals(8, ((JSONObject) results.get(1)[1]).getInt("ChildId"));
    }

    @Test
    public void dataThatDoesNotUnzipIsAnErrorAndCode108EndsTheSession() throws Exception {
        zip().onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":\"not zipped\"}"));
        zip().onResponse(reply("{\"Code\":108,\"Message\":\"\",\"Data\":\"\"}"));
        assertEquals(1, results.size());
        assertEquals("数据包解压错误!", ((BusinessError) results.get(0)[0]).getMessage());
        assertNull(results.get(0)[1]);
        assertNull(results.get(0)[2]);
        assertEquals(1, front.asked);
    }

    @Test
    public void zipListenerUnpacksDataAndStopsAtAnExpiredSession() throws Exception {
        ZipResponseListener listener = new ZipResponseListener() {
            @Override
            protected void onBusinessResult(BusinessError error, JSONObject dateObject, JSONArray dataArray) {
                results.add(new Object[]{error, dateObject, dataArray});
            }
        };
        listener.onResponse(reply("{\"Code\":0,\"Message\":\"\",\"Data\":\"" + zipped("[1,2,3]") + "\"}"));
        listener.onResponse(reply("{\"Code\":108,\"Message\":\"SessionKey is invalid\",\"Data\":\"\"}"));
        assertEquals(1, results.size());
        assertEquals(3, ((JSONArray) results.get(0)[2]).length());
        assertEquals(1, front.asked);
    }
}
