/*
 * Shows the signed-in user's orders in three status tabs, loading each list from the server. init
 * picks a bearer token by userType and wires the tab clicks. onResume and every tab click go
 * through customTabs, which highlights the chosen tab, stores its status and calls getData.
 * getData sends the request for that status and passes the returned list to initRecycler, which
 * shows either an empty-state layout or a fresh adapter. The progress layout is shown before each
 * request and hidden on response or failure.
 */
package saleh.aait.moqawlat.activties.client

import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_my_orders.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.ClientOrdersAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelClientOrders
import saleh.aait.moqawlat.models.ModelClientOrders2

class ClientOrdersActivity : ParentActivity() {

    lateinit var globalVariables: GlobalVariables
    var userToken = ""
    var userType = ""
    /**
     * Holds the selected tab's status string between calls. onResume reselects it, so returning to
     * the screen reloads the same tab, starting with incoming orders.
     */
    var status = "inComing"
    override fun init() {
        Animatoo.animateSlideLeft(this)
        text_title.text = getString(R.string.my_orders)
        image_back.setOnClickListener { finish() }
        globalVariables = GlobalVariables(this)
        // If userType is neither "client" nor "provider", userToken stays empty and requests carry
        // only "Bearer ".
        userType = intent.getStringExtra("userType")
        if (userType == "client"){
            userToken = globalVariables.ClientToken
        }
        else if (userType == "provider"){
            userToken = globalVariables.providerToken
        }

        // init only wires the clicks. The first load happens in onResume, which runs after it.
        tabClicks()
    }

    override fun onResume() {
        super.onResume()
        // Maps the stored status back to its tab view. Any other value, including "inComing",
        // selects the new-orders tab.
        customTabs(when (status) { "inProgress" -> text_current_orders; "finished" -> text_finished_orders; else -> text_new_orders }, status)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_my_orders
    }

    override fun hideInputeType(): Boolean {
        return true
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    fun tabClicks(){

        text_new_orders.setOnClickListener {
            customTabs(text_new_orders,"inComing") }
        text_current_orders.setOnClickListener {
            customTabs(text_current_orders,"inProgress") }
        text_finished_orders.setOnClickListener {
            customTabs(text_finished_orders,"finished") }
    }

    fun customTabs(text: TextView,mStatus :String){

        text_new_orders.setBackgroundColor(resources.getColor(R.color.white))
        text_new_orders.setTextColor(resources.getColor(R.color.black))
        text_current_orders.setBackgroundColor(resources.getColor(R.color.white))
        text_current_orders.setTextColor(resources.getColor(R.color.black))
        text_finished_orders.setBackgroundColor(resources.getColor(R.color.white))
        text_finished_orders.setTextColor(resources.getColor(R.color.black))

        // All three tabs are reset to white and black first, so only this one ends up highlighted.
        text.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
        text.setTextColor(resources.getColor(R.color.white))
        // Set before getData, which reads status to choose the endpoint.
        status = mStatus
        getData()
    }

    fun getData(){
        layout_progress.visibility  = View.VISIBLE
        val retrofit = Client.getClient()
        val service = retrofit?.create(Service::class.java)
        // Stays null if status matches none of the three strings; then nothing is enqueued.
        var call: Call<ModelClientOrders?>? = null
        if (status == "inComing" ){
            call = service?.userIncomingOrders("Bearer $userToken")
        }
        if (status == "inProgress"){
            call = service?.userInprogressOrders("Bearer $userToken")
        }
        if (status == "finished"){
            call = service?.userFinishedOrders("Bearer $userToken")
        }
        call?.enqueue(object : Callback<ModelClientOrders?>{
            override fun onResponse(
                call: Call<ModelClientOrders?>,
                response: Response<ModelClientOrders?>
            ) {
                layout_progress.visibility  = View.GONE
                if (response.isSuccessful){
                    try {

                        // A body value of "1" marks success. Otherwise the server's msg is shown.
                        // If data is null, the !! throws, and the catch below only prints the
                        // stack trace.
                        if (response.body()?.value == "1"){
                            initRecycler(response.body()?.data!!)

                        }
                        else{
                            showLongToast(vieww, response.body()?.msg.toString())
                        }
                    }
                    catch (ex : Exception){
                        ex.printStackTrace()

                    }
                }
                else{
                    // Reached on a non-2xx HTTP status, where body() is not parsed.
                    showLongToast(vieww, getString(R.string.connection_error))

                }
            }

            override fun onFailure(call: Call<ModelClientOrders?>, t: Throwable) {
                showLongToast(vieww, getString(R.string.connection_error))
                // Serializes the throwable to JSON for the log.
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility  = View.GONE

            }
        })
    }

    /**
     * Every load builds a new layout manager and adapter, replacing whatever list was shown
     * before.
     */
    fun initRecycler(list :ArrayList<ModelClientOrders2>){
      if (list.isEmpty()){
        text_no_data.text = getString(R.string.no_orders_now)
        layout_no_data.visibility = View.VISIBLE
        recycler.visibility = View.GONE
      }
      else{
          layout_no_data.visibility = View.GONE
          recycler.visibility = View.VISIBLE
          val manager = LinearLayoutManager(this)
          recycler.layoutManager = manager
          val adapter = ClientOrdersAdapter(this,list)
          recycler.adapter = adapter
      }
    }
}
