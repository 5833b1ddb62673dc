/*
 * Lists the guardians (family numbers) of the current child and reloads them from GetFamilyNumList
 * on every resume. A footer button, handled by AddGuardianClickListener, opens the add screen.
 * Tapping a row opens the same screen in edit mode. The swipe menu leads to deleteGuardian, and
 * the left action text closes the screen through the repeat-click guard. guardianAdapter is shared
 * with the listener and with the response callback that fills it.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.ui.activity.base.BaseActivity;
import cn.ixneto.appring.ui.activity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.ui.adapter.GuardianAdapter;
import cn.ixneto.appring.ui.custom.CustomImageView;
import cn.ixneto.appring.ui.custom.widget.listview.GuardianListView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardianActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    static final String TAG = GuardianActivity.class.getSimpleName();

    /**
     * Intent keys shared with AddGuardianClickListener and read by AddOrUpdateGuardianActivity;
     * both sides must use the same strings.
     */
    public static final String EXTRA_GUARDIAN_NAME_LIST = "GuardianNameList";
    public static final String EXTRA_GUARDIAN_PHONE_LIST = "GuardianPhoneList";
    public static final String EXTRA_GUARDIAN_SHORT_PHONE_LIST = "GuardianShortPhoneList";
    public static final String EXTRA_CHOSEN_GUARDIAN = "ChosenCustomGuardianBean";
    public static final String EXTRA_GUARDIAN_AVATAR = "GuardianAvatar";

    private static JoinPoint.StaticPart onClickStaticPart = null;

    private GuardianListView guardianListView;
    private CustomImageView addGuardianButton;

    /**
     * Package-visible so that AddGuardianClickListener can read it and GuardianListCallback can
     * replace its items.
     */
    GuardianAdapter guardianAdapter;

    static {
        initOnClickStaticPart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian);

        initView();
        initMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Runs after initView, because guardianListView is assigned there.
     */
    private void initMenu() {
        GuardianSwipeMenuCreator swipeMenuCreator = new GuardianSwipeMenuCreator(this);
        guardianListView.setMenuCreator(swipeMenuCreator);

        GuardianMenuItemClickListener menuItemClickListener = new GuardianMenuItemClickListener(this);
        guardianListView.setOnMenuItemClickListener(menuItemClickListener);
    }

    private static void initOnClickStaticPart() {
        Factory factory = new Factory("GuardianActivity.java", GuardianActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.GuardianActivity",
                        "android.view.View", "v", "", "void"), 228);
    }

    /**
     * Only the left action text uses this listener; the footer add button has its own.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 只有不是重复点击时才执行点击逻辑
    private static final void onClickAroundAdvice(GuardianActivity activity, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        // DoubleClickChecker receives 300L as its interval; the body runs only when no repeat is
        // reported.
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            onClickBody(activity, v, proceedingJoinPoint);
        }
    }

    /**
     * Only leftActionTv is handled, and it closes the screen.
     */
    private static final void onClickBody(GuardianActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.leftActionTv:
                activity.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshGuardians();
    }

    /**
     * 刷新长辈
     */
    final void refreshGuardians() {
        // Returns silently when there is no current child. Both ids are sent as strings through ""
        // concatenation. The dialog is shown before the request is queued, and both
        // GuardianListCallback and GuardianListErrorListener dismiss it.
        JSONObject jsonObject = new JSONObject();
        ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
        if(currentChild == null){
            return;
        }
        try {
            jsonObject.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", "" + currentChild.getChildId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST
                , ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList"
                , jsonObject
                , new GuardianListCallback(this, CustomGuardianBean.class)
                , new GuardianListErrorListener(this));
        VolleyManager.getInstance(this).addToRequestQueue(request);
    }

    private void initView() {
        setMiddleActionText(getResources().getString(R.string.add_guardian));
        getLeftActionText().setOnClickListener(this);

        guardianListView = (GuardianListView) findViewById(R.id.guardianListView);
        // The footer is added before setAdapter, an order that older ListView versions require for
        // footers to appear.
        View footerView = LayoutInflater.from(this).inflate(R.layout.add_guardian_btn_layout, null);
        guardianListView.addFooterView(footerView);

        addGuardianButton = (CustomImageView) footerView.findViewById(R.id.customImageView);
        addGuardianButton.setOnClickListener(new AddGuardianClickListener(this));

        guardianAdapter = new GuardianAdapter(this, null);
        guardianListView.setAdapter(guardianAdapter);
        guardianListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug(TAG, "onItemClick,position:" + position);
        // The footer sits at position getCount(), so with 3 guardians a tap on position 3 is the
        // footer and returns here.
        if (position > guardianAdapter.getCount() - 1) {
            return;
        }
        CustomGuardianBean bean = guardianAdapter.getBean(position);
        if (bean == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> shortNumbers = new ArrayList<>();
        // The lists leave out the tapped guardian, so its own name and numbers are not passed
        // among the existing ones. With entries A, B, C and a tap on A, the lists hold B and C.
        for (int i = 0; i < guardianAdapter.getCount(); i++) {
            if (position != i) {
                CustomGuardianBean otherGuardian = guardianAdapter.getItem(i);
                names.add(otherGuardian.getCallName());
                phones.add(otherGuardian.getPhoneNum());
                shortNumbers.add(otherGuardian.getShortNum());
            }
        }
        Intent intent = new Intent(this, AddOrUpdateGuardianActivity.class);
        // Passes the avatar the adapter has cached for this row, so the edit screen can show it.
        intent.putExtra(EXTRA_GUARDIAN_AVATAR, guardianAdapter.getCachedBitmap(position));
        intent.putExtra(EXTRA_CHOSEN_GUARDIAN, bean);
        intent.putExtra(EXTRA_GUARDIAN_NAME_LIST, names);
        intent.putExtra(EXTRA_GUARDIAN_PHONE_LIST, phones);
        intent.putExtra(EXTRA_GUARDIAN_SHORT_PHONE_LIST, shortNumbers);
        startActivity(intent);
    }

    /**
     * 删除长辈
     */
    final void deleteGuardian(int position) {

        // position must be a valid adapter index, because the familyNumId is read from that row.
        // Unlike refreshGuardians, the ids are put as raw values, not as strings.
        if(!DataManager.checkLoginResponseAndCurrentChildInfo()){
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jsonObject.put("familyNumId", guardianAdapter.getBean(position).getFamilyNumId());
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/DeleteFamilyNumById"
                , jsonObject
                , new DeleteGuardianCallback(this)
                , new GuardianErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }
}
