package cn.ixneto.appring.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.testsupport.AppHost;
import cn.ixneto.appring.testsupport.TestAccount;
import cn.ixneto.appring.ui.activity.component.appstore.AppDownloadActivity;
import cn.ixneto.appring.ui.activity.component.appstore.AppStoreDetailActivity;
import cn.ixneto.appring.ui.activity.component.appstore.AppStoreListActivity;
import cn.ixneto.appring.ui.activity.component.appstore.AppStoreSettingActivity;
import cn.ixneto.appring.ui.activity.component.learn.LearnListActivity;
import cn.ixneto.appring.ui.activity.component.learn.LearnManagerActivity;
import cn.ixneto.appring.ui.activity.component.right.BookCollectionActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.ui.fragment.main.WatchFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The watch's app store and the learning books, from the Functions tab: install, uninstall, download records, update mode; push a book and delete it from the pushed books. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Rule
    public final AppHost host = new AppHost();
    private final String imei = TestAccount.newImei();
    private DispatchActivity main;

    @Test
    public void appIsInstalledOnTheWatchAndListedAsInstalled() {
        AppStoreListActivity store = openStore("{\"packageName\":\"org.kids.sums\",\"name\":\"Sums\",\"slogan\":\"Maths games\",\"fileSize\":\"1572864\",\"appStatus\":1,\"isDisable\":0}");
        RecyclerView apps = store.findViewById(R.id.recyclerview_app);
        host.waitFor(() -> AppHost.texts(apps).contains("Sums"), 10000);
        assertTrue(AppHost.texts(apps).contains("1.50MB"));
        row(apps, 0).findViewById(R.id.btn_operation).performClick();
        host.waitFor(() -> AppHost.texts(apps).contains(store.getString(R.string.title_install_wait)), 10000);
        assertTrue(AppHost.standin("/Watch/cmds", "{\"IMEI\":\"" + imei + "\"}").contains("org.kids.sums"));

        // the watch finishes the install and tells the app (socket 207)
        AppHost.standin("/Watch/app", "{\"IMEI\":\"" + imei + "\",\"packageName\":\"org.kids.sums\",\"appStatus\":6,\"nType\":1}");
        host.waitFor(() -> AppHost.texts(apps).contains(store.getString(R.string.title_installed)), 10000);
        assertEquals(store.getResources().getStringArray(R.array.tip_app_op)[0], ShadowToast.getTextOfLatestToast());

        store.findViewById(R.id.ic_download).performClick();
        AppDownloadActivity records = host.waitForTop(AppDownloadActivity.class, 5000);
        RecyclerView installed = records.findViewById(R.id.rv_download);
        host.waitFor(() -> AppHost.texts(installed).contains("Sums"), 10000);
    }

    @Test
    public void installedAppIsUninstalledFromItsDetailPage() {
        AppStoreListActivity store = openStore("{\"packageName\":\"org.kids.words\",\"name\":\"Words\",\"slogan\":\"Spelling\",\"fileSize\":\"2097152\",\"appStatus\":6,"
                + "\"isDisable\":0,\"intro\":\"Learn to spell\",\"installTime\":1700000000000}");
        RecyclerView apps = store.findViewById(R.id.recyclerview_app);
        host.waitFor(() -> AppHost.texts(apps).contains("Words"), 10000);
        row(apps, 0).performClick();
        AppStoreDetailActivity detail = host.waitForTop(AppStoreDetailActivity.class, 5000);
        host.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Learn to spell"), 10000);
        View install = detail.findViewById(R.id.bt_app_install);
        assertEquals(detail.getString(R.string.title_uninstall), ((TextView) install).getText().toString());
        install.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains(detail.getString(R.string.tip_uninstall)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> detail.getString(R.string.title_uninstall_wait).equals(((TextView) install).getText().toString()), 10000);

        detail.onBackPressed();
        host.waitForTop(AppStoreListActivity.class, 5000);
        host.waitFor(() -> AppHost.texts(apps).contains(store.getString(R.string.title_uninstall_wait)), 5000);
    }

    @Test
    public void appDisabledFromItsDetailPageStaysDisabledInTheStore() {
        AppStoreListActivity store = openStore("{\"packageName\":\"org.kids.games\",\"name\":\"Games\",\"slogan\":\"Puzzles\",\"fileSize\":\"1048576\",\"appStatus\":6,"
                + "\"isDisable\":0,\"intro\":\"Tangrams and mazes\",\"installTime\":1700000000000}");
        RecyclerView apps = store.findViewById(R.id.recyclerview_app);
        host.waitFor(() -> AppHost.texts(apps).contains("Games"), 10000);
        assertFalse(row(apps, 0).findViewById(R.id.txt_app_disable).isShown());
        row(apps, 0).performClick();
        AppStoreDetailActivity detail = host.waitForTop(AppStoreDetailActivity.class, 5000);
        host.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("Tangrams and mazes"), 10000);
        detail.findViewById(R.id.rightActionTv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("Disable Games on the watch?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView action = detail.findViewById(R.id.rightActionTv);
        host.waitFor(() -> detail.getString(R.string.title_cancel_disable).equals(action.getText().toString()), 10000);

        detail.onBackPressed();
        host.waitForTop(AppStoreListActivity.class, 5000);
        host.waitFor(() -> row(apps, 0).findViewById(R.id.txt_app_disable).isShown(), 5000);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        store.findViewById(R.id.ic_back).performClick();
        host.waitForTop(DispatchActivity.class, 5000);
        RecyclerView again = openFunction(R.string.title_app_store, AppStoreListActivity.class).findViewById(R.id.recyclerview_app);
        host.waitFor(() -> AppHost.texts(again).contains("Games") && row(again, 0).findViewById(R.id.txt_app_disable).isShown(), 10000);
    }

    @Test
    public void updateModeIsChangedAndKeptForTheNextVisit() {
        AppStoreListActivity store = openStore(null);
        store.findViewById(R.id.ic_setting).performClick();
        AppStoreSettingActivity settings = host.waitForTop(AppStoreSettingActivity.class, 5000);
        ToggleButton wifi = settings.findViewById(R.id.bt_app_wifi);
        assertFalse(wifi.isChecked());
        wifi.setPressed(true);
        wifi.performClick();
        TestAccount.loaded(host, settings);
        assertTrue(wifi.isChecked());
        assertTrue(settings.findViewById(R.id.rl_update_data).isShown());
        assertFalse(((ToggleButton) settings.findViewById(R.id.bt_app_data)).isChecked());
        settings.findViewById(R.id.ic_back).performClick();
        host.waitForTop(AppStoreListActivity.class, 5000);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // two back taps 300 ms apart count as one
        store.findViewById(R.id.ic_back).performClick();
        host.waitForTop(DispatchActivity.class, 5000);
        assertEquals(1, WatchFragment.Companion.getInstance().getDetailBean().getUpdateMode());
        String session = "{\"userId\":" + DataManager.getInstance().getLoginResponse().getUserId() + ",\"SessionKey\":\"" + DataManager.getInstance().getLoginResponse().getSessionKey()
                + "\",\"childId\":" + DataManager.getInstance().getCurrentChildInfo().getChildId() + "}";
        assertTrue(AppHost.standin("/Service/WatchService.asmx/GetWatchDetailById", session).contains("\"updateMode\":1"));

        openFunction(R.string.title_app_store, AppStoreListActivity.class).findViewById(R.id.ic_setting).performClick();
        ToggleButton again = host.waitForTop(AppStoreSettingActivity.class, 5000).findViewById(R.id.bt_app_data);
        assertFalse(again.isChecked());
        assertTrue(((ToggleButton) host.top().findViewById(R.id.bt_app_wifi)).isChecked());
    }

    @Test
    public void bookChosenByGradeIsPushedToTheWatchAndListedAsPushed() {
        String book = "{\"id\":%d,\"name\":\"%s\",\"createTime\":1700000000000,\"tags\":[{\"id\":%d,\"name\":\"%s\"},{\"id\":23,\"name\":\"英语\"}]}";
        AppHost.standin("/standin/books", String.format(book, 7101, "Phonics One", 11, "Grade 1"));
        AppHost.standin("/standin/books", String.format(book, 7102, "Phonics Two", 12, "Grade 2"));
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        TestAccount.openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getDetailBean() != null, 10000);
        openFunction(R.string.learn_title, LearnManagerActivity.class).findViewById(R.id.iv_enterlearn).performClick();
        LearnListActivity books = host.waitForTop(LearnListActivity.class, 5000);
        RecyclerView list = books.findViewById(R.id.rl_learnlist);
        host.waitFor(() -> AppHost.texts(list).contains("Phonics One") && AppHost.texts(list).contains("Phonics Two"), 10000);

        ((Spinner) books.findViewById(R.id.tv_grade)).setSelection(1);
        host.waitFor(() -> !AppHost.texts(list).contains("Phonics Two"), 5000);
        assertTrue(AppHost.texts(list).contains("Phonics One"));
        assertTrue(AppHost.texts(list).contains("英语"));
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.tv_book_push) != null) list.getChildAt(i).findViewById(R.id.tv_book_push).performClick();
        host.waitFor(() -> books.getString(R.string.tip_Push_Success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        books.findViewById(R.id.rightActionTv).performClick();
        BookCollectionActivity pushed = host.waitForTop(BookCollectionActivity.class, 5000);
        host.waitFor(() -> AppHost.texts(pushed.getWindow().getDecorView()).contains("Phonics One"), 10000);

        RecyclerView shown = pushed.findViewById(R.id.rv_collection);
        TextView state = row(shown, 0).findViewById(R.id.tv_book_push);
        assertTrue(state.getText() + " reads as an action", "Pushed".contentEquals(state.getText()) && state.getCurrentTextColor() == ((TextView) row(shown, 0).findViewById(R.id.tv_book_title)).getCurrentTextColor());
        row(shown, 0).findViewById(R.id.btnDelete).performClick();
        host.waitFor(() -> pushed.getString(R.string.tip_DeleteSuccess).equals(ShadowToast.getTextOfLatestToast()) && !AppHost.texts(shown).contains("Phonics One"), 10000);
        pushed.onBackPressed();
        host.waitForTop(LearnListActivity.class, 5000);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // two taps 300 ms apart count as one
        books.findViewById(R.id.rightActionTv).performClick();
        BookCollectionActivity again = host.waitForTop(BookCollectionActivity.class, 5000);
        host.waitFor(AppHost::volleyIdle, 10000);
        assertFalse(AppHost.texts(again.getWindow().getDecorView()).contains("Phonics One"));
    }

    // ---- how a user gets there

    /** Signs up, binds a watch whose store offers that app (or none), and opens the store from the Functions tab. */
    private AppStoreListActivity openStore(String app) {
        main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), imei);
        host.waitFor(() -> main.getString(R.string.socket_connect).equals(((TextView) main.findViewById(R.id.tv_socket_status)).getText().toString()), 10000);
        if (app != null) AppHost.standin("/Watch/apps", app.replaceFirst("\\{", "{\"IMEI\":\"" + imei + "\","));
        TestAccount.openTab(main, 2);
        host.waitFor(() -> WatchFragment.Companion.getInstance().getDetailBean() != null, 10000);
        return openFunction(R.string.title_app_store, AppStoreListActivity.class);
    }

    private <T extends Activity> T openFunction(int title, Class<T> screen) {
        return TestAccount.openFunction(host, main, main.getString(title), screen);
    }

    private View row(RecyclerView list, int position) {
        host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
