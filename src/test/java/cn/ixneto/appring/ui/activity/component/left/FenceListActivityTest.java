package cn.ixneto.appring.ui.activity.component.left;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.data.bean.FenceInfoBean;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The safe-zone list's order: the school zone, then home, then the family's own zones as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class FenceListActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void schoolThenHomeLeadTheZones() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        seedFence("Park", 0);
        seedFence("Home", 1);
        seedFence("Pool", 0);
        seedFence("School", 2);
        ListView rows = openZones(main);
        host.waitFor(() -> rows.getAdapter().getCount() == 5, 10000);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 5; i++) order.append(((FenceInfoBean) rows.getAdapter().getItem(i)).getFenceCategory() == 3 ? "+" : ((FenceInfoBean) rows.getAdapter().getItem(i)).getFenceName()).append(' ');
        assertEquals("School Home + Park Pool ", order.toString());
    }

    @Test
    public void aSwipeDeleteSparesTheSchoolZone() {
        DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
        seedFence("School", 2);
        ListView rows = openZones(main);
        host.waitFor(() -> find(rows, "School") != null, 10000);
        SwipeMenuListView.OnMenuItemClickListener menu = ReflectionHelpers.getField(rows, "menuItemClickListener");
        menu.onMenuItemClick(0, null, 0);
        host.waitFor(AppHost::volleyIdle, 10000);
        assertEquals("School", ((FenceInfoBean) rows.getAdapter().getItem(0)).getFenceName());
    }

    private ListView openZones(DispatchActivity main) {
        TestAccount.openTab(main, 2);
        host.waitFor(() -> find(main.getWindow().getDecorView(), "Safe zones") != null, 5000);
        View v = find(main.getWindow().getDecorView(), "Safe zones");
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        return host.waitForTop(FenceListActivity.class, 5000).findViewById(R.id.fenceListView);
    }

    private void seedFence(String name, int category) {
        DataManager d = DataManager.getInstance();
        AppHost.standin("/Service/FenceService.asmx/AddFenceCentre", "{\"userId\":" + d.getLoginResponse().getUserId() + ",\"childId\":"
                + d.getCurrentChildInfo().getChildId() + ",\"SessionKey\":\"" + d.getLoginResponse().getSessionKey() + "\",\"shapeType\":\"1\","
                + "\"centre\":\"31.2304,121.4737\",\"radius\":\"300\",\"fenceName\":\"" + name + "\",\"fenceType\":0,\"fenceCategory\":" + category + "}");
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
