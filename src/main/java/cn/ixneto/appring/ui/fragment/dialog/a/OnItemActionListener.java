/*
 * Callback for removing the item at a position or selecting one by index.
 */
package cn.ixneto.appring.ui.fragment.dialog.a;

public interface OnItemActionListener {
  void onItemRemoved(int position);

  void onItemSelected(int index);
}
