// Stand-in for com.devlomi:record-view (not served by any registry here): told when a press-and-hold on the
// RecordButton starts, is slid away (cancel), is released (finish, with the held time) or lasted under a second.
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
