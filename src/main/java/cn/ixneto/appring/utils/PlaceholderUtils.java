/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.ixneto.appring.utils;

public class PlaceholderUtils {
}
