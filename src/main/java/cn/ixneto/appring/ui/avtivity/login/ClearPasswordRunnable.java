/*
 * Empties the password field of the activity held by the given user-name watcher.
 */
package cn.ixneto.appring.ui.avtivity.login;

class ClearPasswordRunnable implements Runnable {
    final UserNameTextWatcher activity;

    ClearPasswordRunnable(UserNameTextWatcher activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.activity.passwordEdit.setText("");
    }
}
