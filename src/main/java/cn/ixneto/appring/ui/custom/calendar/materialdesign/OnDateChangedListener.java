package cn.ixneto.appring.ui.custom.calendar.materialdesign;

/**
 * The day-selection callback under its older name.
 */
public interface OnDateChangedListener extends OnDateSelectedListener {
}
