/*
 * Declares an empty public class with no state or behavior.
 */
package cn.ixneto.appring.preferences;

public class PrefsPlaceholder {
}
