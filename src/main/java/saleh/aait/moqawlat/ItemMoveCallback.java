/*
 * Lets rows of the client projects list be dragged up or down to reorder them. ItemTouchHelper
 * drives this callback, which forwards each step of a drag to the adapter as a from/to position
 * pair through ItemTouchHelperContract. It also tells the adapter when a row is picked up and when
 * it is dropped, so the adapter can restyle it. Swiping is switched off.
 */
package saleh.aait.moqawlat;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import saleh.aait.moqawlat.adapters.RecyclerAdapterClientProjects;

/**
 * Drag-to-reorder for the client projects list: a long press picks a row up and hands each move to
 * the adapter's ItemTouchHelperContract.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only vertical drag directions are allowed; the swipe flags are 0, so onSwiped is never
        // reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read at each step of the drag, so a drag across several rows arrives as
        // several calls. Returning true tells ItemTouchHelper the move was applied.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state means the drag has ended, so it is not reported as a selection; holders
        // of any other type are ignored.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RecyclerAdapterClientProjects.ViewHolder) {
            mAdapter.onRowSelected((RecyclerAdapterClientProjects.ViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super runs first, so the default reset of the row's view happens before the adapter
        // restyles it.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RecyclerAdapterClientProjects.ViewHolder) {
            mAdapter.onRowClear((RecyclerAdapterClientProjects.ViewHolder) viewHolder);
        }
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(RecyclerAdapterClientProjects.ViewHolder myViewHolder);

        void onRowClear(RecyclerAdapterClientProjects.ViewHolder myViewHolder);
    }
}
