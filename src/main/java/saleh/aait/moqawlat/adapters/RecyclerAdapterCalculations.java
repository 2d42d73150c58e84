/*
 * Lists the entries of one ModelOrders response as cards with a name and an avatar loaded through
 * Picasso. Each card has two actions that both send the entry's id under the key "id": one opens
 * ProviderDealCalculationsActivity, the other ClientInformationActivity. Data is always read
 * through modelOrders.getData(), so the count and bound rows follow whatever list that getter
 * returns at the time.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.provider.ClientInformationActivity;
import saleh.aait.moqawlat.activties.provider.ProviderDealCalculationsActivity;
import saleh.aait.moqawlat.models.ModelOrders;

public class RecyclerAdapterCalculations extends RecyclerView.Adapter<RecyclerAdapterCalculations.ViewHolder> {
    /**
     * Held as the whole response object. getData() must not return null, because binding and
     * counting call size and get on it.
     */
    ModelOrders modelOrders;
    private LayoutInflater mInflater;
    Context context;

    public RecyclerAdapterCalculations(Context context, ModelOrders modelOrders) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.modelOrders = modelOrders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_calculations, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(modelOrders.getData().get(position).getName());
        // Resizing to 300 by 300 caps the decoded avatar bitmap, whatever the source dimensions.
        Picasso.with(context).load(modelOrders.getData().get(position).getAvatar()).resize(300, 300).into(holder.imageView);

        holder.accountDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProviderDealCalculationsActivity.class);
                // Both listeners read the id at click time, using the position captured at bind.
                intent.putExtra("id", modelOrders.getData().get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.clientDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientInformationActivity.class);
                intent.putExtra("id", modelOrders.getData().get(position).getId());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return modelOrders.getData().size();
    }

    /**
     * Returns the id of the entry at that index.
     */
    String getItem(int id) {
        return modelOrders.getData().get(id).getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, accountDetails, clientDetails;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            accountDetails = itemView.findViewById(R.id.account_details);
            clientDetails = itemView.findViewById(R.id.client_info);
            // The id constant comes from the com.like.view R class, not from the app's own.
            imageView = itemView.findViewById(com.like.view.R.id.image);
        }
    }
}
