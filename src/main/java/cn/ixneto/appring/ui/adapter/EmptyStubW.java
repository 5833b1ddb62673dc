/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.ixneto.appring.ui.adapter;

class EmptyStubW {
}
