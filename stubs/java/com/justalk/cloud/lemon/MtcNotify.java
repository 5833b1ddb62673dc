// Stand-in for the JusTalk Cloud (lemon) notification hub: no service runs, so no notification is ever sent.
package com.justalk.cloud.lemon;

public class MtcNotify {
    public interface Callback {
        int mtcNotified(String name, int cookie, String info);
    }

    public static void addCallback(Callback callback) {
    }
}
