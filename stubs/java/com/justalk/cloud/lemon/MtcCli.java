// Stand-in for the JusTalk Cloud (lemon) client switches.
package com.justalk.cloud.lemon;

public class MtcCli {
    public static int Mtc_CliSetForeground(boolean foreground) {
        return MtcConstants.ZOK;
    }
}
