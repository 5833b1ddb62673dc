package cn.ixneto.appring.ui.fragment.dialog;

/**
 * Holds the confirm/cancel callback that item option dialogs report to.
 */
public class ItemOptionsDialog {
    public interface OnItemActionListener extends cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener {
    }
}
