/*
 * Shows the child's home location and opens it for editing. onCreate wires the location label and
 * requests data through ChildTrackApi.loadSchoolData. A successful result is stored in
 * mSchoolInfoBean, and its fence location text is shown, or a "not set" message when the location
 * is empty. Tapping the label after the load opens AddOrAlterFenceActivity with that record's
 * fence id and category, so the edit screen can load that fence.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.api.ChildTrackApi;
import cn.ixneto.appring.component.network.BeanResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家的预览界面
 */
public class HomePreviewActivity extends BaseActivity {

    private static final String TAG = HomePreviewActivity.class.getSimpleName();

    TextView     locationText;
    /**
     * Null until the load succeeds; taps on the label are ignored while it is null.
     */
    SchoolInfoBean mSchoolInfoBean;

    private void initViews() {
        setMiddleActionTextRes(R.string.title_activity_home_preview);

        locationText = (TextView) findViewById(R.id.homeLocationTv);
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSchoolInfoBean != null) {

                    Intent intent = new Intent(HomePreviewActivity.this, AddOrAlterFenceActivity.class);

                    // Sets the baby-detail flag, which AddOrAlterFenceActivity forwards to
                    // FenceSettingActivity.
                    intent.putExtra("ExtraFromBabyDetail", true);
                    intent.putExtra(AddOrAlterFenceActivity.EXTRA_FENCE_ID, mSchoolInfoBean.getFenceId());
                    intent.putExtra(AddOrAlterFenceActivity.EXTRA_FENCE_CATEGORY, mSchoolInfoBean.getFenceCategory());

                    startActivity(intent);
                }
            }
        });
    }

    private void loadHomeLocation() {
        showLoadingDialog();
        ChildTrackApi.loadSchoolData(this, new BeanResponseListener<SchoolInfoBean>(SchoolInfoBean.class) {

            @Override
            protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray array, SchoolInfoBean bean, List<SchoolInfoBean> beans) {
                dismissLoadingDialog();
                if (error != null) {
                    ToastUtils.showToast(error.getMessage());
                } else {
                    mSchoolInfoBean = bean;

                    // A null bean or an empty location both fall back to the "not set" text.
                    if (mSchoolInfoBean != null && !TextUtils.isEmpty(mSchoolInfoBean.getFenceLocation())) {
                        locationText.setText(mSchoolInfoBean.getFenceLocation());
                    } else {
                        locationText.setText(R.string.home_not_set);
                    }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_preview);

        initViews();
        loadHomeLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return false;
    }

}
