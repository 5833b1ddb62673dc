/*
 * Runnable that re-enables the login button of the activity held by its LoginResponseCallback,
 * which posts it through runOnUiThread.
 */
package cn.ixneto.appring.ui.activity.login;

class EnableLoginButtonRunnable implements Runnable {

    final LoginResponseCallback owner;

    /*package*/
    EnableLoginButtonRunnable(LoginResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loginButton.setEnabled(true);
    }
}
