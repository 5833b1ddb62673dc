package cn.ixneto.appring.k2.ui.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location settings: the switch that lets the current child's watch upload its track.
 */
public class LocationSettingActivity extends BaseNoActionBarActivity {
    ToggleButton traceToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.title);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.ic_back);
        setSupportActionBar(toolbar);
        titleView.setText(getString(R.string.location_setting));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new LocationSettingClickListener(this));
        traceToggle = (ToggleButton) findViewById(R.id.tbtn_trace_upload);
        if (DataManager.checkLoginResponseAndCurrentChildInfo()) {
            traceToggle.setChecked(DataManager.getInstance().getCurrentChildInfo().isTraceUploadSwitch());
        }
        traceToggle.setOnCheckedChangeListener(new LocationSettingCheckedListener(this));
    }

    void enableTrace() {
        updateTraceUploadFlag();
    }

    /**
     * Sends the switch's current state; the current child's flag follows once the server accepts.
     */
    void updateTraceUploadFlag() {
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return;
        }
        boolean flag = traceToggle.isChecked();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
            params.put("traceUploadSwitch", flag ? 1 : 0);
            params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/WatchService.asmx/UpdateTraceUploadSwitch",
                params, new LocationSettingCallback(this, flag), new LocationSettingErrorListener(this));
        showLoadingDialog();
        VolleyManager.getInstance().addToRequestQueue(request);
    }
}
