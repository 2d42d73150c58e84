/*
 * Shows the galleries of an office's provider details as cards with name, description and first
 * image. The constructor takes the galleries list out of the provider details model and keeps that
 * list; each bind reads the row at its position. The constructor's type picks one card layout for
 * every row. A tap starts OfficeWorkDetailsActivity with that gallery's id.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.OfficeWorkDetailsActivity;
import saleh.aait.moqawlat.models.ModelProducts;
import saleh.aait.moqawlat.models.ModelProvidersDetails;

/**
 * An office's works (galleries), type 1 as list rows and type 2 as grid cards. A tap opens the work.
 */
public class RecyclerAdapterOfficeWorks extends RecyclerView.Adapter<RecyclerAdapterOfficeWorks.ViewHolder> {

    /**
     * getItemCount calls size on this list, so getGalleries must not return null.
     */
    List<ModelProducts> list;
    private LayoutInflater mInflater;
    Context context;
    /**
     * 1 selects card_products; any other value selects card_products_grid.
     */
    int type;

    public RecyclerAdapterOfficeWorks(Context context, ModelProvidersDetails model, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The adapter keeps the model's own list, so later changes to that list show up after a
        // notify call.
        this.list = model.getData().getGalleries();
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by the constructor's type, not by viewType, so all rows share one
        // layout.
        return new ViewHolder(mInflater.inflate(type == 1 ? R.layout.card_products : R.layout.card_products_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textName.setText(list.get(position).getName());
        holder.textDetails.setText(list.get(position).getDescription());
        // A null or empty image list skips the load, leaving the card without a thumbnail from
        // this row.
        if (list.get(position).getImages() != null && !list.get(position).getImages().isEmpty()) {
            // Only the first image is used as the thumbnail.
            Picasso.with(context).load(list.get(position).getImages().get(0)).resize(300, 300).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OfficeWorkDetailsActivity.class);
                // The gallery id is read again when the tap happens.
                intent.putExtra("id", list.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textDetails;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            // The description is written into the view with id text_price, the same view that
            // RecyclerAdapterProducats fills with a price.
            textDetails = itemView.findViewById(R.id.text_price);
            image = itemView.findViewById(R.id.image);
        }
    }
}
