package cn.ixneto.appring.utils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Declared with a generic map type argument, like the other tokens.
 */
class GenericMapTypeToken extends TypeToken<Map<String, Object>> {
    final GsonMapParser parser;

    GenericMapTypeToken(GsonMapParser gsonmapparser) {
        super();
        parser = gsonmapparser;
    }
}
