package cn.ixneto.appring.ui.activity.component.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.AppStoreAdBean;
import cn.ixneto.appring.data.bean.AppStoreBean;
import cn.ixneto.appring.ui.adapter.WatchAppStoreAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app store's rules: how the watch's apps are grouped, and what a failed or accepted update-mode save leaves. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreRulesTest {

    @Test
    public void watchAppsShowUpdatesFirstThenInstalledAndLeaveOutTheRest() {
        List<AppStoreBean> raw = new ArrayList<>();
        for (int status : new int[]{1, 6, 2, 8, 5, 4, 7, 3}) {
            AppStoreBean app = new AppStoreBean();
            app.setPackageName("app" + status);
            app.setAppStatus(status);
            raw.add(app);
        }
        List<String> shown = new ArrayList<>();
        for (AppStoreBean b : new AppDownloadActivity().buildDisplayList(raw)) shown.add(b.getPackageName() == null ? "header" + b.getShowType() : b.getPackageName());
        assertEquals(List.of("header1", "app2", "app4", "header2", "app6", "app5", "app7"), shown);
    }

    @Test
    public void updateModeSaveRefusedGoesBackToTheSavedModeAndAcceptedOneIsKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStoreSettingActivity.class).putExtra("update_mode", 1);
        AppStoreSettingActivity settings = Robolectric.buildActivity(AppStoreSettingActivity.class, intent).setup().get();
        ToggleButton data = settings.findViewById(R.id.bt_app_data);

        settings.currentUpdateMode = 2; // the user switched mobile data on
        data.setChecked(true);
        new AppStoreAdCallback(settings, AppStoreAdBean.class, 2).onResponse(new JSONObject("{\"d\":{\"Code\":5,\"Message\":\"Watch is offline\",\"Data\":null}}"));
        assertEquals("Watch is offline", ShadowToast.getTextOfLatestToast());
        assertFalse(data.isChecked());
        assertEquals(1, result(settings));

        settings.currentUpdateMode = 2;
        data.setChecked(true);
        new AppStoreAdCallback(settings, AppStoreAdBean.class, 2).onResponse(new JSONObject("{\"d\":{\"Code\":0,\"Message\":\"\",\"Data\":true}}"));
        assertTrue(data.isChecked());
        assertEquals(2, result(settings));
    }

    @Test
    public void appsAddedToTheStoreListAreAnnouncedAsInsertedRows() {
        WatchAppStoreAdapter adapter = new WatchAppStoreAdapter(RuntimeEnvironment.getApplication(), R.layout.item_watch_app_store);
        adapter.addItems(Arrays.asList(new AppStoreBean()));
        List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add(positionStart + "+" + itemCount);
            }
        });
        adapter.addItems(Arrays.asList(new AppStoreBean(), new AppStoreBean()));
        assertEquals(List.of("1+2"), seen);
    }

    @Test
    public void anAppMovedToTheTopRefreshesEveryRowFromTheTopToItsOldPlace() {
        WatchAppStoreAdapter adapter = new WatchAppStoreAdapter(RuntimeEnvironment.getApplication(), R.layout.item_watch_app_store);
        adapter.addItems(Arrays.asList(new AppStoreBean(), new AppStoreBean(), new AppStoreBean(), new AppStoreBean()));
        List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add(positionStart + "+" + itemCount);
            }
        });
        adapter.moveToTop(2);
        assertEquals(List.of("0+3"), seen);
    }

    private static int result(AppStoreSettingActivity a) {
        return org.robolectric.Shadows.shadowOf(a).getResultIntent().getIntExtra("update_mode", -1);
    }
}
