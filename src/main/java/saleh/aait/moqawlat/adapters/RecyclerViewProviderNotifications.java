/*
 * Shows a provider's notifications as text with an image, and lets each one be opened or deleted.
 * Rows start empty and are filled through InsertAll, which appends to the adapter's own list.
 * Tapping a row launches an activity chosen by the notification key and passes it the related id.
 * Tapping the delete view sends a delete request carrying the provider's bearer token, and the row
 * leaves the list only when the server answers with key "success".
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.provider.ProviderOfferDetailsActivity;
import saleh.aait.moqawlat.activties.provider.ProviderOrderDetailsActivity;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelNotifications2;

public class RecyclerViewProviderNotifications extends RecyclerView.Adapter<RecyclerViewProviderNotifications.ViewHolder> {
    Context context;
    /**
     * Owned by the adapter; InsertAll is the only path shown here that adds items to it.
     */
    List<ModelNotifications2> list = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Supplies providerToken, which is sent with a "Bearer " prefix in the delete request.
     */
    GlobalVariables globalVariables;

    public RecyclerViewProviderNotifications(Context context, List<ModelNotifications2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        globalVariables = new GlobalVariables(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_notifications, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(list.get(position).getText());
        Picasso.with(context)
                .load(list.get(position).getImage())
                .resize(300, 300)
                .into(holder.imageView);

        // The handler captures the bound position, which deleteNotifications uses first to pick
        // the id and later to remove the row.
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotifications(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only two keys lead anywhere: "createOrder" opens order details and "agreeBid"
                // opens offer details, while a tap on any other key does nothing. getKey() must
                // not be null, because equals is called on it.
                if (list.get(position).getKey().equals("createOrder")) {
                    Intent intent = new Intent(context, ProviderOrderDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getData().getVar_id());
                    // An order whose status is "open" is passed as type "new" and any other status
                    // as "old"; getOrder_status() must not be null here.
                    if (list.get(position).getOrder_status().equals("open"))
                        intent.putExtra("type", "new");
                    else intent.putExtra("type", "old");
                    context.startActivity(intent);
                } else if (list.get(position).getKey().equals("agreeBid")) {
                    Intent intent = new Intent(context, ProviderOfferDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getData().getVar_id());
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {

        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, imageDelete;
        TextView text;


        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            imageDelete = itemView.findViewById(R.id.cancel);
            text = itemView.findViewById(R.id.text);
        }


    }

    /**
     * Appends rather than replaces, so calling it twice with the same items shows them twice.
     */
    public void InsertAll(List<ModelNotifications2> items) {
        this.list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Runs asynchronously through Retrofit's enqueue; on Android the callbacks arrive on the main
     * thread, so they can touch the list and the adapter directly.
     */
    private void deleteNotifications(final int pos) {

        Client.getClient().create(Service.class)
                .deleteNotification("Bearer " + globalVariables.providerToken,
                        list.get(pos).getId())
                .enqueue(new Callback<ModelNotifications>() {
                    @Override
                    public void onResponse(Call<ModelNotifications> call, Response<ModelNotifications> response) {
                        if (response.isSuccessful()) {
                            try {
                                // A null body or key throws here and is only logged by the catch
                                // below, so the row stays in place.
                                if (response.body().getKey().equals("success")) {
                                    // Removes by the index captured when the row was bound, then
                                    // refreshes every row.
                                    list.remove(pos);
                                    notifyDataSetChanged();
                                } else
                                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else
                            Toast.makeText(context, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<ModelNotifications> call, Throwable t) {
                        Toast.makeText(context, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
