/*
 * Renders call-charge entries as chat-style bubbles, where each bean's type picks a left or right
 * row layout. Both layouts get the entry's time and content plus the currently selected child's
 * name and avatar. getView dispatches on the bean type. Each create method reuses a holder stored
 * under a keyed tag on the recycled view, or inflates a new row and tags it. loadAvatar takes the
 * avatar from the shared bitmap cache, or queues a Volley request whose listener fills the view
 * later.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.k2.entity.CallChargeBean;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.TimeUtils;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;

import java.util.List;

public class CallChargeAdapter extends SimpleListAdapter<CallChargeBean> {

    /**
     * Type codes read from CallChargeBean.getType(); 0 selects the left layout and 1 the right.
     */
    private static final int TYPE_LEFT=0;
    private static final int TYPE_RIGHT=1;

    public CallChargeAdapter(Context context, List<CallChargeBean> models){
        this.context = context;
        this.items = models;
    }

    public class RightHolder extends ChargeHolder {
    }

    public class LeftHolder extends  ChargeHolder{
    }

    /**
     * Holds the views of one inflated row; left and right rows share these fields and the avatar
     * loading below.
     */
    class ChargeHolder {
        TextView contentView;
        TextView timeView;
        TextView nameView;
        ImageView avatarView;

        private ChargeHolder() {
        }

        /**
         * A null URL leaves the avatar as it is. On a cache hit the cached bitmap is scaled and
         * shown at once. On a miss an ImageRequest is queued with max size 0,0 (Volley does not
         * resize) and ARGB_8888, and CallChargeImageListener shows and caches the result. No error
         * listener is passed, so a failed request leaves the view unchanged.
         */
        public void loadAvatar( String url) {
            if (url == null) {
                return;
            }
            //检查缓存有没有需要到网络加载
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
            if (bitmap == null) {
                Response.Listener<Bitmap> imageListener = new CallChargeImageListener(this, avatarView, url);
                ImageRequest req = new ImageRequest(url, imageListener, 0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(req);
            } else {
                Bitmap scaled = BitmapUtils.scaleBitmap( bitmap);
                avatarView.setImageBitmap( scaled);
            }
        }

        /**
         * Hands a relation image resource to RelationImageHelper, which shows it in place of a
         * downloaded avatar.
         */
        public void setAvatarResource(int resId) {
            RelationImageHelper.setRelationImage( avatarView, resId);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the bean type to a view type; any value other than 0 or 1 falls back to left.
        switch (items.get(position).getType()){
            case TYPE_LEFT:
                return TYPE_LEFT;
            case TYPE_RIGHT:
                return TYPE_RIGHT;
            default:
                return TYPE_LEFT;
        }
    }

    private View createLeftView(CallChargeBean bean, View convertView, ViewGroup parent){
        ChargeHolder holder;
        // The holder is kept under the call_charge_left key, so a recycled right row has no tag
        // here and a fresh left row is inflated instead.
        if(convertView != null && convertView.getTag(R.string.call_charge_left)!=null){
            holder = (ChargeHolder) convertView.getTag(R.string.call_charge_left);
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.call_charge_item, null);
            holder = new ChargeHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameTv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(R.string.call_charge_left, holder);
        }

        // The bean's tick is multiplied by 1000L as a long to give milliseconds without int
        // overflow, e.g. 1500000000 becomes 1500000000000.
        holder.timeView.setText(TimeUtils.formatChatTime( bean.getTimeTick() * 1000L));
        holder.contentView.setText( bean.getContent());
        // Name and avatar come from the current child, not from the bean; with no child selected,
        // a recycled row keeps the name and avatar it last showed.
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
        if(childTrackInfo != null){
            // Left rows show the child's nickname followed by "的手表" (the child's watch); right
            // rows show the bare nickname.
            holder.nameView.setText(DataManager.getInstance().getCurrentChildInfo().getNickName() + "的手表");
            if(childTrackInfo.getImageUrl() != null){
                holder.loadAvatar(childTrackInfo.getImageUrl());
            }
        }
        return convertView;
    }

    private View createRightView(CallChargeBean bean, View convertView, ViewGroup parent){
        RightHolder holder;
        // Right rows use their own tag key, so holders of the two layouts are kept apart and the
        // cast to RightHolder matches.
        if(convertView != null && convertView.getTag(R.string.call_charge_right)!=null){
            holder = (RightHolder) convertView.getTag(R.string.call_charge_right);
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.call_charge_item_right, null);
            holder = new RightHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.nameTv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(R.string.call_charge_right, holder);
        }

        holder.timeView.setText(TimeUtils.formatChatTime(bean.getTimeTick() * 1000L));
        holder.contentView.setText( bean.getContent());
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getCurrentChildInfo();
        if(childTrackInfo != null){
            holder.nameView.setText(DataManager.getInstance().getCurrentChildInfo().getNickName());
            if(childTrackInfo.getImageUrl() != null){
                holder.loadAvatar(childTrackInfo.getImageUrl());
            }
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only type 0 goes left; every other value, including unknown ones, is drawn with the
        // right layout.
        CallChargeBean bean = getItem(position);
        if(bean.getType() == TYPE_LEFT){
            return createLeftView( bean, convertView, parent);
        }else{
            return createRightView( bean, convertView, parent);
        }

    }
}
