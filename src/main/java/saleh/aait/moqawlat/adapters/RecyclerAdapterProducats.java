/*
 * Shows a supplier's products from a provider details model as cards with name, price and first
 * image. The constructor takes the products list out of the model. The constructor's type picks
 * between a list card layout and a grid card layout for every row. On each bind the row's fields
 * are read at its position. A tap starts ClientProductShowActivity with the product id.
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
import saleh.aait.moqawlat.activties.client.ClientProductShowActivity;
import saleh.aait.moqawlat.models.ModelProductShowNew2;
import saleh.aait.moqawlat.models.ModelProvidersDetails;

/**
 * A supplier's products, type 1 as list rows and type 2 as grid cards. A tap opens the product page.
 */
public class RecyclerAdapterProducats extends RecyclerView.Adapter<RecyclerAdapterProducats.ViewHolder> {

    /**
     * getItemCount calls size on this list, so getProducts must not return null.
     */
    List<ModelProductShowNew2> list;
    private LayoutInflater mInflater;
    Context context;
    /**
     * 1 gives card_products; any other value gives card_products_grid.
     */
    int type;

    public RecyclerAdapterProducats(Context context, ModelProvidersDetails model, int type) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = model.getData().getProducts();
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use one layout, fixed by type, and viewType is ignored.
        return new ViewHolder(mInflater.inflate(type == 1 ? R.layout.card_products : R.layout.card_products_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textName.setText(list.get(position).getName());
        // The price is followed by a space and the R.string.rs text: a price of "150" shows as
        // 150, a space, then that string.
        holder.textPrice.setText(list.get(position).getPrice() + " " + context.getString(R.string.rs));
        // Images here are objects, so the URL comes from getImage on the first one; a null or
        // empty list skips the load.
        if (list.get(position).getImages() != null && !list.get(position).getImages().isEmpty()) {
            Picasso.with(context).load(list.get(position).getImages().get(0).getImage()).resize(300, 300).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientProductShowActivity.class);
                // The product id goes under "id"; the product page loads the product by it.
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
        TextView textName, textPrice;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.text_name);
            textPrice = itemView.findViewById(R.id.text_price);
            image = itemView.findViewById(R.id.image);
        }
    }
}
