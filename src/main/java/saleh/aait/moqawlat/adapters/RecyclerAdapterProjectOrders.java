/*
 * Lists a project's orders as cards with number, product name, provider name and date, taken from
 * a list of ModelProjectOrders3. Only the details text on each card responds to taps, and it
 * starts ProjectOrderDetailsActivity with that order's id. The adapter keeps the list it was given
 * and reads it by position, so changes to it need a notify call.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ProjectOrderDetailsActivity;
import saleh.aait.moqawlat.models.ModelProjectOrders3;

/**
 * The orders of one project in one state; the details text opens ProjectOrderDetailsActivity.
 */
public class RecyclerAdapterProjectOrders extends RecyclerView.Adapter<RecyclerAdapterProjectOrders.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied.
     */
    List<ModelProjectOrders3> list;
    Context context;
    private LayoutInflater mInflater;

    public RecyclerAdapterProjectOrders(Context context, List<ModelProjectOrders3> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout's size attributes follow the
        // RecyclerView.
        View view = mInflater.inflate(R.layout.card_project_orders, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The order id is shown in the text_num view and is also the extra sent on a tap.
        holder.id.setText(list.get(position).getId());
        holder.name.setText(list.get(position).getProduct_name());
        // The provider name goes into the view with id text_supplier_name.
        holder.provider.setText(list.get(position).getProvider_name());
        holder.date.setText(list.get(position).getDate());
        // Only the details label opens the order; a tap elsewhere on the card does nothing.
        holder.getDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectOrderDetailsActivity.class);
                // The extra's key is "id"; ProjectOrderDetailsActivity reads it under that key.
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
        /**
         * getDetails is the details label view, not a method.
         */
        TextView id, name, provider, date, getDetails;

        ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.text_num);
            name = itemView.findViewById(R.id.text_name);
            provider = itemView.findViewById(R.id.text_supplier_name);
            date = itemView.findViewById(R.id.text_date);
            getDetails = itemView.findViewById(R.id.text_details);
        }
    }
}
