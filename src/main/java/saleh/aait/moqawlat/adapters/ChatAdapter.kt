/*
 * Displays a chat conversation in a RecyclerView. It picks a sent or received row layout for each
 * message, then fills one of three areas of that row by message type: a text line, a map card or a
 * nested list. Text and PDF messages share the text view, location messages drive the holder's
 * MapView, and contact and media messages build a new nested adapter on each bind. The message
 * list is read both by binding and by the map callback, which uses the holder's current position
 * to find its location. Older pages are added at the top through insertAll, and new messages are
 * added one at a time at the bottom through insertMsg.
 */
package saleh.aait.moqawlat.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.Utils.Constant
import saleh.aait.moqawlat.Utils.Util
import saleh.aait.moqawlat.models.ModelChatContacts
import saleh.aait.moqawlat.models.ModelChatMessage
import saleh.aait.moqawlat.models.ModelLocation

class ChatAdapter(
    val context: Context,
) :
    RecyclerView.Adapter<ChatAdapter.ViewHolder>() {
    var mine: Boolean = true
    var map: MapView? = null
    /**
     * Backing list in display order, oldest first; insertAll prepends to it and insertMsg appends
     * to it.
     */
    var list: ArrayList<ModelChatMessage> = ArrayList()

    /**
     * View type 1 means the message's is_sender is the string "1"; any other value, null included,
     * gives type 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].is_sender == "1") 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 1 rows use the sender's own card layout and type 2 rows the other party's; both
        // layouts must hold the same view ids, because a single ViewHolder class looks them up.
        return if (viewType == 1) ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_chat_me, parent, false)
        ) else ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_chat_other, parent, false)
        )
    }

    /**
     * Each type branch sets the visibility of all three content areas, because a recycled holder
     * may still show the area of the message it held before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The avatar URL is IMAGE_BASE plus the sender's avatar path, scaled to 300 by 300.
        Picasso.with(context)
            .load(Constant.IMAGE_BASE + list[position].message?.sender?.avatar)
            .resize(300, 300)
            .into(holder.image)
        holder.date.text = list[position].created_at
        if (list[position].message?.type == "text") {
            holder.textMsg.visibility = View.VISIBLE
            holder.cardMap.visibility = View.GONE
            holder.recyclerView.visibility = View.GONE
            // Clearing the underline flag and the click listener undoes what a PDF row may have
            // left on this recycled text view.
            holder.textMsg.paintFlags = holder.textMsg.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            holder.textMsg.setOnClickListener(null)
            // The body is parsed as HTML, so tags in it render as formatting rather than as
            // literal text.
            holder.textMsg.text = Html.fromHtml(list[position].message?.body)
        }
        if (list[position].message?.type == "application/pdf") {
            holder.textMsg.visibility = View.VISIBLE
            holder.cardMap.visibility = View.GONE
            holder.recyclerView.visibility = View.GONE
            holder.textMsg.paintFlags = holder.textMsg.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            // A PDF row shows a fixed download label instead of its body; on click, the body path
            // is joined to MEDIA_BASE and opened as a URL. The context is cast to Activity here,
            // so the adapter must be built with one.
            holder.textMsg.text =context.getString(R.string.file_download)
            holder.textMsg.setOnClickListener {
                Util.openUrl(
                    context as Activity,
                    Constant.MEDIA_BASE + list[position].message?.body
                )
            }

        }
  if (list[position].message?.type == "location") {
      holder.cardMap.visibility = View.VISIBLE
      holder.textMsg.visibility = View.GONE
      holder.recyclerView.visibility = View.GONE
      // Clearing the old marker and requesting the map again makes onMapReady draw the marker for
      // this row's location.
      holder.gMap?.clear()
      holder.mapView?.getMapAsync(holder)
        }


            if (list[position].message?.type == "contact") {
                holder.recyclerView.visibility = View.VISIBLE
                holder.cardMap.visibility = View.GONE
                holder.textMsg.visibility = View.GONE

                // The contact body is expected to be a JSON array, which becomes the list shown by
                // a nested ContactsAdapter.
                var contactsList = Gson().fromJson<java.util.ArrayList<ModelChatContacts>>(
                    list[position].message?.body, object : TypeToken<List<ModelChatContacts>>() {}.type
                )
                Log.e("contactsList", Gson().toJson(contactsList))

                initContactsRecycler(holder.recyclerView, contactsList)

            }

        if (list[position].message?.type == "audio"||list[position].message?.type == "video"||list[position].message?.type == "image")
        {
            holder.recyclerView.visibility = View.VISIBLE
            holder.cardMap.visibility = View.GONE
            holder.textMsg.visibility = View.GONE
            // A media row shows a single item: the body path joined to MEDIA_BASE, handed to the
            // nested adapter together with the message type.
            var mediaList: ArrayList<String> = arrayListOf()
            Log.e("voiceList", Gson().toJson(mediaList))
            mediaList.add(Constant.MEDIA_BASE + list[position].message?.body.toString())

            initMediaRecycler(holder.recyclerView, mediaList,list[position].message?.type.toString())

        }
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view), OnMapReadyCallback {
        var image: ImageView = view.findViewById(R.id.image)
        var date: TextView = view.findViewById(R.id.text_date)
        var textMsg: TextView = view.findViewById(R.id.text_msg)
        var recyclerView: RecyclerView = view.findViewById(R.id.recycler)
        var cardMap: CardView = view.findViewById(R.id.card_map)
        var mapView: MapView? = view.findViewById(R.id.map_view)

        /**
         * The map lifecycle starts once per holder with no saved state. Each bind of a location row
         * clears the map and asks for it again, so the marker follows the row the holder shows.
         */
        init {
            mapView?.onCreate(null)
            mapView?.onResume()
            mapView?.getMapAsync(this)
        }

        internal var gMap: GoogleMap? = null
        /**
         * Runs once after the holder is created and again after each location bind, and draws only
         * if the holder's current row is a location message. The body is parsed as ModelLocation,
         * and lat and lng are turned into doubles through their string form. A marker is placed at
         * that point and the camera animates to zoom level 16 over it. Any exception, for example
         * a body that is not valid location JSON, is caught and ignored, so the map is left
         * without a marker.
         */
        override fun onMapReady(googleMap: GoogleMap) {
            try {
                if (list[position].message?.type.toString() == "location") {
                    MapsInitializer.initialize(context)
                    gMap = googleMap
                    var location =
                        Gson().fromJson(list[position].message?.body.toString(), ModelLocation::class.java)
                    Log.e("model", Gson().toJson(location))
                    val latitude = location.lat.toString().toDouble()
                    val longitude = location.lng.toString().toDouble()
                    val latLng = LatLng(latitude, longitude)
                    gMap?.addMarker(
                        MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.defaultMarker(0f))
                            .title(location.address.toString())
                    )
                    //moving the map to location
                    gMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Inserts a page at index 0 and redraws every row. For example, with 20 messages shown and 10
     * added, the old first message moves to index 10.
     */
    fun insertAll(items: ArrayList<ModelChatMessage>) {
        list.addAll(0, items)
        notifyDataSetChanged()
    }

    /**
     * Appends one message and notifies only its new last index.
     */
    fun insertMsg(item: ModelChatMessage) {
        list.add(item)
        notifyItemInserted(list.size - 1)
    }

    /**
     * Called on every contact bind, so each bind gets a fresh layout manager and adapter.
     */
    fun initContactsRecycler(recycler: RecyclerView, list: ArrayList<ModelChatContacts>) {
        recycler.layoutManager =
            LinearLayoutManager(context)
        recycler.adapter =
            ContactsAdapter(context, list)
    }

    fun initMediaRecycler(recycler: RecyclerView, list: ArrayList<String>,type:String) {
        recycler.layoutManager =
            LinearLayoutManager(context)
        recycler.adapter =
            MediaAdapter(context, list , type)
    }
    /**
     * Ids are positions, so a message's id changes when insertAll shifts the rows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
