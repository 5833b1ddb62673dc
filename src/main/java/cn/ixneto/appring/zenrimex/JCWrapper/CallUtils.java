package cn.ixneto.appring.zenrimex.JCWrapper;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

import java.util.Locale;

/**
 * Picks calls out of JCManager's call list and formats them for the call screen.
 */
public class CallUtils {
    public static JCCallItem getActiveCallItem() {
        for (JCCallItem item : JCManager.getInstance().call.getCallItems()) {
            if (item.getActive()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The incoming call still waiting for an answer, if any.
     */
    public static JCCallItem getIncomingCallItem() {
        for (JCCallItem item : JCManager.getInstance().call.getCallItems()) {
            if (item.getDirection() == JCCall.DIRECTION_IN && item.getState() == JCCall.STATE_PENDING) {
                return item;
            }
        }
        return null;
    }

    /**
     * Talking time as mm:ss, or empty before the call is answered.
     */
    public static String getCallTimeText(JCCallItem item) {
        if (item.getState() != JCCall.STATE_TALKING) {
            return "";
        }
        long seconds = System.currentTimeMillis() / 1000 - item.getTalkingBeginTime();
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
