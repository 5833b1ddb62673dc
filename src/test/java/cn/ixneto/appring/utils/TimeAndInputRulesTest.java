package cn.ixneto.appring.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Time formats the chat and reminder screens show, and the rules the log-in and sign-up fields are held to. */
@RunWith(RobolectricTestRunner.class)
public class TimeAndInputRulesTest {

    @Test
    public void chatTimesSayTodayOrGiveTheFullDate() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 8);
        today.set(Calendar.MINUTE, 5);
        assertEquals("Today 08:05", TimeUtils.formatChatTime(today.getTimeInMillis()));
        Calendar old = Calendar.getInstance();
        old.set(2019, Calendar.MAY, 6, 17, 30);
        assertEquals("2019-05-06 17:30", TimeUtils.formatChatTime(old.getTimeInMillis()));
    }

    @Test
    public void hoursAndMinutesAreTwoDigitsAndParseBackOntoToday() {
        assertEquals("07:05", TimeUtils.formatHourMinute(7, 5));
        assertEquals("21:30", TimeUtils.formatHourMinute(21, 30));
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(TimeUtils.parseTodayTime("21:30"));
        assertEquals(21, parsed.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, parsed.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), parsed.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void passwordsNeedSixToSixteenCharactersWithALetterAndADigit() {
        assertTrue(Verification.verifyPwd("abc123"));
        assertFalse(Verification.verifyPwd("abcdef"));
        assertFalse(Verification.verifyPwd("123456"));
        assertFalse(Verification.verifyPwd("ab12"));
        assertFalse(Verification.verifyPwd("abc123abc123abc12"));
        assertFalse(Verification.verifyPwd("abc 123"));
    }

    @Test
    public void phoneNumbersAreDigitsAndImeisFifteenOfThem() {
        assertTrue(Verification.verifyMobile("13800000000"));
        assertFalse(Verification.verifyMobile("+8613800000000"));
        assertFalse(Verification.verifyMobile("12"));
        assertTrue(Verification.verifyIMEI("860000000000011"));
        assertFalse(Verification.verifyIMEI("86000000000001"));
        assertFalse(Verification.verifyIMEI("86000000000001x"));
    }

    @Test
    public void statureAndWeightTakeDecimalsButNotALoneDot() {
        assertTrue(Verification.verifyStature("120.5"));
        assertTrue(Verification.verifyStature(".5"));
        assertTrue(Verification.verifyWeight("30."));
        assertFalse(Verification.verifyStature("."));
        assertFalse(Verification.verifyWeight("."));
    }

    @Test
    public void qrCodeIsCroppedToTheSymbol() {
        Bitmap code = QrCodeGenerator.createQrBitmap("860000000000011");
        // The top-right and bottom-left finder patterns reach the last column and the last row.
        assertEquals(Color.BLACK, code.getPixel(code.getWidth() - 1, 0));
        assertEquals(Color.BLACK, code.getPixel(0, code.getHeight() - 1));
    }

    @Test
    public void wifiOnButNotConnectedGivesNoZeroAddress() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotEquals("0.0.0.0", NetworkUtils.getLocalIpAddress(app));
    }

    @Test
    public void eachSmsSentIsReportedOnceForItsOwnNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone with a SIM: Robolectric's SmsManager has no sms service to ask for the default one.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        SmsSender.sendSms(app, "13800000001", "where");
        SmsSender.sendSms(app, "13800000002", "where");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000002", shadowOf(sms.getDeliveryIntent()).getSavedIntent().getStringExtra("ExtraPhoneNum"));
        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
