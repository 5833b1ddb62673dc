package cn.ixneto.appring.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app-update check does with a newer version (offer, download, install) or an error; "latest" is CoreJobsTest's job. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckRulesTest {
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final VersionUpdate update = new VersionUpdate(screen);
    private final StringBuilder calls = new StringBuilder();
    private final VersionUpdate.UpdateCallback callback = new VersionUpdate.UpdateCallback() {
        public void onUpdate() { calls.append("update "); }
        public void onCancel() { calls.append("cancel "); }
        public void onLater() { calls.append("later "); }
    };

    private void answer(String envelope) throws Exception {
        new CheckUpdateResponse(update, VersionUpdate.VersionInfoBean.class, callback).onResponse(new JSONObject("{\"d\":" + envelope + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AppHost.startBackend();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answer("{\"Code\":0,\"Message\":\"\",\"Data\":{\"VersionCode\":\"2.1\",\"VersionDesc\":\"Faster maps\",\"DownLoadUrl\":\"http://127.0.0.1:8095/h5/app-2.1.apk\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.soft_update_title), shadowOf(dialog).getTitle().toString());
        assertEquals("Faster maps", shadowOf(dialog).getMessage().toString());
        assertEquals("cancel ", calls.toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = null;
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.ixneto.appring.download", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/app-2.1.apk"));
    }

    @Test
    public void aBusinessErrorIsToldAndEndsTheWait() throws Exception {
        answer("{\"Code\":1,\"Message\":\"Service busy\",\"Data\":null}");
        assertEquals("Service busy", ShadowToast.getTextOfLatestToast());
        assertEquals("update ", calls.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
