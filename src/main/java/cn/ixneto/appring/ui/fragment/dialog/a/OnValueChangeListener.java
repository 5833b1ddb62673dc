/*
 * Callback that receives a new integer value each time it changes.
 */
package cn.ixneto.appring.ui.fragment.dialog.a;

public interface OnValueChangeListener {
  void onValueChanged(int value);
}
