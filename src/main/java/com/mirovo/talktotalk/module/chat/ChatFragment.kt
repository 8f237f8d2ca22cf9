/*
 * Shows one chat room's messages as a scrolling list inside a swipe-to-dismiss panel. The host
 * activity feeds messages through addMessage, which keeps the latest ChatBean and appends its
 * database form to the adapter. initView wires up the list, the room name and the swipe-delete
 * callback. On a delete the fragment tells its host, a HomeActivity or a GroupDetailActivity, to
 * drop the room code, and then removes itself. The two arrow image views start the left and right
 * swipe-out animations.
 */
package com.mirovo.talktotalk.module.chat

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.greenDao.db.ChatRepository
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingFragment
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.bean.ChatDetailBean
import com.mirovo.talktotalk.module.group_detail.GroupDetailActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.send_fragment.ChatAdapter
import com.mirovo.talktotalk.view.AlwaysScrollBottomRcv
import com.mirovo.talktotalk.view.SwipeDeleteView

class ChatFragment : BaseLoadingFragment<ChartViewModel>() {

    private val messageAdapter = ChatAdapter()
    /**
     * Replaced on every addMessage call, so it holds the most recent bean; initView reads it for
     * the room name.
     */
    private var chat: ChatBean? = null

    override fun getLayoutId(): Int = R.layout.fragment_chat

    override fun loadData() {
    }

    override fun bindObservers() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        view?.setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv).apply {
            layoutManager = LinearLayoutManager(this@ChatFragment.context)
            adapter = messageAdapter
        }

        // chat is non-null here only if addMessage ran before the view was created; the room name
        // is parsed from the JSON held in the bean's message field.
        this.chat?.let { c ->
            setTextFrom(requireView().findViewById<BaseTextView>(ViewIds.chatNameTv), AppHelper.gson.fromJson(c.message, ChatDetailBean::class.java).roomName)
        }

        // Adds 8dp of bottom padding converted to pixels, or none when the fragment has no
        // context.
        requireView().findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv).setPadding(0, 0, 0, context?.let { c ->dipToPx(c, 8) } ?: 0)

        requireView().findViewById<SwipeDeleteView>(ViewIds.swipeDeleteView).setOnDeleteListener {
            // If there is no fragment manager the block returns early, so the host is not told and
            // the fragment stays in place.
            with(activity?.supportFragmentManager) {
                val fm = this
                if (fm == null) {
                    return@with
                }
                val beginTransaction = fm.beginTransaction()
                val activity = activity
                // The host is told before the removal commits, so its room map stops pointing at
                // this fragment; HomeActivity gets an empty string for a missing room code,
                // GroupDetailActivity the nullable code.
                if (activity is HomeActivity) activity.removeChatRoom(chat?.roomCode.orEmpty())
                else if (activity is GroupDetailActivity) activity.removeChatFragment(chat?.roomCode)
                beginTransaction.remove(this@ChatFragment)
                beginTransaction.commit()
            }
        }

    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        // The clicked view is matched against views looked up again on each click: swipeDeleteIv
        // swipes out left, swipeDeleteIv1 swipes out right.
        if (view == requireView().findViewById<BaseImageView>(ViewIds.swipeDeleteIv)) requireView().findViewById<SwipeDeleteView>(ViewIds.swipeDeleteView).apply {
            swipeOutLeft()
        } else if (view == requireView().findViewById<BaseImageView>(ViewIds.swipeDeleteIv1)) requireView().findViewById<SwipeDeleteView>(ViewIds.swipeDeleteView).apply {
            swipeOutRight()
        }
    }

    override fun getClickViews(): MutableList<View?> {
        // Either entry is null when the fragment has no view yet.
        return mutableListOf(view?.findViewById<BaseImageView>(ViewIds.swipeDeleteIv),
            view?.findViewById<BaseImageView>(ViewIds.swipeDeleteIv1))
    }

    /**
     * The record is always added to the adapter, but it is only announced to the list once the
     * view exists. For example, after a third message the list is notified of an insert at
     * position 2 and scrolls to 2.
     */
    fun addMessage(chatBean: ChatBean) {
        chat = chatBean
        messageAdapter.items.add(ChatRepository.instance.toDbBean(chatBean))

        // The view may not exist yet when the fragment was just added
        view?.findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv)?.let { messageRcv ->
            messageAdapter.notifyItemInserted(messageAdapter.items.size - 1)
            messageRcv.smoothScrollToPosition(messageAdapter.items.size - 1)
        }
    }
}
