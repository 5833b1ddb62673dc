/*
 * Shows ad records in a RecyclerView, one row per AdRecordBean with send time, title, a status
 * marker and an image. onCreateViewHolder inflates each row and fetches the shared Volley image
 * loader. onBindViewHolder fills the row, loading the record's image URL or using a random colored
 * background when the URL is empty. A click passes through a repeat-click guard, reaches the
 * registered OnItemClickListener with the adapter position, and then hides that row's status
 * marker.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.k2.utils.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.List;

public class AdRecordAdapter extends RecyclerView.Adapter {

    List<AdRecordBean> records;
    Context context;
    ImageLoader imageLoader;
    /**
     * Backgrounds for rows without an image URL; bind picks one by random index, so the array must
     * not be empty.
     */
    int[] backgroundDrawables={R.drawable.bg_ad_blue,
        R.drawable.bg_ad_green,
        R.drawable.bg_ad_lime,
        R.drawable.bg_ad_orange,
        R.drawable.bg_ad_pink,
        R.drawable.bg_ad_purple};


    public AdRecordAdapter(Context context, List<AdRecordBean> records) {
        // The list is kept by reference, so changes the caller makes to it show only after a
        // notify call.
        this.context = context;
        this.records = records;
    }


    /**
     * Set after construction; while it is null, a click passes the guard but does nothing and the
     * status marker stays visible.
     */
    OnItemClickListener listener;
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return records == null ? 0 : records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a RejectHolder, because onCreateViewHolder ignores viewType.
        RejectHolder rejectHolder = (RejectHolder) holder;
        final AdRecordBean record = records.get(position);
        rejectHolder.timeView.setText(record.getSendTime());
        rejectHolder.titleView.setText(record.getTitle());
        // Only status "0" shows the marker. Both branches set visibility because holders are
        // recycled and may still carry the previous record's state.
        if ("0".equals(record.getStatus())) {
            rejectHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            rejectHolder.statusView.setVisibility(View.GONE);
        }
        // The Volley listener shows startpage while the image loads and again if the request
        // fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(rejectHolder.adImageView, R.drawable.startpage, R.drawable.startpage);
        if (StringUtils.isEmpty(record.getImageUrl())) {
            // Picks any index of backgroundDrawables at random, so the background can differ each
            // time the row is rebound.
            rejectHolder.adImageView.setImageResource(backgroundDrawables[(int)(Math.random() * backgroundDrawables.length)]);
        } else {
            // imageLoader is assigned only in onCreateViewHolder, so bind relies on a holder
            // having been created first, which RecyclerView does before any bind.
            imageLoader.get(record.getImageUrl(), listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ad_record, parent, false);
        // Looks up the shared loader each time a holder is created; the field keeps the latest
        // reference.
        imageLoader = VolleyManager.getInstance().getImageLoader();
        return new RejectHolder(this, view);
    }

    /**
     * Holds a row's four views and serves as the row's click listener; it is static, so it keeps
     * an explicit reference to its adapter.
     */
    static class RejectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Description of onClick as a join point, built once when the class loads and reused for
         * every click.
         */
        private static JoinPoint.StaticPart onClickStaticPart = null;
        public TextView timeView;
        public TextView titleView;
        public ImageView statusView;
        public ImageView adImageView;

        static {
            initStaticPart();
        }

        final AdRecordAdapter outer;

        public RejectHolder(AdRecordAdapter outer, View view) {
            super(view);
            this.outer = outer;
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
            statusView = (ImageView) view.findViewById(R.id.status);
            adImageView = (ImageView) view.findViewById(R.id.iv_ad);
            view.setOnClickListener(this);
        }

        private static void initStaticPart() {
            Factory factory = new Factory("AdRecordAdapter.java", RejectHolder.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.AdRecordAdapter$RejectHolder",
                    "android.view.View", "v", "", "void"), 102);
        }

        @Override
        public void onClick(View v) {
            // Packs the holder and the clicked view into a join point so the guard can find the
            // view among its arguments.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            onClickAround(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        // Click guard: only handles the click when it is not a quick repeat on the same view
        private static final void onClickAround(RejectHolder holder, View v, JoinPoint joinPoint, ViewClickAspect aspect,
                ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View among the join point arguments. With onClick's single argument
            // this is v, and a null v leaves clickedView null so the click is dropped.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            View clickedView;
            while (true) {
                if (i >= length) {
                    clickedView = null;
                    break;
                }
                Object arg = args[i];
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
                i++;
            }
            if (clickedView == null) {
                return;
            }
            // The view and 300L go to DoubleClickChecker; a true result drops the click with no
            // feedback.
            if (!DoubleClickChecker.isFastDoubleClick(clickedView, 300L)) {
                onClickBody(holder, v, proceedingJoinPoint);
            }
        }

        private static final void onClickBody(RejectHolder holder, View v, JoinPoint joinPoint) {
            OnItemClickListener listener = holder.outerAdapter().listener;
            if (listener != null) {
                // getAdapterPosition reflects moves since bind and can be RecyclerView.NO_POSITION
                // (-1) for a row being removed.
                listener.onItemClick(holder.getAdapterPosition());
                // Hides the marker only on screen; it shows again on rebind while the record's
                // status is still "0".
                holder.statusView.setVisibility(View.GONE);
            }
        }

        private AdRecordAdapter outerAdapter() {
            return outer;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
