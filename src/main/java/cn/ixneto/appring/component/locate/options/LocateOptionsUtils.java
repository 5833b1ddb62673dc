package cn.ixneto.appring.component.locate.options;

/**
 * @see LocateOptions
 */
class LocateOptionsUtils {

}
