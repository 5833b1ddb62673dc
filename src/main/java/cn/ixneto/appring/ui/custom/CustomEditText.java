/*
 * Compound input field that inflates a layout holding an icon, an EditText and a divider line
 * inside a relative container, then styles them from XML attributes. The constructor reads every
 * attribute first and recycles the TypedArray, then applies the values to the child views. All
 * styling is fixed at inflation; afterwards only setContent, setText and setEditable change the
 * field. A listener passed to setOnClickListener is not attached to the view:
 * onInterceptTouchEvent fires it on the first touch and keeps that touch from the EditText.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

/**
 * 自定义布局
 * 1、左侧显示图标
 * 2、中间显示一个EditText，输入内容
 * 3、显示一条分割线
 * <p/>
 * 可以从Xml文件中配置的属性:
 * 1、背景图片
 * 2、左侧图标
 * 3、左侧图标与左侧边缘的距离
 * 4、分割线的颜色
 * 5、分割线与左侧边缘的距离
 * 6、输入文本的颜色
 * 7、提示文本的颜色
 * 8、提示文本
 * 9、输入框最小高度
 * 10、手机号模式
 * 11、密码模式
 */
public class CustomEditText extends FrameLayout {
    private static final String TAG = CustomEditText.class.getSimpleName();
    /**
     * 内容容器
     */
    private RelativeLayout container;
    /**
     * 左侧图标
     */
    private ImageView leftIcon;
    /**
     * 左侧图标Drawable
     */
    private Drawable leftIconDrawable;
    /**
     * 左侧图标与左侧边缘的距离
     */
    private int iconMarginLeft;
    /**
     * 背景图片
     */
    private Drawable backgroundDrawable;
    /**
     * 分割线
     */
    private ImageView splitLine;
    /**
     * 分割线颜色
     */
    private int splitColor;
    /**
     * 分割线与左侧边缘的距离
     */
    private int splitMarginLeft;
    /**
     * EditText
     */
    private EditText editText;
    /**
     * 输入内容的颜色
     */
    private int textColor;
    /**
     * 提示文本颜色
     */
    private int hintColor;
    /**
     * 提示文本
     */
    private String hint;
    /**
     * 输入框最小高度
     */
    private int inputHeight;
    /**
     * 是否是仅手机号模式
     */
    private boolean phoneOnly;
    /**
     * 是否密码模式
     */
    private boolean passwordMode;
    /**
     * 点击事件监听器
     */
    private OnClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views directly, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.custom_edit_text, this);

        container = (RelativeLayout) findViewById(R.id.relativeLayout);
        leftIcon = (ImageView) findViewById(R.id.leftIconImageView);
        splitLine = (ImageView) findViewById(R.id.splitlineImageView);
        editText = (EditText) findViewById(R.id.editText);

        // 取出自定义参数
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomInputView);
        // Attributes are read by index, so each index must match the order of the attributes in
        // R.styleable.CustomInputView, or the wrong attribute is read. Missing colours and sizes
        // fall back to app resources, e.g. white text and a gray hint.
        try {
            // 左侧图标
            leftIconDrawable = typedAttrs.getDrawable(4);
            // 背景图片
            backgroundDrawable = typedAttrs.getDrawable(2);
            // 分割线的颜色
            splitColor = typedAttrs.getColor(7, context.getResources().getColor(R.color.custom_white));
            // 输入内容颜色
            textColor = typedAttrs.getColor(9, context.getResources().getColor(android.R.color.white));
            // 提示文本颜色
            hintColor = typedAttrs.getColor(10, context.getResources().getColor(R.color.gray));
            // 左侧图标距离左侧边缘的距离
            iconMarginLeft = typedAttrs.getDimensionPixelOffset(1, context.getResources().getDimensionPixelOffset(R.dimen.def_icon_margin_left));
            // 分割线距离左侧边缘的距离
            splitMarginLeft = typedAttrs.getDimensionPixelOffset(8, context.getResources().getDimensionPixelOffset(R.dimen.def_split_margin_left));
            // 输入框最小高度
            inputHeight = typedAttrs.getDimensionPixelOffset(3, context.getResources().getDimensionPixelOffset(R.dimen.def_input_height));
            // 提示文本
            hint = typedAttrs.getString(0);
            // 是否手机号输入
            phoneOnly = typedAttrs.getBoolean(5, false);
            // 是否密码模式
            passwordMode = typedAttrs.getBoolean(6, false);
        } finally {
            // 回收属性值
            typedAttrs.recycle();
        }

        // Icon and background are replaced only when given, so the layout's own ones stay
        // otherwise; colour, margins and height are always applied because they have fallbacks.
        if (leftIconDrawable != null)
            leftIcon.setImageDrawable(leftIconDrawable);
        if (backgroundDrawable != null)
            container.setBackgroundDrawable(backgroundDrawable);
        splitLine.setBackgroundColor(splitColor);
        container.setMinimumHeight(inputHeight);

        if (hint != null)
            editText.setHint(hint);

        // 设置左侧图标距离左侧边缘的距离
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
        // Only the left margin changes and the other three are copied back. The cast requires the
        // icon's layout params to be RelativeLayout params.
        layoutParams.setMargins(iconMarginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        leftIcon.setLayoutParams(layoutParams);

        // 设置分割线距离左侧边缘的距离
        layoutParams = (RelativeLayout.LayoutParams) splitLine.getLayoutParams();
        layoutParams.setMargins(splitMarginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        splitLine.setLayoutParams(layoutParams);

        // 输入文本颜色
        editText.setTextColor(textColor);
        // 提示文本颜色
        editText.setHintTextColor(hintColor);

        // Password mode is applied after phone mode, so when both are set the password input type
        // replaces the phone one.
        if (phoneOnly)
            editText.setInputType(InputType.TYPE_CLASS_PHONE);

        if (passwordMode)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * 设置输入的内容
     */
    public void setContent(String content) {
        editText.setText(content);
    }

    /**
     * 获取用户输入的内容
     */
    public String getContent() {
        // Leading and trailing whitespace is removed, so "  abc " comes back as "abc", while
        // setContent stores text exactly as given.
        return editText.getText().toString().trim();
    }

    /**
     * Same effect as setContent.
     */
    public void setText(String name) {
        editText.setText(name);
    }

    /**
     * The listener is stored, not passed to the superclass, so the view never handles clicks
     * itself and onInterceptTouchEvent calls it instead. Passing null turns the interception off.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN with a listener set, the listener runs at once and true is returned, so
        // the children never see the touch and the EditText gets no focus or typing. With no
        // listener, touches pass through normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.log(TAG, "Action down");

            if (clickListener != null) {
                clickListener.onClick(CustomEditText.this);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Disabling makes the text gray and enabling makes it black, not the textColor read from XML,
     * so calling this replaces the configured colour.
     */
    public void setEditable(boolean editable) {
        editText.setEnabled(editable);
        if (!editable) {
            editText.setTextColor(Color.GRAY);
        } else {
            editText.setTextColor(Color.BLACK);
        }
    }
}
