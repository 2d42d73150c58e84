/*
 * Shows cart items as cards with supplier, product name, description, quantity, image and price,
 * and responds to two kinds of tap. Tapping a card opens ClientCartProductActivity for that cart
 * item, unless the product is marked deleted. Tapping the cancel icon goes to the
 * ItemClickListener set through setClickListener, which gets the view and the adapter position and
 * decides what to do. The price shown depends on whether the item has a chosen colour.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import saleh.aait.moqawlat.GlobalVariables;
import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientCartProductActivity;
import saleh.aait.moqawlat.models.ModelCartItems2;

public class RecyclerAdapterCartOrders extends RecyclerView.Adapter<RecyclerAdapterCartOrders.ViewHolder> {
    List<ModelCartItems2> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    GlobalVariables globalVariables;

    public RecyclerAdapterCartOrders(Context context,List<ModelCartItems2>modelCartItems) {
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.list=modelCartItems;
        globalVariables = new GlobalVariables(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_cart, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.textSupplierName.setText(list.get(position).getSupplier_name());

        holder.textProductName.setText(list.get(position).getName());
        holder.textDetails.setText(list.get(position).getDescription());
        holder.textAmount.setText(list.get(position).getQuantity());
        Picasso.with(context).load(list.get(position).getImage()).resize(300,300).into(holder.image);

        // No colour object means a plain product: the colour row is hidden and the base price is
        // shown. Otherwise the colour's own price replaces it, so a colour priced 150 shows "150"
        // followed by the currency string.
        if (list.get(position).getProduct_color() == null) {
            holder.colorLayout.setVisibility(View.GONE);
            holder.textPrice.setText(list.get(position).getPrice()+" "+context.getString(R.string.rs));

        } else {
            holder.colorLayout.setVisibility(View.VISIBLE);

            holder.textPrice.setText(list.get(position).getProduct_color().getColor_price()+" "+context.getString(R.string.rs));
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so the
            // colour value must be a form it accepts, such as "#RRGGBB" or a named colour.
            holder.view.setBackgroundColor(Color.parseColor(list.get(position).getProduct_color().getColor()));

        }

        // A deleted flag of "1" shows the unavailable label. The flag must be non-null, or equals
        // is called on null.
        if (list.get(position).getIs_delete().equals("1")){
            holder.textUnAvailable.setVisibility(View.VISIBLE);
            // deleted products must not open, even in a recycled holder
            holder.itemView.setOnClickListener(null);

        }else {
            holder.textUnAvailable.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ClientCartProductActivity.class);
                    // Sends both the cart entry id and the product id, under two different keys.
                    intent.putExtra("id",list.get(position).getId());
                    intent.putExtra("productID",list.get(position).getProduct_id());

                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textSupplierName,textProductName, textDetails,textPrice,textAmount,textUnAvailable;
        LinearLayout colorLayout;
        ImageView image,delete;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            textSupplierName=itemView.findViewById(R.id.text_supplier_name);
            textProductName=itemView.findViewById(R.id.text_product_name);
            textDetails=itemView.findViewById(R.id.text_details);
            textPrice=itemView.findViewById(R.id.text_price);
            textAmount=itemView.findViewById(R.id.text_amount);
            textUnAvailable=itemView.findViewById(R.id.text_unavailable);
            image=itemView.findViewById(com.like.view.R.id.image);
            delete=itemView.findViewById(R.id.cancel);
            colorLayout=itemView.findViewById(R.id.layout_color);
            view=itemView.findViewById(R.id.view_color);

            // Only the cancel icon routes through this holder's onClick; the card itself gets its
            // listener in onBindViewHolder.
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout, and that value is passed on unchecked.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Can be set after construction; until then, or when set to null, cancel taps are ignored.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }




}
