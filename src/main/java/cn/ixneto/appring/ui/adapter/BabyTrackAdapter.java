/*
 * Supplies the rows of a drop-down list of tracked children, each showing a nickname and an
 * avatar. getView and getDropDownView both go through getBabyView, so the selected entry and the
 * open list share the baby_json_item layout and its holder. getCount and getItem read the
 * adapter's own items list rather than the list handed to the ArrayAdapter superclass. updateItems
 * replaces that list and calls notifyDataSetChanged so the attached view redraws. Avatars load
 * asynchronously through the shared Universal Image Loader instance, using display options built
 * once in the constructor.
 */
package cn.ixneto.appring.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class BabyTrackAdapter extends ArrayAdapter {

    private static final String TAG = "da";


    private static class BabyViewHolder {
        private TextView nickNameText;
        private ImageView avatarImage;

    }


    private Context                  context;
    /**
     * Row count and rows come from this field, not the superclass list. updateItems swaps only
     * this field, and getItem reads from it as well.
     */
    private List<ChildTrackInfo>     items;
    private DisplayImageOptions    displayOptions;

    public BabyTrackAdapter(Context context, int resource, List<ChildTrackInfo> list) {
        super(context, resource, list);
        this.context = context;
        this.items = list;


        // The stub, empty-URI and failure cases all show the default guardian avatar. Loaded
        // bitmaps are cached in memory and on disc, and are drawn with corners rounded by 10
        // pixels.
        displayOptions =
         new DisplayImageOptions.Builder().showStubImage(R.drawable.default_guardian_avatar)
         .showImageForEmptyUri(R.drawable.default_guardian_avatar)
         .showImageOnFail(R.drawable.default_guardian_avatar).cacheInMemory()
         .cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).build();
    }

    /**
     * Only the local list is replaced; the list held by ArrayAdapter stays the one passed to the
     * constructor. Passing null makes getCount return 0.
     */
    public void updateItems(List<ChildTrackInfo> itemLists) {
        this.items = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        Logger.d(TAG, "getDropDownView,position=" + position);
        return getBabyView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.d(TAG, "getView,position=" + position);
        return getBabyView(position, convertView, parent);
    }

    private View getBabyView(int position, View convertView, ViewGroup parent) {
        BabyViewHolder babyHolder;
        // A new row is inflated, its two views are looked up once, and the holder is stored as the
        // plain view tag. A recycled row takes its holder back from that tag, so the cast assumes
        // convertView was made here.
        if (convertView == null) {
            babyHolder = new BabyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.baby_json_item, null);
            babyHolder.avatarImage = (ImageView) convertView.findViewById(R.id.babyAvatarImageView);
            babyHolder.nickNameText = (TextView) convertView.findViewById(R.id.babyNickNameTv);

            convertView.setTag(babyHolder);
        } else {
            babyHolder = (BabyViewHolder) convertView.getTag();

        }

        if (null == items) {
            return null;
        }

        ChildTrackInfo item = items.get(position);
        String nickName = item.getNickName();
        Logger.d(TAG, "nickName=" + nickName);

        babyHolder.nickNameText.setText(nickName);

        String url = item.getImageUrl();
        // The loader shows the stub image until the URL resolves. It falls back to the default
        // avatar when url is null or empty, or when loading fails.
        ImageLoader.getInstance().displayImage(url, babyHolder.avatarImage, displayOptions);

        return convertView;
    }
}
