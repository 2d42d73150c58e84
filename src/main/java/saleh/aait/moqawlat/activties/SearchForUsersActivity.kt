/*
 * Lets a signed-in user search other users by text and send them an amount from their wallet. init
 * reads the user type and token from the launching intent, and the search icon triggers getData,
 * which calls the search endpoint and hands the returned list to initRecycler. Tapping a row opens
 * showTransferDialog for that user, and its OK button calls transfer. A successful transfer closes
 * the dialog and restarts at the main screen matching userType. resultList is shared state:
 * onItemClick indexes into it, so it must stay the same list the adapter was built from.
 */
package saleh.aait.moqawlat.activties

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_search_for_users.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.SearchAboutUsersAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelUsersSearch
import saleh.aait.moqawlat.models.ModelUsersSearch2
import saleh.aait.moqawlat.activties.client.ClientMainActivity
import saleh.aait.moqawlat.activties.provider.ProviderMainActivity

class SearchForUsersActivity : ParentActivity() , SearchAboutUsersAdapter.ItemClickListener{

    /**
     * Replaced as a whole by each successful search, so row positions always refer to the latest
     * results.
     */
    lateinit var resultList: ArrayList<ModelUsersSearch2>
    /**
     * Read after a successful transfer to choose the main screen; only "client" and "provider"
     * select one.
     */
    var userType:String = ""
    /**
     * Sent with a "Bearer " prefix as the authorization value on both the search and the transfer
     * call.
     */
    var userToken:String = ""

    override fun init() {
        Animatoo.animateSplit(this)

        text_title.text=getString(R.string.search_about_user)
        image_back.setOnClickListener {
            finish()
        }

        resultList= ArrayList()
        // Both extras are expected from the launching screen and are kept for every later request.
        userType=intent.getStringExtra("userType")
        userToken=intent.getStringExtra("userToken")

        image_search.setOnClickListener {
            getData()
        }

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_search_for_users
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

    fun getData(){
        // A blank or whitespace-only query only sets an error on the field, and no request is
        // made.
        if (et_search.text.trim().isEmpty()) {
            et_search.error = getString(R.string.this_field_is_required)
        } else{
            // The progress overlay is shown before the request and hidden again in both callbacks.
            layout_progress.visibility= View.VISIBLE
            var call: Call<ModelUsersSearch>? = null
            val service: Service? = Client.getClient()?.create(Service::class.java)
            // The query is sent as typed, without trimming.
            call = service?.searchUsers("Bearer $userToken",
               et_search.text.toString())

            call?.enqueue(object : Callback<ModelUsersSearch> {
                override fun onResponse(call: Call<ModelUsersSearch>, response: Response<ModelUsersSearch>) {

                    layout_progress.visibility= View.GONE
                    if (response.isSuccessful){
                        try {
                            // The server signals success with value "1"; any other value shows the
                            // server's msg instead. A "1" with null data throws, is caught below
                            // and leaves the previous list in place.
                            if (response.body()?.value=="1"){

                                        resultList= response.body()?.data ?: throw NullPointerException()
                                        initRecycler()

                            }else{
                                Toast.makeText(this@SearchForUsersActivity, response.body()?.msg.toString(), Toast.LENGTH_LONG).show()
                            }

                        }catch (e: Exception) {
                            // Parsing errors are only printed, so the screen keeps whatever it
                            // showed before.
                            e.printStackTrace()
                        }
                    }else{
                        // Reached for a non-2xx HTTP status.
                        Toast.makeText(this@SearchForUsersActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                    }
                }
                override fun onFailure(call: Call<ModelUsersSearch>, t: Throwable) {
                    Toast.makeText(this@SearchForUsersActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                    Log.e("response", Gson().toJson(t))
                    layout_progress.visibility= View.GONE
                }

            })

        }



    }
    fun initRecycler() {
        // An empty result shows the no-users message and hides the list.
        if (resultList.isEmpty()) {
            text_no_data!!.text = getString(R.string.no_users)
            layout_no_data!!.visibility = View.VISIBLE
            recycler!!.visibility = View.GONE
        } else {
            recycler!!.visibility = View.VISIBLE
            layout_no_data!!.visibility = View.GONE

            // A new layout manager and adapter are built on every search, which replaces the old
            // rows.
            val layoutManager = LinearLayoutManager(this)
            recycler!!.layoutManager = layoutManager
            val adapter = SearchAboutUsersAdapter(this, resultList)
            recycler!!.adapter = adapter
            adapter.setClickListener(this)

        }
    }
    override fun onItemClick(position: Int) {
        // The position comes from the adapter built over resultList, so it is a valid index into
        // it.
        showTransferDialog(resultList[position])
    }
    /**
     * Builds a title-less dialog with a transparent background and a card that animates open, then
     * collects an amount and a reason for the chosen user.
     */
    fun showTransferDialog(model: ModelUsersSearch2) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_transfer)

        val cardView: CardView = dialog.findViewById(R.id.card)
        // The avatar is scaled to 200x200 before display.
        Picasso.with(this).load(model.avatar).resize(200,200).into(dialog.findViewById<ImageView>(R.id.image))

       dialog.findViewById<ImageView>(R.id.image_close).setOnClickListener {
           cardView.startAnimation(
               AnimationUtils.loadAnimation(this, R.anim.anim_close_dialog)
           )
           // The 300 ms delay lets the close animation play before the dialog is removed.
           Handler().postDelayed({ dialog.dismiss() }, 300)
       }

        val text_name = dialog.findViewById<TextView>(R.id.text_name)
        text_name.text = model.name

        val et_price = dialog.findViewById<EditText>(R.id.et_amount)
        val et_reason = dialog.findViewById<EditText>(R.id.et_reason)
        val ok_btn = dialog.findViewById<Button>(R.id.btn_ok)


        cardView.startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.anim_open_dialog
            )
        )
        ok_btn.setOnClickListener  {

            // Both fields are checked so each empty one gets its own error. For example, an empty
            // amount with a filled reason marks only the amount, and the else-if then fails, so no
            // transfer is sent.
            if (et_price.text.trim().isEmpty())
                et_price.error=getString(R.string.this_field_is_required)

            if (et_reason.text.trim().isEmpty())
                et_reason.error=getString(R.string.this_field_is_required)
            else if (et_price.text.trim().isNotEmpty()){
                // The amount and reason are sent as typed; no numeric check is made here.
                transfer(model.id.toString(),dialog,cardView,et_price.text.toString(),et_reason.text.toString())
            }


        }

        dialog.show()




    }

    /**
     * Sends the amount and reason to the user with to_id. The response is read as
     * ModelUsersSearch, but only value and msg are used.
     */
    fun transfer(to_id:String,dialog: Dialog,cardView: CardView,amount:String,reason:String){
        layout_progress.visibility= View.VISIBLE
        var call: Call<ModelUsersSearch>? = null
        val service: Service? = Client.getClient()?.create(Service::class.java)
        call = service?.ConvertAmountToUserWallet("Bearer $userToken",
            to_id,amount,reason)

        call?.enqueue(object : Callback<ModelUsersSearch> {
            override fun onResponse(call: Call<ModelUsersSearch>, response: Response<ModelUsersSearch>) {

                layout_progress.visibility= View.GONE
                if (response.isSuccessful){
                    try {
                        // As with the search, value "1" means success; otherwise the server's msg
                        // is shown and the dialog stays open for another try.
                        if (response.body()?.value=="1"){

                            Toast.makeText(this@SearchForUsersActivity, response.body()?.msg.toString(), Toast.LENGTH_LONG).show()

                            cardView.startAnimation(
                                AnimationUtils.loadAnimation(
                                    this@SearchForUsersActivity,
                                    R.anim.anim_close_dialog
                                )
                            )
                            // After the same 300 ms close animation, the dialog is dismissed and
                            // the app goes back to the main screen for the current user type.
                            Handler().postDelayed({

                                dialog.dismiss()
                                var intent: Intent? = null
                                if (userType.equals("client")) {
                                    intent = Intent(this@SearchForUsersActivity, ClientMainActivity::class.java)

                                }
                                if (userType.equals("provider")) {
                                    intent = Intent(this@SearchForUsersActivity, ProviderMainActivity::class.java)
                                }


                                // Clear-task with new-task leaves the chosen main screen as the
                                // only activity in the task.
                                intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                // Finishing this screen keeps it from staying behind the restarted
                                // main screen.
                                finish()

                            }, 300)


                        }else{
                            Toast.makeText(this@SearchForUsersActivity, response.body()?.msg.toString(), Toast.LENGTH_LONG).show()
                        }

                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    Toast.makeText(this@SearchForUsersActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                }
            }
            // Network or conversion failures show the connection error, log the throwable as JSON
            // and hide the progress overlay.
            override fun onFailure(call: Call<ModelUsersSearch>, t: Throwable) {
                Toast.makeText(this@SearchForUsersActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility= View.GONE
            }

        })



    }
}
