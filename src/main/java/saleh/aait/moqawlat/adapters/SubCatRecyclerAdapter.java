/*
 * Lists sub-category names and, on a tap, opens ClientCategoriesActivity for that sub-category.
 * The parent category id and the lat/lng given to the constructor are the same for every row. They
 * are forwarded unchanged with each tap, together with the tapped item's id and name.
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
import saleh.aait.moqawlat.activties.client.ClientCategoriesActivity;
import saleh.aait.moqawlat.models.ModelCats2;

public class SubCatRecyclerAdapter extends RecyclerView.Adapter<SubCatRecyclerAdapter.ViewHolder> {
    List<ModelCats2> list;
    private LayoutInflater mInflater;
    Context context;
    String catID;
    /**
     * Boxed, so either may be null; putExtra then picks the Serializable overload and carries a
     * null as it is.
     */
    Double lat, lng;

    /**
     * The list is stored by reference and not copied, so later changes to it appear only after a
     * notify call.
     */
    public SubCatRecyclerAdapter(Context context, String catID, Double lat, Double lng, List<ModelCats2> list) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.catID = catID;
        this.lat = lat;
        this.lng = lng;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_sub_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(list.get(position).getName());
        // Only the name text is clickable, not the whole row.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClientCategoriesActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getName());
                intent.putExtra("catID", catID);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {

        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;


        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }

    }

}
