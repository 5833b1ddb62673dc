/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text, and empties itself when a touch ends over that icon. The icon is kept in a field and
 * is put into or taken out of the slot, so a null right slot means the icon is hidden.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.ixneto.appring.R;

/**
 * 带删除一键功能的EditText
 *
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initIcon();
    }

    private void initIcon()
    {
        Drawable[] drawables = getCompoundDrawables();
        // A right drawable given in the layout is reused, or else the bundled clear icon is used.
        // Its bounds are then set to its intrinsic size, because setCompoundDrawables draws with
        // the drawable's own bounds. The icon starts hidden.
        icon = drawables[2]; // right

        // set default drawable
        if(icon == null)
            icon = getResources().getDrawable(R.drawable.clear_text_icon);

        // set drawable's bounds
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

        // default invisible
        setClearIconVisible(false);

        // set focus change listener
        this.setOnFocusChangeListener(this);

        // set text change listener
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Drawable[] drawables = getCompoundDrawables();
        // The right slot is non-null only while the icon is shown, so taps are ignored while it is
        // hidden.
        if(drawables[2] != null)
        {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
                // The hit area is the icon-wide strip just inside the right padding. For example,
                // width 300, paddingRight 10 and icon width 40 give 250 < x < 290.
                boolean touchable = event.getX() > (getWidth() - getPaddingRight() - icon.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                // Clearing the text fires onTextChanged, which hides the icon. The event still
                // reaches super below.
                if(touchable)
                    this.setText("");
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
            setClearIconVisible(getText().length() > 0);
        else
            setClearIconVisible(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    protected void setClearIconVisible(boolean visible)
    {
        Drawable right = visible ? icon : null;
        // Slots 0, 1 and 3 are read back so that only the right drawable changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation()
    {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     * @param counts 1秒钟内的晃动次数
     * @return 晃动动画
     */
    public static Animation createShakeAnimation(int counts)
    {
        // The view moves from 0 to 10 px along x. CycleInterpolator(counts) turns this into counts
        // sine cycles over the 1000 ms duration, so it swings between -10 and +10 px.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private Drawable icon;
}
