/*
 * Loads the consultation price and chat duration from the server, lets the user apply a discount
 * code, and then either sends them to the wallet or creates a consultation that opens its chat
 * room. getData fills userToken and consucltPrice and wires the agree button through
 * CheckForBalance. CheckCode rewrites text_cost and confirmedCode when a code is accepted. The
 * agree button compares the wallet against whatever text_cost then shows. If the balance suffices,
 * showNewConsulationDialog collects a title and newConsulation sends it with confirmedCode. That
 * request needs the token and price loaded first.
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
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_consultation_payment.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelBallance
import saleh.aait.moqawlat.models.ModelBallance2
import saleh.aait.moqawlat.models.ModelBaseString
import saleh.aait.moqawlat.models.ModelNewConsulation

class ConsultationPaymentActivity : ParentActivity() {

    /**
     * getData runs before CheckCode, but both only register listeners or start requests. The agree
     * button stays inert until the price request succeeds, because its listener is set inside that
     * response.
     */
    override fun init() {
        Animatoo.animateShrink(this)
        text_title.text = getString(R.string.consultance_price)
        image_back.setOnClickListener { finish() }
        text_back.setOnClickListener { finish() }
        getData()
        CheckCode()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_consultation_payment
    }

    override fun hideInputeType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Shared between the three requests. userToken authorizes every call, consucltPrice is the
     * undiscounted base for discounts, and confirmedCode is the accepted coupon or "" when none is
     * in effect.
     */
    lateinit var globalVariables: GlobalVariables
    var userType = ""
    var userToken = ""
    var consucltPrice = ""
    var confirmedCode = ""

    fun getData() {
        globalVariables = GlobalVariables(this)
        // Throws if the launching intent carries no "userType" extra.
        userType = intent.getStringExtra("userType")!!

        // A userType other than "client" or "provider" leaves userToken as "", so every request
        // goes out with the bare header "Bearer ".
        if (userType.equals("client")) {
            userToken = globalVariables.ClientToken!!
        } else if (userType.equals("provider")) {
            userToken = globalVariables.providerToken!!
        }
        // The spinner stays up until onResponse or onFailure hides it. A null service leaves call
        // null, nothing is enqueued, and the spinner stays visible.
        layout_progress.visibility = View.VISIBLE

        val retrofitClient = Client.getClient()
        val service = retrofitClient?.create(Service::class.java)
        val call = service?.newConsultData("Bearer " + userToken)

        call?.enqueue(object : Callback<ModelBallance> {

            override fun onResponse(
                call: Call<ModelBallance>,
                response: Response<ModelBallance>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        // The body's value "1" marks success. A null body makes equals compare
                        // null and fall through to the message toast.
                        if (response.body()?.value.equals("1")) {

                            // A missing consult_price is stored as the text "null", so a later
                            // coupon check fails in toInt inside its try and changes nothing.
                            consucltPrice = response.body()?.data?.consult_price.toString()

                            text_cost.text = response.body()?.data?.consult_price
                            text_chat_duration.text = getString(R.string.chat_time) + "  " + response.body()?.data?.consult_duration + " " + getString(
                                R.string.minute
                            )

                            // Passes the loaded balance snapshot to the agree button. A null data
                            // throws here and is swallowed by the catch, leaving the button
                            // unwired.
                            CheckForBalance(response.body()!!.data!!)

                        } else {
                            Toast.makeText(
                                this@ConsultationPaymentActivity,
                                "" + response.body()?.msg.toString(), Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this@ConsultationPaymentActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<ModelBallance>, t: Throwable) {
                Toast.makeText(this@ConsultationPaymentActivity, getString(R.string.connection_error), Toast.LENGTH_LONG).show()
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE
            }
        })
    }

    /**
     * The comparison reads model, captured once from the load, so it does not pick up a balance
     * topped up elsewhere unless getData runs again.
     */
    fun CheckForBalance(model: ModelBallance2) {
        text_agree.setOnClickListener {
            // Balance plus max_credit is compared with the cost shown in text_cost, the price less
            // an accepted discount. For example, 50 + 100 = 150 < 200 opens the wallet prompt.
            // A missing or non-numeric field throws here, outside any try.
            if (model.balance!!.toFloat() + model.max_credit!!.toFloat() < text_cost.text.toString().toFloat()) {
                showPaymentDialog(getString(R.string.your_ballance_not_enough))

            } else {
                showNewConsulationDialog()

            }
        }
    }

    /**
     * Prompt shown when funds are short. Its button opens CalculationsActivity with the same
     * userType and leaves this screen on the back stack.
     */
    fun showPaymentDialog(text: String) {
        val dialog_payment = Dialog(this)
        dialog_payment.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_payment.setCancelable(true)
        dialog_payment.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog_payment.setContentView(R.layout.dialog_back_to_main)

        val card = dialog_payment.findViewById<CardView>(R.id.card)
        val btn_ok = dialog_payment.findViewById<Button>(R.id.btn_ok)
        dialog_payment.findViewById<TextView>(R.id.text).text = text

        card.startAnimation(
            AnimationUtils.loadAnimation(
                this, R.anim.anim_open_dialog)
        )
        dialog_payment.findViewById<ImageView>(com.like.view.R.id.image)
            .setImageResource(R.drawable.surprisediconrating)

        btn_ok.text = getString(R.string.goto_walet)

        btn_ok.setOnClickListener {
            card.startAnimation(
                AnimationUtils.loadAnimation(
                    this, R.anim.anim_close_dialog
                )
            )
            // Waits 300 ms so the close animation is seen before the dialog is dismissed and the
            // next screen starts.
            Handler().postDelayed({
                dialog_payment.dismiss()
                val intent = Intent(this, CalculationsActivity::class.java)
                intent.putExtra("userType", userType)
                startActivity(intent)

            }, 300)
        }
        dialog_payment.show()
    }

    /**
     * Asks for a consultation title. A blank or whitespace-only title only sets an error and sends
     * nothing. The untrimmed text is what gets sent.
     */
    fun showNewConsulationDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_new_consulation)

        val card = dialog.findViewById<CardView>(R.id.card)
        val btn_ok = dialog.findViewById<Button>(R.id.btn_ok)
        val et_name = dialog.findViewById<EditText>(R.id.et_name)

        card.startAnimation(
            AnimationUtils.loadAnimation(this, R.anim.anim_open_dialog)
        )

        btn_ok.setOnClickListener {
            if (et_name.text.trim().isEmpty()) {
                et_name.setError(getString(R.string.this_field_is_required))

            } else {
                // The dialog stays open during the request. On a rejection or network error it
                // remains open, so the user can retry with the same title.
                newConsulation(dialog, card, et_name.text.toString())

            }
        }
        dialog.show()
    }

    fun newConsulation(dialog: Dialog, card: CardView, title: String) {
        layout_progress.visibility = View.VISIBLE

        val retrofitClient = Client.getClient()
        val service = retrofitClient?.create(Service::class.java)
        // confirmedCode is "" unless the last coupon check succeeded, so the server receives the
        // discount only after it has been accepted.
        val call = service?.newConsult("Bearer " + userToken, title, confirmedCode)

        call?.enqueue(object : Callback<ModelNewConsulation> {
            override fun onResponse(
                call: Call<ModelNewConsulation>,
                response: Response<ModelNewConsulation>
            ) {
                // Hidden first in every outcome, matching the VISIBLE set before the call.
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        if (response.body()?.value.equals("1")) {

                            card.startAnimation(
                                AnimationUtils.loadAnimation(
                                    this@ConsultationPaymentActivity,
                                    R.anim.anim_close_dialog
                                )
                            )
                            Handler().postDelayed({
                                dialog.dismiss()

                                //  open chat room
                                val intent = Intent(
                                    this@ConsultationPaymentActivity,
                                    ConsultationActivity::class.java
                                )
                                intent.putExtra("userType", userType)
                                // A missing room_id is passed as the text "null".
                                intent.putExtra("roomID", response.body()?.data?.room_id.toString())
                                intent.putExtra("page", 1)
                                startActivity(intent)
                                // Finishing after starting the chat means Back from the chat skips
                                // this payment screen.
                                finish()

                            }, 300)

                        } else {
                            Toast.makeText(
                                this@ConsultationPaymentActivity,
                                response.body()?.msg.toString(), Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(
                        this@ConsultationPaymentActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onFailure(call: Call<ModelNewConsulation>, t: Throwable) {
                Toast.makeText(
                    this@ConsultationPaymentActivity,
                    getString(R.string.connection_error),
                    Toast.LENGTH_LONG
                ).show()
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE
            }
        })
    }

    /**
     * The check uses consucltPrice, so it only works after getData succeeded. Before that,
     * "".toInt() throws inside the try and nothing on screen changes.
     */
    fun CheckCode() {
        btn_check_code.setOnClickListener {
            if (et_code.text.toString().trim().isEmpty()) {
                et_code.setError(getString(R.string.this_field_is_required))

            } else {
                layout_progress.visibility = View.VISIBLE

                val retrofitClient = Client.getClient()
                val service = retrofitClient?.create(Service::class.java)
                // "consult" marks the coupon type, and the two remaining arguments are sent as
                // null.
                val call = service?.checkCopone(
                    "Bearer " + userToken,
                    et_code.text.toString(),
                    "consult",
                    null,
                    null
                )
                call?.enqueue(object : Callback<ModelBaseString> {

                    override fun onResponse(
                        call: Call<ModelBaseString>,
                        response: Response<ModelBaseString>
                    ) {
                        layout_progress.visibility = View.GONE
                        if (response.isSuccessful) {
                            try {
                                // On success, data is the discount in whole units. For data "20"
                                // and price "200" the text shows 20*100/200 = 10%. Integer
                                // division truncates, so 25 of 300 shows 8%. A price of "0" or a
                                // non-integer data throws before any view changes, and the catch
                                // swallows it.
                                if (response.body()?.value.equals("1")) {

                                    // data holds the discount amount; show it as a share of the price too
                                    text_code_value.text =
                                        getString(R.string.discount_precent) + " ( " + response.body()!!.data!!.toInt() * 100 /
                                                consucltPrice.toInt() + "%" + " ) " +
                                                " = " + response.body()?.data + " " + getString(R.string.sr)
                                    text_code_value.visibility = View.VISIBLE
                                    text_code_value.startAnimation(
                                        AnimationUtils.loadAnimation(
                                            this@ConsultationPaymentActivity,
                                            R.anim.anim_open_dialog
                                        )
                                    )
                                    // The discounted cost replaces the display, for example 200 -
                                    // 20 = 180. CheckForBalance later compares the wallet against
                                    // this value.
                                    text_cost.text = (consucltPrice.toInt()-response.body()!!.data!!.toInt()).toString()
                                    // The code is read from et_code again when the response
                                    // arrives, not from the value that was sent.
                                    confirmedCode = et_code.text.toString()

                                } else {

                                    // A rejected code undoes any earlier accepted discount. The
                                    // cost goes back to the base price and confirmedCode is
                                    // cleared, so newConsulation sends no code.
                                    text_code_value.visibility = View.INVISIBLE
                                    text_cost.text = consucltPrice
                                    confirmedCode = ""
                                    Toast.makeText(
                                        this@ConsultationPaymentActivity,
                                        response.body()?.msg.toString(), Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            Toast.makeText(
                                this@ConsultationPaymentActivity,
                                getString(R.string.connection_error),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    // A network failure leaves the previous discount state, text_cost and
                    // confirmedCode untouched.
                    override fun onFailure(call: Call<ModelBaseString>, t: Throwable) {
                        Toast.makeText(
                            this@ConsultationPaymentActivity,
                            getString(R.string.connection_error),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("response", Gson().toJson(t))
                        layout_progress.visibility = View.GONE
                    }
                })
            }
        }
    }


}
