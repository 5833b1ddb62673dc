/*
 * Compound preview view that inflates an image and a tip text from a layout, then fills them from
 * the CustomImageView styleable attributes. The optional left drawable sits beside the tip text at
 * its intrinsic bounds. The padding between the drawable and the text is applied only when that
 * drawable exists, and setTip is the only later way to change the text.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

/**
 * 自定义图片预览控件
 * 显示一张图片，并显示一个提示文本
 */

public class CustomImageView extends FrameLayout {
    private static final String TAG = CustomImageView.class.getSimpleName();
    /**
     * 根视图
     */
    private View container;
    /**
     * 图片显示控件
     */
    private ImageView image;
    /**
     * 提示消息
     */
    private TextView tip;
    /**
     * 左侧Drawable
     */
    private Drawable leftDrawable;
    /**
     * 左侧Drawable与提示文本的距离
     */
    private int drawablePadding;

    /**
     * 图像Drawable
     */
    private Drawable imageDrawable;
    /**
     * 提示文本
     */
    private String tipText;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_image_view, this);

        container = findViewById(R.id.customImageRelativeLayout);
        image = (ImageView) findViewById(R.id.imageView);
        tip = (TextView) findViewById(R.id.tipTv);

        // Indices must follow the attribute order in R.styleable.CustomImageView; the padding
        // falls back to def_drawable_padding.
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        try {
            // 左侧图标
            leftDrawable = typedAttrs.getDrawable(2);
            // 图像图标
            imageDrawable = typedAttrs.getDrawable(0);
            // 提示文本
            tipText = typedAttrs.getString(3);
            // Drawable与提示文本间距
            drawablePadding = typedAttrs.getDimensionPixelOffset(1,
                    context.getResources().getDimensionPixelOffset(R.dimen.def_drawable_padding));
        } finally {
            typedAttrs.recycle();
        }

        // Without a left drawable, the compound drawables are cleared outright, removing any that
        // the layout set.
        if (leftDrawable != null) {
            tip.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            Logger.log(TAG, "setCompoundDrawables");
        } else {
            tip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (imageDrawable != null)
            image.setImageDrawable(imageDrawable);

        if (tipText != null)
            tip.setText(tipText);

        if (leftDrawable != null)
            tip.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * 设置提示文本
     */
    public void setTip(String text) {
        // Null or empty text is ignored, so the previous tip is kept rather than cleared.
        if (text != null && !text.isEmpty()) {
            tip.setText(text);
        }
    }
}
