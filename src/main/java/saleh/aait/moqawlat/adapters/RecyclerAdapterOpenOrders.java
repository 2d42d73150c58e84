/*
 * Lists the open orders a provider can bid on, reading each row from the data list of a
 * ModelIncomingOrders response. Each card shows the order's number, name, date and image. Only the
 * details text is clickable, and it starts ProviderOpenOrderDetailsActivity with the order id. The
 * adapter holds the whole response object and calls getData on every bind and on every count, so
 * no separate copy of the list exists.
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

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.provider.ProviderOpenOrderDetailsActivity;
import saleh.aait.moqawlat.models.ModelIncomingOrders;

/**
 * The open orders a provider can bid on; the details text opens ProviderOpenOrderDetailsActivity with the order id.
 */
public class RecyclerAdapterOpenOrders extends RecyclerView.Adapter<RecyclerAdapterOpenOrders.ViewHolder> {
    /**
     * The row count and every field come from getData on this object, which must return a non-null
     * list.
     */
    ModelIncomingOrders modelIncomingOrders;
    Context context;
    private LayoutInflater mInflater;

    public RecyclerAdapterOpenOrders(Context context, ModelIncomingOrders modelIncomingOrders) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.modelIncomingOrders = modelIncomingOrders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_provider_orders, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The order id is shown in the text_num view.
        holder.id.setText(modelIncomingOrders.getData().get(position).getId());
        holder.name.setText(modelIncomingOrders.getData().get(position).getName());
        holder.date.setText(modelIncomingOrders.getData().get(position).getDate());
        // The order image is downscaled to 300 by 300 pixels.
        Picasso.with(context).load(modelIncomingOrders.getData().get(position).getImage()).resize(300, 300).into(holder.imageView);
        // The listener is set on the details text, not on the whole card, so tapping the rest of
        // the card does nothing.
        holder.getDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProviderOpenOrderDetailsActivity.class);
                // The extra's key is "id"; the details screen reads the order under that key.
                intent.putExtra("id", modelIncomingOrders.getData().get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty data list gives zero rows; a null list throws here.
        return modelIncomingOrders.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * getDetails is the clickable details label, not a method.
         */
        TextView id, name, date, getDetails;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.text_num);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);
            getDetails = itemView.findViewById(R.id.text_details);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
