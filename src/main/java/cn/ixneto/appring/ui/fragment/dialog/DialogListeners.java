package cn.ixneto.appring.ui.fragment.dialog;

/**
 * The dialog callbacks under the names some screens implement them by.
 */
public interface DialogListeners {
    interface OnItemActionListener extends cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener {
    }

    interface OnTextActionListener extends cn.ixneto.appring.ui.fragment.dialog.a.OnTextActionListener {
    }
}
