/*
 * Lists the user's own products as cards showing name, price and image. The adapter only shows
 * rows; what a tap does is left to the ItemClickListener set through setClickListener, which
 * receives the row position. The list is a public var read on every bind, so replacing or changing
 * it needs a notify call on the adapter to show up.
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
import saleh.aait.moqawlat.models.ModelMyProducts3

class MyProductsAdapter(val context: Context, var list: ArrayList<ModelMyProducts3>) :
    RecyclerView.Adapter<MyProductsAdapter.ViewHolder>() {

    /**
     * Null until setClickListener is called; taps before then do nothing.
     */
    private var mClickListener: ItemClickListener? = null

    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_my_products, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        // The price string is shown exactly as the model holds it, with no currency added.
        holder.price.text = list[position].price
        // A null or empty image string skips loading; Picasso is never given an empty path.
        if (!list[position].image.isNullOrEmpty())
            Picasso.with(context).load(list[position].image).resize(300, 300).into(holder.image)
        // The ?. call drops the tap when no listener is set; the listener gets the position bound
        // here, not the item.
        holder.itemView.setOnClickListener { mClickListener?.onItemClick(position) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var name: TextView = view.findViewById(R.id.text_name)
        var price: TextView = view.findViewById(R.id.text_price)
    }

    /**
     * Implemented by the screen, which must map the position back to the list itself.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
