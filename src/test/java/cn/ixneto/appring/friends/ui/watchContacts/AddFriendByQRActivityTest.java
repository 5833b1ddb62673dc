package cn.ixneto.appring.friends.ui.watchContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friend's watch IMEI, typed or scanned: 15 digits whose last is the check digit of the rest. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendByQRActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void typedImeiNeedsFifteenDigitsAndItsCheckDigit() {
        AddFriendByQRActivity scan = open();
        scan.findViewById(R.id.radioImei).performClick();
        TestAccount.type(scan, R.id.imeiET, "86000000000001");
        scan.findViewById(R.id.rightActionTv).performClick();
        assertEquals(AppHost.app().getString(R.string.imei_size_error), ShadowToast.getTextOfLatestToast());
        TestAccount.type(scan, R.id.imeiET, wrongCheckDigit(TestAccount.newImei()));
        long t = SystemClock.uptimeMillis();
        host.waitFor(() -> SystemClock.uptimeMillis() - t > 400, 5000); // taps on one button come over 300 ms apart
        scan.findViewById(R.id.rightActionTv).performClick();
        assertEquals(AppHost.app().getString(R.string.imei_format_error), ShadowToast.getTextOfLatestToast());
        assertSame(scan, host.top());
    }

    @Test
    public void scannedCodeGivesItsLastFifteenDigitsOnce() {
        AddFriendByQRActivity scan = open();
        scan.onQRCodeRead("86000000000", null);
        assertEquals(0, ShadowToast.shownToastCount());
        String code = "IMEI:" + wrongCheckDigit(TestAccount.newImei());
        scan.onQRCodeRead(code, null);
        assertEquals(AppHost.app().getString(R.string.imei_format_error), ShadowToast.getTextOfLatestToast());
        scan.onQRCodeRead(code, null);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private AddFriendByQRActivity open() {
        return (AddFriendByQRActivity) host.launch(new Intent(AppHost.app(), AddFriendByQRActivity.class));
    }

    private static String wrongCheckDigit(String imei) {
        return imei.substring(0, 14) + (char) ('0' + (imei.charAt(14) - '0' + 1) % 10);
    }
}
