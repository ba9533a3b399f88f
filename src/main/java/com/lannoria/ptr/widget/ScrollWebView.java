/*
 * Extends WebView to sort each scroll change into page end, page top or ordinary scroll and report
 * it to one registered listener. The listener is set through setOnScrollChangeListener before any
 * scrolling occurs, because every callback goes to it.
 */
package com.lannoria.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView{
	public OnScrollChangeListener listener;
	public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScrollWebView(Context context) {
		super(context);
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height times scale gives the rendered height; within 5 px of the viewport's
        // bottom edge counts as the end, e.g. 1000 × 2 = 2000 against 800 + 1197 = 1997 gives a
        // gap of 3.
        if(Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 5){
            listener.onPageEnd(l, t, oldl, oldt);
        }else if(getScrollY() == 0){
            listener.onPageTop(l, t, oldl, oldt);
        }else{
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
	
	public interface OnScrollChangeListener{
        public void onPageEnd(int l, int t, int oldl, int oldt);
         public void onPageTop(int l, int t, int oldl, int oldt);
         public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
	public void setOnScrollChangeListener(OnScrollChangeListener listener){
        this.listener = listener;
    }
}
