/*
 * Shows a direction arrow as an ImageView with a selectable background resolved from the theme. It
 * can be tinted and fades to 10% opacity when disabled.
 */
package cn.ixneto.appring.ui.custom.calendar.materialdesign;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

@SuppressWarnings("unused")
class DirectionButton extends ImageView {
    public DirectionButton(Context context) {
        this(context, null);
    }

    public DirectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int backgroundId = getSelectableBackgroundId(context);
        setBackgroundResource(backgroundId);
    }

    public void setTint(int color) {
        // SRC_ATOP recolours only the image's drawn pixels and keeps its transparency.
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.1f);
    }

    /**
     * Prefers an app-defined selectableItemBackgroundBorderless attribute found by name. If the
     * package has none (id 0), it falls back to the platform borderless attribute on Lollipop and
     * later, and otherwise to the plain selectableItemBackground. The chosen attribute is resolved
     * against the current theme, and the resource id it points to is returned.
     */
    private static int getSelectableBackgroundId(Context context) {
        Resources resources = context.getResources();
        int currentApiVersion = Build.VERSION.SDK_INT;
        final int resId = resources.getIdentifier("selectableItemBackgroundBorderless", "attr", context.getPackageName());
        int attr = resId;
        if (attr == 0x0) {
            if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                attr = android.R.attr.selectableItemBackgroundBorderless;
            } else {
                attr = android.R.attr.selectableItemBackground;
            }
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }
}
