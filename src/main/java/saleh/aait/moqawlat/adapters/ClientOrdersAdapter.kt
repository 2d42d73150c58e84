/*
 * Binds each ModelClientOrders2 in the caller's list to a row: the id after "# ", the name, the
 * date, and the image loaded by Picasso at 300 by 300. The rows have no click handling and the
 * adapter has no update method; it shows the list reference it was built with.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.models.ModelClientOrders2

/**
 * The client's orders of one status: number, product name, date and image.
 */
class ClientOrdersAdapter(var context: Context, var list: ArrayList<ModelClientOrders2>) :
    RecyclerView.Adapter<ClientOrdersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_client_orders, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An id of 57 shows as "# 57".
        holder.textNum.text = "# ${list[position].id}"
        holder.textName.text = list[position].name
        holder.textDate.text = list[position].date
        Picasso.with(context).load(list[position].image).resize(300, 300).into(holder.image)
    }

    override fun getItemCount(): Int = list.size

    /**
     * A nested class rather than an inner one, since it needs nothing from the adapter instance.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textNum: TextView = itemView.findViewById(R.id.text_num)
        val textName: TextView = itemView.findViewById(R.id.text_name)
        val textDate: TextView = itemView.findViewById(R.id.text_date)
        val image: ImageView = itemView.findViewById(R.id.image)
    }
}
