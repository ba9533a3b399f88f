/*
 * Reports the position where a touch is lifted to an optional listener, once per completed press.
 * Touches that reach this view are consumed here.
 */
package com.lannoria.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class XSurfaceView extends SurfaceView{

	public interface OnXTouchListener{
		public void OnTouch(float lastx, float lasty);  
	}
	private OnXTouchListener onTouchListener = null;
	
	public XSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public XSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public XSurfaceView(Context context) {
		super(context);
	}
	
	public void SetXTouchListener(OnXTouchListener myTouchListener){
		this.onTouchListener = myTouchListener;
	}
	
	private boolean mDown = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// The raw action is compared, so pointer events from extra fingers go to default and are
		// ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDown = true;  
			break;
		case MotionEvent.ACTION_UP:
			// The lift is reported only after a down was seen on this view, and mDown is reset for
			// the next press.
			if(mDown){
				if(null != onTouchListener){
					onTouchListener.OnTouch(event.getX(), event.getY());
				}
			}
			mDown = false;
			break;
		default:
			break;
		}
		// Returning true for every action keeps this view receiving the rest of the gesture,
		// including the UP event.
		return true;
	}
}
