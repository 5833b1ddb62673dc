/*
 * Callback that receives a single selected integer index.
 */
package cn.ixneto.appring.ui.fragment.dialog.callback;

public interface IndexSelectionListener {
  void onIndexSelected(int index);
}
