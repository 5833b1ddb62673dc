/*
 * Shows the user's orders in a RecyclerView and opens payment for a chosen order. Each onStart
 * empties the shared orderList, resets the offset and requests the list again from the orders
 * service. MyOrderListCallback receives the reply and MyOrderErrorListener any failure. A pay tap
 * opens PaySelectActivity with the chosen OrderBean.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.OrderBean;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;
import cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity;
import cn.ixneto.appring.ui.adapter.OrderListAdapter;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseNoActionBarActivity implements OrderListAdapter.OnPayClickListener {

    private static final String TAG = MyOrderActivity.class.getSimpleName();
    /**
     * Shared by reference with OrderListAdapter, so clearing it here also empties what the adapter
     * draws.
     */
    List<OrderBean> orderList = new ArrayList<>();
    OrderListAdapter orderAdapter;
    /**
     * Sent as start in the request; reset to 0 on every onStart.
     */
    int startOffset = 0;
    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView orderRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        backButton = toolbar.findViewById(R.id.ic_back);
        titleView = toolbar.findViewById(R.id.title);

        titleView.setText(getString(R.string.my_order));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new MyOrderClickListener(this));

        orderRecyclerView = findViewById(R.id.rv_order);
        orderAdapter = new OrderListAdapter(this, orderList);
        orderAdapter.setOnPayClickListener(this);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderRecyclerView.setAdapter(orderAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart refreshes the list whenever the page becomes visible again, e.g.
        // after returning from PaySelectActivity; clearing first stops old rows from being kept
        // alongside the new ones.
        orderList.clear();
        startOffset = 0;
        getData();
    }

    final void getData() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("start", startOffset);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Orders come from ApiConfig.ordersBaseUrl rather than ApiConfig.baseUrl.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.ordersBaseUrl + "/api/orders/queryOrdersList", params, new MyOrderListCallback(this, OrderBean.class), new MyOrderErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(objectRequest);
    }

    @Override
    public void onPayClick(int pos) {
        // pos is not range-checked; the adapter must pass a valid index.
        OrderBean infoBean = orderList.get(pos);
        Intent intent = new Intent(this, PaySelectActivity.class);
        // The OrderBean travels as an intent extra, so it has to be Serializable or Parcelable for
        // this putExtra overload to apply.
        intent.putExtra("orderInfo", infoBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
