package cn.ixneto.appring.ui.custom.widget.spinnerwheel.adapters;

import android.content.Context;

/**
 * Supplies the texts a wheel shows, one a position.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
