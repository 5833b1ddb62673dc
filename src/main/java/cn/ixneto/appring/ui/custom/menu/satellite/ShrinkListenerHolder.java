/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

class ShrinkListenerHolder {
}
