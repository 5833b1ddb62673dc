/*
 * Shows the children held by DataManager in a list and applies each row action to the child at
 * selectedPosition. Binding opens ScanQRCodeActivity with the child's id. Unbinding and
 * unfollowing post a JSON body with the user id, child id and session key through the Volley
 * queue. Each click handler stores the row position first, so the request methods and the dialog
 * callback read the index from that shared field. A result code of 101 reloads the adapter from
 * DataManager.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.BabyListAdapter;
import cn.ixneto.appring.ui.fragment.dialog.ItemOptionsDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyListActivity extends BaseNoActionBarActivity implements BabyListAdapter.ItemActionListener, ItemOptionsDialog.OnItemActionListener {
    public static final String CHILD_ID_KEY = "ChildId";
    private static final String TAG = BabyListActivity.class.getSimpleName();
    BabyListAdapter adapter;
    private ListView listView;
    /**
     * Index of the row last acted on, -1 until a row click sets it; the unbind and unfollow
     * requests send nothing while it is negative.
     */
    int selectedPosition = -1;

    /**
     * Relies on onBindClick having stored a valid row index, since it reads the child list without
     * the range check the other two requests make.
     */
    private void bindWatch() {
        Intent intent = new Intent(this, ScanQRCodeActivity.class);
        // The scan screen receives a true BindFlag extra and the selected child's id under
        // CHILD_ID_KEY.
        intent.putExtra("BindFlag", true);
        intent.putExtra(CHILD_ID_KEY, DataManager.getInstance().getChildTrackInfos().get(selectedPosition).getChildId());
        startActivity(intent);
    }

    private void unbindWatch() {
        if (this.selectedPosition >= 0 && DataManager.checkLoginResponse()) {
            JSONObject jSONObject = new JSONObject();
            // A JSONException is only printed, so the request still goes out with whatever fields
            // were added before the failure.
            try {
                // userId is sent as a string here, while unfollowChild puts it as a number.
                jSONObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId() + "");
                jSONObject.put("childId", DataManager.getInstance().getChildTrackInfos().get(this.selectedPosition).getChildId());
                jSONObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/childrenservice.asmx/UnbindWatchV2", jSONObject, new UnbindDeviceCallback(this), new BabyListRequestErrorListener(this));
            // The loading dialog is shown just before the request is queued; UnbindDeviceCallback
            // and BabyListRequestErrorListener receive the outcome.
            showLoadingDialog();
            VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
        }
    }

    private void initView() {
        this.listView = (ListView) findViewById(R.id.listView);
        this.adapter = new BabyListAdapter(this, DataManager.getInstance().getChildTrackInfos(), this);
        this.listView.setAdapter(this.adapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.title)).setText(getText(R.string.baby_list));
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.ic_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new BabyListClickListener(this));
        this.listView.setOnItemClickListener(new BabyItemClickListener(this));
    }

    public void unfollowChild() {
        if (this.selectedPosition >= 0 && DataManager.checkLoginResponse()) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
                jSONObject.put("childId", DataManager.getInstance().getChildTrackInfos().get(this.selectedPosition).getChildId());
                jSONObject.put("followFlag", 0);
                jSONObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Carries the same session fields as the unbind request plus followFlag 0, posted to
            // the family-number follow endpoint with DeleteChildCallback and BabyListErrorListener
            // as handlers.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/V2/FamilyNumService.asmx/UpdateFamilyNumFollowV2", jSONObject, new DeleteChildCallback(this), new BabyListErrorListener(this));
            showLoadingDialog();
            VolleyManager.getInstance(this).addToRequestQueue(jsonRequest);
        }
    }

    @Override
    public void onItemSelected(int i) {
        Logger.log(TAG, "onPositiveClick");
        unfollowChild();
    }

    @Override
    public void onItemRemoved(int i) {
        Logger.log(TAG, "onNegativeClick");
    }

    @Override
    public void onBindClick(int position) {
        this.selectedPosition = position;
        bindWatch();
    }

    @Override
    public void onUnbindClick(int position) {
        this.selectedPosition = position;
        unbindWatch();
    }

    @Override
    public void onFollowClick(int position) {
        this.selectedPosition = position;
        unfollowChild();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 refreshes the rows, re-reading the child list from DataManager into
        // the adapter; any other result leaves the list as it was.
        if (resultCode == 101) {
            this.adapter.updateData(DataManager.getInstance().getChildTrackInfos());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_baby_list);
        initView();
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
