/*
 * Builds a RecyclerView whose adapter shares collectionList with the activity, then posts one load
 * request when the activity is created. Load replies go to MyCollectionLoadCallback and deletion
 * replies to MyCollectionDeleteCallback, and each of them is given this activity. Every request
 * shows a loading dialog and is then queued on the shared VolleyManager queue. The adapter reports
 * taps and deletions back through the two listener interfaces implemented here.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.CollectionListAdapter;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's saved audio items. Tapping an item opens its detail page through SeldatraSdk, and
 * deleting one sends a removal request for that item.
 */
public class MyCollectionActivity extends BaseNoActionBarActivity implements CollectionListAdapter.CollectionItemClickListener, CollectionListAdapter.CollectionActionListener {
    private static final String TAG = MyCollectionActivity.class.getSimpleName();
    CollectionListAdapter collectionAdapter;
    /**
     * The same list instance goes to the adapter, so code that changes it must notify the adapter
     * for the RecyclerView to redraw.
     */
    List<AudioInfoBean> collectionList = new ArrayList<>();
    /**
     * Sent as start in the load request; nothing in this class changes it, so each load here asks
     * from offset 0.
     */
    int startOffset = 0;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView collectionRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initView();
        // Loaded once per creation, not each time the page comes back into view.
        getData();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.ic_back);
        titleView = toolbar.findViewById(R.id.title);

        titleView.setText(getString(R.string.my_collection));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new MyCollectionClickListener(this));

        collectionRecyclerView = findViewById(R.id.rv_collection);
        collectionAdapter = new CollectionListAdapter(this, collectionList);
        collectionAdapter.setItemClickListener(this);
        collectionAdapter.setActionListener(this);
        collectionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectionRecyclerView.setAdapter(collectionAdapter);

    }

    public void getData() {
        JSONObject params = new JSONObject();
        try {
            // Requires a current login response, which supplies the user id and session key sent
            // with every request from this page.
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("start", startOffset);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/GBService.asmx/GetGBCollectList", params, new MyCollectionLoadCallback(this, AudioInfoBean.class), new MyCollectionErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(objectRequest);
    }


    @Override
    public void onItemClick(int pos) {
        // pos is not range-checked here as it is in onItemDelete; the adapter must report a valid
        // index.
        AudioInfoBean infoBean = collectionList.get(pos);
        Log.d(TAG, "id=" + pos + "===infoBean=" + infoBean.toString());
        SeldatraSdk.INSTANCE.showAudioInfoPage(infoBean.getAudioId());
    }

    /**
     * Edit actions from the adapter are ignored.
     */
    @Override
    public void onItemEdit(int pos) {

    }

    @Override
    public void onItemDelete(int pos) {
        // Out-of-range positions, e.g. -1 or collectionList.size(), are dropped without sending
        // any request.
        if (pos >= 0 && pos < collectionList.size()) {
            Log.d(TAG, "pos = " + pos + "===list=" + collectionList.get(pos).toString());
            deleteCollection(pos);
        }
    }

    private void deleteCollection(int pos) {
        JSONObject params = new JSONObject();
        try {
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("audioId", collectionList.get(pos).getAudioId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pos goes to the delete callback to identify the row; the list must not be reordered
        // before the reply arrives, or that index would point at another item.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.baseUrl + "/Service/GBService.asmx/DelGBCollect", params, new MyCollectionDeleteCallback(this, AudioInfoBean.class, pos), new MyCollectionErrorListener2(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(objectRequest);
    }
}
