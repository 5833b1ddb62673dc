/*
 * Callback receiving either a confirmed text string or a cancellation.
 */
package cn.ixneto.appring.ui.fragment.dialog.callback;

public interface TextInputListener {
  void onTextConfirmed(String text);
  void onCancel();
}
