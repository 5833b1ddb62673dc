/*
 * An empty package-private class that declares no fields or methods.
 */
package cn.ixneto.appring.locate.pool;

class LocatePoolMarker {
}
