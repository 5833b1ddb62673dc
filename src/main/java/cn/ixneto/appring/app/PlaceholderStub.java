/*
 * Empty class with no fields or methods, holding no state.
 */
package cn.ixneto.appring.app;

public class PlaceholderStub {
}
