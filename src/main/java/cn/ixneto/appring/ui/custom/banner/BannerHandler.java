/*
 * Forwards each message the banner's handler delivers to BannerView.scrollToNext and always
 * reports it as handled, leaving the check on the message code to the view.
 */
package cn.ixneto.appring.ui.custom.banner;

import android.os.Handler;
import android.os.Message;

class BannerHandler implements Handler.Callback {

    final BannerView view;

    BannerHandler(BannerView view) {
        this.view = view;
    }

    @Override
    public boolean handleMessage(Message message) {

        view.scrollToNext(message);

        return true;
    }
}
