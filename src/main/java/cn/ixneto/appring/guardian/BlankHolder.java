/*
 * Declares only an empty public constructor and holds no state.
 */
package cn.ixneto.appring.guardian;

public class BlankHolder {
    public BlankHolder() {
    }
}
