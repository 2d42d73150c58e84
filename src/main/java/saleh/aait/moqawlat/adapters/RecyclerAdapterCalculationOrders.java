/*
 * Binds a list of order records into cards showing client, product, quantity, total, paid and
 * remaining amounts, status and description. A card's attachment label opens the attachment URL in
 * an outside app when one exists. Its edit area starts ProviderEditAccountActivity with the
 * order's current values and the deal id handed to the constructor. The list is held by reference
 * and read at bind and click time, so the caller must notify the adapter after changing it.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.provider.ProviderEditAccountActivity;
import saleh.aait.moqawlat.models.ModelOrder;

public class RecyclerAdapterCalculationOrders extends RecyclerView.Adapter<RecyclerAdapterCalculationOrders.ViewHolder> {
    List<ModelOrder> list;
    private LayoutInflater mInflater;
    Context context;
    /**
     * Not per order: the same deal id goes out with every edit intent from this adapter.
     */
    String deal_id;

    public RecyclerAdapterCalculationOrders(Context context, List<ModelOrder> list,String deal_id) {
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.deal_id=deal_id;
        this.list=list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_calculation_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The order id is appended to a fixed label; the other fields are shown as the model
        // getters return them.
        holder.textOrderNum.setText("رقم الطلب : " +list.get(position).getId());
        holder.textName.setText(list.get(position).getClient_name());
        holder.textOrderype.setText(list.get(position).getProduct_name());
        holder.textQuantity.setText(list.get(position).getProduct_quantity());
        holder.textAllAmount.setText(list.get(position).getProduct_price());
        holder.textPayedAmount.setText(list.get(position).getPaid());
        holder.textOwnedAmount.setText(list.get(position).getStay());
        holder.textStatus.setText(list.get(position).getStatus());
        // An empty attachment string means no file. The getter must not return null, since isEmpty
        // would then throw.
        if (list.get(position).getAttachment().isEmpty()){
            holder.textPdf.setText(context.getString(R.string.no_files));
            // recycled holders may still carry a previous item's download listener
            holder.textPdf.setOnClickListener(null);
        }else {
            holder.textPdf.setText(context.getString(R.string.file_download));
            holder.textPdf.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed URI lets the system choose an app for the file.
                    // position is the one captured at bind, so the list must not shift without a
                    // rebind.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getAttachment())));
                }
            });
        }
        holder.textDetails.setText(list.get(position).getDescription());

        holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras use fixed key names, so any receiver has to read the same keys. The
                // order id sent here is the same value that getItem returns.
                Intent intent = new Intent(context, ProviderEditAccountActivity.class);
                intent.putExtra("orderID", list.get(position).getId());
                intent.putExtra("dealID", deal_id);
                intent.putExtra("name", list.get(position).getProduct_name());
                intent.putExtra("amount", list.get(position).getProduct_quantity());
                intent.putExtra("allPrice", list.get(position).getProduct_price());
                intent.putExtra("payedMoney", list.get(position).getPaid());
                intent.putExtra("owedMoney", list.get(position).getStay());
                intent.putExtra("orderStatus", list.get(position).getStatus());
                intent.putExtra("details", list.get(position).getDescription());

                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An index out of range throws IndexOutOfBoundsException from the list.
     */
    String getItem(int id) {
        return list.get(id).getId();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated card, so binding makes no findViewById calls.
         */
        TextView textOrderNum, textName, textOrderype, textQuantity, textAllAmount, textPayedAmount, textOwnedAmount, textStatus, textPdf, textDetails;
        LinearLayout layoutEdit;

        ViewHolder(View itemView) {
            super(itemView);
            textOrderNum=itemView.findViewById(R.id.text_order_num);
            textName=itemView.findViewById(R.id.text_name);
            textOrderype=itemView.findViewById(R.id.text_order_type);
            textQuantity=itemView.findViewById(R.id.text_quantity);
            textAllAmount=itemView.findViewById(R.id.text_all_amount);
            textPayedAmount=itemView.findViewById(R.id.text_payed_amount);
            textOwnedAmount=itemView.findViewById(R.id.text_owed_amount);
            textStatus=itemView.findViewById(R.id.text_status);
            textPdf=itemView.findViewById(R.id.text_pdf);
            textDetails=itemView.findViewById(R.id.text_other_details);
            layoutEdit=itemView.findViewById(R.id.edit);

        }
    }
}
