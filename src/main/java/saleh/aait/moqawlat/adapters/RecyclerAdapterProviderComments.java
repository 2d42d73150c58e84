/*
 * Lists the comments left on the signed-in provider and lets the provider delete them. Rows start
 * empty and are appended through InsertAll. Each row's delete icon calls removeComment with that
 * row's item. removeComment sends a removal request with the provider token from GlobalVariables.
 * The list and the screen change only when the server replies with key "success"; an error reply
 * or a failure only shows a toast.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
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
import saleh.aait.moqawlat.models.ModelComments;

/**
 * The comments clients left on the signed-in provider; the cancel icon removes one (removeComment).
 */
public class RecyclerAdapterProviderComments extends RecyclerView.Adapter<RecyclerAdapterProviderComments.ViewHolder> {
    Context context;
    /**
     * Starts empty and changes only through InsertAll and a successful removeComment.
     */
    List<ModelComments.Item> list = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Built from the context in the constructor; removeComment reads providerToken from it on each
     * call.
     */
    GlobalVariables globalVariables;

    public RecyclerAdapterProviderComments(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        globalVariables = new GlobalVariables(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.card_provider_comments, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item object is captured, so the delete removes that comment even if its position has
        // shifted.
        ModelComments.Item item = list.get(position);
        holder.name.setText(item.getUser_name());
        holder.comment.setText(item.getComment());
        holder.date.setText(item.getDate());
        // The commenter's avatar is downscaled to 300 by 300 pixels.
        Picasso.with(context).load(item.getUser_avatar()).resize(300, 300).into(holder.imageView);
        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeComment(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends without clearing or checking ids, so inserting the same page twice shows each
     * comment twice; the whole list is then redrawn.
     */
    public void InsertAll(List<ModelComments.Item> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The request is queued by Retrofit's enqueue, so this returns at once and the row stays on
     * screen until the reply comes back.
     */
    private void removeComment(final ModelComments.Item item) {
        // The comment id goes with a "Bearer " header built from the provider token.
        Client.getClient().create(Service.class).removeComment("Bearer " + globalVariables.providerToken, item.getId())
                .enqueue(new Callback<ModelComments>() {
                    @Override
                    public void onResponse(Call<ModelComments> call, Response<ModelComments> response) {
                        // A non-2xx HTTP status is reported with the same message as a network
                        // failure.
                        if (!response.isSuccessful()) {
                            Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        } else if (response.body().getKey().equals("success")) {
                            // Removes the first element equal to item, then redraws the whole
                            // list.
                            list.remove(item);
                            notifyDataSetChanged();
                        } else {
                            // Any other key shows the server's msg text.
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelComments> call, Throwable t) {
                        // Called when the request could not complete, such as when there is no
                        // connection; the list is left as it was.
                        Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView, imageDelete;
        TextView name, comment, date;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            // The delete icon is the view with id cancel.
            imageDelete = itemView.findViewById(R.id.cancel);
            name = itemView.findViewById(R.id.text_name);
            comment = itemView.findViewById(R.id.text_comment);
            date = itemView.findViewById(R.id.text_date);
        }
    }
}
