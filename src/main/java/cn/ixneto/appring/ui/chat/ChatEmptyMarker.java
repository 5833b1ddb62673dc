/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package cn.ixneto.appring.ui.chat;

class ChatEmptyMarker {
}
