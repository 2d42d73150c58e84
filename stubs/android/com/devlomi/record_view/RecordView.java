// Stand-in for com.devlomi:record-view (not served by any registry here): shows the slide-to-cancel text while
// its RecordButton is held, and turns the button's press, slide and release into OnRecordListener calls.
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class RecordView extends TextView {
    private OnRecordListener listener;
    private float cancelBounds;
    private long startTime;
    private boolean recording;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideToCancelText(String text) {
        setText(text);
    }

    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    void onActionDown() {
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) listener.onStart();
    }

    /** offsetX: how far the finger is from the button's left edge (negative once slid left past it) */
    void onActionMove(float offsetX) {
        if (recording && offsetX < -cancelBounds * getResources().getDisplayMetrics().density) {
            recording = false;
            if (listener != null) listener.onCancel();
        }
    }

    void onActionUp() {
        if (!recording) return;
        recording = false;
        long time = SystemClock.elapsedRealtime() - startTime;
        if (listener == null) return;
        if (time < 1000) listener.onLessThanSecond(); else listener.onFinish(time);
    }
}
