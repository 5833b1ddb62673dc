/*
 * An empty public class with no fields or methods.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

public class PinnedSectionPlaceholder {
}
