package cn.ixneto.appring.ui.fragment.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.left.WatchModelActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WatchFragment's rules: what a settings screen hands back is what the menu opens it with next time. */
@RunWith(RobolectricTestRunner.class)
public class WatchFragmentTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void batteryModeChosenOnItsScreenIsTheOneItReopensWith() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        TestAccount.openTab(main, 2);
        host.waitFor(() -> main.findViewById(R.id.recyclerView) != null, 5000);

        WatchModelActivity mode = open(main, "Power saving mode");
        assertFalse(((RadioButton) mode.findViewById(R.id.radio_high_precision)).isChecked());
        mode.findViewById(R.id.high_precision_mode).performClick();
        host.waitFor(() -> mode.getString(R.string.watch_info_updated_succeed).equals(ShadowToast.getTextOfLatestToast()), 10000);
        mode.onBackPressed();
        host.waitFor(() -> host.top() == main, 5000);

        assertTrue(((RadioButton) open(main, "Power saving mode").findViewById(R.id.radio_high_precision)).isChecked());
    }

    private WatchModelActivity open(DispatchActivity main, String title) {
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            int at = i;
            host.waitFor(() -> menu.findViewHolderForAdapterPosition(at) != null, 2000);
            View item = menu.findViewHolderForAdapterPosition(at).itemView;
            if (AppHost.texts(item).contains(title)) {
                item.performClick();
                return host.waitForTop(WatchModelActivity.class, 5000);
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }
}
