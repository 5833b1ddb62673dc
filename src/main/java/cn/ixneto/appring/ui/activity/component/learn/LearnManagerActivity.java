/*
 * Entry screen of the learning feature. On creation it wires the enter, right toolbar and back
 * buttons, then requests an access token for the current child's watch. TokenResponseListener
 * stores that token in preferences under LEARN_TOKEN_KEY, and LearnListActivity puts it into its
 * list requests. The token request shows no loading dialog, so the list screen can be opened
 * before the token arrives.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

public class LearnManagerActivity extends BaseNoActionBarActivity {
    /**
     * API_KEY and SECRET go into the token request as query parameters, together with the watch
     * id.
     */
    private final static String SECRET  = "YOUR_SECRET";
    private final static String API_KEY  = "YOUR_API_KEY";
    /**
     * Preference key written by TokenResponseListener and read by LearnListActivity.getData.
     */
    public final static String LEARN_TOKEN_KEY = "learn_token";

    ImageView enterButton;
    Toolbar toolbar;
    ImageView backButton;
    TextView titleView;
    TextView rightActionView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        initView();
        requestToken();
    }
    private void requestToken() {
        // A GET request with no body, in which the watch id of the current child identifies the
        // device to the token service.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "http://iot-ai.tuling123.com/open/token?api_key=" + API_KEY + "&secret=" + SECRET + "&device_id=" + DataManager.getInstance().getCurrentChildInfo().getWatchId(), new TokenResponseListener(this), new TokenErrorListener(this));
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    private void initView() {
        enterButton = (ImageView) findViewById(R.id.iv_enterlearn);
        enterButton.setOnClickListener(new EnterLearnClickListener(this));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.learn_title));

        rightActionView = (TextView) toolbar.findViewById(R.id.rightActionTv);
        rightActionView.setVisibility(View.VISIBLE);
        rightActionView.setText(getString(R.string.learn_push_manager));
        rightActionView.setTextColor(getResources().getColor(R.color.color_collection));
        // The right action opens the book collection screen through CollectionClickListener.
        rightActionView.setOnClickListener(new CollectionClickListener(this));


        backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new LearnManagerClickListener(this));
    }
}
