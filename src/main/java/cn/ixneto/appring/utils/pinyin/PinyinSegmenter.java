package cn.ixneto.appring.utils.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into runs of Han characters (type PINYIN, with their pinyin) and runs of other
 * characters (type LATIN).
 */
public class PinyinSegmenter {
    public static final int LATIN = 1;
    public static final int PINYIN = 2;

    private static PinyinSegmenter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii");

    public static synchronized PinyinSegmenter getInstance() {
        if (instance == null) {
            instance = new PinyinSegmenter();
        }
        return instance;
    }

    public ArrayList<Segment> segment(String input) {
        ArrayList<Segment> segments = new ArrayList<>();
        if (input == null) {
            return segments;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (latin.length() > 0) {
                    segments.add(new Segment(LATIN, latin.toString(), latin.toString()));
                    latin.setLength(0);
                }
                String text = String.valueOf(c);
                segments.add(new Segment(PINYIN, text, transliterator.transliterate(text).toUpperCase()));
            } else {
                latin.append(c);
            }
        }
        if (latin.length() > 0) {
            segments.add(new Segment(LATIN, latin.toString(), latin.toString()));
        }
        return segments;
    }

    public static class Segment {
        public final int type;
        public final String text;
        public final String pinyin;

        Segment(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }
}
