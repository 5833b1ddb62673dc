/*
 * Shows the current child's guardian phone entries and lets the user add, edit or delete them.
 * refreshGuardians loads the list on every onResume, so changes made in
 * AddOrUpdateGuardianActivity show up when this screen returns, and a successful delete reloads it
 * the same way. Adding goes through a footer button under the list, editing through a row tap, and
 * deleting through a swipe menu. The add and edit paths send the editor the names, phone numbers
 * and short numbers of existing entries: all of them when adding, all but the tapped one when
 * editing. GuardianAdapter is the shared state that every path reads by position.
 */
package cn.ixneto.appring.ui.avtivity.component.left;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.BusinessResponseListener;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.ui.adapter.GuardianAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.avtivity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.ui.custom.CustomImageView;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenu;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuCreator;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuItem;
import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;
import cn.ixneto.appring.ui.custom.widget.listview.GuardianListView;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监护人列表界面
 */
public class GuardianActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Intent extra keys for AddOrUpdateGuardianActivity; EXTRA_CHOSEN_GUARDIAN and
     * EXTRA_GUARDIAN_AVATAR are sent only when editing an existing entry, never when adding.
     */
    public final static String EXTRA_CHOSEN_GUARDIAN = "ChosenCustomGuardianBean";
    public final static String EXTRA_NAME_LIST = "GuardianNameList";
    public final static String EXTRA_PHONE_LIST = "GuardianPhoneList";
    public final static String EXTRA_SHORT_PHONE_LIST = "GuardianShortPhoneList";
    public final static String EXTRA_GUARDIAN_AVATAR = "GuardianAvatar";

    private final static String LOG_TAG = GuardianActivity.class
            .getSimpleName();

    private GuardianListView guardianListView;
    private CustomImageView addButton;
    /**
     * Created empty in initViews and filled only by refreshGuardians; positions from taps and
     * swipes index into it.
     */
    private GuardianAdapter adapter;

    /**
     * The left action text acts as the back button through onClick. The footer is added before
     * setAdapter, which older Android versions require. Its button reads adapter only when
     * clicked, by which time initViews has assigned it.
     */
    private void initViews() {
        setMiddleActionText(getResources().getString(R.string.add_guardian));
        getLeftActionText().setOnClickListener(this);

        guardianListView = (GuardianListView) findViewById(R.id.guardianListView);
        View footerView = LayoutInflater.from(this).inflate(
                R.layout.add_guardian_btn_layout, null);
        guardianListView.addFooterView(footerView);
        addButton = (CustomImageView) footerView
                .findViewById(R.id.customImageView);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most 10 entries: with 9 the editor opens, with 10 the limit toast shows
                // instead.
                if (adapter.getCount() < 10) {
                    ArrayList<String> nameList = new ArrayList<String>();
                    ArrayList<String> phoneList = new ArrayList<String>();
                    ArrayList<String> shortPhoneList = new ArrayList<String>();
                    // Collects every existing entry's name, phone and short number, in adapter
                    // order, as three parallel lists.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        CustomGuardianBean item = (CustomGuardianBean) adapter
                                .getItem(i);
                        nameList.add(item.getCallName());
                        phoneList.add(item.getPhoneNum());
                        shortPhoneList.add(item.getShortNum());
                    }
                    Intent intent = new Intent(GuardianActivity.this,
                            AddOrUpdateGuardianActivity.class);
                    intent.putExtra(EXTRA_NAME_LIST, nameList);
                    intent.putExtra(EXTRA_PHONE_LIST, phoneList);
                    intent.putExtra(EXTRA_SHORT_PHONE_LIST, shortPhoneList);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.guardian_count_exceed);
                }
            }
        });

        adapter = new GuardianAdapter(this, null);
        guardianListView.setAdapter(adapter);
        guardianListView.setOnItemClickListener(this);
    }

    /**
     * Loads the list only when a current child exists; with none it returns without showing the
     * loading dialog. The ids are sent as strings through the empty-string concatenation, while
     * deleteGuardian sends them as they come.
     */
    private void refreshGuardians() {
        JSONObject jsonObject = new JSONObject();
        ChildTrackInfo trackInfo = DataManager.getInstance()
                .getCurrentChildInfo();
        if (trackInfo != null) {
            try {
                jsonObject.put("userId", ""
                        + DataManager.getInstance().getLoginResponse()
                        .getUserId());
                jsonObject.put("childId", "" + trackInfo.getChildId());
                jsonObject.put("SessionKey", DataManager.getInstance()
                        .getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Shown before the request is built and queued; the response and network-failure
            // listeners both dismiss it.
            showLoadingDialog();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.BASE_URL
                            + "/Service/FamilyNumService.asmx/GetFamilyNumList",
                    jsonObject,
                    new BeanResponseListener<CustomGuardianBean>(
                            CustomGuardianBean.class) {
                        @Override
                        protected void onResponse(BusinessError error,
                                                  JSONObject result, JSONArray data, CustomGuardianBean bean,
                                                  List<CustomGuardianBean> beanList) {
                            dismissLoadingDialog();
                            Logger.d(LOG_TAG, "array:" + data);
                            if (error != null) { // 服务器返回错误
                                ToastUtils.showErrorToast(error.getMessage());
                            } else {
                                // Replaces the adapter contents with the parsed beans.
                                adapter.setGuardians(beanList);
                            }
                        }
                    }, new Response.ErrorListener() { // 网络请求失败
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoadingDialog();
                            ToastUtils.showErrorToast(R.string.network_exception);
                        }
                    });
            RequestManager.getInstance(this).addRequest(jsonRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian);

        initViews();
        initListeners();
    }

    /**
     * Reloads on every return so additions and edits made in the editor appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshGuardians();
    }

    /**
     * Installs a swipe menu with one delete item whose width comes from a dimension resource; menu
     * index 0 goes straight to deleteGuardian with no further check on the row.
     */
    private void initListeners() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem
                        .setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(ResourceUtils
                        .getDimensionPixelSize(R.dimen.swipe_delete_menu_width));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        guardianListView.setMenuCreator(creator);
        guardianListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position,
                                                   SwipeMenu menu, int index) {
                        Logger.d(LOG_TAG, "onMenuItemClick-->position:"
                                + position + ",index:" + index);
                        switch (index) {
                            case 0: // delete
                                deleteGuardian(position);
                                break;
                        }
                        return false;
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftActionTv:
                finish();
                break;
        }
    }

    /**
     * The bounds check drops taps on the footer: with 3 entries the footer sits at position 3, and
     * 3 <= 2 fails.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.d(LOG_TAG, "onItemClick,position:" + position);
        if (position <= adapter.getCount() - 1) {
            CustomGuardianBean bean = adapter.getGuardianBean(position);
            // Nothing opens when the adapter has no bean at that position.
            if (bean == null) {
                return;
            }
            // collect the names and numbers of the other guardians
            ArrayList<String> nameList = new ArrayList<String>();
            ArrayList<String> phoneList = new ArrayList<String>();
            ArrayList<String> shortPhoneList = new ArrayList<String>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (position != i) { // skip the guardian being edited
                    CustomGuardianBean item = (CustomGuardianBean) adapter
                            .getItem(i);
                    nameList.add(item.getCallName());
                    phoneList.add(item.getPhoneNum());
                    shortPhoneList.add(item.getShortNum());
                }
            }
            // The editor gets the chosen bean, its avatar from the adapter and the other entries'
            // values.
            Intent intent = new Intent(this, AddOrUpdateGuardianActivity.class);
            intent.putExtra(EXTRA_GUARDIAN_AVATAR, adapter.getAvatar(position));
            intent.putExtra(EXTRA_CHOSEN_GUARDIAN, bean);
            intent.putExtra(EXTRA_NAME_LIST, nameList);
            intent.putExtra(EXTRA_PHONE_LIST, phoneList);
            intent.putExtra(EXTRA_SHORT_PHONE_LIST, shortPhoneList);
            startActivity(intent);
        }
    }

    /**
     * Deletes the entry at the given adapter position by its familyNumId and, on success, reloads
     * the whole list through refreshGuardians instead of removing the row locally. It returns
     * without sending anything when login or child data is missing.
     */
    private void deleteGuardian(final int position) {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance()
                    .getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance()
                    .getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId", adapter.getGuardianBean(position)
                    .getFamilyNumId());
            jsonObject.put("SessionKey", DataManager.getInstance()
                    .getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                ServerConfig.BASE_URL
                        + "/Service/FamilyNumService.asmx/DeleteFamilyNumById",
                jsonObject, new BusinessResponseListener() {
            @Override
            protected void onResponse(BusinessError error,
                                      JSONObject result, JSONArray data) {
                dismissLoadingDialog();
                if (error != null) { // 服务器返回错误
                    ToastUtils.showToast(error.getMessage());
                } else {
                    ToastUtils.showToast(R.string.delete_guardian_succeed);
                    refreshGuardians();
                }
            }
        }, new Response.ErrorListener() { // 网络请求失败
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToast(R.string.network_exception);
            }
        });

        showLoadingDialog();
        RequestManager.getInstance().addRequest(jsonRequest);
    }
}
