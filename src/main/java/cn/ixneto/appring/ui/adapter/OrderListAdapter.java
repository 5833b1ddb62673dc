/*
 * Shows orders in a RecyclerView, one card per order with name, number, price, icon, status, time
 * and a pay button. onBindViewHolder picks the status text, the color, the time source and the
 * button visibility from the order state string. Only waiting orders get a visible pay button, and
 * it is wired to a PayClickListener. That listener calls back through the listener field set by
 * setOnPayClickListener, so the setter has to be called before a waiting order can be tapped.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.image.ImageLoader2;
import cn.ixneto.appring.data.bean.OrderBean;
import cn.ixneto.appring.k2.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    Context context;
    /**
     * Order state codes compared with the bean's order state string; any other value matches none
     * of the branches in onBindViewHolder.
     */
    public static final String STATE_WAITING = "0";
    public static final String STATE_PAID = "1";
    public static final String STATE_TIMEOUT = "2";
    /**
     * The initial empty list is replaced by the constructor argument, so the adapter keeps the
     * caller's list object itself.
     */
    List<OrderBean> beans = new ArrayList<>();
    OnPayClickListener listener;
    public OrderListAdapter(Context context, List<OrderBean> beans ) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        OrderBean bean = beans.get(position);
        if (bean != null) {
            // The stored price is divided by 100 for display: 1990 gives ￥19.9, and 2000 shows as
            // ￥20.0 because Float.toString keeps at least one decimal.
            float money = (float) bean.getPrice() / 100f;
            holder.priceView.setText("￥" + Float.toString(money));
            holder.orderNumView.setText(context.getString(R.string.order_id) + bean.getOutTradeNo());
             holder.nameView.setText(bean.getSubject());
           // Orders without an image URL show the bundled commodity drawable instead of going
           // through ImageLoader2.
           if( StringUtils2.isEmpty(bean.getImageUrl())){
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.ic_commodity60_60));
            }else{
                ImageLoader2.display(context,bean.getImageUrl(),holder.iconView);
            }
            // Waiting and timed-out orders show the pre-order time and paid orders show the
            // finish-pay time. A state outside the three constants sets none of the time, status
            // or button views.
            if (bean.getOrderState().equals(STATE_WAITING)) {
                holder.timeView.setText(context.getString(R.string.order_time) + formatTime(Long.valueOf(bean.getPreOrdersTime())));
                holder.statusView.setText(context.getString(R.string.order_status_waiting));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_order));
                holder.payButton.setVisibility(View.VISIBLE);
                // A new listener captures this position on every bind, so a rebound row reports
                // its current position.
                holder.payButton.setOnClickListener(new PayClickListener(this,position));
            } else if (bean.getOrderState().equals(STATE_TIMEOUT)) {
                holder.timeView.setText(context.getString(R.string.order_time) + formatTime(Long.valueOf(bean.getPreOrdersTime())));
                holder.statusView.setText(context.getString(R.string.order_status_timeout));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_orderdefault));
                // Hiding the button matters because holders are recycled, and a row may last have
                // shown a waiting order.
                holder.payButton.setVisibility(View.GONE);
            } else if (bean.getOrderState().equals(STATE_PAID)) {
                holder.timeView.setText(context.getString(R.string.order_time) + formatTime(Long.valueOf(bean.getFinishPayTime())));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.color_orderdefault));
                holder.statusView.setText(context.getString(R.string.order_status_payed));
                holder.payButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, because its size is read directly
        // here.
        return beans.size();
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's root parameters
        // and leaves attaching to RecyclerView.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, statusView, timeView, orderNumView, priceView;
        ImageView iconView;
        Button payButton;

        public OrderViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_ordericon);
            nameView = (TextView) view.findViewById(R.id.tv_ordername);
            orderNumView = (TextView) view.findViewById(R.id.tv_ordernum);
            priceView = (TextView) view.findViewById(R.id.tv_orderprice);
            statusView = (TextView) view.findViewById(R.id.tv_orderstatus);
            timeView = (TextView) view.findViewById(R.id.tv_ordertime);
            payButton = (Button) view.findViewById(R.id.bt_pay);
        }
    }


    public interface OnPayClickListener{
        void onPayClick(int position);
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    public static String formatTime(long mills) {
        // Milliseconds since the epoch are formatted as year-month-day hour:minute in the default
        // time zone, with a new formatter on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date(mills));
    }
}
