/*
 * Lists map search suggestions in a RecyclerView, one text row per suggestion showing its key.
 * Each row's holder is its own click handler. After dropping null views and fast repeat taps, it
 * reports the row's layout position to the listener set through setOnSuggestClickListener, if one
 * is set. setSuggestions replaces the list and refreshes the view, and a null list counts as
 * empty.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public class SuggestAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SuggestionResult.SuggestionInfo> suggestions;
    private SuggestClickListener listener;

    public SuggestAdapter(Context context, List<SuggestionResult.SuggestionInfo> suggestions) {
        this.context = context;
        this.suggestions = suggestions;

    }

    public SuggestionResult.SuggestionInfo getItem(int position) {
        return suggestions==null?null:suggestions.get(position);
    }
    @Override
    public int getItemCount() {
        return suggestions==null?0:suggestions.size();
    }

    @Override
     public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AddressViewHolder.
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.addressView.setText(suggestions.get(position).key);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_poisearch, parent, false);
        return new AddressViewHolder(view);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView addressView;

        public AddressViewHolder(View view) {
            super(view);
            addressView = (TextView) view.findViewById(R.id.adress);
            // The holder registers itself once at creation, so rebinding never replaces the click
            // handler.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Ignore repeated clicks within 300 ms
            if (!DoubleClickChecker.isFastDoubleClick(v, 300L)) {
                if (listener != null)
                    listener.onSuggestClick(getLayoutPosition());
            }
        }
    }

    public void setSuggestions(List<SuggestionResult.SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    public void setOnSuggestClickListener(SuggestClickListener listener) {
        this.listener = listener;
    }

    public interface SuggestClickListener {
        void onSuggestClick(int position);
    }
}
