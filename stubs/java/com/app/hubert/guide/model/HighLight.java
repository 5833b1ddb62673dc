// Stand-in for the NewbieGuide library's HighLight: a view a guide page points at, and its outline shape.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public enum Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }

    public final View view;
    public final Shape shape;

    public HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }
}
