/*
 * Shows the signed-in user's consultation chat rooms as a paged list that grows as the user
 * scrolls. init picks the bearer token from the "userType" extra, and each onResume rebuilds the
 * adapter and starts again from page 1. The scroll listener and loadMoreItems share PAGE_NUM,
 * isLoading and isLastPage. The listener bumps the page and asks for more only when no request is
 * pending and the last page has not been seen. The Retrofit callback clears isLoading, appends
 * rows, marks the last page, or steps the page back on error.
 */
package saleh.aait.moqawlat.activties

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_my_consultation.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import saleh.aait.moqawlat.GlobalVariables
import saleh.aait.moqawlat.Network.Client
import saleh.aait.moqawlat.Network.Service
import saleh.aait.moqawlat.R
import saleh.aait.moqawlat.adapters.ChatRoomsAdapter
import saleh.aait.moqawlat.base.ParentActivity
import saleh.aait.moqawlat.models.ModelChatRooms
import saleh.aait.moqawlat.models.ModelChatRooms3

class MyConsultationActivity : ParentActivity() {

 lateinit var list: ArrayList<ModelChatRooms3>
    lateinit var adapter: ChatRoomsAdapter
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Holds the page most recently asked for; it is raised before the request is sent, so error
     * paths lower it again.
     */
    var PAGE_NUM = 1
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    lateinit var globalVariables: GlobalVariables
    var userType = ""
    var userToken = ""


    override fun init() {
        text_title.text = getString(R.string.my_consultations)
        image_back.setOnClickListener {
            finish()
        }

        globalVariables = GlobalVariables(this)
        // The extra must be present, since the non-null assertion throws otherwise; a value other
        // than "client" or "provider" leaves userToken empty.
        userType = intent.getStringExtra("userType")!!
        if (userType == "client") {
            userToken = globalVariables.ClientToken
        } else if (userType == "provider") {
            userToken = globalVariables.providerToken
        }
    }

    override fun onResume() {
        super.onResume()

        // Paging state and a fresh adapter are reset on every resume, so returning to this screen
        // reloads all rows from page 1 instead of adding to old ones.
        PAGE_NUM = 1
        isLastPage = false
        list = ArrayList()
        layoutManager = LinearLayoutManager(this)
        recycler.layoutManager = layoutManager
        adapter = ChatRoomsAdapter(this,"client")

        // The same listener object is removed before it is added, so repeated resumes never leave
        // it attached twice.
        recycler.removeOnScrollListener(recyclerViewOnScrollListener)
        recycler.addOnScrollListener(recyclerViewOnScrollListener)
        recycler.adapter = adapter
        loadMoreItems()
    }

    private val recyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            var pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                // Fires when the last visible row reaches the end of the loaded rows; for example,
                // with 10 rows loaded, the first visible at 6 and 4 on screen, 6 + 4 >= 10 asks
                // for page 2.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount
                    && pastVisiblesItems >= 0 && totalItemCount >= PAGE_NUM
                ) {
                    //Paginate
                    PAGE_NUM++
                    PAGE_NUM
                    avi_loadMore.visibility = View.VISIBLE
                    loadMoreItems()
                }
            }
        }
    }

    private fun loadMoreItems() {
        // The first page covers the screen with the full progress layout, while later pages show
        // only the small avi_loadMore spinner.
        if (PAGE_NUM == 1) {
            layout_progress.visibility = View.VISIBLE
        } else {
            layout_progress.visibility = View.GONE
        }
        // Set before the call is queued, so scroll events that arrive while the request is in
        // flight cannot start a second request.
        isLoading = true

        val service = Client.getClient()?.create(Service::class.java)
        val call = service?.my_consults("Bearer $userToken", "$PAGE_NUM" )

        call?.enqueue(object : Callback<ModelChatRooms> {
            override fun onResponse(
                call: Call<ModelChatRooms>,
                response: Response<ModelChatRooms>
            ) {
                isLoading = false
                if (response.isSuccessful) {
                    avi_loadMore.visibility = View.GONE
                    layout_connection_failed.visibility = View.GONE
                    try {

                        // The server's key field, not only the HTTP status, decides success; any
                        // other key shows the server's msg text instead.
                        if (response.body()?.key == "success") {
                            avi_loadMore.visibility = View.GONE

                            if (PAGE_NUM == 1) {
                                if (response.body()?.data?.data!!.isEmpty()) {

                                    layout_no_data.visibility = View.VISIBLE
                                } else {
                                    layout_no_data.visibility = View.GONE
                                }
                            } else {
                                layout_no_data.visibility = View.GONE

                            }




                            // A page of fewer than 10 rows is taken as the last one; for example,
                            // 7 rows are appended and isLastPage stops further scroll loads.
                            if (response.body()?.data?.data!!.size > 0) {
                                if (response.body()?.data?.data!!.size < 10) {
                                    isLastPage = true
                                }
                                adapter.addItems(
                                    response.body()!!.data?.data!!
                                )
                            } else {
                                isLastPage = true

                            }

                        } else {
                            showLongToast(vieww, response.body()?.msg.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    showLongToast(vieww, getString(R.string.connection_error))
                    // On an HTTP error the page goes back one step, so the next scroll asks for
                    // the same page again.
                    if (PAGE_NUM > 1) PAGE_NUM--
                }
                layout_progress.visibility = View.GONE
                avi_loadMore.visibility = View.GONE
            }


            override fun onFailure(call: Call<ModelChatRooms>, t: Throwable) {
                Log.e("dddd", Gson().toJson(t));
                isLoading = false
                avi_loadMore.visibility = View.GONE
                layout_progress.visibility = View.GONE
                // A failure on page 1 has no rows to keep, so the whole-screen error is shown.
                // Later failures only show a toast over the rows already loaded, and the page
                // number goes back so that the next scroll asks for the same page.
                if (PAGE_NUM == 1) {
                    layout_connection_failed.visibility = View.VISIBLE

                } else {
                    showLongToast(vieww, getString(R.string.connection_error))
                    PAGE_NUM--
                }


            }

        })
    }

    override fun isEnableBack(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * This layout supplies the views used through the synthetic imports, such as recycler,
     * text_title and the progress layouts.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_my_consultation
    }

    override fun hideInputeType(): Boolean {
        return false
    }

}
