/*
 * Lets the user pick contacts from a list passed in the launching intent's "list" extra and
 * returns the picked ones as the activity result. init sorts that list by name, shows it in a
 * vertical recycler, and sets up a horizontal recycler of picks, the send button and the search
 * bar. contactsList is whatever the vertical recycler currently shows, and both click handlers
 * flip the `selected` flag on the same model objects, so both recyclers stay in step. Send
 * succeeds only with at least one pick.
 */
package saleh.aait.moqawlat.activties

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter

import java.util.ArrayList
import java.util.Comparator

import kotlinx.android.synthetic.main.activity_chat_contacts.*

import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.ChatContactsAdapter
import saleh.aait.moqawlat.adapters.ChatContactsSelectedAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelChatContacts

class ChatContactsActivity : ParentActivity(), ChatContactsAdapter.ItemClickListener, ChatContactsSelectedAdapter.ItemClickListener2 {

    var contactsAdapter: ChatContactsAdapter? = null
    var selectedAdapter: ChatContactsSelectedAdapter? = null
    /**
     * Created in initSelectedRecycler; the selected adapter holds this same instance, so it is
     * changed in place and never reassigned.
     */
    lateinit var selectedList:ArrayList<ModelChatContacts>
    /**
     * Positions from onItemClick index into this list, so it must be the list the current
     * contactsAdapter was built from.
     */
    lateinit var contactsList:ArrayList<ModelChatContacts>
    /**
     * The full sorted list from the intent; searching never filters it, only copies from it.
     */
    lateinit var allContactsList:ArrayList<ModelChatContacts>
    override fun init() {
        Animatoo.animateZoom(this)
        image_back.setOnClickListener {
            finish()
        }
        // The extra must be an ArrayList of ModelChatContacts or this cast throws.
        allContactsList = intent.getSerializableExtra("list") as ArrayList<ModelChatContacts>
        // Plain String.compareTo is case-sensitive, so "Zed" sorts before "adam", and a null name
        // compares as the text "null".
        allContactsList
            .sortWith(Comparator<ModelChatContacts> { s1, s2 -> s1!!.name.toString().compareTo(s2!!.name.toString()) }
            )
        // Same object as allContactsList until the first search replaces it with a fresh list.
        contactsList = allContactsList
        initAllRecycler(allContactsList)
        // Must run before any click, since the click handlers use the lateinit selectedList.
        initSelectedRecycler()
        send()
        search()
    }

    fun search() {
        image_search.setOnClickListener {
            expandableLayout.toggle()
        }
        expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                Log.e("expand","111")
                image_search.setImageResource(R.drawable.cancelll)

            }

            override fun onPreClose() {
                Log.e("expand","222")
                image_search.setImageResource(R.drawable.search)
                // Clearing the text fires onTextChanged with an empty string, which every name
                // contains, so the full list is shown again.
                et_search.setText("")
            }
        })
        et_search.addTextChangedListener(object :TextWatcher{
            // Filters the contacts by name or phone containing the typed text
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A new list each time, so allContactsList keeps every contact.
                contactsList = ArrayList()
                for (i in 0 until allContactsList.size){
                    // The match is case-sensitive: typing "ali" does not match "Ali".
                    if (allContactsList[i].name.toString().contains(s) || allContactsList[i].phone.toString().contains(s)){
                        contactsList.add(allContactsList[i])
                    }
                    initAllRecycler(contactsList)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

        })
    }


    /**
     * Builds a new adapter on every call and replaces the previous one.
     */
    fun initAllRecycler(list:List<ModelChatContacts>) {
        val verticalLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this)
        recycler.layoutManager = verticalLayoutManager
        contactsAdapter = ChatContactsAdapter(this, list)
        recycler.adapter = contactsAdapter
        contactsAdapter?.setClickListener(this)
    }

    override fun onItemClick(
        modelChatContacts: ModelChatContacts,
        position: Int
    ) {
        // Reads the model at position in the shown list rather than using the passed model.
        if (contactsList[position].selected){
            selectedList.remove(contactsList[position])
            contactsList[position].selected = false
            selectedAdapter?.notifyDataSetChanged()
        }else{
            contactsList[position].selected = true
            selectedList.add(contactsList[position])
            recycler_selected.scrollToPosition(selectedList.size-1)
            // The pick was appended at the end, so only that last slot needs an insert notice.
            selectedAdapter?.notifyItemInserted(selectedList.size-1)

        }
        // Redraws every row so the changed flag shows.
        contactsAdapter?.notifyDataSetChanged()
    }

    fun initSelectedRecycler() {
        selectedList = ArrayList()
        val horizontalLayoutManager: LinearLayoutManager
        horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_selected.layoutManager = horizontalLayoutManager
        selectedAdapter = ChatContactsSelectedAdapter(this, selectedList)
        recycler_selected.adapter = selectedAdapter
        selectedAdapter?.setClickListener2(this)
    }
    override fun onItemClick2(modelChatContacts: ModelChatContacts, holder: ChatContactsSelectedAdapter.ViewHolder, position: Int) {
        selectedList.remove(modelChatContacts)
        // The model objects are shared, so clearing the flag here also clears it in a filtered
        // contactsList.
        allContactsList[allContactsList.indexOf(modelChatContacts)].selected = false
        contactsAdapter?.notifyDataSetChanged()
        selectedAdapter?.notifyDataSetChanged()

    }

    fun send() {
        text_send.setOnClickListener {
            if(selectedList.isEmpty()){
                Toast.makeText(this,getString(R.string.you_must_select_at_least_one_contact),Toast.LENGTH_LONG).show()
            }
            else{
                val intent = Intent()
                // The caller reads the picks back under the same "list" key used for the input.
                intent.putExtra("list",selectedList)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getLayoutResource(): Int {
       return R.layout.activity_chat_contacts
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hideInputeType(): Boolean {
        return true
    }
}
