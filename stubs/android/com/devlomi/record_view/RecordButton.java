// Stand-in for com.devlomi:record-view (not served by any registry here): the microphone button; while it listens
// for record, a press-and-hold on it drives its RecordView.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RecordButton extends ImageView {
    private RecordView recordView;
    private boolean listenForRecord = true;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!listenForRecord || recordView == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: recordView.onActionDown(); break;
            case MotionEvent.ACTION_MOVE: recordView.onActionMove(event.getX()); break;
            case MotionEvent.ACTION_UP: recordView.onActionUp(); break;
        }
        return true;
    }
}
