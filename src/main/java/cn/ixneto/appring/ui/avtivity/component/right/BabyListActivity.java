/*
 * Lists the children held by DataManager and lets the user stop following one. A delete tap in
 * BabyListAdapter calls onDeleteClick, which stores the row and shows a confirmation dialog.
 * Choosing a value in that dialog reaches onValueSelected, which runs cancelFollow to post the
 * request for the stored row. selectedPosition is the state shared by these calls, and the dialog
 * and its bean are built once and then reused.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.ui.adapter.BabyListAdapter;
import cn.ixneto.appring.ui.avtivity.base.BaseActivity;
import cn.ixneto.appring.ui.fragment.dialog.AlertDialogFragment;
import cn.ixneto.appring.ui.fragment.dialog.PickerDialog;
import cn.ixneto.appring.ui.fragment.dialog.bean.AlertDialogBean;
import cn.ixneto.appring.utils.ResourceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyListActivity extends BaseActivity implements BabyListAdapter.OnDeleteListener,PickerDialog.ValueSelectionListener {
    private static final String TAG = BabyListActivity.class.getSimpleName();

    private ListView listView;
    BabyListAdapter adapter;

    private AlertDialogFragment dialogFragment;
    private AlertDialogBean dialogBean;

    /**
     * A value of -1 means no row has been chosen yet, and cancelFollow returns early while the
     * value is negative. It is not reset after a request, so a later confirmation reuses the last
     * stored row.
     */
    int selectedPosition = -1;

    private void initViews() {
        setMiddleActionTextRes(R.string.baby_list);
        listView = (ListView) findViewById(R.id.listView);

        adapter = new BabyListAdapter(this, DataManager.getInstance().getChildTrackInfos(), this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_list);
        initViews();
    }

    @Override
    public void onDeleteClick(int position) {
        this.selectedPosition = position;
        // The dialog is built only on the first delete tap, with this activity as its listener.
        // Later taps reshow the same instance, since its text does not depend on the row.
        if (dialogFragment == null) {
            if (dialogBean == null) {
                dialogBean = new AlertDialogBean(ResourceUtils.getString2(R.string.cancel_follow_title),
                        ResourceUtils.getString2(R.string.alert_dialog_ok), ResourceUtils.getString2(R.string.alert_dialog_cancel));
            }
            dialogFragment = AlertDialogFragment.newInstance(dialogBean,this);
        }

        dialogFragment.showDialog(getSupportFragmentManager(), TAG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onValueSelected(int position) {
        // The position argument is ignored. The row stored by onDeleteClick decides which child is
        // unfollowed.
        Logger.log(TAG, "onPositiveClick");
        cancelFollow();
    }

    @Override
    public void onValueConfirmed(int position) {
        // Only logs, so this choice sends nothing.
        Logger.log(TAG, "onNegativeClick");
    }

    public void cancelFollow() {
        if (selectedPosition < 0) {
            return;
        }

        // No request is made unless the login check passes, and in that case no message is shown
        // either.
        if (DataManager.checkLoginResponse()) {
            //构造请求参数
            JSONObject paras = new JSONObject();
            try {
                paras.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                // selectedPosition must still be a valid index into the child list at this point.
                // An out-of-range index would throw here, outside the JSONException catch.
                paras.put("childId", DataManager.getInstance().getChildTrackInfos().get
                        (selectedPosition).getChildId());
                paras.put("followFlag", 0);
                paras.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //发起请求
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    ServerConfig.apiUrl + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumFollowV2", paras,
                    new BabyListResponseCallback(this), new BabyListErrorListener(this));

            // The loading dialog comes up before the request is queued. The result goes to
            // BabyListResponseCallback or BabyListErrorListener, both of which receive this
            // activity.
            showLoadingDialog();

            RequestManager.getInstanceFor(this).addToRequestQueue(jsObjRequest);
        }
    }
}
