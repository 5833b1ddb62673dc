/*
 * Shows a horizontal row of dot images, one per banner item, with the dot at the current index
 * using the selected drawable and the others the unselected one. The constructor resolves the
 * spacing in pixels and both drawables once. setCount rebuilds all dots and gives each an id equal
 * to its position, and setIndex later finds the dots by those ids to swap their drawables. For a
 * given count, setCount must therefore run before setIndex.
 */
package cn.ixneto.appring.ui.custom.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixneto.appring.R;

public class BannerIndicator extends LinearLayout {

    private int lineWidth = 4;
    private Context context;
    private int count;
    private int index;


    private final Drawable unselectedDrawable;
    private final Drawable selectedDrawable;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Converts 4 dp to pixels by the screen density, e.g. a density of 2.0 gives 8; the
     * constructor reads this and both drawable id getters, so a subclass can override them to
     * restyle the dots.
     */
    protected int getLineWidth(){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (4 * scale);
    }

    protected int getSelectedDrawableId() {
        return R.drawable.shape_banner_indicator_selected;
    }

    protected int getUnSelectedDrawableId() {
        return R.drawable.shape_banner_indicator_unselected;
    }

    public void setCount(int count) {
        this.count = count;
        this.removeAllViews();
        for (int i = 0; i < this.count; i++) {
            ImageView view = new ImageView(context);
            // Equal padding on both sides leaves twice lineWidth between neighbouring dots.
            view.setPadding(lineWidth, 0, lineWidth, 0);

            // Ids 0 to count-1 are what setIndex looks each dot up by.
            view.setId(i);
            // The index survives a rebuild, so after a new count the old selection shows again if
            // it is still in range.
            if (i == this.index) {
                view.setImageDrawable(selectedDrawable);
            } else {
                view.setImageDrawable(unselectedDrawable);
            }
            addView(view);
        }
    }

    public void setIndex(int index) {
        this.index = index;
        for (int i = 0; i < this.count; i++) {
            // Assumes setCount has already built a dot with id i.
            ImageView v = (ImageView) this.findViewById(i);
            if (i == index) {
                v.setImageDrawable(selectedDrawable);
            } else {
                v.setImageDrawable(unselectedDrawable);
            }
        }
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.context = context;
        lineWidth = getLineWidth();
        unselectedDrawable = getResources().getDrawable(getUnSelectedDrawableId());
        selectedDrawable = getResources().getDrawable(getSelectedDrawableId());
    }
}
