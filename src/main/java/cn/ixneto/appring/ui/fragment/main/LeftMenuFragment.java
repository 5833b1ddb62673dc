/*
 * Left drawer that shows the current child's watch, battery and signal state, a pager of child
 * avatars and a menu list whose entries depend on the child's role. DataManager holds the child
 * list and the current child; this fragment registers as its observer while its view exists and
 * redraws on each change. The avatar and page listeners feed selections back: an avatar tap moves
 * the pager, and a page change sets the current child in DataManager, which calls back into
 * onCurrentChildChanged. MenuItemClickListener turns list taps into screens and uses
 * checkBleSupport before any Bluetooth screen.
 */
package cn.ixneto.appring.ui.fragment.main;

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
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.adapter.BabyPageAdapter;
import cn.ixneto.appring.chat.adapter.LeftMenuAdapter;
import cn.ixneto.appring.ui.adapter.item.LabelCountItem;
import cn.ixneto.appring.ui.custom.widget.viewpager.MultiViewPager;
import cn.ixneto.appring.ui.custom.widget.viewpager.ZoomOutSlideTransformer;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BluetoothLeChecker;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends Fragment implements CurrentChildObserver {

    /**
     * Package-private so the listener classes in this package can log under the same tag.
     */
    static final String TAG = LeftMenuFragment.class.getSimpleName();

    private ImageView watchImageView;

    private ImageView batteryImageView;

    private ImageView signalImageView;

    private TextView signalText;

    /**
     * Package-private because LeftMenuAvatarListener reads it directly; it stays null until
     * initViewPager runs.
     */
    MultiViewPager viewPager;

    private BabyPageAdapter pageAdapter;

    private LeftMenuAdapter menuAdapter;

    /**
     * Built with this fragment, so taps on avatars in pages made by BabyPageAdapter reach this
     * fragment's pager.
     */
    private BabyAvatarFragment.OnAvatarClickListener avatarListener = new LeftMenuAvatarListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);


    public static LeftMenuFragment newInstance() {
        return new LeftMenuFragment();
    }

    public LeftMenuFragment() {
    }


    //更新手表相关数据
    private void refreshWatchUi(ChildTrackInfo info){
        Logger.debug(TAG, "refreshWatchRelatedUi");
        if (null == info) {
            return;
        }
        // Reloads the pager's pages from DataManager before selecting, so the position found below
        // indexes the same list the adapter shows.
        pageAdapter.setData(DataManager.getInstance().getChildTrackInfos());
        int currentPos = findChildPosition(info);
        Logger.debug(TAG, "currentPos=" + currentPos);
        // After initViewPager the page listener is attached, so a real page change here reaches
        // PageChangeListener, which passes this position to DataManager.setCurrentChildInfo.
        viewPager.setCurrentItem(currentPos);

        //设置手表状态
        if (2 == info.getWatchStatus() || 0 == info.getWatchStatus()) {//设备不可用
            watchImageView.setImageResource(R.drawable.unavilable_watch);
        } else {
            watchImageView.setImageResource(R.drawable.left_watch);
        }

        //设置电池电量
        Logger.debug(TAG, "info.getBattery=" + info.getBattery());
        // Watch status 0 or 2, or a battery of exactly 0.0, forces the empty icon. Otherwise each
        // 20-point band picks the next icon, for example 35 gives left_battery2 and 80 to 100 give
        // left_battery5. A value above 100 matches no branch and leaves the previous icon in
        // place.
        if (0.0 == info.getBattery() || 2 == info.getWatchStatus() || 0 == info.getWatchStatus()) {//没电或者设备不可用
            batteryImageView.setImageResource(R.drawable.left_battery0);
        } else if (info.getBattery() < 20) {//0-20%电量
            batteryImageView.setImageResource(R.drawable.left_battery1);
        } else if (info.getBattery() < 40) {//20-40%
            batteryImageView.setImageResource(R.drawable.left_battery2);
        } else if (info.getBattery() < 60) {
            batteryImageView.setImageResource(R.drawable.left_battery3);
        } else if (info.getBattery() < 80) {
            batteryImageView.setImageResource(R.drawable.left_battery4);
        } else if (info.getBattery() <= 100) {
            batteryImageView.setImageResource(R.drawable.left_battery5);
        }

        //设置信号强度
        int signal = (int)info.getSignals();
        // Bands after truncation: below -197 or an unavailable watch shows none, -197 to -104 low,
        // -103 to -98 medium, -97 to -90 the third icon and -89 upward the fourth. The last two
        // both show the high text, so -95 gives left_signal3 with the high label.
        if (signal < -197 || 2 == info.getWatchStatus() || 0 == info.getWatchStatus()) {//最小信号是-197,因此-197以下为默认最低值
            signalImageView.setImageResource(R.drawable.left_signal0);
            signalText.setText(AppResources.getString3(R.string.singal_level_none));
        } else if (signal < -103) {
            signalImageView.setImageResource(R.drawable.left_signal1);
            signalText.setText(AppResources.getString3(R.string.singal_level_low));
        } else if (signal < -97) {
            signalImageView.setImageResource(R.drawable.left_signal2);
            signalText.setText(AppResources.getString3(R.string.signal_level_medium));
        } else if (signal < -89) {
            signalImageView.setImageResource(R.drawable.left_signal3);
            signalText.setText(AppResources.getString3(R.string.singal_level_high));
        } else {
            signalImageView.setImageResource(R.drawable.left_signal4);
            signalText.setText(AppResources.getString3(R.string.singal_level_high));
        }

        //设置左侧菜单
        List<LabelCountItem> labelCountItems = null;
        // Role type 1 gets the admin title and icon arrays, any other value the normal ones.
        // MenuItemClickListener acts on list positions, so the order in these arrays must match
        // its cases.
        if (info.getRoleType() == 1) {//admin
            labelCountItems = buildMenuItems(R.array.left_menu_title_array_for_admin, R.array.left_menu_icons_for_admin);
        } else {//not admin
            labelCountItems = buildMenuItems(R.array.left_menu_title_array_for_normal, R.array.left_menu_icons_for_normal);
        }
        menuAdapter.setItems(labelCountItems);
    }

    /**
     * Package-private so MenuItemClickListener can gate Bluetooth screens on it. It returns false
     * with a toast below API 18 or when the BLE hardware check fails, and true otherwise.
     */
    final boolean checkBleSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtils2.showShortToastRes(R.string.sytem_version_too_low);
            return false;
        }
        if (!BluetoothLeChecker.isBleHardwareAvailable(getActivity())) {
            ToastUtils2.showShortToastRes(R.string.ble_hardware_not_support);
            return false;
        }
        Logger.debug(TAG, "checked no problem");
        return true;
    }

    private void refreshCurrentChildUi() {
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
        refreshWatchUi(childTrackInfo);
    }

    public void refreshAdapter(){
        Logger.debug(TAG, "refreshAdapter");
        // A new adapter is built on every call, using the child fragment manager so the avatar
        // pages belong to this fragment.
        pageAdapter = new BabyPageAdapter(getChildFragmentManager(), DataManager.getInstance().getChildTrackInfos(), avatarListener);
        viewPager.setAdapter(pageAdapter);

        //设置ViewPager
        if(null == DataManager.getInstance().getChildTrackInfos()){
            return ;
        }

        int currentPos = findChildPosition(DataManager.getInstance().getCurrentChildInfo());
        Logger.debug(TAG, "refreshAdapter,currentPosition=" + currentPos);
        viewPager.setCurrentItem(currentPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and the pager are set up before registering, so a change callback never finds them
        // null.
        View root = inflater.inflate(R.layout.left_layout, container, false);
        initViews(root);
        //更新ui
        DataManager.getInstance().registerCurrentChildObserver(this);
        return root;

    }

    @Override
    public void onDetach() {
        // Unregisters here so DataManager stops calling back into a fragment that has left its
        // activity.
        DataManager.getInstance().removeCurrentChildObserver(this);
        super.onDetach();
    }

    //初始化顶部ViewPager
    private void initViewPager(View rootView){
        viewPager = (MultiViewPager) rootView.findViewById(R.id.multiViewPager);
        // Set before the adapter, as the k2 copy does, so refreshAdapter's current child's position
        // stands. The page listener is attached only afterwards, so neither setCurrentItem call
        // reaches PageChangeListener or changes the current child.
        viewPager.setCurrentItem(0);
        refreshAdapter();

        // Any failure while installing the zoom transformer is rethrown unchecked, so view
        // creation fails rather than going on without the effect.
        try {
            viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());//缩放效果
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void initViews(View root) {
        //左菜单
        ListView listView = (ListView) root.findViewById(R.id.leftListView);
        // The list starts with the admin entries; refreshWatchUi later swaps in the set that
        // matches the current child's role.
        List<LabelCountItem> items = buildMenuItems(R.array.left_menu_title_array_for_admin, R.array.left_menu_icons_for_admin);
        menuAdapter = new LeftMenuAdapter(getActivity(), items);
        listView.setAdapter(menuAdapter);
        // The shared click listener maps list positions to screens, so the items set here and in
        // refreshWatchUi decide what each row opens.
        listView.setOnItemClickListener(itemClickListener);

        //手表电池等
        watchImageView = (ImageView)root.findViewById(R.id.watchImageView);
        batteryImageView = (ImageView)root.findViewById(R.id.batteryImageView);
        signalImageView = (ImageView)root.findViewById(R.id.signalImageView);
        signalText = (TextView)root.findViewById(R.id.signalText);

        initViewPager(root);
    }

    @Override
    public void onCurrentChildChanged(ChildTrackInfo newChild) {
        Logger.debug(TAG ,"updateCurrentChild,currentChildId=" + newChild.getChildId());
        // The redraw runs on whatever thread DataManager notifies from, since no thread switch
        // happens here.
        refreshWatchUi(newChild);
    }

    //查找对应ChildInfo在TrackInfo中的位置
    private int findChildPosition(ChildTrackInfo childInfo){
        // Scans DataManager's list in order and returns the first index whose child id matches.
        // With ids 5, 8 and 9, a child with id 8 gives 1. No match or an empty list falls back to
        // 0, the first page.
        for(int i = 0 ; i < DataManager.getInstance().getChildTrackInfos().size() ; i++) {
            if (childInfo.getChildId() == DataManager.getInstance().getChildTrackInfos().get(i).getChildId()) {
                return i;
            }
        }
        return 0;
    }

    private List<LabelCountItem> buildMenuItems(int titleResId, int iconResId) {
        List<LabelCountItem> items = new ArrayList<>();
        String[] titles = getResources().getStringArray(titleResId);
        TypedArray icons = getResources().obtainTypedArray(iconResId);
        // The title array sets the item count. An icon missing at an index yields -1 from
        // getResourceId, and that id is stored through setCount, not a separate icon field.
        for (int i = 0; i < titles.length; i++) {
            LabelCountItem labelCountItem = new LabelCountItem();
            labelCountItem.setLabel(titles[i]);
            labelCountItem.setCount(icons.getResourceId(i, -1));
            items.add(labelCountItem);
        }
        // The TypedArray is recycled only after every icon id is read; reading from it after
        // recycle is not allowed.
        icons.recycle();
        return items;
    }

}
