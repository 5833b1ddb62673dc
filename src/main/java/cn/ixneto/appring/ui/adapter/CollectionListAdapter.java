/*
 * Shows a RecyclerView list of AudioInfoBean entries, each with an image, a name, an intro and a
 * delete button. onBindViewHolder fills a row and attaches fresh click handlers that hold that
 * row's position. The handlers read the adapter's listener fields only when clicked, so listeners
 * set after binding still receive events.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.image.ImageLoader2;
import cn.ixneto.appring.data.bean.AudioInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The constructor replaces this empty default with the caller's list. The adapter keeps that
     * list and reads it directly, so changes to it appear on the next bind.
     */
    List<AudioInfoBean> items = new ArrayList<>();
    CollectionActionListener actionListener;
    protected CollectionItemClickListener itemClickListener;

    public CollectionListAdapter(Context context, List<AudioInfoBean> list){
        this.context = context;
        items = list;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind installs new handlers, so a recycled row reports the position it now shows
        // rather than the one it was first bound to.
        ImageLoader2.display(context,items.get(position).getImageUrl(),((CollectionViewHolder) holder).icon);
        ((CollectionViewHolder) holder).nameView.setText(items.get(position).getAudioName());
        ((CollectionViewHolder) holder).introView.setText(items.get(position).getAudioIntro());
        ((CollectionViewHolder) holder).itemLayout.setOnClickListener(new CollectionItemClickHandler(this,position));
        ((CollectionViewHolder) holder).deleteButton.setOnClickListener(new CollectionDeleteClickHandler(this,position));
    }
    public void setItemClickListener(CollectionItemClickListener listener) {
        itemClickListener = listener;
    }
    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_collectioninfo, parent, false);
        return new CollectionViewHolder(view);
    }
    public void setActionListener( CollectionActionListener actionListener ) {
        this.actionListener = actionListener;
    }
    public interface CollectionItemClickListener {
        void onItemClick(int position);
    }
    class CollectionViewHolder extends RecyclerView.ViewHolder {

        TextView introView;
        TextView nameView;
        ImageView icon;
        RelativeLayout itemLayout;
        Button deleteButton;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            itemLayout =  (RelativeLayout) itemView.findViewById(R.id.rl_collectionitem);
            icon = (ImageView) itemView.findViewById(R.id.iv_audioicon);
            introView = (TextView) itemView.findViewById(R.id.tv_audiointro);
            nameView = (TextView) itemView.findViewById(R.id.tv_audioname);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }
    /**
     * Within this adapter only onItemDelete is invoked, through the delete button handler.
     */
    public interface CollectionActionListener {
        void onItemEdit( int position );
        void onItemDelete( int position );
    }
}
