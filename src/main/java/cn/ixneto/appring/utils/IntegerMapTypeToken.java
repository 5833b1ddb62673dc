/*
 * Captures Map<Integer, Integer> as a Gson type for parseIntegerMap and keeps the creating parser.
 */
package cn.ixneto.appring.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class IntegerMapTypeToken extends TypeToken<Map<Integer, Integer>> {
    final GsonMapParser parser;

    IntegerMapTypeToken(GsonMapParser gsonmapparser) {
        super();
        parser = gsonmapparser;
    }
}
