/*
 * Lists the incoming orders held in a ModelIncomingOrders object, showing the id, name, date and
 * image of each, and opens ProviderOrderDetailsActivity from a row's details link. Every read goes
 * through modelIncomingOrders.getData(), so the row count and contents follow whatever that list
 * holds when RecyclerView asks. Changes to the list still need a notify call before they are
 * redrawn.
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
import saleh.aait.moqawlat.activties.provider.ProviderOrderDetailsActivity;
import saleh.aait.moqawlat.models.ModelIncomingOrders;

public class RecyclerViewProviderOrders extends RecyclerView.Adapter<RecyclerViewProviderOrders.ViewHolder> {

    /**
     * Kept by reference; getData() must return a non-null list, because getItemCount() calls
     * size() on it.
     */
    ModelIncomingOrders modelIncomingOrders;

    Context context;
    private LayoutInflater mInflater;


    public RecyclerViewProviderOrders(Context context, ModelIncomingOrders modelIncomingOrders) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.modelIncomingOrders = modelIncomingOrders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_provider_orders, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.id.setText(modelIncomingOrders.getData().get(position).getId());
        holder.name.setText(modelIncomingOrders.getData().get(position).getName());
        holder.date.setText(modelIncomingOrders.getData().get(position).getDate());
        // Scaled to 300 by 300 pixels before display, the same thumbnail size the other adapters
        // use.
        Picasso.with(context)
                .load(modelIncomingOrders.getData().get(position).getImage())
                .resize(300, 300)
                .into(holder.imageView);

        // The listener is set on the details text only, so a tap elsewhere on the card does
        // nothing.
        holder.getDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProviderOrderDetailsActivity.class);
                intent.putExtra("id", modelIncomingOrders.getData().get(position).getId());
                // From this list the details screen is always opened with type "current", unlike
                // the "new" and "old" values sent from notifications.
                intent.putExtra("type", "current");
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {

        return modelIncomingOrders.getData().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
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
