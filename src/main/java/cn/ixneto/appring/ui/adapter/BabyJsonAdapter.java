/*
 * Shows a list of JSON objects as rows, each with a nickname and an avatar loaded over the
 * network. getView reads NickName and ImageUrl from each object and sets the name at once. It then
 * queues a Volley ImageRequest through VolleyManager, and ImageLoadListener2 puts the returned
 * bitmap into that row's holder. The pending request is stored as the avatar view's tag, so the
 * next bind of a recycled row can cancel it.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import com.android.volley.toolbox.ImageRequest;

import java.util.List;

import org.json.JSONObject;

public class BabyJsonAdapter extends SimpleListAdapter<JSONObject> {

    private static final String TAG = "h";

    public BabyJsonAdapter(Context context, List<JSONObject> list){
        this.context=context;
        this.items=list;
    }

    /**
     * Keeps the context only when it is non-null and does not set items.
     */
    public BabyJsonAdapter(Context context){
        if (context != null) {
            this.context = context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyJsonHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_json_item, null);
            holder = new BabyJsonHolder();
            holder.avatar = convertView.findViewById(R.id.babyAvatarImageView);
            holder.nickName = convertView.findViewById(R.id.babyNickNameTv);
            convertView.setTag(holder);
        }else{
            holder = (BabyJsonHolder) convertView.getTag();
        }
        JSONObject object = getItem(position);
        // optString returns an empty string instead of throwing when the key is missing, so such a
        // row shows no name.
        String nickName = object.optString("NickName");
        Logger.log(TAG, "nickName=" + nickName);
        holder.nickName.setText(nickName);
        // cancel the image request still pending for a recycled view
        if (holder.avatar.getTag() != null && holder.avatar.getTag() instanceof ImageRequest) {
            ((ImageRequest) holder.avatar.getTag()).cancel();
        }
        // Clearing first stops the previous row's picture from showing while the new one loads. It
        // also leaves the avatar blank when ImageUrl is empty.
        holder.avatar.setImageDrawable(null);
        String imageUrl = object.optString("ImageUrl");
        if (!TextUtils.isEmpty(imageUrl)){
            // Max width and height of 0 ask Volley for the full-size decoded bitmap. The error
            // listener is null, so a failed load leaves the avatar blank.
            ImageRequest requst = new ImageRequest(imageUrl, new ImageLoadListener2(BabyJsonAdapter.this, holder),
                    0,0, Bitmap.Config.ARGB_8888, null);
            holder.avatar.setTag(requst);
            VolleyManager.getInstance(context).addToRequestQueue(requst);
        }
        return convertView;
    }

    static class BabyJsonHolder{
        /**
         * Package-private so ImageLoadListener2 can set the bitmap on it.
         */
        ImageView avatar;
        private TextView nickName;

        private BabyJsonHolder(){}
    }
}
