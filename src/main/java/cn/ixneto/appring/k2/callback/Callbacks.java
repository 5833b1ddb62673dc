/*
 * Groups two listener interfaces: step progress with completion, and plain completion.
 */
package cn.ixneto.appring.k2.callback;

public class Callbacks {

    public interface StepListener {
        void onStep(int step);

        void onDone();
    }

    public interface CompleteListener {
        void onComplete();
    }

}
