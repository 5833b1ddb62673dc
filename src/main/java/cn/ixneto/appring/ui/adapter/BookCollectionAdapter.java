/*
 * Shows saved books in a RecyclerView. onCreateViewHolder inflates item_book_collection, and
 * BookViewHolder looks up its views once. onBindViewHolder fills the icon, subject, publisher,
 * name and formatted time from the TuringBookBean at that position, and gives the delete button a
 * BookDeleteClickListener for this adapter and position. The click and action listeners are kept
 * in fields set through their setters.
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
import cn.ixneto.appring.data.bean.TuringBookBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookCollectionAdapter extends RecyclerView.Adapter<BookCollectionAdapter.BookViewHolder> {
    /**
     * HH is the 24-hour field, so 14:05 and 02:05 print differently; two spaces separate the
     * date and the time.
     */
    public static final String DATE_FORMAT = "yy/MM/dd  HH:mm";
    /**
     * The constructor replaces this list; it must not be null, since getItemCount calls size().
     */
    List<TuringBookBean> books = new ArrayList<>();
    Context context;
    protected OnBookClickListener clickListener;
    OnBookActionListener actionListener;

    public BookCollectionAdapter(Context context, List<TuringBookBean> books) {
        this.books = books;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, final int position) {
        // The else branch matters because holders are recycled: a book without an image URL must
        // overwrite the previous row's picture.
        if (books.get(position).getImageUrl() != null) {
            ImageLoader2.display(context, books.get(position).getImageUrl(), holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_book_default);
        }
        holder.subjectText.setText(books.get(position).getSubject());
        holder.versionText.setText(books.get(position).getPublishingCompany());
        holder.titleText.setText(books.get(position).getTuringName());
        holder.timeText.setText(formatDate(books.get(position).getOTime(), DATE_FORMAT));
        // The position is fixed when the row is bound, so the listener keeps that index until the
        // row is bound again.
        holder.deleteButton.setOnClickListener(new BookDeleteClickListener(this, position));
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_collection, parent, false));
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default locale and time zone; for
     * example, 0 millis with DATE_FORMAT in UTC gives 70/01/01  00:00.
     */
    public static String formatDate(long dateMillis, String format) {
        return new SimpleDateFormat(format).format(new Date(dateMillis));
    }


    public class BookViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subjectText, versionText, pushText, timeText;
        ImageView iconView;
        Button deleteButton;

        /**
         * findViewById runs once per holder, not on each bind.
         */
        public BookViewHolder(View itemView) {
            super(itemView);
            pushText = (TextView) itemView.findViewById(R.id.tv_book_push);
            titleText = (TextView) itemView.findViewById(R.id.tv_book_title);
            subjectText = (TextView) itemView.findViewById(R.id.tv_tag_subject);
            timeText = (TextView) itemView.findViewById(R.id.tv_book_time);
            versionText = (TextView) itemView.findViewById(R.id.tv_book_version);
            iconView = (ImageView) itemView.findViewById(R.id.iv_book_icon);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
        }

    }


    /**
     * Only stored; onBindViewHolder does not call it.
     */
    public void setClickListener(OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBookClickListener {
        void onBookClick(int position);
    }

    public void setActionListener(OnBookActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each callback gets a row position as used by this adapter's list.
     */
    public interface OnBookActionListener {
        void onBookPush(int position);

        void onBookDelete(int position);
    }
}
