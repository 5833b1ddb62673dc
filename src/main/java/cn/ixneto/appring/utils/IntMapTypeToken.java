/*
 * Captures the generic type Map<Integer, Integer> for Gson parsing; the stored owner is not read
 * here.
 */
package cn.ixneto.appring.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class IntMapTypeToken extends TypeToken<Map<Integer, Integer>> {
    final GsonHelper owner;

    IntMapTypeToken(GsonHelper owner) {
        super();
        this.owner = owner;
    }
}
