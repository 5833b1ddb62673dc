/*
 * Runnable that empties the login screen's password field, reaching it through the owning
 * UserNameTextWatcher's activity reference.
 */
package cn.ixneto.appring.ui.activity.login;

class ClearPasswordRunnable implements Runnable {

    final UserNameTextWatcher owner;

    /*package*/
    ClearPasswordRunnable(UserNameTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.passwordEdit.setText("");
    }
};
