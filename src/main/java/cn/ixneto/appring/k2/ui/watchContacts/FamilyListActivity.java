/*
 * Lists the family numbers for the current child's watch. onCreate builds the backing list, wires
 * the adapter and click listeners, then posts a fetch whose reply goes to
 * FamilyListResponseHandler. A result code of 1, 2 or 3 from any started activity clears the list
 * and fetches again.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.chat.adapter.FamilyAdapter;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//手表亲情号码列表页面
public class FamilyListActivity extends K2BaseActivity{

    static final String TAG=FamilyListActivity.class.getSimpleName();
    ListView listView;
    FamilyAdapter adapter;
    /**
     * Shared by reference with the adapter; every change is followed by notifyDataSetChanged.
     */
    ArrayList<FamilyBean> familyBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);
        // Must exist before initViews33, because the adapter keeps this list instance.
        familyBeans= new ArrayList<FamilyBean>();
        initViews33();
        loadData();
    }


    private void loadData() {
        fetchFamilyList();
    }

    private void initViews33() {
        setMiddleText(getString(R.string.family_list));
        rightActionImageView.setImageResource(R.drawable.k2_app_leftmenu_add);
        rightActionImageView.setVisibility(View.VISIBLE);
        listView=(ListView)findViewById(R.id.contacts_list);
        adapter=new FamilyAdapter(this,familyBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FamilyItemClickListener(this));
        rightActionImageView.setOnClickListener(new AddFamilyClickListener(this));
    }

    //请求服务端亲情号码列表
    private void fetchFamilyList() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());//当前用户孩子手表设备Id
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A POST to the unversioned service path, while the edit screen uses V2 paths; the
        // progress dialog opens before queueing.
        JsonObjectRequest request=new JsonObjectRequest(1, ServerConfig.apiUrl+"/Service/FamilyNumService.asmx/GetFamilyNumList",jsonObject,new FamilyListResponseHandler(this,FamilyBean.class),
                new FamilyListErrorListener(this));
        showProgressDialog();
        RequestManager.getInstance().addToRequestQueue(request);
    }


    /**
     * Appends rather than replaces, so a reload relies on refreshList clearing the list first.
     */
    private void showFamilies(List<FamilyBean> beans) {
        familyBeans.addAll(beans);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode; FamilyDetailActivity returns 3 after a
        // successful avatar upload.
        switch(resultCode)
        {
            case 1:
            case 2:
            case 3:
                refreshList();
                break;
        }
    }

    private void refreshList() {
        // Clearing first keeps re-fetched entries from being appended after the old ones, and the
        // view shows empty until the reply arrives.
        familyBeans.clear();
        adapter.notifyDataSetChanged();
        fetchFamilyList();
    }


}
