/*
 * Screen for adding a fence or editing one. With no category extra it stays in add mode; otherwise
 * it loads the saved fence by id and, for categories 1 and 2, locks the name and type and hides
 * save. Clicks reach onClick, which builds an AspectJ join point and drops taps repeated within
 * 300 ms before requestClick checks the name. Tapping the area row stores the draft name and type
 * in preferences and opens FenceSettingActivity, passing the loaded fence if there is one. Tapping
 * save posts the edited fence's centre, radius, name and type to the server. Network replies go to
 * separate callback classes that each hold this activity.
 */
package cn.ixneto.appring.ui.activity.component.fence;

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
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.guardian.FenceHelper;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrAlterFenceActivity extends BaseNoActionBarActivity implements View.OnClickListener {

    /**
     * Intent key for the fence category; when it is absent, readIntentExtras gets NO_CATEGORY and
     * selects add mode.
     */
    public static final String EXTRA_FENCE_CATEGORY = "ExtraFenceCategory";
    public static final String EXTRA_FENCE_ID = "ExtraFenceId";
    /**
     * Intent key for the names other fences already use; checkFenceName compares the typed name
     * against this list.
     */
    public static final String EXTRA_FENCE_NAME_EXIST = "ExtraFenceNameExist";
    static final String TAG = AddOrAlterFenceActivity.class.getSimpleName();
    /**
     * Sentinel for a missing category extra, which selects add mode.
     */
    private static final int NO_CATEGORY = -1;
    private static JoinPoint.StaticPart onClickStaticPart;

    /**
     * These four fields are package-private, so classes in this package, such as the callbacks,
     * can reach them.
     */
    EditText fenceNameEdit;
    TextView fenceLocationText;
    SchoolInfoBean schoolInfo;
    DotsFenceInfoBean fenceInfo;

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView saveButton;
    private TextView titleText;
    private View fenceAreaLayout;
    private RadioButton dangerRadio;
    private RadioButton safeRadio;

    private String fenceId;
    // 已有的围栏名称，用于重名检验
    private ArrayList<String> existingFenceNames;

    /**
     * Passed on to FenceSettingActivity; it stays 0 in add mode because readIntentExtras only sets
     * it when a category was given.
     */
    private int fenceCategory = 0;

    // 是否来源于宝贝详情界面
    private boolean fromBabyDetail = false;

    static {
        // onClickStaticPart has to exist before the first onClick, which passes it to Factory.makeJP.
        initClickJoinPoint();
    }

    // 为 onClick 创建 AspectJ 连接点静态信息
    private static void initClickJoinPoint() {
        // The signature strings describe onClick itself: the public modifier, the declaring class,
        // one View parameter named v and a void return.
        Factory factory = new Factory("AddOrAlterFenceActivity.java", AddOrAlterFenceActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.fence.AddOrAlterFenceActivity",
                        "android.view.View", "v", "", "void"), 271);
    }

    private void initView() {
        // The title and back button are searched inside the toolbar, while save, the name field
        // and the radios are searched in the whole layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        titleText = (TextView) toolbar.findViewById(R.id.title);
        // This is the default title; readIntentExtras replaces it in edit mode.
        titleText.setText(getString(R.string.add_fence));

        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        // Back uses a separate listener class rather than this activity's onClick.
        backButton.setOnClickListener(new AddFenceClickListener(this));

        saveButton = (TextView) findViewById(R.id.rightActionTv);

        fenceNameEdit = (EditText) findViewById(R.id.fenceNameET);

        fenceAreaLayout = findViewById(R.id.fenceAreaSettingLayout);
        // The area row is routed through onClick to the fenceAreaSettingLayout branch of
        // requestClick.
        fenceAreaLayout.setOnClickListener(this);
        fenceLocationText = (TextView) findViewById(R.id.fenceLocationTv);

        dangerRadio = (RadioButton) findViewById(R.id.danger);
        safeRadio = (RadioButton) findViewById(R.id.btn_safe);
    }

    /**
     * Must run after initView, because it writes to titleText, fenceNameEdit, the radios and
     * saveButton.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        int category = intent.getIntExtra(EXTRA_FENCE_CATEGORY, NO_CATEGORY);
        existingFenceNames = intent.getStringArrayListExtra(EXTRA_FENCE_NAME_EXIST);
        fromBabyDetail = intent.getBooleanExtra("ExtraFromBabyDetail", false);
        // In add mode fenceId stays null and no click listener is attached to save here.
        if (category == NO_CATEGORY) {
            titleText.setText(getString(R.string.add_fence));
            return;
        }

        titleText.setText(getString(R.string.modify_fence));
        fenceCategory = category;
        // fenceId must be set before loadFenceDetail, which returns early when it is null.
        fenceId = intent.getStringExtra(EXTRA_FENCE_ID);
        loadFenceDetail();

        // 类别为 1 和 2 的围栏不可编辑
        if (category == 2 || category == 1) {
            // 围栏名称和电子围栏类型不可修改
            fenceNameEdit.setEnabled(false);
            safeRadio.setEnabled(false);
            // The locked controls are also dimmed to 20% alpha, so the lock is visible.
            safeRadio.setAlpha(0.2f);
            dangerRadio.setEnabled(false);
            dangerRadio.setAlpha(0.2f);
            fenceNameEdit.setAlpha(0.2f);
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(getString(R.string.save));
            saveButton.setOnClickListener(this);
        }

    }

    /**
     * 根据围栏 ID 获取已保存的围栏信息
     */
    private void loadFenceDetail() {
        // Without an id, no loading dialog is shown and no request is sent.
        if (fenceId == null) {
            return;
        }

        showLoadingDialog();
        FenceHelper.fetchFenceById(this, fenceId,

                new AddFenceDotsFenceCallback(this, DotsFenceInfoBean.class),
                new AddFenceRequestErrorListener(this));
    }

    /**
     * Returns false and shows a toast on the first failed check. Example: with existing names
     * ["Home"], the input "Home " fails because its trimmed form matches, while "home" passes
     * because equals is case-sensitive.
     */
    private boolean checkFenceName() {
        String fenceName = fenceNameEdit.getText().toString();
        // A name that is empty or only whitespace is rejected here.
        if (fenceName == null || fenceName.trim().isEmpty()) {
            ToastUtils2.showLongToastRes(R.string.fence_name_empty_tip);
            return false;
        }

        // No list was passed in, so any name that is not blank is accepted.
        if (existingFenceNames == null) {
            return true;
        }

        for (int i = 0; i < existingFenceNames.size(); i++) {
            String name = existingFenceNames.get(i);
            // Null entries in the list are skipped instead of being compared.
            if (name == null) continue;
            if (name.equals(fenceName) || name.equals(fenceName.trim())) {
                ToastUtils2.showLongToastRes(R.string.fence_name_Exist_tip);
                return false;
            }
        }

        return true;
    }

    /**
     * Maps the numeric fence type to a radio button, 0 to safe and 3 to danger. Any other value
     * leaves both radios as they are. This is the same mapping submitFenceUpdate uses in reverse.
     */
    final void checkFenceType(int type) {
        if (type == 0) {
            safeRadio.setChecked(true);
        } else if (type == 3) {
            dangerRadio.setChecked(true);
        }
    }

    /**
     * Shows the loading dialog and asks FenceHelper for the default warn fence; the reply goes to
     * the school callback or the network error handler.
     */
    private void fetchSchoolInfo() {
        showLoadingDialog();
        FenceHelper.fetchDefaultWarnFence(this,
                new AddFenceSchoolCallback(this, SchoolInfoBean.class),
                new AddFenceNetworkErrorHandler(this));
    }


    /**
     * Same pattern as fetchSchoolInfo, but for the default temporary fence, with its own callback
     * and Volley error handler.
     */
    private void fetchSchoolList() {
        showLoadingDialog();
        FenceHelper.fetchDefaultTempFence(this, new AddFenceSchoolInfoCallback(this, SchoolInfoBean.class),
                new AddFenceVolleyErrorHandler(this));

    }

    /**
     * Stores the type as its localized label, not the numeric code, and stores the name trimmed.
     * Any state other than safe being checked, including neither radio checked, is saved as
     * danger.
     */
    private void saveFenceDraft() {
        String fenceType;
        if (safeRadio.isChecked()) {
            fenceType = AppResources.getString(R.string.fence_safe_area);
        } else {
            fenceType = AppResources.getString(R.string.fence_danger_area);
        }

        String name = fenceNameEdit.getText().toString().trim();
        PreferenceUtils.putString("cn.ixneto.appring.add_fence", "key_fence_type", fenceType);
        PreferenceUtils.putString("cn.ixneto.appring.add_fence", "key_fence_name", name);
    }

    /**
     * Copies the edited name and type into the loaded fenceInfo, then posts a circle update to
     * UpdateFenceCentre. It does nothing without a loaded fence or a login.
     */
    private void submitFenceUpdate() {
        if (fenceInfo == null) {
            return;
        }

        // The name is sent untrimmed here, while the draft copy in preferences is trimmed.
        fenceInfo.setFenceName(fenceNameEdit.getText().toString());
        // If neither radio is checked, the fence keeps the type it was loaded with.
        if (safeRadio.isChecked()) fenceInfo.setFenceType(0);
        if (dangerRadio.isChecked() ) fenceInfo.setFenceType(3);

        LoginResponse login = DataManager.getInstance().getLoginResponse();
        if (login == null) {
            Logger.info(TAG, "Attention! try to atttain without login!");
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("userId", login.getUserId());
            request.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            request.put("shapeType", "1");
            request.put("dotArray", "");
            // Example: a centre at 31.2, 121.5 is sent as the string "31.2,121.5".
            request.put("centre", fenceInfo.getCircleCentre().getLat() + "," + fenceInfo.getCircleCentre().getLng());
            // The int cast drops the fraction, so a radius of 150.9 is sent as "150".
            request.put("radius", "" + (int) fenceInfo.getCircleRadius());
            request.put("fenceName", fenceInfo.getFenceName());
            request.put("fenceType", fenceInfo.getFenceType());
            request.put("fenceLocation", fenceInfo.getFenceLocation());
            request.put("duration", "");
            request.put("fenceId", fenceId);
            // The request is always tagged as category 0 with school 0, whatever fenceCategory
            // holds.
            request.put("fenceCategory", "0");
            request.put("schoolId", "0");
            request.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest updateFenceBeanJsonRequest = new JsonObjectRequest(Request.Method.POST,
                ApiConfig.SERVER_URL + "/Service/FenceService.asmx/UpdateFenceCentre", request,
                new AddFenceUpdateCallback(this, UpdateFenceBean.class),
                new AddFenceFailureListener(this));

        showLoadingDialog();
        VolleyManager.getInstance(this).addToRequestQueue(updateFenceBeanJsonRequest);

    }

    @Override
    public void onClick(View v) {
        // The join point carries v as its only argument, and onClickAround scans the arguments for
        // it.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 从连接点参数中取出被点击的 View，300ms 内的重复点击不处理
    private static void onClickAround(AddOrAlterFenceActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // With no View among the arguments, the click is dropped without feedback.
        if (clickedView == null) {
            return;
        }
        // The click reaches requestClick only when it is not a repeat within 300 ms.
        if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
            activity.requestClick(v);
        }
    }

    private void requestClick(View v){


    // The name check runs before the switch, so both the area row and save stop with a toast when
    // the name is blank or already used.
    if (!checkFenceName()) return;
    switch (v.getId()) {
        case R.id.fenceAreaSettingLayout:
            String name = fenceNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils2.showLongToastRes(R.string.fence_name_empty_tip);
                return;
            }

            // 保存电子围栏名称和类型到本地
            saveFenceDraft();

            Intent intent = new Intent(this, FenceSettingActivity.class);
            // 是否来源于宝贝详情界面
            intent.putExtra("ExtraFromBabyDetail", fromBabyDetail);

            // In add mode fenceCategory is 0, so 0 is sent.
            intent.putExtra(EXTRA_FENCE_CATEGORY, fenceCategory);

            // 电子围栏信息
            if (fenceInfo != null) {
                // Attached only once a fence has been loaded; in add mode this extra is absent.
                intent.putExtra("ExtraDotsFenceInfoBean", fenceInfo);
            }
            // 跳转到围栏设置界面
            startActivity(intent);
            break;

        case R.id.rightActionTv:
                submitFenceUpdate();
            break;
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_fence);

        initView();
        readIntentExtras();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    /**
     * Empty response type given to AddFenceUpdateCallback. It is an inner, non-static class, so
     * each instance needs an enclosing activity.
     */
    public class UpdateFenceBean implements Serializable {
    }

}
