/*
 * Collects a payout request (account holder name, bank name, IBAN and amount) and submits it to
 * the server under the caller's bearer token. init wires the back and send buttons and reads
 * userType and userToken from the launching intent. sendRequest validates the fields, shows a
 * progress overlay, then enqueues an asynchronous Retrofit call. The call's callbacks hide the
 * overlay and show either the server's message or a connection error, closing the screen only when
 * the server accepts the request.
 */
package saleh.aait.moqawlat.activties

import android.util.Log
import android.view.View
import android.widget.Toast

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_settlement.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelBallance

class SettlementActivity : ParentActivity() {

    var userType = ""
    var userToken = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_settlement
    }

    override fun init() {
        Animatoo.animateSplit(this)
        text_title.text=getString(R.string.settlement_request)

        image_back.setOnClickListener {
            finish()
        }
        // Both extras must be supplied by the launching screen; if either is absent, the !! throws
        // and init fails.
        userType = intent.getStringExtra("userType")!!
        userToken = intent.getStringExtra("userToken")!!

        text_send.setOnClickListener {
            sendRequest()
        }

    }

    fun sendRequest() {

        // Fields are checked top to bottom and the method stops at the first empty one, so only
        // one error shows at a time. Whitespace-only input counts as empty because of the trim,
        // though the values sent below are the untrimmed text.
        if (et_name.text.trim().toString().isEmpty()) {
            et_name.error = getString(R.string.this_field_is_required)
            return
        }
        if (et_bank_name.text.trim().toString().isEmpty()) {
            et_bank_name.error = getString(R.string.this_field_is_required)
            return
        }
        if (et_iban_number.text.trim().toString().isEmpty()) {
            et_iban_number.error = getString(R.string.this_field_is_required)
            return
        }
        if (et_amount.text.trim().toString().isEmpty()) {
            et_amount.error = getString(R.string.this_field_is_required)
            return
        }


        // The overlay stays visible until onResponse or onFailure hides it.
        layout_progress.visibility = View.VISIBLE
        val apiService: Service? = Client.getClient()?.create(Service::class.java)


        // The amount goes out as raw text; nothing here checks that it is numeric.
        val call: Call<ModelBallance>? = apiService?.sendRetransferRequest(
            "Bearer $userToken",
            et_name.text.toString(),
            et_bank_name.text.toString(),
            et_iban_number.text.toString(),
            et_amount.text.toString()
        )

        call?.enqueue(object : Callback<ModelBallance> {

            override fun onResponse(
                call: Call<ModelBallance>,
                response: Response<ModelBallance>
            ) {
                layout_progress.visibility = View.GONE
                if (response.isSuccessful) {
                    try {
                        // Only a body value of "1" counts as accepted and closes the screen. Any
                        // other value shows the server's msg and leaves the form open for editing.
                        if (response.body()?.value == "1") {

                            Toast.makeText(
                                this@SettlementActivity,
                                response?.body()?.msg.toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                            finish()
                        } else
                            Toast.makeText(
                                this@SettlementActivity,
                                response?.body()?.msg.toString(),
                                Toast.LENGTH_LONG
                            )
                                .show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A non-2xx HTTP status gets the same message as a network failure in
                    // onFailure.
                    Toast.makeText(
                        this@SettlementActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    )
                        .show()

                }
            }

            override fun onFailure(call: Call<ModelBallance>, t: Throwable) {
                Toast.makeText(
                    this@SettlementActivity,
                    getString(R.string.connection_error),
                    Toast.LENGTH_LONG
                )
                    .show()
                // The throwable is serialized to JSON so its fields appear in the log.
                Log.e("response", Gson().toJson(t))
                layout_progress.visibility = View.GONE
            }


        })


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
}
