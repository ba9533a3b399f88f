/*
 * A header bar whose title text and back-button click handler are set on child views found by id.
 * The children come from the layout that declares this view, and both setters return this so calls
 * can be chained.
 */
package com.lannoria.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.ptr.R;

public class HeaderView extends RelativeLayout{

	public HeaderView(Context context) {
		super(context);
	}
	
	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The lookup runs on each call and quietly does nothing when the layout lacks the title id.
	 */
	public HeaderView setTitle(String title){
		TextView tvTitle = findViewById(R.id.header_textview_title);
		if(tvTitle != null){
			tvTitle.setText(title);
		}
		return this; 
	}
	
	/**
	 * A null listener is ignored rather than clearing an existing one, so the back button keeps
	 * any earlier listener.
	 */
	public HeaderView setClickListener(View.OnClickListener listener){
		IconFontTextview ivBack  = findViewById(R.id.header_imageview_back);
		if(ivBack != null && listener != null){
			ivBack.setOnClickListener(listener);
		}
		return this;
	}
	
	

}
