/*
 * Shows the home location screen. On create it sets the title, wires the location text to an edit
 * listener and requests the default warn fence with the loading dialog showing. The reply goes to
 * HomePreviewSchoolInfoCallback, and failures go to HomePreviewErrorListener.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.guardian.FenceHelper;
import cn.ixneto.appring.ui.activity.base.BaseActivity;

public class HomePreviewActivity extends BaseActivity {

    private static final String TAG = "HomePreviewActivity";
    /**
     * These fields are package-private, so the callback and listener classes in this package can
     * reach them.
     */
    TextView homeLocationText;
    SchoolInfoBean schoolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_preview);

        initView();
        loadHomeLocation();
    }

    /**
     * 获取家的位置
     */
    private void loadHomeLocation() {
        showLoadingDialog();
        FenceHelper.fetchDefaultWarnFence(this, new HomePreviewSchoolInfoCallback(this, SchoolInfoBean.class),
                new HomePreviewErrorListener(this));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setMiddleActionTextRes(R.string.title_activity_home_preview);
        homeLocationText = (TextView) findViewById(R.id.homeLocationTv);
        homeLocationText.setOnClickListener(new HomePreviewEditClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }



}
