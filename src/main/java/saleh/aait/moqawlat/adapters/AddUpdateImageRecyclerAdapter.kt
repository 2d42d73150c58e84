/*
 * Binds ModelSelectImages rows and loads each one's image field with Picasso at 300 by 300. A tap
 * on a row's cancel icon is passed to at most one ItemClickListener. This class never removes a
 * row itself; it only reports the position, and updateAll replaces the whole list and redraws.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.models.ModelSelectImages

/**
 * Shows the server's images ("old", a URL) and the picked ones ("new", a Uri string); a tap on a
 * row's cancel icon reports its position.
 */
class AddUpdateImageRecyclerAdapter(val context: Context) :
    RecyclerView.Adapter<AddUpdateImageRecyclerAdapter.ViewHolder>() {

    var list = ArrayList<ModelSelectImages>()
    /**
     * Null until setClickListener is called; cancel taps before then do nothing.
     */
    private var mClickListener: ItemClickListener? = null

    fun setClickListener(itemClickListener: ItemClickListener) {
        mClickListener = itemClickListener
    }

    fun updateAll(newList: ArrayList<ModelSelectImages>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_add_update_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty image skips the Picasso load entirely for that row.
        if (!list[position].image.isNullOrEmpty())
            Picasso.with(context).load(list[position].image).resize(300, 300).into(holder.image)
        // adapterPosition is read when the tap happens, not at bind time, so the index stays
        // current after earlier rows are inserted or removed.
        holder.cancel.setOnClickListener { mClickListener?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var cancel: ImageView = view.findViewById(R.id.image_cancel)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }
}
