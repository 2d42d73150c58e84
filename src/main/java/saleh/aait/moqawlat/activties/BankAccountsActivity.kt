/*
 * Shows the bank accounts handed over by the launching screen and leads on to
 * BankTransferingActivity. init reads the user type, token and a serialized account list from the
 * intent, fills the list or shows an empty message, and forwards only the type and token when
 * text_next is tapped. The remaining overrides supply ParentActivity with the layout and screen
 * flags it asks for.
 */
package saleh.aait.moqawlat.activties

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.BanksAccountsAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelBankAccounts

class BankAccountsActivity : ParentActivity() {
     /**
      * These stay empty strings until init overwrites them from the intent.
      */
     var userType =""
     var userToken =""
    lateinit var bankAccountsList:ArrayList<ModelBankAccounts>
    override fun init() {
        Animatoo.animateSplit(this)
        findViewById<TextView>(R.id.text_title).text = getString(R.string.back_accounts)

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        // The launching intent must carry both userType and userToken, because !! throws if either
        // is missing.
        userType = intent.getStringExtra("userType")!!
        userToken = intent.getStringExtra("userToken")!!
        // The cast is unchecked. The caller must put an ArrayList of ModelBankAccounts under this
        // key.
        bankAccountsList = intent.getSerializableExtra("bankAccountsList") as ArrayList<ModelBankAccounts>
        initRecycler(bankAccountsList)

        // The account list is not passed on. The next screen receives only the type and token.
        findViewById<TextView>(R.id.text_next).setOnClickListener {
            val intent = Intent(this,BankTransferingActivity::class.java)
            intent.putExtra("userType",userType)
            intent.putExtra("userToken",userToken)
            startActivity(intent)
        }
    }

     fun initRecycler(list:ArrayList<ModelBankAccounts>){
        // An empty list shows the no-banks message. The RecyclerView is then left without a layout
        // manager or adapter.
        if (list.isEmpty()){
            findViewById<TextView>(R.id.text_no_data).text =getString(R.string.no_banks)
            findViewById<LinearLayout>(R.id.layout_no_data).visibility=View.VISIBLE
        }
        else {
            findViewById<LinearLayout>(R.id.layout_no_data).visibility=View.GONE
            val layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
                val adapter = BanksAccountsAdapter(this,list)
                findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        }
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_bank_accounts
    }

    override fun hideInputeType(): Boolean {
        return false
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }
}
