package cn.ixneto.appring.k2.ui.rejectStranger;

import static org.junit.Assert.assertEquals;

import cn.ixneto.appring.k2.entity.RejectRecoderBean;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** How the blocked-calls history treats the backend's replies. */
@RunWith(RobolectricTestRunner.class)
public class RejectHistoryRulesTest {

    @Test
    public void refusedOrEmptyRepliesLeaveTheShownCallsInPlace() throws Exception {
        RejectHistoryActivity history = Robolectric.buildActivity(RejectHistoryActivity.class).setup().get();
        RejectRecoderBean call = new RejectRecoderBean();
        call.setTelephone("02155501234");
        history.refreshUI(Collections.singletonList(call));

        reply(history, "{\"d\":{\"Code\":5,\"Message\":\"The watch has no history\",\"Data\":null}}");
        assertEquals("The watch has no history", ShadowToast.getTextOfLatestToast());
        reply(history, "{\"d\":{\"Code\":0,\"Message\":\"\",\"Data\":[]}}");
        assertEquals(1, history.getRecordList().size());
        assertEquals("02155501234", history.getRecordList().get(0).getTelephone());
    }

    private static void reply(RejectHistoryActivity history, String body) throws Exception {
        new FetchRejectHistoryListener(history, RejectRecoderBean.class).onResponse(new JSONObject(body));
    }
}
