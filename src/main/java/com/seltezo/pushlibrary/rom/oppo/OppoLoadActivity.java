package com.seltezo.pushlibrary.rom.oppo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.seltezo.pushlibrary.handle.PushReceiverHandleManager;
import com.seltezo.pushlibrary.model.PushTargetEnum;
import com.seltezo.pushlibrary.model.ReceiverInfo;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class OppoLoadActivity extends AppCompatActivity {
    private static final String TAG = OppoLoadActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without extras is read as an empty bundle.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        Set<String> keys = bundle.keySet();
        // Each extra, its value as text, is written as an escaped quoted pair followed by a comma,
        // e.g. extras a=1 and b=2 give {"a":"1","b":"2",}.
        StringBuffer json = new StringBuffer();
        if (keys != null) {
            json.append("{");
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = String.valueOf(bundle.get(key));
                json.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(value));
                json.append(",");
            }
            // After this brace the text ends in ",}", which the replacement below turns into "}";
            // without extras it is "{}", which the replacement keeps.
            json.append("}");
        }
        ReceiverInfo info = new ReceiverInfo();
        info.setPushTarget(PushTargetEnum.OPPO);
        // drop the trailing comma before the closing brace
        info.setExtra(json.replace(json.length() - 2, json.length(), keys.isEmpty() ? "{}" : "}").toString());
        // The activity sets no layout and finishes right after handing the info on.
        PushReceiverHandleManager.getInstance().onNotificationOpened(OppoLoadActivity.this, info);
        finish();
    }
}
