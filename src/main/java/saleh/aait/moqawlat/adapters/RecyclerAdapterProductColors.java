/*
 * Shows a product's colours as swatches, each filled with the colour string of its model. Each
 * row's click listener is attached once, when its holder is created. On a tap it asks the holder
 * for its current adapter position and passes it to the ItemClickListener. The adapter keeps no
 * Context, only an inflater, since binding needs nothing else.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.models.ModelProductColorsNew;

/**
 * A product's colours as swatches; a tap goes to the ItemClickListener with the position.
 */
public class RecyclerAdapterProductColors extends RecyclerView.Adapter<RecyclerAdapterProductColors.ViewHolder> {

    List<ModelProductColorsNew> list;
    private LayoutInflater mInflater;
    /**
     * Null until setClickListener; it is checked on each tap, so it can be set after the rows are
     * shown.
     */
    private ItemClickListener mClickListener;

    public RecyclerAdapterProductColors(Context context, List<ModelProductColorsNew> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_product_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The colour must be in a format Color.parseColor accepts, such as "#FF0000"; an
        // unparseable string throws IllegalArgumentException during binding.
        holder.viewColor.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View viewColor;

        ViewHolder(View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.view_color);
            // Set once per holder rather than per bind; the position is looked up at tap time
            // instead of being captured.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's position is
            // unknown, such as after a removal before layout, so the listener can receive -1.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * The screen implements this; the view passed in is the tapped swatch row.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
