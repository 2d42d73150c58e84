/*
 * Lists a client's deals from a ModelClientProjects response as card_client_deals rows, each
 * showing a name, a start date and a Picasso image scaled to 300 by 300. Tapping the see-details
 * text opens ClientDealActivity with the deal's id as the "id" extra. The adapter calls getData()
 * again on each bind and count instead of copying the list.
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
import saleh.aait.moqawlat.activties.client.ClientDealActivity;
import saleh.aait.moqawlat.models.ModelClientProjects;

public class RecyclerAdapterClientDeals extends RecyclerView.Adapter<RecyclerAdapterClientDeals.ViewHolder> {


    private LayoutInflater mInflater;
    Context context;
    /**
     * The whole response model is kept; its getData() list supplies both the row count and each
     * row's values.
     */
    ModelClientProjects modelClientProjects;

    public RecyclerAdapterClientDeals(Context context, ModelClientProjects modelClientProjects) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.modelClientProjects = modelClientProjects;

    }

    @Override
    public RecyclerAdapterClientDeals.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_client_deals, parent, false);
        return new RecyclerAdapterClientDeals.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerAdapterClientDeals.ViewHolder holder, final int position) {
        holder.name.setText(modelClientProjects.getData().get(position).getName());
        holder.date.setText(modelClientProjects.getData().get(position).getStart_date());
        Picasso.with(context)
                .load(modelClientProjects.getData().get(position).getImage())
                .resize(300, 300)
                .into(holder.imageView);

        // Only the details text is clickable; taps elsewhere on the card are not handled here.
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientDealActivity.class);
                intent.putExtra("id", modelClientProjects.getData().get(position).getId());
                context.startActivity(intent);
            }
        });
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;
        TextView details;
        ImageView imageView;
        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
            date = itemView.findViewById(R.id.text_date);
            details = itemView.findViewById(R.id.text_see_details);
            imageView = itemView.findViewById(R.id.image);
        }

    }

    @Override
    public int getItemCount() {
        // A null getData() would throw here, so the model must carry a list, even an empty one,
        // before the adapter is used.
        return modelClientProjects.getData().size();
    }
}
