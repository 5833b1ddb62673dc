// Stand-in for the JusTalk Cloud (lemon) call API: there is no JusTalk service, so no call is placed and session calls fail.
package com.justalk.cloud.lemon;

public class MtcCall {
    public static int Mtc_Call(String userUri, int cookie, boolean audio, boolean video, String info) {
        return MtcConstants.INVALIDID;
    }

    public static int Mtc_CallAnswer(int sessId, int cookie, boolean audio, boolean video) {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CallTerm(int sessId, int reason, String description) {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CallHold(int sessId) {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CallUnhold(int sessId) {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CallSetMicMute(int sessId, boolean mute) {
        return MtcConstants.ZFAILED;
    }

    public static int Mtc_CallVideoSetSend(int sessId, boolean send) {
        return MtcConstants.ZFAILED;
    }
}
