/*
 * Shows a client's notifications as card_notifications rows with text and an image scaled to 300
 * by 300. A tap on a row opens a screen chosen by the notification key, and a tap on its cancel
 * icon deletes the notification on the server. Deletion goes through the Retrofit Service with the
 * client token from GlobalVariables. Only a response whose key is "success" removes the item
 * locally and redraws the list; other replies either show a toast or, if reading the body throws,
 * just log the error. The list is the caller's list, changed in place by InsertAll and by
 * deletion.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.Network.Client;
import saleh.aait.moqawlat.Network.Service;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.CalculationsActivity;
import saleh.aait.moqawlat.activties.client.ClientOfferDetailsActivity;
import saleh.aait.moqawlat.activties.client.ProjectOrderDetailsActivity;
import saleh.aait.moqawlat.models.ModelNotifications;
import saleh.aait.moqawlat.models.ModelNotifications2;

public class RecyclerAdapterClientNotifications extends RecyclerView.Adapter<RecyclerAdapterClientNotifications.ViewHolder> {


    private LayoutInflater mInflater;
    Context context;
    List<ModelNotifications2> list;
    /**
     * Built from the context at construction; only its ClientToken is read, to form the Bearer
     * header for deletion.
     */
    GlobalVariables globalVariables;


    public RecyclerAdapterClientNotifications(Context context, List<ModelNotifications2> modelNotifications) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = modelNotifications;
        globalVariables = new GlobalVariables(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_notifications, parent, false);
        return new RecyclerAdapterClientNotifications.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {

        holder.text.setText(list.get(position).getText());
        Picasso.with(context)
                .load(list.get(position).getImage())
                .resize(300, 300)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreeOrder and refuseOrder open the project order details, and applyBid opens
                // the offer details; both pass the notification data's var_id as "id".
                // acceptTransfer and refuseTransfer open CalculationsActivity with userType
                // client. Any other key makes the tap do nothing, and a null key throws.
                if (list.get(position).getKey().equals("agreeOrder") ||
                        list.get(position).getKey().equals("refuseOrder")) {

                    Intent intent = new Intent(context, ProjectOrderDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getData().getVar_id());
                    context.startActivity(intent);

                } else if (list.get(position).getKey().equals("applyBid")) {
                    Intent intent = new Intent(context, ClientOfferDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getData().getVar_id());
                    context.startActivity(intent);
                } else if (list.get(position).getKey().equals("acceptTransfer") ||
                        list.get(position).getKey().equals("refuseTransfer")) {
                    Intent intent = new Intent(context, CalculationsActivity.class);
                    intent.putExtra("userType", "client");
                    context.startActivity(intent);
                }

            }
        });

        // The cancel icon asks the server to delete rather than removing the row at once.
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotifications(position);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView imageView;
        ImageView imageDelete;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            imageDelete = itemView.findViewById(R.id.cancel);
            text = itemView.findViewById(R.id.text);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends to the held list, which is the caller's own list, then redraws every row.
     */
    public void InsertAll(List<ModelNotifications2> list2) {
        list.addAll(list2);

        notifyDataSetChanged();
    }

    /**
     * Asynchronous: the row stays until the server replies. The id sent is read at pos when the
     * request is built, and on a success reply the item at pos is removed.
     */
    private void deleteNotifications(final int pos) {
        Client.getClient().create(Service.class)
                .deleteNotification("Bearer " + globalVariables.ClientToken, list.get(pos).getId())
                .enqueue(new Callback<ModelNotifications>() {
                    @Override
                    public void onResponse(Call<ModelNotifications> call, Response<ModelNotifications> response) {
                        if (response.isSuccessful()) {
                            // Any exception while reading the body, such as a null body or key, is
                            // only logged, so the user then sees no message.
                            try {
                                if (response.body().getKey().equals("success")) {
                                    list.remove(pos);
                                    notifyDataSetChanged();

                                } else {
                                    Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A non-success HTTP status and a network failure both show the same
                            // fixed Arabic toast.
                            Toast.makeText(context, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ModelNotifications> call, Throwable t) {
                        Toast.makeText(context, "خطا فى الاتصال", Toast.LENGTH_SHORT).show();

                    }
                });
    }
}
