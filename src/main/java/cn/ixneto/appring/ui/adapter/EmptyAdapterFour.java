/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package cn.ixneto.appring.ui.adapter;

class EmptyAdapterFour {
}
