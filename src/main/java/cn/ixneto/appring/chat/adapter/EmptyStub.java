/*
 * Holds only an empty package-private class that declares no members.
 */
package cn.ixneto.appring.chat.adapter;

class EmptyStub {
}
