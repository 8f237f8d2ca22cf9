/*
 * Lets the user look up other users by keyword and send a friend request to one of the results,
 * using SearchChannelViewModel for both calls. A search starts from the search icon or from the
 * keyboard's Enter or search action. The view model's userSearchResult then drives the loading,
 * list and error views. Tapping a result opens a confirmation dialog whose OK button calls
 * addFriend. addFriendResult then shows a loading message followed by a success toast or a return
 * to the content view. Both observers are registered in loadData.
 */
package com.mirovo.talktotalk.module.search_friend

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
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
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendAdapter
import com.mirovo.talktotalk.module.search_channel.SearchChannelViewModel
import vc.thinker.swagger.bo.ApiUserBO
import vc.thinker.swagger.bo.ListResponseOfApiUserBO
import vc.thinker.swagger.bo.SimpleResponse

class SearchFriendActivity : BaseLoadingActivity<SearchChannelViewModel>() {


    companion object {
        /**
         * A null context is ignored and nothing is opened.
         */
        fun launch(context: AppCompatActivity?) {
            context?.run {
                navigateTo(SearchFriendActivity::class.java)
            }
        }

    }

    private val searchAdapter = FriendAdapter()
    /**
     * 监听点击事件
     */
    override fun getClickViews(): List<View> {
        return listOf(findViewById<BaseImageView>(ViewIds.searchIv))
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            // The clicked view is matched by identity against a fresh findViewById lookup of the
            // search icon.
            findViewById<BaseImageView>(ViewIds.searchIv) -> {
                hideKeyboard()
                val searchChannelEt = findViewById<BaseEditText>(ViewIds.searchChannelEt)
                // searchUser rejects a blank keyword with a toast, so no check is needed here.
                viewModel.searchUser(searchChannelEt.text.toString())
            }
        }
    }

    override fun bindObservers() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_friend
    }

    override fun getCustomToolbar(): Toolbar? {
        return findViewById<BaseToolBar>(ViewIds.searchToolbar)
    }

    /**
     * 初始化视图
     * @param savedInstanceState Bundle?
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Clears the activity title so the toolbar returned by getCustomToolbar shows none.
        title = null

        showContentView(true)

        val searchChannelResultRcv = findViewById<BaseRecyclerView>(ViewIds.searchChannelResultRcv)
        searchChannelResultRcv.adapter = searchAdapter


        val searchChannelEt = findViewById<BaseEditText>(ViewIds.searchChannelEt)
        // Returning true marks the Enter key or search action as handled; any other key or action
        // returns false and is left to default handling.
        searchChannelEt.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchChannelEt = findViewById<BaseEditText>(ViewIds.searchChannelEt)
                viewModel.searchUser(searchChannelEt.text.toString())
                hideKeyboard()
                return@setOnEditorActionListener true
            }
            false
        }
        searchAdapter.setOnItemClickListener { _, _, itemData ->
            showAddFriendDialog(itemData)
        }
    }

    /**
     * 观察搜索结果和添加好友结果
     */
    override fun loadData() {
        val userSearchResult = viewModel.userSearchResult
        // The observer ignores the emitted value and reads status, data and errorMsg from the
        // holder itself.
        userSearchResult.observe(this, Observer { handleUserSearchResult(userSearchResult) })

        val result = viewModel.addFriendResult
        result.observe(this, Observer { handleAddFriendResult(result) })
    }

    private fun handleAddFriendResult(result: LiveBeanData<SimpleResponse>) {
        when (result.status) {
            LiveStatus.START -> {
                // Only the friend request shows a loading message; the search uses the plain
                // loading view.
                showLoadingView(message = getString2(R.string.send_add_friend))
            }
            LiveStatus.SUCCESS -> {
                getString2(R.string.add_friend_send_success).showToast()
                showContentView()
            }
            LiveStatus.FAIL -> {
                showContentView()
            }
            else -> {
            }
        }
    }

    private fun handleUserSearchResult(result: LiveBeanData<ListResponseOfApiUserBO>) {
        when (result.status) {
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                val items = result.data?.items
                showContentView()
                // A null response, a null item list and an empty list all end here; the adapter
                // gets a new empty list so the results of an earlier search disappear.
                if (items.isNullOrEmpty()) {
                    getString2(R.string.no_search_data).showToast()
                    searchAdapter.refreshList(mutableListOf<ApiUserBO>())
                } else {
                    searchAdapter.refreshList(items)
                }
            }
            LiveStatus.FAIL -> {
                // errorMsg is read from the holder and shown in the error view, in addition to the
                // long toast the view model's callback shows.
                showEmptyOrErrorView(result.errorMsg)
            }
            else -> {
            }
        }
    }

    private fun showAddFriendDialog(data: ApiUserBO) {
        SimpleMessageDialog.newInstance(
            this,
            getString2(R.string.add_friend),
            getString2(R.string.is_add_friend) + "\n" + data.nickname
        )
            .setOnOkListener {
                // The dialog is dismissed before the request starts; the outcome then arrives
                // through addFriendResult.
                it.dismiss()
                viewModel.addFriend(data)
            }
    }
}
