/*
 * Lets a user request a visit. On start it loads the visit price together with the user's balance
 * and credit limit, shows the price, and only then arms the send button. A location picked in
 * MapSelectLocationActivity comes back through onActivityResult and fills the lat, lng and address
 * fields. A tap on send either opens a dialog that leads to CalculationsActivity, when balance
 * plus credit cannot cover the price, or validates the form and posts the request. The token and
 * user type from the launching intent are read in getData and reused by later calls.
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

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelBallance
import saleh.aait.moqawlat.models.ModelBallance2
import saleh.aait.moqawlat.models.ModelVisitRequest

class VisitRequestActivity: ParentActivity() {

    /**
     * userToken and userType are filled from the launching intent in getData. lat, lng and address
     * stay empty until a location is picked, and sendVisitRequest relies on that emptiness to
     * detect a missing location.
     */
    var userToken = ""
    var lat = ""
    var lng = ""
    var address = ""
    var userType = ""
    override fun init() {

        Animatoo.animateShrink(this)


        val text_title = findViewById<TextView>(R.id.text_title)
        text_title.text = getString(R.string.visit_request)
        val image_back = findViewById<ImageView>(R.id.image_back)
        image_back.setOnClickListener {
            finish()
        }

        // getData must run first, because it sets userToken, which every later request puts in its
        // Authorization header.
        getData()
        findViewById<TextView>(R.id.text_location).setOnClickListener {
            val intent = Intent(this, MapSelectLocationActivity::class.java)
            // Request code 1 must match the check in onActivityResult, or the picked location is
            // ignored.
            startActivityForResult(intent, 1);
        }
    }

    fun getData() {

        userToken = intent.getStringExtra("userToken")
        userType = intent.getStringExtra("userType")
        val layout_progress =
            findViewById<LinearLayout>(R.id.layout_progress);
        // The progress layout stays visible until one of the two callbacks hides it again.
        layout_progress.visibility = View.VISIBLE
        Client.getClient ()?.create (Service::class.java)?.newConsultData("Bearer $userToken")?.enqueue(object :
            Callback<ModelBallance> {
            override fun onFailure(call: Call<ModelBallance>, t: Throwable) {
                Toast.makeText(
                    this@VisitRequestActivity, getString(R.string.connection_error),
                    Toast.LENGTH_LONG
                ).show()
                // The throwable is serialized with Gson so the whole failure object shows in the
                // log.
                Log.e("response", Gson().toJson(t))
                val layout_progress =
                    findViewById<LinearLayout>(R.id.layout_progress);
                layout_progress.visibility = View.GONE
            }

            override fun onResponse(
                call: Call<ModelBallance>,
                response: Response<ModelBallance>
            ) {
                val layout_progress =
                    findViewById<LinearLayout>(R.id.layout_progress);
                layout_progress.visibility = View.GONE
                // A non-2xx HTTP status shows the same connection error as a network failure,
                // while a 2xx reply is judged by its value field.
                if (response.isSuccessful) {

                    try {
                        // A value of "1" marks success. Any other value, including a missing body,
                        // shows the server's msg text instead.
                        if (response.body()?.value.equals("1")){

                            findViewById<TextView>(R.id.text_price).text =
                                getString(R.string.visit_price_will_take) + " :  " + response.body()?.data?.visit_price + "  " + getString(
                                    R.string.sr
                                )

                            // This is the only place the send button gets its click listener. A !!
                            // on missing data throws here, and the catch below only prints it.
                            CheckForBalance(response.body()?.data!!)
                        }else{
                            Toast.makeText(this@VisitRequestActivity,
                                response.body()?.msg.toString(),
                                Toast.LENGTH_LONG).show()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(
                        this@VisitRequestActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()

                }
            }


        })
    }

    /**
     * The check runs at each tap, using the model captured when the data loaded. For example,
     * balance "50", max_credit "100" and visit_price "200" give 150 < 200, so the dialog opens.
     * With visit_price "150", 150 is not below 150, so the request is sent.
     */
    fun CheckForBalance(model: ModelBallance2){

        findViewById<TextView>(R.id.text_send_request).setOnClickListener {

            if (
                (model.balance!!.toFloat()+model.max_credit!!.toFloat())<model.visit_price!!.toFloat()
            ){
                showPaymentDialog(getString(R.string.your_ballance_not_enough)  )
            }else{

                sendVisitRequest()
            }
        }

    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply from the map picker with data updates the location. A cancelled
        // pick keeps the previous values.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    lat = data.getStringExtra("lat")
                    lng = data.getStringExtra("lng")
                    address = data.getStringExtra("address")
                    // The chosen address replaces the prompt text, so the user sees what will be
                    // sent.
                    findViewById<TextView>(R.id.text_location).setText(address)


                }
            }
        }
    }
    /**
     * These overrides supply ParentActivity's hooks: this screen's layout, not full screen, input
     * type not hidden, and back enabled.
     */
    protected override fun getLayoutResource(): Int {
        return R.layout.activity_visit_request
    }

    protected override fun isFullScreen(): Boolean {
        return false
    }

    protected override fun hideInputeType(): Boolean {
        return false
    }

    protected override fun isEnableBack(): Boolean {
        return true
    }
    /**
     * Builds a cancelable, untitled dialog with a transparent window background, so only the
     * animated card is visible.
     */
    fun showPaymentDialog(text: String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_back_to_main)

        val card = dialog.findViewById<CardView>(R.id.card)
        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val textView = dialog.findViewById<TextView>(R.id.text)

        textView.text = text
        card.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog))
        val image = dialog.findViewById<ImageView>(com.like.view.R.id.image)

        image.setImageResource(R.drawable.surprisediconrating)


        // The OK button is relabeled to point to the wallet, because the shared dialog layout is
        // reused here for the low-balance case.
        btn_ok.text = getString(R.string.goto_walet)
        btn_ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                card.startAnimation(AnimationUtils.loadAnimation(
                    this@VisitRequestActivity,
                    R.anim.anim_close_dialog
                ))
                // The 300 ms delay lets the close animation play before dismissing. This activity
                // is not finished, so going back from CalculationsActivity returns here.
                Handler().postDelayed({
                    dialog.dismiss()
                    val intent =
                        Intent(this@VisitRequestActivity, CalculationsActivity::class.java)
                    // userType is passed on so CalculationsActivity receives the same user type
                    // this screen was opened with.
                    intent.putExtra("userType", userType)

                    startActivity(intent)


                },300)
            }

        })
        dialog.show()
    }

    /**
     * The checks run in order: name, then phone, then location. Only the first failing one is
     * reported, and nothing is sent until all of them pass.
     */
    fun sendVisitRequest(){
        if (findViewById<EditText>(R.id.et_name).text.toString().trim().length==0){
            findViewById<EditText>(R.id.et_name).error = getString(R.string.this_field_is_required)
        }else if(findViewById<EditText>(R.id.et_phone).text.toString().trim().isEmpty()){
            findViewById<EditText>(R.id.et_phone).error = getString(R.string.this_field_is_required)
        }else if(lat.isEmpty()|| lng.isEmpty()|| address.isEmpty()) {
            showLongToast(findViewById<LinearLayout>(R.id.vieww),getString(R.string.select_address))

        } else{

            val layout_progress =
                findViewById<LinearLayout>(R.id.layout_progress);
            layout_progress.visibility = View.VISIBLE
            // Name and phone are sent as typed. Trimming is used only for the emptiness checks
            // above.
            Client.getClient ()?.create (Service::class.java)?.newVisit(
                "Bearer $userToken",findViewById<EditText>(R.id.et_name).text.toString(),
                findViewById<EditText>(R.id.et_phone).text.toString(),address,lat,lng
                )?.enqueue(object :
                Callback<ModelVisitRequest> {
                override fun onFailure(call: Call<ModelVisitRequest>, t: Throwable) {
                    Toast.makeText(
                        this@VisitRequestActivity, getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                    Log.e("response", Gson().toJson(t))
                    val layout_progress =
                        findViewById<LinearLayout>(R.id.layout_progress);
                    layout_progress.visibility = View.GONE
                }

                override fun onResponse(
                    call: Call<ModelVisitRequest>,
                    response: Response<ModelVisitRequest>
                ) {
                    val layout_progress =
                        findViewById<LinearLayout>(R.id.layout_progress);
                    layout_progress.visibility = View.GONE
                    if (response.isSuccessful) {

                        try {
                            // On success the server's data field is shown as a toast, and finish
                            // closes the screen. Failure values keep the form open so the user can
                            // retry.
                            if (response.body()?.value.equals("1")){
                                Toast.makeText(this@VisitRequestActivity,
                                    response.body()?.data.toString(), Toast.LENGTH_LONG).show()
                                finish()

                            }else{
                                Toast.makeText(this@VisitRequestActivity,
                                    response.body()?.msg.toString(),
                                    Toast.LENGTH_LONG).show()

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(
                            this@VisitRequestActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()

                    }
                }


            })
        }
    }

}
