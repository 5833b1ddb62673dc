/*
 * Names five push channels, without the VIVO value or brand strings of PushTargetEnum.
 */
package com.seltezo.pushlibrary.model;

public enum  PushTarget {
    JPUSH,
    XIAOMI,
    HUAWEI,
    OPPO,
    MEIZU
}
