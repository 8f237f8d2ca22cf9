/*
 * Searches rooms by keyword and joins a chosen one. A search starts from the search icon or from
 * the keyboard's search or enter action, and both call viewModel.searchRoom. Two observer objects
 * registered in loadData route the search and join live data back to handleSearchState and
 * handleAddChannelState. Tapping a result asks for a password only when the room has one, then a
 * confirm dialog calls viewModel.storeRoom. A successful join posts a bus event and closes the
 * screen.
 */
package com.mirovo.talktotalk.module.search_channel

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.hideKeyboard
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.widget.BaseEditText
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseRecyclerView
import com.mirovo.basemvvm.widget.BaseToolBar
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.dialog.ChannelNameDialog
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.module.home.fragemnt.adapter.GroupAdapter
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO
import vc.thinker.swagger.bo.SimpleResponse

class SearchChannelActivity : BaseLoadingActivity<SearchChannelViewModel>() {
    private val adapter: GroupAdapter = GroupAdapter()

    override fun getCustomToolbar(): Toolbar? {
        return findViewById<BaseToolBar>(ViewIds.searchToolbar)
    }

    override fun getClickViews(): List<View> {
        return listOf(findViewById(ViewIds.searchIv))
    }

    override fun bindObservers() {


    }

    override fun loadData() {
        // Observers are registered here rather than in bindObservers, which is left empty; both
        // use this activity as lifecycle owner.
        viewModel.roomSearchResult.observe(
            this,
            SearchResultObserver(viewModel.roomSearchResult, this)
        )
        viewModel.storeRoomResult.observe(
            this,
            AddResultObserver(viewModel.storeRoomResult, this)
        )
    }

    override fun onSingleClick(v: View) {
        super.onSingleClick(v)

        if (v == findViewById<BaseImageView>(ViewIds.searchIv)) {
            hideKeyboard(this);
            // The keyword is taken as typed, without trimming, so an empty box still reaches
            // searchRoom.
            val keyword = findViewById<BaseEditText>(ViewIds.searchChannelEt).text.toString()
            viewModel.searchRoom(keyword)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search_channel
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(null)
        setLoadingOverContent(true)

        findViewById<BaseRecyclerView>(ViewIds.searchChannelResultRcv).adapter = adapter
        findViewById<BaseEditText>(ViewIds.searchChannelEt).run {


            setOnEditorActionListener { editText: TextView, actionId: Int, keyEvent: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (keyEvent?.keyCode ?: -1) == KeyEvent.KEYCODE_ENTER
                ) {
                    val keyword = findViewById<BaseEditText>(ViewIds.searchChannelEt).text.toString()
                    viewModel.searchRoom(keyword)
                    hideKeyboard(this@SearchChannelActivity);
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
        // A room with a null or blank password goes straight to confirmation. Otherwise
        // ChannelNameDialog collects a password first and passes it on.
        adapter.setOnItemClickListener { view, position, item: ApiRoomBO ->
            if (item.password.isNullOrBlank()) {
                showJoinConfirmDialog(item)
            } else {
                // The typed password goes to the server, which checks it on joining.
                ChannelNameDialog.newInstance(this, item).setOnConfirmListener { dialog, password ->
                    dialog.dismiss()
                    showJoinConfirmDialog(item, password)
                }
            }
        }
    }

    /**
     * psw stays null for rooms without a password. storeRoom is called only after the user taps
     * OK.
     */
    private fun showJoinConfirmDialog(item: ApiRoomBO, psw: String? = null) {
        SimpleMessageDialog.newInstance(
            this,
            getString2(R.string.add_channel),
            "${getString2(R.string.is_add_channel)}\n${item.name}",
        ).apply {
            setOnOkListener {
                it.dismiss()
                viewModel.storeRoom(item, psw)
            }
        }
    }

    /**
     * START shows loading. SUCCESS shows a toast, posts event 10 with storeRoomResult's extra
     * through MessageBus, and finishes the activity. FAIL only restores the content and shows no
     * message here. Other states are ignored.
     */
    internal fun handleAddChannelState(response: LiveBeanData<SimpleResponse>) {
        when (response.status) {
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                showContentView()
                getString2(R.string.add_channel_success).showToast()
                MessageBus.postEvent(
                    10,
                    viewModel.storeRoomResult.extra
                )
                finish()
            }
            LiveStatus.FAIL -> {
                showContentView()
            }
            else -> {
            }
        }
    }

    /**
     * On SUCCESS, a null or empty item list shows a toast and resets the adapter with a new empty
     * list, so earlier results do not linger. Otherwise the items replace the list. FAIL shows the
     * empty or error view with the error message.
     */
    internal fun handleSearchState(response: LiveBeanData<ListResponseOfApiRoomBO>) {
        when (response.status) {
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                val items = response.data?.items
                showContentView()

                if (items.isNullOrEmpty()) {
                    getString2(R.string.no_search_data).showToast()
                    adapter.refreshList(arrayListOf())
                } else {
                    adapter.refreshList(items)
                }
            }
            LiveStatus.FAIL -> {
                showEmptyOrErrorView(response.errorMsg)
            }
            else -> {
            }
        }

    }

    companion object {
        fun start(context: AppCompatActivity?) {
            // A null context does nothing, so callers may pass a nullable activity.
            context?.let {
                navigateTo(it, SearchChannelActivity::class.java)
            }
        }
    }
}
