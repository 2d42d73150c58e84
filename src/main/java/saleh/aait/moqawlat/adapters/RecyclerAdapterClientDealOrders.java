/*
 * Shows the orders of one client deal as card_client_deal_orders rows. Each row shows the order id
 * after a fixed Arabic label, the provider and product names, quantity, total price, paid and
 * remaining amounts, status and description. It also shows a file link that opens the attachment
 * URL through an ACTION_VIEW intent. The row's edit area opens ClientEditDealOrderActivity with
 * the order's values and the deal id given at construction. The list is kept as passed in and is
 * only read.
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

import java.util.ArrayList;
import java.util.List;

import saleh.aait.moqawlat.R;
import saleh.aait.moqawlat.activties.client.ClientEditDealOrderActivity;
import saleh.aait.moqawlat.models.ModelClientDeal3;

public class RecyclerAdapterClientDealOrders extends RecyclerView.Adapter<RecyclerAdapterClientDealOrders.ViewHolder> {

    List<ModelClientDeal3> list = new ArrayList<>();
    private LayoutInflater mInflater;
    Context context;
    /**
     * Belongs to the whole adapter, not to a row; every edit intent sends it as dealID.
     */
    String deal_id;

    public RecyclerAdapterClientDealOrders(Context context, List<ModelClientDeal3> list,String deal_id) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.deal_id = deal_id;
        this.list = list;
    }

    @Override
    public RecyclerAdapterClientDealOrders.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.card_client_deal_orders, parent, false);
        return new RecyclerAdapterClientDealOrders.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerAdapterClientDealOrders.ViewHolder holder, final int position) {

        holder.textOrderNum.setText("رقم الطلب : " + list.get(position).getId());
        holder.textName.setText(list.get(position).getProvider_name());
        holder.textOrderype.setText(list.get(position).getProduct_name());
        // Quantity and amounts are shown as the model gives them, with no formatting or currency
        // added here.
        holder.textQuantity.setText(list.get(position).getProduct_quantity());
        holder.textAllAmount.setText(list.get(position).getProduct_price());
        holder.textPayedAmount.setText(list.get(position).getPaid());
        holder.textOwnedAmount.setText(list.get(position).getStay());
        holder.textStatus.setText(list.get(position).getStatus());
        // An empty attachment string means there is no file. The row then shows no_files in gray and
        // its click handler is cleared. A null attachment throws here.
        if (list.get(position).getAttachment().isEmpty()) {
            holder.textPdf.setText(context.getString(R.string.no_files));
            holder.textPdf.setTextColor(context.getResources().getColor(R.color.gray));
            // Rows are recycled, so the listener must be cleared here; a holder last bound to a
            // row with a file would otherwise still open that row's URL.
            holder.textPdf.setOnClickListener(null);
        } else {
            holder.textPdf.setText(context.getString(R.string.file_download));
            holder.textPdf.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.textPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.parse takes the attachment string as given and the system picks an app
                    // to open it; startActivity throws ActivityNotFoundException if no app can
                    // handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getAttachment()));
                    context.startActivity(intent);

                }
            });
        }
        holder.textDetails.setText(list.get(position).getDescription());

        holder.layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives every value under these key names, so renaming a key
                // here changes what that screen finds.
                Intent intent = new Intent(context, ClientEditDealOrderActivity.class);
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textOrderNum;
        TextView textName;
        TextView textOrderype;
        TextView textQuantity;
        TextView textAllAmount;
        TextView textPayedAmount;
        TextView textOwnedAmount;
        TextView textStatus;
        TextView textPdf;
        TextView textDetails;

        /**
         * Tap target for editing; the click is set on this layout only, not on the whole row.
         */
        LinearLayout layoutEdit;

        ViewHolder(View itemView) {
            super(itemView);
            textOrderNum = itemView.findViewById(R.id.text_order_num);
            textName = itemView.findViewById(R.id.text_name);
            textOrderype = itemView.findViewById(R.id.text_order_type);
            textQuantity = itemView.findViewById(R.id.text_quantity);
            textAllAmount = itemView.findViewById(R.id.text_all_amount);
            textPayedAmount = itemView.findViewById(R.id.text_payed_amount);
            textOwnedAmount = itemView.findViewById(R.id.text_owed_amount);
            textStatus = itemView.findViewById(R.id.text_status);
            textPdf = itemView.findViewById(R.id.text_pdf);
            textDetails = itemView.findViewById(R.id.text_other_details);
            layoutEdit = itemView.findViewById(R.id.edit);

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns only the order id at the position, not the model. It throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    String getItem(int position) {
        return list.get(position).getId();

    }
}
