/*
 * Callback separating an interim integer selection from a final confirmed value.
 */
package cn.ixneto.appring.ui.fragment.dialog.callback;

public interface ValueSelectionListener {
  void onValueSelected(int value);
  void onValueConfirmed(int value);
}
