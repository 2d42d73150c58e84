// Stand-in for ExpandableLayout (com.github.aakira.expandablelayout, not served by any registry here): the
// listener told before the layout opens or closes.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter {
    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
