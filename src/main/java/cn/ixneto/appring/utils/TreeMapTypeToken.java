/*
 * Captures TreeMap<Integer, Integer> as a Gson type for parseTreeMap and keeps the creating
 * parser.
 */
package cn.ixneto.appring.utils;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

class TreeMapTypeToken extends TypeToken<TreeMap<Integer, Integer>> {
    final GsonMapParser parser;

    TreeMapTypeToken(GsonMapParser gsonmapparser) {
        super();
        parser = gsonmapparser;
    }
}
