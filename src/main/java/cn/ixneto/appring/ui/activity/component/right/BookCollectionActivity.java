/*
 * Lists the Turing books pushed for the current child in a RecyclerView, with a tip line giving
 * the child's nickname and the book count. onCreate builds the views around the empty bookList,
 * then getData posts the user id, child id and session key to GetTuringEduList and hands the reply
 * to BookListCallback. A push action on a row posts that book's id to DelTuringEdu.
 * DeleteBookCallback then removes the row from bookList, notifies the adapter and calls updateTip.
 * Both requests show the loading dialog before they are queued.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.data.bean.TuringBookBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.adapter.BookCollectionAdapter;
import cn.ixneto.appring.utils.AppResources;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionActivity extends BaseNoActionBarActivity implements BookCollectionAdapter.OnBookClickListener, BookCollectionAdapter.OnBookActionListener {
    private static final String TAG = MyCollectionActivity.class.getSimpleName();
    BookCollectionAdapter adapter;
    private ImageView backButton;
    /**
     * Passed to the adapter in initView; DeleteBookCallback removes entries from it and then
     * notifies that adapter.
     */
    List<TuringBookBean> bookList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tipView;
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Re-formats the tip with the current nickname and list size. For example, after one of three
     * books is deleted the count shown becomes 2. DeleteBookCallback calls it after each removal.
     */
    final void updateTip() {
        this.tipView.setText(AppResources.getFormattedString(R.string.learn_msg, DataManager.getInstance().getCurrentChildInfo().getNickName(), Integer.valueOf(this.bookList.size())));
    }

    private void getData() {
        JSONObject jSONObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with the fields added so
        // far.
        try {
            jSONObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jSONObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jSONObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/TuringService.asmx/GetTuringEduList", jSONObject, new BookListCallback(this, TuringBookBean.class), new BookListErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    private void initView() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.backButton = (ImageView) this.toolbar.findViewById(R.id.ic_back);
        this.titleView = (TextView) this.toolbar.findViewById(R.id.title);
        this.titleView.setText(getString(R.string.learn_push_manager));
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new BookCollectionClickListener(this));
        ((RelativeLayout) findViewById(R.id.rl_tip)).setVisibility(View.VISIBLE);
        this.tipView = (TextView) findViewById(R.id.tv_tip);
        // Produces the same text updateTip builds; bookList is still empty here, so the count
        // starts at 0.
        this.tipView.setText(AppResources.getFormattedString(R.string.learn_msg, DataManager.getInstance().getCurrentChildInfo().getNickName(), Integer.valueOf(this.bookList.size())));
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_collection);
        // The adapter gets this activity as both its click and its action listener, which routes
        // row pushes to onBookPush.
        this.adapter = new BookCollectionAdapter(this, this.bookList);
        this.adapter.setClickListener(this);
        this.adapter.setActionListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sends the book's id under the key turingIs, with the session key, user id and child id, to
     * DelTuringEdu. The position is fixed into DeleteBookCallback, which removes whatever entry
     * sits at that index when the reply arrives.
     */
    private void deleteBook(int position) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            jSONObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            jSONObject.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            jSONObject.put("turingIs", this.bookList.get(position).getTuringId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Errors go to NetworkErrorListener, which dismisses the progress dialog and shows a
        // network-exception toast.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/TuringService.asmx/DelTuringEdu", jSONObject, new DeleteBookCallback(this, AudioInfoBean.class, position), new NetworkErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mycollection);
        initView();
        getData();
    }

    @Override
    public void onBookPush(int position) {
        // Out-of-range positions are ignored; for example, a stale position equal to
        // bookList.size() after a deletion sends no request.
        if (position >= 0 && position < this.bookList.size()) {
            Log.d(TAG, "pos = " + position + "===list=" + this.bookList.get(position).toString());
            deleteBook(position);
        }
    }

    /**
     * Left empty, so plain clicks and the delete action do nothing here; only a push triggers the
     * DelTuringEdu request.
     */
    @Override
    public void onBookClick(int position) {
    }

    @Override
    public void onBookDelete(int position) {
    }
}
