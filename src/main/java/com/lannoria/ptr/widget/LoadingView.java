package com.lannoria.ptr.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannoria.ptr.R;

public class LoadingView{
	
	private static LoadingView viewInstance = new LoadingView();
	private PopupWindow  window  = null;
	private View content = null;
	
	private LoadingView(){
		
	}
	
	/**
	 * Only one popup exists at a time, since any showing one is dismissed first. The content is
	 * inflated again whenever another context shows it, and reused by calls from the same one.
	 */
	public void show(Context context, View view){
		
		if(window != null){//保证窗口唯一性
			window.dismiss();
			window = null;
		}
		
		if(content == null || content.getContext() != context){
			content = LayoutInflater.from(context).inflate(R.layout.widget_popup_view, null, false);
		}
		// Not focusable and full parent size, so it covers the screen area under the anchor.
		window = new PopupWindow(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		
		window.setOutsideTouchable(false);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * Has effect only while a popup is showing.
	 */
	public void setText(String text){
		if(content == null || window == null) return;
	
		TextView tvText = content.findViewById(R.id.widget_popup_view_text);
		if(tvText != null){
			tvText.setText(text);
		}
	}
	
	public void dissmiss(){
		if(window != null){
			window.dismiss();
			window = null;
		}
	}
	
	public static LoadingView getInstance(){
		return viewInstance;
	}
	
	public PopupWindow getPopWindow(){
		return window;
	}

}
