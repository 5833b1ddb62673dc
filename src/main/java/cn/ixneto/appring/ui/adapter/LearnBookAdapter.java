/*
 * Shows learning books in a RecyclerView under letter headers. The book list is handed to the base
 * AlphabetAdapter, and letter and entity rows are created and bound by the two pairs of overrides
 * here. Each book row shows a cover, subject and edition tags taken from the book's tag list, a
 * title and a creation time. Its push text forwards clicks through LearnBookItemClickListener to
 * the OnBookClickListener set on this adapter. The tag and time helpers are static.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.data.bean.LearnBodyBean;
import cn.ixneto.appring.data.bean.PyEntity;
import cn.ixneto.appring.common.image.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LearnBookAdapter extends AlphabetAdapter<RecyclerView.ViewHolder> {
    /**
     * Uses 24-hour HH, so 13:30 and 01:30 show as 13:30 and 01:30. There are two
     * spaces between date and time.
     */
    public static final String DATE_FORMAT = "yy/MM/dd  HH:mm";
    Context context;
    /**
     * Must be set before any push text is clicked, because the click listener calls it without a
     * null check.
     */
    protected OnBookClickListener bookClickListener;

    public LearnBookAdapter(Context context, List<LearnBodyBean.BodyBean.ContentBean> entities) {
        super(entities);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateLetterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_letter, parent, false);
        return new LetterHolder(view);
    }

    @Override
    public BookViewHolder onCreateEntityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_learn_book, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindEntityViewHolder(RecyclerView.ViewHolder holder, PyEntity n, int position) {
        BookViewHolder bhd = (BookViewHolder) holder;
        // The cast relies on every entity row coming from the ContentBean list passed to the
        // constructor.
        LearnBodyBean.BodyBean.ContentBean contentBean = (LearnBodyBean.BodyBean.ContentBean) n;
        // A null cover URL shows the default book image; a non-null one is loaded by ImageLoader2
        // into the same view.
        if (contentBean.getPicCover() != null) {
            ImageLoader2.display(context, contentBean.getPicCover(), bhd.coverImage);
        } else {
            bhd.coverImage.setImageResource(R.drawable.ic_book_default);
        }
        bhd.subjectText.setText(getSubjectTag(contentBean));
        bhd.versionText.setText(getEditionTag(contentBean));
        bhd.titleText.setText(contentBean.getName());
        bhd.timeText.setText(formatTime(contentBean.getCreateTime(), DATE_FORMAT));
        // A fresh listener on each bind captures this row's book, so a recycled holder never
        // reports the previous book.
        bhd.pushText.setOnClickListener(new LearnBookItemClickListener(this, contentBean));
    }

    @Override
    public void onBindLetterViewHolder(RecyclerView.ViewHolder holder, AlphabetAdapter.LetterItem letter, int position) {
        LetterHolder lhd = (LetterHolder) holder;
        // Uses the default locale, so "a" shows as "A".
        lhd.letterText.setText(letter.letter.toUpperCase());
    }

    public class LetterHolder extends RecyclerView.ViewHolder {
        public final TextView letterText;

        public LetterHolder(View itemView) {
            super(itemView);
            this.letterText = (TextView) itemView.findViewById(R.id.tv_alphabet);
        }
    }

    /**
     * Only pushText gets a click listener; the row itself has none.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        TextView pushText, titleText, timeText, subjectText, versionText;
        ImageView coverImage;

        public BookViewHolder(View itemView) {
            super(itemView);
            pushText = itemView.findViewById(R.id.tv_book_push);
            titleText = itemView.findViewById(R.id.tv_book_title);
            subjectText = itemView.findViewById(R.id.tv_tag_subject);
            timeText = itemView.findViewById(R.id.tv_book_time);
            versionText = itemView.findViewById(R.id.tv_book_version);
            coverImage = itemView.findViewById(R.id.iv_book_icon);
        }
    }

    /**
     * Returns the name of the first tag that contains the edition character. It returns "" when
     * the tag list is null or no tag matches, and it skips tags with null names.
     */
    public static String getEditionTag(LearnBodyBean.BodyBean.ContentBean bean) {
        String editionTag = "";
        List<LearnBodyBean.BodyBean.ContentBean.TagsBean> tagsBeanList =
                bean.getTags();
        if (tagsBeanList != null) {
            for (LearnBodyBean.BodyBean.ContentBean.TagsBean tagsBean : tagsBeanList) {
                if (tagsBean.getName() != null) {
                    //版本号包含 "版" 这个文字
                    if (tagsBean.getName().contains("版")) {
                        editionTag = tagsBean.getName();
                        break;
                    }
                }
            }
        }
        return editionTag;
    }

    /**
     * Scans the tags the same way as getEditionTag but for the subject character; for example,
     * tags 语文 and 人教版 give subject 语文 and edition 人教版. A tag with a null name is logged and
     * skipped.
     */
    public static String getSubjectTag(LearnBodyBean.BodyBean.ContentBean bean) {
        String subjectTag = "";
        List<LearnBodyBean.BodyBean.ContentBean.TagsBean> tagsBeanList =
                bean.getTags();
        if (tagsBeanList != null) {
            for (LearnBodyBean.BodyBean.ContentBean.TagsBean tagsBean : tagsBeanList) {
                if (tagsBean.getName() == null) {
                    Log.d("dev", "tagsBean=" + tagsBean.toString());
                }
                if (tagsBean.getName() != null) {
                    //学科标签包含 "语" 这个文字
                    if (tagsBean.getName().contains("语")) {
                        subjectTag = tagsBean.getName();
                        break;
                    }
                }
            }
        }
        return subjectTag;
    }

    /**
     * Each call builds its own SimpleDateFormat, so calls from different threads share no
     * formatter. Output uses the default time zone and locale.
     */
    public static String formatTime(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(millis));
    }

    public void setBookClickListener(OnBookClickListener mTopicClickListener) {
        this.bookClickListener = mTopicClickListener;
    }

    public interface OnBookClickListener {
        void onBookClick(LearnBodyBean.BodyBean.ContentBean bean);
    }
}
