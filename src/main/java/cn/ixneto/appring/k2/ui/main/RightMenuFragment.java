/*
 * Builds the right menu list and keeps it matched to the current child's role and watch version.
 * The fragment registers as DataManager's current-child observer in onCreate and removes itself in
 * onDestroy, so callbacks can arrive before the view exists. onCurrentChildChanged ignores those
 * early callbacks until onCreateView has built menuAdapter. onCreateView also posts an ad-record
 * request through Volley, and checkAdRecords turns on the adapter's status marker when any record
 * it receives has status "0".
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.RightMenuAdapter;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.ui.adapter.item.TitleCountItem;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RightMenuFragment extends Fragment implements CurrentChildObserver {

    static final String TAG = RightMenuFragment.class.getSimpleName();
    RightMenuAdapter menuAdapter;
    private AdapterView.OnItemClickListener itemClickListener = new RightMenuItemClickListener(this);
    private ImageView bluetoothImage;
    RelativeLayout leftPanel;
    RelativeLayout rightPanel;

    /**
     * With isCurrentNotK1OrK1SOrBly true or an empty watch version, it pairs each label with the
     * icon at the same index, stored through setCount, or -1 if the icon is missing. Otherwise it
     * returns a single Bluetooth anti-lost entry and ignores both array ids.
     */
    private List<TitleCountItem> loadMenuItems(int labeArrayId, int iconArrayId) {
        List<TitleCountItem> menuItems = new ArrayList<TitleCountItem>();
        if (WatchVersionUtils.isCurrentNotK1OrK1SOrBly() || StringUtils2.isEmpty(WatchVersionUtils.getCurrentWatchVersion())) {
            String[] labels = getResources().getStringArray(labeArrayId);
            TypedArray icons = getResources().obtainTypedArray(iconArrayId);
            for (int i = 0; i < labels.length; i++) {
                TitleCountItem titleCountItem = new TitleCountItem();
                titleCountItem.setTitle(labels[i]);
                titleCountItem.setCount(icons.getResourceId(i, -1));
                menuItems.add(titleCountItem);
            }
            icons.recycle();
        } else {
            TitleCountItem titleCountItem = new TitleCountItem();
            titleCountItem.setTitle(AppResources.getString3(R.string.title_activity_ble_anti_lost));
            titleCountItem.setCount(R.drawable.k2_app_rightmenu_bluetooth);
            menuItems.add(titleCountItem);
        }
        return menuItems;
    }

    /**
     * Posts userId and SessionKey as the JSON body. A JSONException is only printed, and the
     * request is still sent with whatever fields were added before it.
     */
    private void requestAdRecords() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 用户相关信息
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ApiConfig.BASE_URL + "/Service/Advertisement.asmx/GetRecentlyRtfAdvertisement";
        AdRecordsCallback adListener = new AdRecordsCallback(this, AdRecordBean.class);
        // Successful responses go to AdRecordsCallback, built with AdRecordBean.class, and errors
        // go to RightMenuErrorListener; both hold this fragment.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, adListener, new RightMenuErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance().registerCurrentChildObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rightView = inflater.inflate(R.layout.right_layout_k2, container, false);
        ListView listView = (ListView) rightView.findViewById(R.id.rightListView);
        // The first list uses the full arrays whatever the role; the first current-child change
        // reloads it by role.
        List<TitleCountItem> rightMenuItems = loadMenuItems(R.array.right_menu_k2_array, R.array.right_menu_k2_icons);
        menuAdapter = new RightMenuAdapter(getActivity(), rightMenuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(itemClickListener);
        // Sent from onCreateView, so each new view issues a fresh request.
        requestAdRecords();
        return rightView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().removeCurrentChildObserver(this);
    }

    @Override
    public void onCurrentChildChanged(ChildTrackInfo currentChild) {
        if (menuAdapter == null) {
            return;
        }
        // This empty list is always replaced by one of the two branches below.
        List<TitleCountItem> rightMenuItems = new ArrayList<>();
        //显示右侧菜单的内容
        if (currentChild != null && currentChild.getRoleType() == 1) {
            // Role type 1 loads the full arrays; a null child or any other role falls through to
            // the normal arrays.
            rightMenuItems = loadMenuItems(R.array.right_menu_k2_array, R.array.right_menu_k2_icons);
        } else {
            rightMenuItems = loadMenuItems(R.array.right_menu_k2_array_normal, R.array.right_menu_k2_icons_normal);
        }
        //去除不必要menu
        if (!WatchVersionUtils.isCurrentKiiWatch() && (WatchVersionUtils.isCurrentNotK1OrK1SOrBly()
                || StringUtils2.isEmpty(WatchVersionUtils.getCurrentWatchVersion()))) {
            // Drops the first entry for watches that are not Kii watches. The single-entry
            // menu is kept as it is. An empty list would throw
            // IndexOutOfBoundsException.
            rightMenuItems.remove(0);
        }
        menuAdapter.setItems(rightMenuItems);
    }

    /**
     * Stops at the first record with status "0". If no record has it, showStatus keeps its earlier
     * value and is never reset to false, and an empty list changes nothing.
     */
    void checkAdRecords(List<AdRecordBean> adRecords) {
        for (AdRecordBean adRecord : adRecords) {
            if ("0".equals(adRecord.getStatus())) {
                menuAdapter.setShowStatus(true);
                break;
            }
        }
    }
}
