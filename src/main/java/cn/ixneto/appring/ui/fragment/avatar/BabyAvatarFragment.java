/*
 * Shows one child's avatar in an ImageView and reports taps on it with the page position.
 * newInstance stores the child info and the position in the arguments, and onCreateView reads them
 * back. It shows a default image, then any bitmap DataManager already holds for the child's image
 * URL. The fragment stays registered as an avatar observer from onCreate to onDestroy, so later
 * bitmaps whose URL matches the child's current URL replace the image.
 */
package cn.ixneto.appring.ui.fragment.avatar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.track.observer.contract.AvatarObserver;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.UrlUtils;

public class BabyAvatarFragment extends Fragment implements AvatarObserver {
    private static final String TAG = "BabyAvatarFragment";
    public static final String EXTRA_POSITION = "ExtraPosition";
    public static final String EXTRA_CHILD_TRACK_INFO = "ExtraChildTrackInfo";

    private ImageView avatarView;
    /**
     * Page position passed to the click listener; package-private so BabyAvatarClickListener can
     * read it.
     */
    int mIndex;
    /**
     * Null until onCreateView reads the arguments, so getChildAvatarUrl returns null before then.
     */
    private ChildTrackInfo childTrackInfo;

    /**
     * The info and the position go into the arguments bundle. The click listener is set directly
     * on the instance.
     */
    public static BabyAvatarFragment newInstance(ChildTrackInfo info, int position, OnAvatarClickListener listener) {
        BabyAvatarFragment fragment = new BabyAvatarFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHILD_TRACK_INFO, info);
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        fragment.setIndex(position);
        fragment.setListener(listener);

        return fragment;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getChildAvatarUrl() {
        if (childTrackInfo == null) {
            return null;
        }
        String result = null;
        // Takes the URL from DataManager's current list, matched by child id, rather than the one
        // stored in the arguments, so a URL changed after creation still matches. No match or an
        // empty list gives null.
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        for (ChildTrackInfo info : childTrackInfos) {
            if (info.getChildId() == childTrackInfo.getChildId()) {
                result = info.getImageUrl();
                break;
            }
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager.getInstance().registerAvatarObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        avatarView = (ImageView) view.findViewById(R.id.relationImageView);
        // Placeholder shown until a cached or updated bitmap arrives.
        avatarView.setImageResource(R.drawable.default_guardian_avatar);

        avatarView.setOnClickListener(new BabyAvatarClickListener(this));

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keeps the value set by newInstance when the key is absent.
            mIndex = arguments.getInt(EXTRA_POSITION, mIndex);
            childTrackInfo = (ChildTrackInfo) arguments.getSerializable(EXTRA_CHILD_TRACK_INFO);
            String childAvatarUrl = childTrackInfo.getImageUrl();
            // A bitmap already held for this URL is shown at once; otherwise the placeholder stays
            // until onAvatarUpdated delivers a matching one.
            Bitmap bitmap = DataManager.getInstance().getAvatar(childAvatarUrl);
            if (bitmap != null) {
                Logger.debug(TAG, "has bitmap,imageUrl=" + childAvatarUrl);
                avatarView.setImageBitmap(bitmap);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs the observer registration made in onCreate.
        DataManager.getInstance().removeAvatarObserver(this);
        super.onDestroy();
    }

    OnAvatarClickListener listener;

    public void setListener(OnAvatarClickListener listener) {
        this.listener = listener;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(int position);
    }

    @Override
    public void onAvatarUpdated(String imageUrl, Bitmap bitmap) {
        Logger.debug(TAG, "updateAvatar,imageUrl=" + imageUrl);
        // Updates can arrive before onCreateView has found the image view; they are ignored then.
        if (avatarView == null) {
            return;
        }
        if (UrlUtils.isEqual(imageUrl, getChildAvatarUrl())) {
            Logger.debug(TAG, "equal, so update now");
            avatarView.setImageBitmap(bitmap);
        }
    }
}
