/*
 * Names push channels; each constant's public brand string equals its own name.
 */
package com.seltezo.pushlibrary.model;

public enum PushTargetEnum {
    JPUSH("JPUSH"),
    XIAOMI("XIAOMI"),
    HUAWEI("HUAWEI"),
    OPPO("OPPO"),
    MEIZU("MEIZU"),
    VIVO("VIVO");

    public String brand;

    PushTargetEnum(String brand){
        this.brand = brand;
    }
}
