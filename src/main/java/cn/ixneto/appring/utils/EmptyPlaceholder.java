/*
 * Declares an empty package-private class with no members.
 */
package cn.ixneto.appring.utils;

class EmptyPlaceholder {}
