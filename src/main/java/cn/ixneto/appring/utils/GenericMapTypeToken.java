package cn.ixneto.appring.utils;

import com.google.gson.reflect.TypeToken;

/**
 * Declared raw with no type argument, unlike the other tokens.
 */
class GenericMapTypeToken extends TypeToken {
    final GsonMapParser parser;

    GenericMapTypeToken(GsonMapParser gsonmapparser) {
        super();
        parser = gsonmapparser;
    }
}
