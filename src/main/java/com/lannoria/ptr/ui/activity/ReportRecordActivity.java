/*
 * Shows a list of report records: onCreate looks up the header and record container, then adds one
 * RecordItemView per PtrRecord passed in the launching intent, or shows a message when there are
 * none. A SafeHandler created in onCreate can later replace the shown list with a Vector of
 * records delivered under WHAT_QUERY_PTRRECORD, or show failure text in a dialog. The header's
 * back click finishes the activity.
 */
package com.lannoria.ptr.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lannoria.ptr.R;
import com.lannoria.ptr.bean.PtrRecord;
import com.lannoria.ptr.config.PTR;
import com.lannoria.ptr.utils.CommonUtil;
import com.lannoria.ptr.widget.HeaderView;
import com.lannoria.ptr.widget.RecordItemView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

/**
 * 举报记录列表
 */
public class ReportRecordActivity extends BaseActivity {
    private HeaderView headerView;
    private LinearLayout recordLine;
    private SafeHandler mhandler;
    private List<PtrRecord> records;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_record);
        mhandler = new SafeHandler(this);
        // initView must run first because initData and initEvent both dereference the views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        headerView = findViewById(R.id.activity_header);
        recordLine = findViewById(R.id.report_record_line);
    }

    private void initData() {
        headerView.setTitle("举报记录");
        // The cast is unchecked, so the extra must be a serializable List of PtrRecord; an absent
        // extra yields null, which is treated the same as an empty list below.
        records = (List<PtrRecord>) getIntent().getSerializableExtra("ptrRecords");
        if (records==null || records.size() <= 0){
            CommonUtil.showMessage(this, "未查询到相关举报记录");
        } else {
            for (PtrRecord record : records){
                // Items are appended in list order, so the first record appears at the top of the
                // container.
                RecordItemView item = new RecordItemView(record, this);
                recordLine.addView(item);
            }
        }

    }

    private void initEvent() {
        headerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 接收handler
     */
    @SuppressLint("HandlerLeak")
    private class SafeHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity reachable; once the
         * reference is cleared, handleMessage ignores the message.
         */
        private WeakReference<ReportRecordActivity> mcontetx;

        private SafeHandler(ReportRecordActivity activity) {
            mcontetx = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ReportRecordActivity activity = mcontetx.get();
            if (activity != null) {
                // With arg1 0, a nonzero what carries text in obj that is shown as a dialog, and
                // what 0 is ignored. With any other arg1, only WHAT_QUERY_PTRRECORD is handled.
                if (msg.arg1 == PTR.FLAG_FAIL) {
                    if (msg.what != 0){
                        // msg.obj must be non-null here, because its text is read without a check.
                        CommonUtil.showDialog(activity, msg.obj.toString());
                    }
                } else {
                    if (msg.what == PTR.WHAT_QUERY_PTRRECORD){
                        // Clearing first makes a new result replace the rows already shown,
                        // including those built from the intent, instead of adding to them.
                        recordLine.removeAllViews();
                        @SuppressWarnings("unchecked")
                        Vector<PtrRecord> data = (Vector<PtrRecord>) msg.obj;
                        if (data == null || data.size() <= 0){
                            CommonUtil.showMessage(activity, "未查询到相关举报记录");
                        } else {
                            for (PtrRecord record : data){
                                RecordItemView item = new RecordItemView(record, activity);
                                recordLine.addView(item);
                            }
                        }
                    }

                }
            }
        }
    }
}
