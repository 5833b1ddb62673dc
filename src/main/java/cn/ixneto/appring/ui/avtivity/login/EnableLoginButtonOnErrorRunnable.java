/*
 * Re-enables the login button after a network error; the error listener posts it to the UI thread.
 */
package cn.ixneto.appring.ui.avtivity.login;

class EnableLoginButtonOnErrorRunnable implements Runnable {
    final LoginErrorListener loginErrorListener;

    EnableLoginButtonOnErrorRunnable(LoginErrorListener listener) {
        this.loginErrorListener = listener;
    }

    @Override
    public void run() {
        loginErrorListener.activity.loginButton.setEnabled(true);
    }
}
