/*
 * Lets a RecyclerView keep its add, remove, move and change bookkeeping without any motion. Each
 * animate hook hands its holder straight back through dispatchAnimationFinished, so the
 * RecyclerView can recycle or reuse it in the same layout pass. Because nothing is ever in flight,
 * the end and run hooks have no work.
 */
package saleh.aait.moqawlat.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator that animates nothing. Every animate call reports its holders finished and returns
 * false, so no runPendingAnimations pass is requested and adapter changes appear at once.
 */
public class MyAnimator extends RecyclerView.ItemAnimator {
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        dispatchAnimationFinished(oldHolder);
        // When a change reuses one holder for both states, old and new are the same object, and
        // this check stops it from being reported finished twice.
        if (newHolder != oldHolder) dispatchAnimationFinished(newHolder);
        return false;
    }


    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {

    }


    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {

        // With no animation ever pending, false lets isRunning listeners fire right away.
        return false;
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        dispatchAnimationFinished(viewHolder);
        return false;
    }
}
