/*
 * Builds one row of a record list from a PtrRecord by inflating a fixed layout into itself and
 * filling its text views from the record. Coded fields, the report type and the review status, are
 * mapped to fixed labels, and the rejection reason and validity label are revealed only for some
 * statuses.
 */
package com.lannoria.ptr.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.client.base.util.DateUtil;
import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrRecord;

public class RecordItemView extends LinearLayout {
	
	private TextView wfddText;
	private TextView yxztText;
	private TextView jblxText;
	private TextView scsjText;
	private TextView shztText;
	private TextView hphmText;
	private TextView reasonText;
	
	private PtrRecord ptrRecord;

	/**
	 * setComponent must run before setContent, because setContent reads the fields it assigns.
	 */
	public RecordItemView(PtrRecord ptrRecord, Context context) {
		super(context);
		
		this.ptrRecord = ptrRecord;
		
		// Attaching to this makes the inflated children descendants of this view, which lets
		// setComponent find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.widget_record_item_view, this, true);
		
		setComponent();
		
		setContent();
	}
	
	private void setComponent(){
		wfddText = findViewById(R.id.item_view_wfdd);
		yxztText = findViewById(R.id.item_view_jbyxzt);
		jblxText = findViewById(R.id.item_view_jblx);
		scsjText = findViewById(R.id.item_view_scsj);
		shztText = findViewById(R.id.item_view_shzt);
		hphmText = findViewById(R.id.item_view_hphm);
		reasonText = findViewById(R.id.item_view_reason);
	}
	
	private void setContent(){
		
		wfddText.setText(ptrRecord.getWfdd());
		hphmText.setText(ptrRecord.getHphm());
		
		// Only "1" maps to illegal parking; any other non-empty value, such as "2" or "9", is
		// shown as failing to yield to pedestrians.
		if(ptrRecord.getJblx() != null && ! "".equals(ptrRecord.getJblx())){
			if("1".equals(ptrRecord.getJblx())){
				jblxText.setText("车辆违停");
			}else{
				jblxText.setText("不礼让行人");
			}
		}
		
		// The timestamp is formatted with DateUtil's pattern; a null or empty value leaves the
		// label as the layout defined it.
		if(ptrRecord.getScsj() != null && !"".equals(ptrRecord.getScsj())){
			scsjText.setText(DateUtil.dateToString(ptrRecord.getScsj(), DateUtil.TIME_PATTEN));
		}
		
		// Unrecognised codes, for example "7", fall through to the final branch and display
		// payment failed, which also reveals the reason.
		if(ptrRecord.getShzt() != null && !"".equals(ptrRecord.getShzt())){
			if("0".equals(ptrRecord.getShzt())){//未处理
				shztText.setText("未处理");
			}else if("1".equals(ptrRecord.getShzt())){//待审核
				shztText.setText("待审核");
			}else if("2".equals(ptrRecord.getShzt())){//废弃
				shztText.setText("废弃");
				// The validity label is set and made visible only for discarded records whose
				// jbyxzt is "0".
				if("0".equals(ptrRecord.getJbyxzt())){ yxztText.setText("无效"); yxztText.setVisibility(View.VISIBLE); }
				setReason();
			}else if("3".equals(ptrRecord.getShzt())){//审核通过
				shztText.setText("审核通过（待上锁）");
			}else if("4".equals(ptrRecord.getShzt())){//上传失败
				shztText.setText("上传失败"); 
				setReason();
			}else if("5".equals(ptrRecord.getShzt())){//待支付
				shztText.setText("待支付");
			}else if("6".equals(ptrRecord.getShzt())){//支付完成
				shztText.setText("支付完成");
			}else{//支付失败
				shztText.setText("支付失败"); 
				setReason();
			}
		}
		
	}
	
	/**
	 * Called for the discarded, upload-failed and final fallback statuses; with a null or empty
	 * reason the label keeps its layout visibility.
	 */
	private void setReason(){
		if(ptrRecord.getReason() != null && !"".equals(ptrRecord.getReason())){
			reasonText.setVisibility(View.VISIBLE);
			reasonText.setText(ptrRecord.getReason());
		}
	}

}
