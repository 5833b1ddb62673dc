/*
 * Has no fields, and its one public constructor does nothing.
 */
package cn.ixneto.appring.guardian;

public class EmptyHolder {

    public EmptyHolder() {

    }
}
