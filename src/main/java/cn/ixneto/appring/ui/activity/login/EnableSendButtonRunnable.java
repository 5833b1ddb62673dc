/*
 * Runnable that re-enables LoginActivity's login button, reached through its LoginErrorListener,
 * which posts it via runOnUiThread after a network error.
 */
package cn.ixneto.appring.ui.activity.login;

class EnableSendButtonRunnable implements Runnable {

    final LoginErrorListener owner;

    /*package*/
    EnableSendButtonRunnable(LoginErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loginButton.setEnabled(true);
    }
}
