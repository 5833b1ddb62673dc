/*
 * Binds family members to RecyclerView rows. Each row shows an avatar, a call name, a phone
 * number, and labels for the role, the logged-in user, SOS and monitoring. The avatar comes from
 * AvatarBitmapCache or a Volley download when the bean has an image URL; otherwise it is a
 * relation image picked by index. A row click goes through a woven guard that drops repeat clicks,
 * and then the optional OnItemClickListener receives the row's layout position.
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
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.utils.BitmapUtils;

import com.android.volley.toolbox.ImageRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

/**
 * 功能：家人
 */

public class FamilyRecyclerAdapter extends RecyclerView.Adapter{

    /**
     * In the shown code this is only used to inflate rows.
     */
    private Context context;
    /**
     * May be null, which counts as an empty list. The list is held without copying, so when the
     * owner changes it the adapter must be notified.
     */
    private List<FamilyBean> beans;
    /**
     * Optional; clicks are ignored while this is null.
     */
    private OnItemClickListener listener;

    public FamilyRecyclerAdapter(Context context, List<FamilyBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FamilyViewHolder viewHolder = (FamilyViewHolder) holder;
        FamilyBean bean = beans.get(position);

        // A non-empty image URL takes precedence; otherwise the bean's image index picks a
        // built-in relation image.
        if (!StringUtils2.isEmpty(bean.getImageUrl())){
            viewHolder.loadImage(bean.getImageUrl());
        }else {
            viewHolder.setIconRes(bean.getImageIndex());
        }
        viewHolder.title.setText(bean.getCallName());
        viewHolder.phone.setText(bean.getPhoneNum());
        // Role type 1 shows the role label, and any other value hides it.
        if (bean.getRoleType() == 1){
            viewHolder.role.setVisibility(View.VISIBLE);
        }else {
            viewHolder.role.setVisibility(View.GONE);
        }

        // 该成员是否是当前登录用户
        if ( bean.getPhoneNum().equals(DataManager.getInstance().getLoginResponse().getPhoneNum())){
            viewHolder.me.setVisibility(View.VISIBLE);
        }else {
            viewHolder.me.setVisibility(View.GONE);
        }

        // Flag 0 hides the SOS label. Flag 1 shows it only while isFeatureDisabled() returns true.
        // In any other case the label is hidden.
        if (bean.getSosSMSFlag() == 0){
            viewHolder.sosSetting.setVisibility(View.GONE);
        }else if (bean.getSosSMSFlag() == 1 && WatchVersionUtils.isFeatureDisabled()){
            viewHolder.sosSetting.setVisibility(View.VISIBLE);
        }else {
            viewHolder.sosSetting.setVisibility(View.GONE);
        }

        // Uses the same three-way rule as the SOS label, applied to the monitor label.
        if (bean.getMonitorFlag() == 0){
            viewHolder.monitorSetting.setVisibility(View.GONE);
        }else if (bean.getMonitorFlag() == 1 && WatchVersionUtils.isFeatureDisabled()){
            viewHolder.monitorSetting.setVisibility(View.VISIBLE);
        }else {
            viewHolder.monitorSetting.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself while the parent's layout
        // params are still applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_contact, parent, false);
        return new FamilyViewHolder(this, view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    /**
     * Static, so it reaches the adapter only through outer, which onClickBody reads to find the
     * current listener.
     */
    static class FamilyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        // AspectJ 织入的点击切点信息
        private static JoinPoint.StaticPart onClickStaticPart = null;

        ImageView icon;
        TextView title;
        TextView phone;
        TextView role;
        TextView me;
        TextView sosSetting;
        TextView monitorSetting;

        static {
            // Runs once when the class loads, so every click reuses one static join point.
            initStaticParts();
        }

        final FamilyRecyclerAdapter outer;

        public FamilyViewHolder(FamilyRecyclerAdapter outer, View itemView) {
            super(itemView);
            this.outer = outer;
            icon = (ImageView) itemView.findViewById(R.id.iconImageView);
            title = (TextView) itemView.findViewById(R.id.titleTv);
            phone = (TextView) itemView.findViewById(R.id.phone);
            role = (TextView) itemView.findViewById(R.id.role);
            me = (TextView) itemView.findViewById(R.id.me);
            sosSetting = (TextView) itemView.findViewById(R.id.tv_sos_setting);
            monitorSetting = (TextView) itemView.findViewById(R.id.tv_monitor_setting);

            // The whole row is the click target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        private static void initStaticParts() {
            Factory factory = new Factory("FamilyRecyclerAdapter.java", FamilyViewHolder.class);
            // Describes the onClick execution join point that onClick hands to the aspect runtime.
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.FamilyRecyclerAdapter$ContactsHolder",
                            "android.view.View", "v", "", "void"), 164);
        }

        @Override
        public void onClick(View v) {
            // The join point carries this holder as its target and v as its only argument;
            // onClickAround searches that argument list.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // 300ms 内的重复点击不响应
        private static final void onClickAround(FamilyViewHolder holder, View v, JoinPoint joinPoint,
                ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View among the join point's arguments. If there is none, the click
            // is dropped.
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
            // DoubleClickChecker decides per clicked view; only a click it does not flag reaches
            // onClickBody.
            if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
                onClickBody(holder, v, proceedingJoinPoint);
            }
        }

        public void loadImage(String imageUrl) {
            if (imageUrl == null)
                return;
            // A cache hit is shown at once after toShaderBitmap. A miss queues a Volley request
            // whose listener is given the icon view and the URL.
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(imageUrl);
            if(bitmap == null) { // 缓存中无图像，开始加载网络图片
                final ImageView image = this.icon;
                // A 0 by 0 size keeps the decoded size. With a null error listener, a failed
                // download leaves the icon as it was.
                ImageRequest request = new ImageRequest(imageUrl, new FamilyRecyclerBitmapListener(this, image, imageUrl), 0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(request);
            } else { // 从缓存中取出图片
                Bitmap shaderBitmap = BitmapUtils.toShaderBitmap(bitmap);
                icon.setImageBitmap( shaderBitmap );
            }
        }

        public void setIconRes(int imageResNum){
            // RelationImageHelper maps the index to the image shown in icon.
            RelationImageHelper.setRelationImage(icon, imageResNum);
        }

        private static final void onClickBody(FamilyViewHolder holder, View v, JoinPoint joinPoint) {
            // getLayoutPosition is read at click time, so the listener gets the row's current
            // place even if items moved after binding.
            if (holder.getAdapter().listener != null){
                holder.getAdapter().listener.onFamilyItemClick(holder.getLayoutPosition());
            }
        }

        private FamilyRecyclerAdapter getAdapter() {
            return outer;
        }
    }

    /**
     * Receives the layout position of a clicked row, which indexes the adapter's list.
     */
    public interface OnItemClickListener {
        void onFamilyItemClick(int position);
    }
}
