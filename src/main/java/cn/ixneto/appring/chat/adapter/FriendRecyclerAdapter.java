/*
 * Binds friends to RecyclerView rows, each showing an avatar, a call name and a phone number. Each
 * holder keeps its last Volley avatar request, and the adapter cancels it before rebinding so a
 * slow download cannot land on a reused row. Avatars come from AvatarBitmapCache, a download, or a
 * bg_friend_ drawable picked by index. A row click passes a repeat guard and then reaches the
 * optional OnFriendClickListener with the layout position.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.FriendBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.toolbox.ImageRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/*
 **  通讯录RecyclerView的 适配器
 */
public class FriendRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * May be null, which counts as an empty list. It is held without copying.
     */
    private List<FriendBean> beans;
    /**
     * Optional; clicks are ignored while this is null.
     */
    private OnFriendClickListener listener;

    public FriendRecyclerAdapter(Context context, List<FriendBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendBean bean = beans.get(position);

        FriendViewHolder viewHolder = (FriendViewHolder) holder;
        // Volley does not deliver a cancelled request, so the previous item's avatar cannot
        // replace this one.
        if (viewHolder.request != null) {
            viewHolder.request.cancel();
        }

        // A non-empty URL takes precedence; otherwise the image index picks a bg_friend_ drawable.
        if (!StringUtils2.isEmpty(bean.getImageUrl())){
            viewHolder.loadImage(bean.getImageUrl());
        }else {
            viewHolder.setFriendIconRes(bean.getImageIndex());
        }

        viewHolder.title.setText(bean.getCallName());
        viewHolder.phone.setText(bean.getPhoneNum());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_friend, parent, false);
        return new FriendViewHolder(this, view);
    }

    public void setListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    static class FriendViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        // AspectJ 织入的点击切点信息
        private static JoinPoint.StaticPart onClickStaticPart = null;

        ImageView icon;
        TextView title;
        TextView phone;
        /**
         * The last request started by loadImage. It stays set after completion or cancellation and
         * is replaced only on the next cache miss.
         */
        ImageRequest request;

        static {
            // Runs once when the class loads, so every click reuses one static join point.
            initStaticParts();
        }

        final FriendRecyclerAdapter outer;

        public FriendViewHolder(FriendRecyclerAdapter outer, View itemView) {
            super(itemView);
            this.outer = outer;
            icon = (ImageView) itemView.findViewById(R.id.iconImageView);
            title = (TextView) itemView.findViewById(R.id.titleTv);
            phone = (TextView) itemView.findViewById(R.id.phone);

            // The whole row is the click target, handled by this holder.
            itemView.setOnClickListener(this);
        }

        private static void initStaticParts() {
            Factory factory = new Factory("FriendRecyclerAdapter.java", FriendViewHolder.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.FriendRecyclerAdapter$ContactsHolder",
                            "android.view.View", "v", "", "void"), 131);
        }

        @Override
        public void onClick(View v) {
            // The join point carries this holder as its target and v as its argument for
            // onClickAround to find.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // 300ms 内的重复点击不响应
        private static final void onClickAround(FriendViewHolder holder, View v, JoinPoint joinPoint,
                ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View argument. If there is none, the click is dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            View clickedView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            // Only a click that DoubleClickChecker does not flag for this view reaches
            // onClickBody.
            if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
                onClickBody(holder, v, proceedingJoinPoint);
            }
        }

        public void loadImage(String imageUrl) {
            if (imageUrl == null)
                return;
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(imageUrl);
            if(bitmap == null) { // 缓存中无图像，开始加载网络图片
                final ImageView image = this.icon;
                // Clears the old avatar so a reused row shows nothing until the download arrives.
                image.setImageDrawable(null);
                // Size 0 by 0 keeps the decoded size. A failed download is ignored and leaves the
                // icon empty.
                request = new ImageRequest(imageUrl, new BitmapResponseListener(this, image, imageUrl), 0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(request);
            } else { // 从缓存中取出图片
                // A cache hit is shown at once after toShaderBitmap, and no request is made.
                Bitmap shaderBitmap = BitmapUtils.toShaderBitmap(bitmap);
                 icon.setImageBitmap( shaderBitmap );
            }
        }

        /**
         *  取对应序号的好友图像
         * @param imageIndex 图像序号
         */
        public void setFriendIconRes(int imageIndex) {
            // AppResources resolves the prefix plus the index to a drawable id. An id of 0 means
            // none was found, and the icon is left as it was.
            int imageResId = AppResources.getDrawableIdByIndex("bg_friend_", imageIndex);
            if ( imageResId != 0)
                icon.setImageResource(imageResId);
        }

        private static final void onClickBody(FriendViewHolder holder, View v, JoinPoint joinPoint) {
            if (holder.getAdapter().listener != null){
                // The position is read at click time, so it reflects the row's current place.
                holder.getAdapter().listener.onItemClick(holder.getLayoutPosition());
            }
        }

        private FriendRecyclerAdapter getAdapter() {
            return outer;
        }
    }

    /**
     * Receives the layout position of a clicked row.
     */
    public interface OnFriendClickListener{
        void onItemClick(int position);
    }
}
