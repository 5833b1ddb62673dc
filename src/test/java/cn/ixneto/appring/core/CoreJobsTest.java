package cn.ixneto.appring.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.right.AboutusActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The core part's jobs: the app-update check, the boosted (real-time) locate, a voice clip's playback. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    @Rule
    public final AppHost host = new AppHost();
    private DispatchActivity main;
    private final String imei = TestAccount.newImei();

    @Before
    public void signedIn() {
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
    }

    @Test
    public void checkingForUpdatesInAboutSaysTheAppIsTheLatest() {
        TestAccount.openMine(host, main, R.id.lyt_aboutus);
        AboutusActivity about = host.waitForTop(AboutusActivity.class, 5000);
        ListView rows = about.findViewById(R.id.aboutusListView);
        host.waitFor(() -> AppHost.texts(rows).contains(about.getString(R.string.check_update)), 5000);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppHost.texts(rows.getChildAt(i)).contains(about.getString(R.string.check_update)))
                rows.performItemClick(rows.getChildAt(i), i, rows.getAdapter().getItemId(i));
        host.waitFor(() -> about.getString(R.string.version_latest_info).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void boostLocatesTheWatchAndShowsWhereItIs() {
        host.waitFor(() -> main.findViewById(R.id.locateStrong) != null && main.findViewById(R.id.locateStrong).isShown(), 5000);
        main.findViewById(R.id.locateStrong).performClick();
        host.waitFor(() -> AppHost.standin("/Watch/cmds", "{\"IMEI\":\"" + imei + "\"}").contains("startrealtimetracking"), 10000);
        // the watch answers with a fix taken after the request
        AppHost.standin("/Watch/report", "{\"IMEI\":\"" + imei + "\",\"Lat\":31.2304,\"Lng\":121.4737,\"Battery\":70,\"WatchStatus\":1,"
                + "\"Build\":\"Block 3\",\"Address\":\"12 Harbour Street\",\"TimeTicks\":" + (System.currentTimeMillis() / 1000 + 1) + "}");
        host.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("12 Harbour Street")), 20000);
        assertEquals(main.getString(R.string.locate_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceClipPlayedToItsEndIsNoLongerPlaying() {
        String clip = VoiceManager.getInstance().getStorageDir(main.getPackageName()) + "/clip.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        boolean[] finished = {false};
        VoiceManager.getInstance().startPlayback(clip, mp -> finished[0] = true);
        assertTrue(VoiceManager.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished[0]);
        assertFalse(VoiceManager.getInstance().isPlaying());
    }
}
