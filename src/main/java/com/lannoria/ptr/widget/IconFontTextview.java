/*
 * TextView subclass that adds no behaviour: all three constructors pass straight to TextView, and
 * the two- and three-argument forms let layouts inflate it with attributes and a style.
 */
package com.lannoria.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标文字控件
 */
public class IconFontTextview extends TextView {

    public IconFontTextview(Context context) {
        super(context);
    }

    public IconFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
