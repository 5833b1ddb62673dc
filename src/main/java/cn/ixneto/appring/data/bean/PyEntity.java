/*
 * Declares the one method through which an object exposes its pinyin string, annotated as never
 * null.
 */
package cn.ixneto.appring.data.bean;

import android.support.annotation.NonNull;

/**
 * 拼音
 */

public interface PyEntity {

    @NonNull String getPinyin();

}
