/*
 * Shows the family members who share a chat with one child. onCreate reads the child id from the
 * launching intent, binds the views, then calls loadFamilyData. loadFamilyData posts a
 * family-number list request and fills the header with the child's nickname and avatar. The list
 * response, the avatar bitmap and the back button are each handled by a separate listener class
 * that is given this activity. setFamilyAdapter puts a new adapter over whatever list it is given
 * onto the grid.
 */
package cn.ixneto.appring.ui.chat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.chat.adapter.FamilyIconAdapter;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFamilyListActivity extends BaseNoActionBarActivity {
    ImageView avatarImage;
    GridView gridView;
    FamilyIconAdapter adapter;
    private ImageView backIcon;
    private Toolbar toolbar;
    /**
     * Seeded in onCreate with one entry built from the child's nickname and image, but only when
     * the child is found in DataManager.
     */
    List<FamilyBean> familyList;
    static final String TAG = ChatFamilyListActivity.class.getSimpleName();
    private int childId;
    private TextView nameText;

    /**
     * Posts userId, childId and the session key to the family-number list service. The reply goes
     * to ChatFamilyListCallback, parsed as FamilyBean, and failures go to
     * ChatFamilyListErrorListener.
     */
    private void requestFamilyList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jsonObject.put("childId", childId);
            jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest =

                new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumList",
                        jsonObject, new ChatFamilyListCallback(this, FamilyBean.class), new ChatFamilyListErrorListener(this));

        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }


    private void loadFamilyData() {
        // childId stays 0 when the intent carries no childId extra; in that case neither the list
        // nor the header is loaded.
        if (childId != 0) {
            requestFamilyList();
            showChildInfo(childId);
        }
    }

    /**
     * Each call builds a fresh FamilyIconAdapter and replaces the grid's adapter, so a second list
     * replaces the first rather than adding to it.
     */
    final void setFamilyAdapter(List<FamilyBean> familyList) {
        adapter = new FamilyIconAdapter(this, familyList);
        gridView.setAdapter(adapter);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) toolbar.findViewById(R.id.ic_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new ChatFamilyListClickListener(this));
        gridView = (GridView) findViewById(R.id.gv_family);
        avatarImage = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.tv_name);

    }

    private void showChildInfo(int childId) {
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childId);
        // A child id that DataManager does not know leaves the name text unset and skips the
        // avatar request.
        if (childTrackInfo == null) {
            return;
        }
        String imageUrl = childTrackInfo.getImageUrl();
        nameText.setText(getString(R.string.whos_family_chat, childTrackInfo.getNickName()));
        // A max width and height of 0 make Volley decode the image at full size. The bitmap goes
        // to ChatFamilyListBitmapListener, and no error listener is given.
        final ImageRequest imageRequest = new ImageRequest(imageUrl, new ChatFamilyListBitmapListener(this), 0, 0, Bitmap.Config.ARGB_8888, null);
        VolleyManager.getInstance(this).addToRequestQueue(imageRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window.setStatusBarColor exists only from API level 21.
        window.setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_chat_famliy_list);
        familyList = new ArrayList<>();
        FamilyBean childEntry = new FamilyBean();
        childId = getIntent().getIntExtra("childId", 0);
        if (childId != 0) {
            ChildTrackInfo childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childId);
            if (childTrackInfo != null) {
                childEntry.setCallName(childTrackInfo.getNickName());
                childEntry.setImageUrl(childTrackInfo.getImageUrl());
                familyList.add(childEntry);
            }
        }

        // initView must run before loadFamilyData, because showChildInfo writes into nameText.
        initView();
        loadFamilyData();
    }


}
