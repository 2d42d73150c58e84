/*
 * An Android screen where a provider views their products and picks which services they offer.
 * Each onResume fetches services and products with the provider token, then, on success, wires the
 * two add buttons and fills the product list. The add-service dialog shows servicesList and saves
 * its selected ids to the server. Adding or editing a product goes ahead only when at least one
 * service is selected, and the selected services travel to the next screen as a Serializable
 * extra.
 */
package saleh.aait.moqawlat.activties.provider

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson
import com.wang.avi.AVLoadingIndicatorView

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_products_management.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.MyProductsAdapter
import saleh.aait.moqawlat.adapters.ServicesRecyclerAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelMyProducts
import saleh.aait.moqawlat.models.ModelMyProducts3
import saleh.aait.moqawlat.models.ModelServices
import saleh.aait.moqawlat.models.ModelVisitRequest

class ProductsManagementActivity : ParentActivity(), MyProductsAdapter.ItemClickListener {


    /**
     * Replaced by the server's services on each successful fetch. Its selected flags decide which
     * services count as offered when a product is added or edited.
     */
    lateinit var servicesList: ArrayList<ModelServices>
    /**
     * The server's products, indexed by the position that onItemClick receives from
     * MyProductsAdapter.
     */
    lateinit var productsList: ArrayList<ModelMyProducts3>
    /**
     * Assigned in getdata, so updateServices can use it because the dialog is only reachable after
     * a fetch.
     */
    lateinit var globalVariables: GlobalVariables
    override fun getLayoutResource(): Int {

        return R.layout.activity_products_management
    }

    /**
     * Only static setup happens here, because the data loads in onResume.
     */
    override fun init() {
        Animatoo.animateSlideRight(this@ProductsManagementActivity)

        image_back.setOnClickListener {

            finish()

        }

        text_title.text = getString(R.string.products_management)


    }

    override fun hideInputeType(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    /**
     * Reloads on every return to the screen, so changes made in the add or edit screens appear
     * when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        getdata()
    }

    fun getdata() {

        // Both lists are reset before the request and filled only when the server answers with
        // value "1".
        servicesList = ArrayList()
        productsList = ArrayList()
        globalVariables = GlobalVariables(this@ProductsManagementActivity)
        layout_progress.visibility = View.VISIBLE

        // The token is sent in the authorization value with a "Bearer " prefix.
        val call = Client.getClient()?.create(Service::class.java)
            ?.providerServicesProducts("Bearer " + globalVariables.providerToken)




        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        call?.enqueue(object : Callback<ModelMyProducts> {
            override fun onFailure(call: Call<ModelMyProducts>, t: Throwable) {
                Toast.makeText(
                    this@ProductsManagementActivity,
                    getString(R.string.connection_error),
                    Toast.LENGTH_LONG
                ).show()
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE

            }

            override fun onResponse(
                call: Call<ModelMyProducts>,
                response: Response<ModelMyProducts>
            ) {
                // Hidden first, so the progress layout goes away whatever the body holds.
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {

                    try {

                        // A missing body or value makes this false, which leads to the msg toast.
                        if (response.body()?.value.equals("1")) {

                              // If the server omits services or products, the !! throws and the
                              // catch below swallows it, so the buttons and the list are not set
                              // up.
                              servicesList=response.body()?.data?.services!!
                            productsList=response.body()?.data?.products!!

                            // Runs only after both lists are assigned, because both methods read
                            // them.
                            btnClicks()
                            productsRecycler()


                        } else {
                            Toast.makeText(
                                this@ProductsManagementActivity,
                                response.body()?.msg.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {

                    Toast.makeText(
                        this@ProductsManagementActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                }

            }


        })

    }

    /**
     * Called after each successful fetch, so the listeners are set again each time. The lambdas
     * read servicesList when clicked, so they see the latest fetched list.
     */
    fun btnClicks() {

        layout_add_service.startAnimation(
            AnimationUtils.loadAnimation(
                this@ProductsManagementActivity,
                R.anim.down_slow
            )
        )
        layout_add_product.startAnimation(
            AnimationUtils.loadAnimation(
                this@ProductsManagementActivity,
                R.anim.down_slow
            )
        )

        layout_add_service.setOnClickListener {

            showServicesDialog()

        }

        layout_add_product.setOnClickListener {

            // Keeps only the services whose selected flag is true. A null flag throws here.
            val list = ArrayList<ModelServices>()

            for (i in 0 until servicesList.size) {

                if (servicesList.get(i).selected!!)
                    list.add(servicesList.get(i))

            }
            if (list.isEmpty())
                showLongToast(view, getString(R.string.you_cant_add_product_if_no_service))
            else {



           val intent=Intent(this@ProductsManagementActivity,AddProductActivity::class.java)
               // The cast selects the Serializable overload of putExtra.
               intent.putExtra("list",list as Serializable)
               startActivity(intent) }



        }


    }

    /**
     * The dialog cannot be cancelled, so it closes only through the dismiss after a successful
     * save.
     */
    fun showServicesDialog() {


        val dialog = Dialog(this@ProductsManagementActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // A transparent window background leaves only the layout's own card visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_select_services)

        val card = dialog.findViewById<CardView>(R.id.card)
        card.startAnimation(
            AnimationUtils.loadAnimation(
                this@ProductsManagementActivity,
                R.anim.anim_open_dialog
            )
        )

        val recycler = dialog.findViewById<RecyclerView>(R.id.recycler)


        // Services are shown two per row.
        recycler.layoutManager = GridLayoutManager(this@ProductsManagementActivity, 2)
        // The adapter is given servicesList itself rather than a copy.
        val ServicesAdapter =
            ServicesRecyclerAdapter(this@ProductsManagementActivity, servicesList)
        recycler.adapter = ServicesAdapter


        val progress = dialog.findViewById<AVLoadingIndicatorView>(R.id.avi_progressabout)
        val btn_save = dialog.findViewById<Button>(R.id.btn_save)


        // The dialog, card and progress view go to updateServices so its callback can close the
        // card and hide the spinner.
        btn_save.setOnClickListener { updateServices(dialog, card, progress) }


        dialog.show()

    }

    /**
     * The selected ids are joined by commas, so ids 3 and 7 give "3,7" and no selection
     * sends an empty string. The selected flags are read from servicesList, the same list the
     * dialog adapter was given. Every service must have a non-null selected flag, or the !! throws
     * outside any try.
     */
    fun updateServices(dialog: Dialog, card: CardView, progress: AVLoadingIndicatorView) {

        // ids of the selected services, joined by commas
        var selectedString = ""
        for (i in 0 until servicesList.size) {

            if (servicesList.get(i).selected!!)
                selectedString = if (selectedString.isEmpty()) "${servicesList.get(i).id}" else "$selectedString," + servicesList.get(i).id

        }

        // The spinner shows inside the dialog while the request runs.
        progress.visibility = View.VISIBLE

        val call = Client.getClient()?.create(Service::class.java)
            ?.addUserService("Bearer " + globalVariables.providerToken, selectedString)

        call?.enqueue(object : Callback<ModelVisitRequest> {
            override fun onFailure(call: Call<ModelVisitRequest>, t: Throwable) {

                progress.visibility = View.GONE
                Toast.makeText(
                    this@ProductsManagementActivity,
                    getString(R.string.connection_error),
                    Toast.LENGTH_LONG
                ).show()
                Log.e("response", Gson().toJson(t))

            }

            override fun onResponse(
                call: Call<ModelVisitRequest>,
                response: Response<ModelVisitRequest>
            ) {
                // Hidden in every response case, so the button area returns even when the server
                // rejects the save.
                progress.visibility = View.GONE

                if (response.isSuccessful) {

                    try {

                        if (response.body()?.value.equals("1")) {

                            // On success the server's data field is shown as the message text.
                            Toast.makeText(
                                this@ProductsManagementActivity,
                                response.body()?.data,
                                Toast.LENGTH_LONG
                            ).show()
                            // The close animation plays first, and the dismiss is posted 300 ms
                            // later so the card is not removed mid-animation.
                            card.startAnimation(
                                AnimationUtils.loadAnimation(
                                    this@ProductsManagementActivity,
                                    R.anim.anim_close_dialog
                                )
                            )
                            Handler().postDelayed(object : Runnable {
                                override fun run() {

                                    dialog.dismiss()
                                }

                            }, 300

                            )


                        } else {
                            // On rejection the dialog stays open with the user's choices, so they
                            // can try again.
                            Toast.makeText(
                                this@ProductsManagementActivity,
                                response.body()?.msg.toString(),
                                Toast.LENGTH_LONG
                            ).show()


                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {

                    // A non-2xx status gets the same message as a network failure.
                    Toast.makeText(
                        this@ProductsManagementActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                }


            }


        })
    }

    /**
     * Builds a new layout manager and adapter on every successful fetch, so the list matches the
     * newly fetched productsList.
     */
    fun productsRecycler() {

        // An empty list shows the no-products message and hides the recycler.
        if (productsList.isEmpty()) {
            layout_no_data.visibility = View.VISIBLE
            text_no_data.text=getString(R.string.no_products_now)
            recycler.visibility = View.GONE


        } else {
            layout_no_data.visibility = View.GONE
            recycler.visibility = View.VISIBLE
            val manager = LinearLayoutManager(this@ProductsManagementActivity)
            recycler.layoutManager = manager
            val productsAdapter = MyProductsAdapter(
                this@ProductsManagementActivity,
                productsList
            )

            recycler.adapter = productsAdapter
            // The activity itself receives item clicks through onItemClick.
            productsAdapter.setClickListener(this)


        }


    }

    /**
     * Uses the same check as the add-product button: editing needs at least one selected service.
     */
    override fun onItemClick(position: Int) {


        val list = ArrayList<ModelServices>()

        for (i in 0 until servicesList.size) {

            if (servicesList.get(i).selected!!)
                list.add(servicesList.get(i))

        }
        if (list.isEmpty())
            showLongToast(view, getString(R.string.you_cant_add_product_if_no_service))
        else {


            val intent = Intent(this@ProductsManagementActivity, EditProductActivity::class.java)

            // position indexes productsList, the list this adapter was built from, so the id
            // belongs to the tapped product.
            intent.putExtra("id",productsList.get(position).id)
            // Only the selected services are passed on, under the key "servicesList", while the
            // add screen receives them under "list".
            intent.putExtra("servicesList",list as Serializable)
            startActivity(intent)


        }

    }
}
