/*
 * Declares an empty package-private class with no members.
 */
package cn.ixneto.appring.chat.adapter;

class EmptyPlaceholder2 {
}
