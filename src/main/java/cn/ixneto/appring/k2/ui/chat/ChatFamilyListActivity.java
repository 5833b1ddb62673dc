/*
 * Shows the family members of one child in a grid. onCreate reads the child id from the intent and
 * seeds the list with an entry built from that child's cached track info. It then sets the title,
 * binds the grid and posts a request for the family list. The request carries the login's user id
 * and session key plus the child id, and its result and error go to FamilyListListener and
 * FamilyListErrorListener. showFamilyMembers puts a given list into the grid and writes its size
 * into the title.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.os.Bundle;
import android.widget.GridView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.config.ServerConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.FamilyAdapter;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.ui.K2BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFamilyListActivity extends K2BaseActivity {
    static final String TAG = ChatFamilyListActivity.class.getSimpleName();
    GridView gridView;
    private int childId;

    List<FamilyBean> familyList;
    FamilyAdapter familyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_famliy_list);
        familyList = new ArrayList<FamilyBean>();
        FamilyBean familyBean = new FamilyBean();
        // A missing extra yields 0, which means no child: the list stays empty and no request is
        // sent.
        childId = getIntent().getIntExtra("childId", 0);
        if(childId != 0){
            // trackInfo is used without a null check, so DataManager must hold track info for this
            // id.
            ChildTrackInfo trackInfo = DataManager.getInstance().getChildTrackInfoById(childId);
            familyBean.setCallName(trackInfo.getNickName());
            familyBean.setImageUrl(trackInfo.getImageUrl());
            familyList.add(familyBean);
        }
        // Views are bound before the request is queued, so gridView exists by the time any result
        // is shown.
        initViews2();
        requestChildFamily();
    }

    /** 获取家庭成员信息 **/
    private void requestChildFamily() {
        if(childId != 0){
            requestFamilyList();
        }
    }

    private void initViews2() {
        setMiddleText(getString(R.string.chat_menber));
        gridView = (GridView) findViewById(R.id.gv_family);
    }

    /** 获取指定孩子的家庭成员信息 **/
    private void requestFamilyList() {
        JSONObject params = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever keys were
        // already put.
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", childId);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // method 1 = POST
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(1,
                ServerConfig.apiUrl + "/Service/FamilyNumService.asmx/GetFamilyNumList", params,
                new FamilyListListener(this, FamilyBean.class),
                new FamilyListErrorListener(this));
        // The request is queued, so its listener runs later, after onCreate has returned.
        RequestManager.getInstance().addToRequestQueue(request);
    }

    /** 显示家庭成员 **/
    private void showFamilyMembers(List<FamilyBean> familys) {
        // The member count is passed to the title format as a string, e.g. a list of 3 gives "3".
        setMiddleText(getString(R.string.chat_menber_num, familys.size() + ""));
        // A new adapter is built on each call and replaces the grid's earlier one.
        familyAdapter = new FamilyAdapter(this, familys);
        gridView.setAdapter(familyAdapter);
    }
}
