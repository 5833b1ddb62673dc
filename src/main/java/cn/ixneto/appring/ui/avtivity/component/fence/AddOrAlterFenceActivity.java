/*
 * Lets the user create or edit one geofence: its name, its safe or danger type and a location
 * summary. readIntentExtras picks the mode from the category extra. In edit mode it loads the
 * fence detail asynchronously into dotsFenceInfo and the form. Tapping the area row validates the
 * name, saves a name and type draft to preferences and opens FenceSettingActivity. Tapping save
 * copies the form into dotsFenceInfo and posts it to the fence update service. initViews must run
 * before readIntentExtras, because readIntentExtras writes to the title, radio and action views
 * that initViews looks up.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.api.ChildTrackApi;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ResourceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改电子围栏界面
 */
public class AddOrAlterFenceActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    private static final String TAG = AddOrAlterFenceActivity.class.getSimpleName();


    /**
     * Intent extra keys shared with the screens that open this one. A missing category extra
     * (INVALID_CATEGORY) means add mode, and any other value, including 0, means edit mode.
     */
    public static final String EXTRA_FENCE_CATEGORY = "ExtraFenceCategory";
    public static final String EXTRA_FENCE_NAME_EXIST = "ExtraFenceNameExist";
    public static final String EXTRA_FENCE_ID = "ExtraFenceId";
    private static final int INVALID_CATEGORY = -1;

    private Toolbar mToolbar;
    private TextView mTitle;

    private ImageView backIcon;
    private TextView rightActionText;

    private EditText nameEditText;
    private View areaSettingLayout;
    private TextView locationText;
    private RadioButton dangerRadio;
    private RadioButton safeRadio;

    /**
     * Category of the fence being edited. It stays 0 in add mode and is forwarded to
     * FenceSettingActivity.
     */
    private int fenceCategory = 0;
    /**
     * Names of fences that already exist, which validateFenceName uses to reject duplicates. It is
     * null when the caller did not pass the extra, and then no duplicate check happens.
     */
    private ArrayList<String> existingNames;
    /**
     * Id of the fence to edit. It is read from the intent only in edit mode, so it is null when
     * adding, and loadFenceInfo then returns at once.
     */
    private String fenceId;
    /**
     * Not used here beyond being passed on unchanged to FenceSettingActivity.
     */
    private boolean fromBabyDetail = false;

    /**
     * Fence detail fetched by loadFenceInfo. It is null until that request succeeds, and saveFence
     * does nothing while it is null.
     */
    private DotsFenceInfoBean dotsFenceInfo;
    /**
     * Written only by the two school fetch callbacks on success.
     */
    private SchoolInfoBean itemSchoolInfo;

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitle = (TextView) mToolbar.findViewById(R.id.title);
        // Default add-mode title; readIntentExtras replaces it when a category is supplied.
        mTitle.setText(getString(R.string.add_fence));

        backIcon = (ImageView) mToolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        rightActionText = (TextView) findViewById(R.id.rightActionTv);

        nameEditText = (EditText) findViewById(R.id.fenceNameET);
        areaSettingLayout = findViewById(R.id.fenceAreaSettingLayout);
        // Only the area row is wired to this activity's onClick here. The save text is wired in
        // readIntentExtras, and only for editable categories.
        areaSettingLayout.setOnClickListener(this);

        locationText = (TextView) findViewById(R.id.fenceLocationTv);
        dangerRadio = (RadioButton) findViewById(R.id.danger);
        safeRadio = (RadioButton) findViewById(R.id.btn_safe);

    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        // INVALID_CATEGORY as the default separates "no category passed" (add) from every real
        // category value.
        int fenceCat = intent.getIntExtra(EXTRA_FENCE_CATEGORY, INVALID_CATEGORY);
        existingNames = intent.getStringArrayListExtra(EXTRA_FENCE_NAME_EXIST);

        fromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);

        if (fenceCat == INVALID_CATEGORY) {
            mTitle.setText(getString(R.string.add_fence));

        } else { //修改
            mTitle.setText(getString(R.string.modify_fence));
            fenceCategory = fenceCat;
            fenceId = intent.getStringExtra(EXTRA_FENCE_ID);
            // Called after fenceId is assigned, because loadFenceInfo returns immediately while
            // fenceId is null.
            loadFenceInfo();

            // categories 1 and 2 cannot be edited here
            if (fenceCat == 2 || fenceCat == 1) {
                // For these categories the name and type controls are disabled and dimmed to 20%
                // opacity, and the save action is hidden. Only the area row stays usable.
                nameEditText.setEnabled(false);
                safeRadio.setEnabled(false);
                safeRadio.setAlpha(0.2f);
                dangerRadio.setEnabled(false);
                dangerRadio.setAlpha(0.2f);
                nameEditText.setAlpha(0.2f);
                rightActionText.setVisibility(View.GONE);
            } else {
                // Other categories get a visible save action that routes to onClick and then
                // saveFence.
                rightActionText.setVisibility(View.VISIBLE);
                rightActionText.setText(getString(R.string.save));
                rightActionText.setOnClickListener(this);
            }
        }
    }


    private void fetchSchoolInfo() {
        // The loading dialog is dismissed on every outcome. On success the returned record
        // replaces itemSchoolInfo; a business error or network failure only shows a toast.
        showLoadingDialog();
        ChildTrackApi.loadSchoolInfo(this, new BeanResponseListener<SchoolInfoBean>(SchoolInfoBean.class) {
            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, SchoolInfoBean bean, List<SchoolInfoBean> beans) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                } else {
                    itemSchoolInfo = bean;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToast(R.string.network_exception);
            }
        });
    }

    private void fetchSchoolData() {
        // Same flow as fetchSchoolInfo, but the data comes from loadSchoolData.
        showLoadingDialog();
        ChildTrackApi.loadSchoolData(this, new BeanResponseListener<SchoolInfoBean>(SchoolInfoBean.class) {
            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, SchoolInfoBean bean, List<SchoolInfoBean> beans) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                } else {
                    itemSchoolInfo = bean;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToast(R.string.network_exception);
            }
        });
    }

    private void loadFenceInfo() {

        if (this.fenceId == null) return;

        // The dialog is shown only after the null check, so add mode never opens it.
        showLoadingDialog();
        ChildTrackApi.loadFenceDetail(this, this.fenceId, new BeanResponseListener<DotsFenceInfoBean>(DotsFenceInfoBean.class) {
            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, DotsFenceInfoBean bean, List<DotsFenceInfoBean> beans) {

                // Dismissed first, so the dialog closes on both the error path and the success
                // path.
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                    return;
                }
                dotsFenceInfo = bean;
                // An empty name leaves the field untouched. Otherwise the cursor is placed after
                // the last character; for example, a 5-character name gives selection 5.
                if (!TextUtils.isEmpty(dotsFenceInfo.getFenceName())) {
                    nameEditText.setText(dotsFenceInfo.getFenceName());
                    nameEditText.setSelection(dotsFenceInfo.getFenceName().length());
                }

                selectFenceType(dotsFenceInfo.getFenceType());
                locationText.setText(dotsFenceInfo.getFenceLocation());

                Logger.log(TAG, "mDotsFenceInfoBean.getFenceName:" + dotsFenceInfo.getFenceName() + ",mDotsFenceInfoBean.getLocation:" + dotsFenceInfo.getFenceLocation());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissLoadingDialog();
                ToastUtils.showToast(R.string.network_exception);
            }
        });
    }

    /**
     * Only type 0 checks the safe radio and only type 3 checks the danger radio. Any other type
     * leaves both radios as they were.
     */
    private void selectFenceType(int type) {

        // 0: safe area, 3: danger area
        switch (type) {
            case 0:
                safeRadio.setChecked(true);
                break;
            case 3:
                dangerRadio.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fence);

        initViews();
        // Must follow initViews, because readIntentExtras sets the title and toggles the views
        // found there.
        readIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }


    @Override
    public void onClick(View v) {

        // Validation runs before the switch, so both the area row and the save action require a
        // non-blank name that is not a duplicate.
        if (!validateFenceName()) return;

        switch (v.getId()) {
            case R.id.fenceAreaSettingLayout:
                if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
                    ToastUtils.showErrorToast(R.string.fence_name_empty_tip);
                    return;
                }

                // Name and type are written to preferences before the next screen opens.
                saveFenceDraft();

                Intent intent = new Intent(AddOrAlterFenceActivity.this, FenceSettingActivity.class);

                intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);
                intent.putExtra(EXTRA_FENCE_CATEGORY, fenceCategory);

                // The loaded detail is attached only when it exists. In add mode, or before the
                // detail request has finished, no bean extra is sent.
                if (dotsFenceInfo != null) {
                    intent.putExtra("ExtraDotsFenceInfoBean", dotsFenceInfo);
                }
                startActivity(intent);
                break;
            case R.id.rightActionTv:
                saveFence();
                break;
        }

    }

    /**
     * Returns false after an error toast when the name is blank, or when it matches an existing
     * name as typed or trimmed. For example, with "Home" already present, both "Home" and " Home "
     * are rejected, but "home" passes because equals is case-sensitive.
     */
    private boolean validateFenceName() {

        String fName = nameEditText.getText().toString();
        if (fName == null || fName.trim().isEmpty()) {
            ToastUtils.showErrorToast(R.string.fence_name_empty_tip);
            return false;
        }

        if (existingNames != null) {
            for (int i = 0; i < existingNames.size(); i++) {
                String existedName = existingNames.get(i);
                if (existedName != null && (existedName.equals(fName) || existedName.equals(fName.trim()))) {
                    ToastUtils.showErrorToast(R.string.fence_name_Exist_tip);
                    return false;
                }
            }
        }

        return true;
    }


    private void saveFence() {

        if (dotsFenceInfo == null) {
            return;
        }

        // The untrimmed text is stored as the fence name.
        dotsFenceInfo.setFenceName(nameEditText.getText().toString());

        // If neither radio is checked, the type loaded from the server is kept.
        if (safeRadio.isChecked()) {
            dotsFenceInfo.setFenceType(0);
        }

        if (dangerRadio.isChecked()) {
            dotsFenceInfo.setFenceType(3);
        }

        LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
        if (loginResponse == null) {
            Logger.log(TAG, "Attention! try to atttain without login!");
            return;
        }
        JSONObject object = new JSONObject();

        try {
            object.put("userId", loginResponse.getUserId());
            object.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            // Sent as a circle: shape type "1" with an empty dot list, the centre as "lat,lng",
            // and the radius cast to int and sent as a string, so 150.7 becomes "150".
            object.put("shapeType", "1");
            object.put("dotArray", "");

            object.put("centre", dotsFenceInfo.getCircleCentre().getLat() + "," + dotsFenceInfo.getCircleCentre().getLng());
            object.put("radius", "" + (int) dotsFenceInfo.getCircleRadius());
            object.put("fenceName", dotsFenceInfo.getFenceName());
            object.put("fenceType", dotsFenceInfo.getFenceType());
            object.put("fenceLocation", dotsFenceInfo.getFenceLocation());

            object.put("duration", "");

            object.put("fenceId", fenceId);
            // Category and school id are sent as "0" whatever fenceCategory holds.
            object.put("fenceCategory", "0");
            object.put("schoolId", "0");
            object.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is parsed into the empty UpdateFenceBean. A null error shows the success
        // toast, and anything else shows the error message.
        JsonObjectRequest fenceRequest = new JsonObjectRequest(Request.Method.POST, ServerConfig.BASE_URL + "/Service/FenceService.asmx/UpdateFenceCentre", object, new BeanResponseListener<UpdateFenceBean>(UpdateFenceBean.class) {
            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, UpdateFenceBean bean, List<UpdateFenceBean> beans) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showErrorToast(error.getMessage());
                } else {

                    ToastUtils.showToast(ResourceUtils.getString(R.string.update_sccessed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showErrorToast(R.string.network_exception);
            }
        });

        // The dialog is shown just before the request is queued, and both callbacks dismiss it.
        showLoadingDialog();
        RequestManager.getInstance(this).add(fenceRequest);
    }

    private void saveFenceDraft() {
        // The label is "safe" only when the safe radio is checked, so having neither radio checked
        // is stored as "danger". The name is stored trimmed, unlike the name saveFence uses.
        String type = safeRadio.isChecked() ? ResourceUtils.getString(R.string.fence_safe_area) : ResourceUtils.getString(R.string.fence_danger_area);
        String name = nameEditText.getText().toString().trim();
        PreferenceUtils.put("cn.ixneto.appring.add_fence", "key_fence_type", type);
        PreferenceUtils.put("cn.ixneto.appring.add_fence", "key_fence_name", name);
    }


    /**
     * Has no fields. It exists only as the parse target type for the update response.
     */
    public class UpdateFenceBean implements Serializable {

    }

}
