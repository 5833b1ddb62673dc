/*
 * Callback that reports submitted text or that the user cancelled the input.
 */
package cn.ixneto.appring.ui.fragment.dialog.a;

public interface OnTextActionListener {
  void onTextSubmitted(String text);

  void onCancelled();
}
