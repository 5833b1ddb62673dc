/*
 * Re-enables the login button after a parsed login response; the login callback posts it onto the
 * UI thread.
 */
package cn.ixneto.appring.ui.avtivity.login;

class EnableLoginButtonRunnable implements Runnable {
    final LoginCallback loginCallback;

    EnableLoginButtonRunnable(LoginCallback callback) {
        this.loginCallback = callback;
    }

    @Override
    public void run() {
        loginCallback.loginActivity.loginButton.setEnabled(true);
    }
}
