/*
 * Empty package-private class with no members, not visible outside this package.
 */
package cn.ixneto.appring.config;

class PlaceholderConstants {

}
