/*
 * Plays a chat video: a click opens the holder's local file in an external viewer through an
 * ACTION_VIEW intent typed video/mp4. onClick wraps the event in an AspectJ join point and passes
 * it to guardedClick. guardedClick drops rapid repeat clicks before openVideo starts the activity
 * from the adapter's context.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VideoPlayClickListener implements View.OnClickListener {

    /**
     * Join point description for onClick, built in the static initializer before any click
     * arrives.
     */
    private static JoinPoint.StaticPart onClickSignature = null;

    final ChatAdapter adapter;
    final ChatAdapter.VideoHolder holder;

    static {
        initSignature();
    }

    VideoPlayClickListener( ChatAdapter adapter, ChatAdapter.VideoHolder videoHolder) {
        this.adapter = adapter;
        this.holder = videoHolder;
    }

    private static void initSignature() {
        Factory ajcJoinPointFactory = new Factory( "ChatAdapter.java", VideoPlayClickListener.class);
        onClickSignature = ajcJoinPointFactory.makeSJP("method-execution", ajcJoinPointFactory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.ChatAdapter$2", "android.view.View", "v", "", "void"), 662);
    }

    
    @Override
    public void onClick(View v) {
        // The clicked view is the join point's only argument, which the guard looks up.
        JoinPoint makeJP=Factory.makeJP(onClickSignature, this, this, v);
        guardedClick(this, v, makeJP, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Click advice: the click is dropped when the clicked view was already clicked within the last 300 ms.
    private static final void guardedClick( VideoPlayClickListener listener, View v, JoinPoint joinPoint, ViewClickAspect vc, ProceedingJoinPoint pjp){
        // Picks the first View argument; if there is none, the click does nothing.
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
            openVideo(listener, v, pjp);
        }
    }

    private static final void openVideo( VideoPlayClickListener listener, View v, JoinPoint joinPoint){
        // Uri.parse adds no scheme, so the stored path is used exactly as the holder keeps it.
        Uri uri = Uri.parse(listener.holder.localFilePath);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "video/mp4");
        // If no installed app handles the intent, startActivity throws ActivityNotFoundException.
        listener.adapter.context.startActivity(intent);
    }
}
