/*
 * Displays records in a RecyclerView, each row showing the upload time, phone number and a
 * province-plus-city location. An empty list shows a single placeholder with an image only.
 * getItemCount and getItemViewType report that one placeholder row when the list is empty,
 * onCreateViewHolder picks the layout by type, and onBindViewHolder fills it.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.k2.entity.RejectRecoderBean;

import java.util.List;

public class RejectStrangerAdapter extends RecyclerView.Adapter {

    /**
     * Placeholder view type, distinct from the default 0 used for record rows.
     */
    private static final int VIEW_TYPE_EMPTY = 1;

    Context context;
    List<RejectRecoderBean> records;

    public RejectStrangerAdapter(Context context, List<RejectRecoderBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // At least one item is reported so the placeholder appears; 0 records gives 1, 3 gives 3.
        return records.size() > 0 ? records.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (records.size() == 0) {
            return VIEW_TYPE_EMPTY;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof EmptyHolder) {
            EmptyHolder h = (EmptyHolder) viewHolder;
            h.image.setImageResource(R.drawable.empty_call_records);
            // Hides the shared empty layout's text line, leaving only the call-records image.
            h.text.setVisibility(View.GONE);
        } else {
            RecordHolder h = (RecordHolder) viewHolder;
            RejectRecoderBean item = records.get(position);
            h.timeView.setText(item.getUploadTime());
            h.phoneView.setText(item.getTelephone());
            // Joins province and city with one space; a null part shows as the text "null" through
            // string concatenation.
            h.addressView.setText(item.getProvince() + " " + item.getCity());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.lyt_empty, parent, false);
            return new EmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_reject_stranger, parent, false);
            return new RecordHolder(view);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public EmptyHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView phoneView;
        public TextView addressView;

        public RecordHolder(View itemView) {
            super(itemView);
            this.timeView = (TextView) itemView.findViewById(R.id.time);
            this.phoneView = (TextView) itemView.findViewById(R.id.phone);
            this.addressView = (TextView) itemView.findViewById(R.id.address);
        }
    }
}
