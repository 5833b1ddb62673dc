/*
 * Opens the preview for a chat picture: a click hands the bitmap shown in the holder's picture
 * view to the adapter's bitmap callback. onClick wraps the event in an AspectJ join point and
 * routes it through guardedClick. guardedClick drops rapid repeat clicks before calling
 * showPreview.
 */
package cn.ixneto.appring.chat.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ImagePreviewClickListener implements View.OnClickListener {

    /**
     * Static join point description for onClick, built once when the class loads and reused for
     * every click.
     */
    private static JoinPoint.StaticPart onClickSignature = null;

    final ChatAdapter adapter;
    final ChatAdapter.PicHolder holder;

    static {
        initSignature();
    }

    ImagePreviewClickListener(ChatAdapter adapter, ChatAdapter.PicHolder picHolder) {
        this.adapter = adapter;
        this.holder = picHolder;
    }

    private static void initSignature() {
        Factory ajcJoinPointFactory = new Factory("ChatAdapter.java", ImagePreviewClickListener.class);
        // Describes onClick as a method-execution join point; the result is metadata that
        // Factory.makeJP pairs with each click.
        onClickSignature = ajcJoinPointFactory.makeSJP("method-execution", ajcJoinPointFactory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.ChatAdapter$1", "android.view.View", "v", "", "void"), 561);
    }

    
    @Override
    public void onClick(View v) {
        // The join point carries the clicked view as its only argument, which guardedClick then
        // searches for.
        JoinPoint makeJP = Factory.makeJP(onClickSignature, this, this, v);
        guardedClick( this, v, makeJP, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Click advice: the click is dropped when the clicked view was already clicked within the last 300 ms.
    private static final void guardedClick(ImagePreviewClickListener listener, View v, JoinPoint joinPoint, ViewClickAspect vc, ProceedingJoinPoint pjp){
        // Uses the first View among the join point's arguments; if there is none, the click is
        // ignored.
        Object[] args = pjp.getArgs();
        int length = args.length;
        int i = 0;
        View checkView;
        while (true) {
            if (i >= length) {
                checkView = null;
                break;
            }
            Object obj = args[i];
            if (obj instanceof View) {
                checkView = (View) obj;
                break;
            }
            i++;
        }
        if (checkView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick( checkView, 300L)) {
            showPreview( listener, v, pjp);
        }
    }

    private static final void showPreview( ImagePreviewClickListener listener, View v, JoinPoint joinPoint){
        if (listener.adapter.bitmapCallback != null) {
            // The cast expects the picture view to hold a BitmapDrawable; with no callback set the
            // click has no effect.
            listener.adapter.bitmapCallback.onBitmapReady(((BitmapDrawable) listener.holder.picView.getDrawable()).getBitmap());
        }
    }
}
