/*
 * Lists the providers of one category as cards with avatar, name, address and a rating bar. The
 * category id given to the constructor decides which details screen a tap starts. The row's id and
 * name are passed to that screen. InsertAll appends further pages to the same list the caller
 * passed in and redraws all rows.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.OfficeDetailsActivity;
import saleh.aait.moqawlat.activties.client.SupplierDetailsActivity;
import saleh.aait.moqawlat.models.ModelSupliers;

/**
 * Providers of a category: avatar, name, address and rate. Offices (catID "1") open their works,
 * the others their products.
 */
public class RecyclerAdapterSuppliers extends RecyclerView.Adapter<RecyclerAdapterSuppliers.ViewHolder> {

    List<ModelSupliers> list;
    private LayoutInflater mInflater;
    Context context;
    /**
     * Compared only with "1"; it is the same for every row.
     */
    String catID;

    public RecyclerAdapterSuppliers(Context context, List<ModelSupliers> list, String catID) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        // The list is kept, not copied, so InsertAll also adds to the caller's list.
        this.list = list;
        this.catID = catID;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_suppliers, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textName.setText(list.get(position).getName());
        holder.textAddress.setText(list.get(position).getAddress());
        // The rate is turned into a float for the rating bar; a rate of 3.5 fills three and a half
        // stars when the bar's step size allows halves.
        holder.ratingBar.setRating(Float.valueOf(list.get(position).getRate()));
        // The avatar is downscaled to 300 by 300 pixels.
        Picasso.with(context).load(list.get(position).getAvatar()).resize(300, 300).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "1".equals(catID) gives false for a null catID, so "1" opens
                // OfficeDetailsActivity while null, "2" or any other value opens
                // SupplierDetailsActivity.
                Intent intent = new Intent(context, "1".equals(catID) ? OfficeDetailsActivity.class : SupplierDetailsActivity.class);
                intent.putExtra("id", list.get(position).getId());
                // The name is sent as "title" beside the "id" extra.
                intent.putExtra("title", list.get(position).getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The list passed to the constructor must accept addAll; an unmodifiable list throws
     * UnsupportedOperationException here.
     */
    public void InsertAll(List<ModelSupliers> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textName, textAddress;
        ImageView image;
        RatingBar ratingBar;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textAddress = itemView.findViewById(R.id.text_address);
            image = itemView.findViewById(R.id.image);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }
    }
}
