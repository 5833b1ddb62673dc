/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.ixneto.appring.ui.activity.component.guardian;

class EmptyMarker {
}
