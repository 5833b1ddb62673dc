/*
 * Empty package-private class with no members or behaviour.
 */
package cn.ixneto.appring.ui.adapter;

class PlaceholderClassI {
}
