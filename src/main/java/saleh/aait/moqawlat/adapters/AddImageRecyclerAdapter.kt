/*
 * Shows picked image Uris, each loaded by Picasso into its row's ImageView. The list starts empty,
 * and updateAll swaps it for the caller's list and redraws every row.
 */
package saleh.aait.moqawlat.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import saleh.aait.moqawlat.R

class AddImageRecyclerAdapter(val context: Context) :
    RecyclerView.Adapter<AddImageRecyclerAdapter.ViewHolder>() {

    /**
     * updateAll keeps the caller's list object, so later changes the caller makes show only after
     * another notify.
     */
    var list = ArrayList<Uri>()

    fun updateAll(newList: ArrayList<Uri>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.card_add_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Decodes each image scaled to 300 by 300 pixels, which bounds the memory each row uses.
        Picasso.with(context).load(list[position]).resize(300, 300).into(holder.image)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
    }
}
