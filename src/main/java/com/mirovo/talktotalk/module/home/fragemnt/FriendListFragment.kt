package com.mirovo.talktotalk.module.home.fragemnt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingFragment
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.dialog.FriendManageDialog
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.module.chat.ChartActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.home.RoomFriendViewModel
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendAdapter
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendViewHolder
import vc.thinker.swagger.bo.ListResponseOfApiUserBO

/**
 * Friend list screen, page 1 of the home pager. Built like GroupFragment: the list reloads on
 * resume, on swipe refresh, on observer binding and on message 1. A tap opens the friend dialog,
 * whose "send message" opens the 1:1 chat. Direct messages (9) count as unread until that chat is
 * opened.
 */
class FriendListFragment : BaseLoadingFragment<StoreRegistry>() {

    private val friendAdapter = FriendAdapter()

    /** Unread direct messages by the sender's uid. */
    private val unreadByUser = mutableMapOf<String, MutableList<ChatBean>>()

    override fun onRefresh() {
        super.onRefresh()
        loadFriends()
    }

    /** The ViewModel is scoped to the activity, so it is shared with HomeActivity and the dialogs. */
    private fun roomFriendViewModel() =
        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }

    fun loadFriends() {
        roomFriendViewModel()?.loadFriendList()
    }

    override fun onResume() {
        super.onResume()
        loadFriends()
    }

    override fun bindObservers() {
        loadFriends()
    }

    override fun loadData() {
        roomFriendViewModel()?.friendListResult?.let { liveData ->
            liveData.observe(this, Observer { handleFriendList(liveData) })
        }
    }

    override fun getLayoutId() = R.layout.fragment_friend

    override fun isSwipeRefreshEnabled() = true

    override fun initView(bundle: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.friendRcv).adapter = friendAdapter
        friendAdapter.setOnItemClickListener { _, _, user ->
            val act = activity as? AppCompatActivity
            FriendManageDialog.newInstance(act, user).setSendMessageListener {
                unreadByUser.remove(user.uid.toString())
                showUnread()
                ChartActivity.startWithUser(act, user)
            }
        }
    }

    private fun handleFriendList(liveData: LiveBeanData<ListResponseOfApiUserBO>) {
        when (liveData.status) {
            LiveStatus.START -> {
                // A refresh keeps the current list on screen.
                if (liveData.data == null) showLoadingView(message = getString2(R.string.loading_friend))
            }
            LiveStatus.SUCCESS -> {
                val data = liveData.data?.items
                if (data.isNullOrEmpty()) showEmptyView(getString2(R.string.no_friend))
                else {
                    showContentView()
                    friendAdapter.items.clear()
                    friendAdapter.items.addAll(data)
                    friendAdapter.notifyDataSetChanged()
                }
            }
            LiveStatus.FAIL -> {
                if (liveData.data == null) {
                    showEmptyOrErrorView(liveData.errorMsg)
                }
            }
            else -> {
            }
        }
    }

    override fun onRetryListener(type: LoadingViewSwitcher.ViewType) {
        super.onRetryListener(type)
        showContentView()
        onRefresh()
    }

    private fun showUnread() {
        friendAdapter.chatsByUser = unreadByUser
        friendAdapter.notifyDataSetChanged()
        (activity as? HomeActivity)?.setUnreadCount(unreadByUser.values.sumOf { it.size })
    }

    override fun onMessage(event: Any?, what: Int) {
        super.onMessage(event, what)
        // 1 reloads the list, 3 clears and 4 stores the speaking friend, 9 counts a direct message
        when (what) {
            1 -> {
                loadFriends()
            }
            3 -> {
                (event as? AudioMessageBean)?.apply {
                    FriendViewHolder.audioMessages[ChatHelper.getUserIdFromBean(this)] = null
                    friendAdapter.notifyDataSetChanged()
                }
            }
            4 -> {
                (event as? AudioMessageBean)?.apply {
                    FriendViewHolder.audioMessages[ChatHelper.getUserIdFromBean(this)] = this
                    friendAdapter.notifyDataSetChanged()
                }
            }
            9 -> {
                (event as? ChatBean)?.let { chat ->
                    // not my own: the server also hands my direct messages back to me
                    if (!chat.toUserId.isNullOrBlank() && !chat.uid.isNullOrBlank() && chat.uid != com.mirovo.talktotalk.App.getCurrentMember()?.uid?.toString() && ChatHelper.hasContent(chat)) {
                        unreadByUser.getOrPut(chat.uid) { mutableListOf() }.add(chat)
                        showUnread()
                    }
                }
            }
        }
    }
}
