/*
 * Builds the left menu panel: a list of menu entries, a pager of child avatars, and icons for the
 * current child's watch status, battery, signal and step count. All data comes from the
 * DataManager singleton. Once the views exist, the fragment registers as its current-child
 * observer, and each change runs refreshWatchUi. That call reloads the pager data, moves the pager
 * to the child's page and redraws the icons and the role-based menu. Swipes go the other way:
 * PageChangeListener sets DataManager's current child from the page position. AvatarClickListener
 * and PageChangeListener read and write the package-private fields viewPager, nicknameText,
 * lastAvatarIndex and warnedPages.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.LeftMenuAdapter;
import cn.ixneto.appring.ui.adapter.BabyPageAdapter;
import cn.ixneto.appring.ui.adapter.item.LabelCountItem;
import cn.ixneto.appring.ui.custom.widget.viewpager.MultiViewPager;
import cn.ixneto.appring.ui.custom.widget.viewpager.ZoomOutSlideTransformer;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;
import cn.ixneto.appring.utils.BluetoothLeChecker;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeftMenuFragment extends Fragment implements CurrentChildObserver {

    static final String TAG = LeftMenuFragment.class.getSimpleName();
    /**
     * An activity result with this code finishes the host activity; any other result code is
     * ignored.
     */
    public static final int RESULT_CODE_EXIT = 100;

    /**
     * Package-private so PageChangeListener can set the nickname on each page selection.
     */
    TextView nicknameText;
    /**
     * Package-private so AvatarClickListener can read the shown page and move the pager.
     */
    MultiViewPager viewPager;

    private LeftMenuAdapter leftMenuAdapter;
    private BabyPageAdapter babyPageAdapter;
    private ImageView watchImage;
    private ImageView batteryImage;
    private ImageView signalImage;
    private ImageView stepImage;
    private TextView stepText;
    private final int reserved = 0;
    /**
     * Page index of the previous avatar tap. AvatarClickListener opens the detail screen on a tap
     * of the page the pager shows.
     */
    int lastAvatarIndex = 0;

    // pages whose low-battery warning has already been shown
    HashMap<Integer, Boolean> warnedPages = new HashMap<>();

    /**
     * Both listeners hold this fragment and are created with it, so they exist before initViews
     * and refreshAdapter attach them.
     */
    private BabyAvatarFragment.OnAvatarClickListener avatarClickListener = new AvatarClickListener(this);
    private AdapterView.OnItemClickListener menuItemClickListener = new LeftMenuItemClickListener(this);

    public static LeftMenuFragment newInstance() {
        return new LeftMenuFragment();
    }

    /**
     * Returns false with a toast below API 18 (JELLY_BEAN_MR2), or when BluetoothLeChecker finds
     * no BLE hardware. The API check runs first, so older devices never reach the hardware check.
     */
    private boolean isBleSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtils2.showShortToastRes(R.string.sytem_version_too_low);
            return false;
        } else if (!BluetoothLeChecker.isBleHardwareAvailable(getActivity())) {
            ToastUtils2.showShortToastRes(R.string.ble_hardware_not_support);
            return false;
        } else {
            Logger.log(TAG, "checked no problem");
        }
        return true;
    }

    /**
     * Redraws the watch area for whatever child DataManager holds now; a null child leaves every
     * view as it was.
     */
    private void refreshCurrentChild() {
        refreshWatchUi(DataManager.getInstance().getCurrentChildInfo());
    }

    /**
     * Builds a new pager adapter from DataManager's child list on each call, so the avatar pages
     * and their click listener are rebuilt rather than updated.
     */
    public void refreshAdapter() {
        Logger.log(TAG, "refreshAdapter");
        babyPageAdapter = new BabyPageAdapter(getChildFragmentManager(), DataManager.getInstance().getChildTrackInfos(), avatarClickListener);
        viewPager.setAdapter(babyPageAdapter);
        // The adapter is set before this check, so with a null list the pager still gets an
        // adapter, but the index lookup, which walks the list, is skipped.
        if (DataManager.getInstance().getChildTrackInfos() == null) {
            return;
        }
        // For example, with child ids 7, 9 and 12 and current child 9, the pager moves to page 1;
        // an id not in the list gives page 0.
        int currentPosition = findChildIndex(DataManager.getInstance().getCurrentChildInfo());

        Logger.log(TAG, "refreshAdapter,currentPosition=" + currentPosition);

        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_EXIT) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View leftView = inflater.inflate(R.layout.left_layout_k2, container, false);
        initViews(leftView);
        // Registration follows initViews because refreshWatchUi uses babyPageAdapter, viewPager
        // and the image and text views, which initViews assigns.
        DataManager.getInstance().registerCurrentChildObserver(this);
        return leftView;
    }

    @Override
    public void onDetach() {
        // Ends the registration made in onCreateView; until this runs, each current-child change
        // redraws this fragment's views.
        DataManager.getInstance().removeCurrentChildObserver(this);
        super.onDetach();
    }

    private void initViewPager(View leftView) {
        // Assigned before refreshAdapter, which sets the adapter on this field and moves it to the
        // current child's page.
        viewPager = (MultiViewPager) leftView.findViewById(R.id.multiViewPager);
        viewPager.setCurrentItem(0);
        refreshAdapter();
        try {
            // Any exception from installing the transformer is rethrown unchecked, so view
            // creation fails rather than going on without it.
            viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Set after refreshAdapter, so the initial setCurrentItem calls cannot fire onPageSelected
        // and change DataManager's current child.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void initViews(View leftView) {
        ListView listView = (ListView) leftView.findViewById(R.id.leftListView);

        // The list starts with the admin entries; refreshWatchUi reloads it by role on the first
        // current-child change.
        List<LabelCountItem> leftMenuItems = loadMenuItems(R.array.left_menu_k2_array_for_admin, R.array.left_k2_icons_for_admin);
        leftMenuAdapter = new LeftMenuAdapter(getActivity(), leftMenuItems);
        listView.setAdapter(leftMenuAdapter);
        listView.setOnItemClickListener(menuItemClickListener);
        watchImage = (ImageView) leftView.findViewById(R.id.watchImageView);
        batteryImage = (ImageView) leftView.findViewById(R.id.batteryImageView);
        signalImage = (ImageView) leftView.findViewById(R.id.signalImageView);
        stepImage = (ImageView) leftView.findViewById(R.id.stepImageView);
        stepText = (TextView) leftView.findViewById(R.id.stepText);
        stepText.setText("0步");
        nicknameText = (TextView) leftView.findViewById(R.id.tv_nickname);
        leftView.findViewById(R.id.addImageView).setOnClickListener(new AddDeviceClickListener(this));

        initViewPager(leftView);

        initButtons(leftView);
    }

    private void initButtons(View leftView) {
        leftView.findViewById(R.id.btn_about_us).setOnClickListener(new AboutUsClickListener(this));

        leftView.findViewById(R.id.btn_account_manager).setOnClickListener(new AccountManagerClickListener(this));
    }

    @Override
    public void onCurrentChildChanged(ChildTrackInfo currentChild) {
        // currentChild must be non-null here, since its id is read before refreshWatchUi's null
        // check.
        Logger.log(TAG, "updateCurrentChild,currentChildId=" + currentChild.getChildId());

        refreshWatchUi(currentChild);
    }

    /**
     * Linear search by child id through DataManager's list, fetched again on each step. It returns
     * the first match, or 0 when none matches, so an unknown child shows the first page.
     */
    private int findChildIndex(ChildTrackInfo currentChild) {
        for (int i = 0; i < DataManager.getInstance().getChildTrackInfos().size(); i++) {
            if (currentChild.getChildId() == DataManager.getInstance().getChildTrackInfos().get(i).getChildId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pairs each label with the icon resource at the same index and stores that resource through
     * setCount. A missing icon gives -1, and icons beyond the label count are ignored. The
     * TypedArray is recycled before returning.
     */
    private List<LabelCountItem> loadMenuItems(int labeArrayId, int iconArrayId) {
        List<LabelCountItem> leftMenuItems = new ArrayList<LabelCountItem>();
        String[] labels = getResources().getStringArray(labeArrayId);
        TypedArray icons = getResources().obtainTypedArray(iconArrayId);
        for (int i = 0; i < labels.length; i++) {
            LabelCountItem labelCountItem = new LabelCountItem();
            labelCountItem.setLabel(labels[i]);
            labelCountItem.setCount(icons.getResourceId(i, -1));
            leftMenuItems.add(labelCountItem);
        }
        icons.recycle();
        return leftMenuItems;
    }

    /**
     * Requires initViews to have run, since it writes to the pager, its adapter and every status
     * view.
     */
    private void refreshWatchUi(ChildTrackInfo currentChild) {
        Logger.log(TAG, "refreshWatchRelatedUi");
        if (currentChild == null) {
            return;
        }
        // The nickname comes from DataManager's current child, not from the currentChild argument.
        nicknameText.setText(DataManager.getInstance().getCurrentChildInfo().getNickName());

        babyPageAdapter.setData(DataManager.getInstance().getChildTrackInfos());

        //主动通知显示正确的page
        int currentPos = findChildIndex(currentChild);
        Logger.log(TAG, "currentPos=" + currentPos);
        viewPager.setCurrentItem(currentPos);

        //显示步数
        stepText.setText(getString(R.string.step_count, currentChild.getStepCount()));
        // Steps show only when isCurrentNotK1OrK1SOrBly returns true; otherwise both the icon and
        // the text are hidden.
        if (!WatchVersionUtils.isCurrentNotK1OrK1SOrBly()) {
            stepImage.setVisibility(View.INVISIBLE);
            stepText.setVisibility(View.INVISIBLE);
        } else {
            stepImage.setVisibility(View.VISIBLE);
            stepText.setVisibility(View.VISIBLE);
        }

        //显示手表上线状态
        if (2 == currentChild.getWatchStatus()
                || 0 == currentChild.getWatchStatus()) {
            // Status 0 or 2 selects the status_2 image; any other status value uses the default
            // watch image.
            watchImage.setImageResource(R.drawable.k2_app_leftmenu_watch_status_2);
        } else {
            watchImage.setImageResource(R.drawable.k2_app_leftmenu_watch_status);
        }

        //显示电量状态
        Logger.log(TAG, "info.getBattery=" + currentChild.getBattery());
        if (2 == currentChild.getWatchStatus()
                || 0 == currentChild.getWatchStatus()) {
            // With status 0 or 2, the battery level is ignored and the none image shows.
            batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_none);
        } else {
            // The bands are: exactly 0, then under 10, 20, 40, 60 and 80, then up to 100
            // inclusive. For example, 35 falls in the under-40 band and shows power_40. A value
            // above 100 matches no band, so the previous image stays.
            if (0.0 == currentChild.getBattery()) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_0);
            } else if ((currentChild.getBattery() < 10)) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_10);
            } else if ((currentChild.getBattery() < 20)) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_20);
            } else if (currentChild.getBattery() < 40) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_40);
            } else if (currentChild.getBattery() < 60) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_60);
            } else if (currentChild.getBattery() < 80) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_80);
            } else if (currentChild.getBattery() <= 100) {
                batteryImage.setImageResource(R.drawable.k2_app_leftmenu_watch_power_100);
            }
        }

        //显示手表信号状态
        int signalNum = (int) currentChild.getSignals();
        // Below -197, or with status 0 or 2, the none image shows whatever the signal.
        if ((signalNum < -197)
                || (2 == currentChild.getWatchStatus())
                || (0 == currentChild.getWatchStatus())) {
            signalImage.setImageResource(R.drawable.k2_app_leftmenu_signal_none);
        } else {
            // Upper bounds pick the bars: -110 gives signal_1, -100 gives signal_2, -92 gives
            // signal_3, and -89 or higher gives full.
            if (signalNum < -103) {
                signalImage.setImageResource(R.drawable.k2_app_leftmenu_signal_1);
            } else if (signalNum < -97) {
                signalImage.setImageResource(R.drawable.k2_app_leftmenu_signal_2);
            } else if (signalNum < -89) {
                signalImage.setImageResource(R.drawable.k2_app_leftmenu_signal_3);
            } else {
                signalImage.setImageResource(R.drawable.k2_app_leftmenu_signal_full);
            }
        }

        //显示左侧的menu
        List<LabelCountItem> menuItems;
        // Role type 1 loads the admin arrays; any other role loads the normal arrays.
        if (1 == currentChild.getRoleType()) {
            menuItems = loadMenuItems(R.array.left_menu_k2_array_for_admin, R.array.left_k2_icons_for_admin);
        } else {
            menuItems = loadMenuItems(R.array.left_menu_k2_array_for_normal, R.array.left_k2_icons_for_normal);
        }
        leftMenuAdapter.setItems(menuItems);
    }
}
