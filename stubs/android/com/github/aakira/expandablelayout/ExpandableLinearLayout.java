// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served by any registry here): a
// LinearLayout that starts collapsed (the library's default) and expands, collapses or toggles, telling its
// listener first.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private ExpandableLayoutListenerAdapter listener;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    private boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        if (isExpanded()) return;
        if (listener != null) listener.onPreOpen();
        setVisibility(VISIBLE);
    }

    public void collapse() {
        if (!isExpanded()) return;
        if (listener != null) listener.onPreClose();
        setVisibility(GONE);
    }

    public void toggle() {
        if (isExpanded()) collapse(); else expand();
    }
}
