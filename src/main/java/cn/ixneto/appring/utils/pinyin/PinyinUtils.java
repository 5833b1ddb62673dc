/*
 * Builds a lowercase string from the segments that PinyinSegmenter returns for text, writing each
 * segment as its pinyin or as its original text, in segment order.
 */
package cn.ixneto.appring.utils.pinyin;

import java.util.ArrayList;

public class PinyinUtils {
    private static final String TAG = "b";

    public static String toPinyin(String text) {
        ArrayList<PinyinSegmenter.Segment> result = PinyinSegmenter.getInstance().segment(text);
        StringBuilder pinyin = new StringBuilder();
        if (result != null && result.size() > 0) {
            for (PinyinSegmenter.Segment seg : result) {
                // segments of type 2 are written as pinyin, all others as their original text
                if (2 == seg.type) {
                    pinyin.append(seg.pinyin);
                } else {
                    pinyin.append(seg.text);
                }
            }
        }
        // A null or empty segment list gives an empty string, and lowercasing also reaches
        // segments kept as original text.
        return pinyin.toString().toLowerCase();
    }
}
