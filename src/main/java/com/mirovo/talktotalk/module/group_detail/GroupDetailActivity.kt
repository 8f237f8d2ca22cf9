/*
 * Runs a group room screen. It lists the room's members, hosts the message-sending fragment and
 * the speak views, and opens one ChatFragment per room code as chat messages arrive. start caches
 * the room under bus code 103; onMessage then sets the title from it and asks the view model for
 * the members. The roomUsers and addFriendResult streams drive the loading, content and error
 * views. Bus codes 3 and 4 clear or set a member's audio marker in FriendViewHolder's shared map,
 * and code 9 routes location and content messages.
 */
package com.mirovo.talktotalk.module.group_detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.widget.BaseRecyclerView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.module.chat.ChatFragment
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendAdapter
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendViewHolder
import com.mirovo.talktotalk.module.send_fragment.SendMessageFragment
import com.mirovo.talktotalk.view.SpeakTagView
import com.mirovo.talktotalk.view.SpeakView
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ApiUserBO
import vc.thinker.swagger.bo.ListResponseOfApiUserBO
import vc.thinker.swagger.bo.SimpleResponse

class GroupDetailActivity : BaseLoadingActivity<GroupDetailViewModel>() {

    /**
     * Maps each room code to the fragment showing it, so a room gets at most one fragment;
     * ChatFragment removes its own entry through removeChatFragment.
     */
    private val chatFragments: MutableMap<String, ChatFragment> = mutableMapOf()

    /**
     * Flipped by the full-screen menu item; decides whether fullSpeakView is shown.
     */
    private var isFullScreen = false
    private val memberAdapter = FriendAdapter()

    /**
     * Assumes the sendMessageFg container holds a SendMessageFragment; any other fragment there
     * makes the cast throw.
     */
    private fun sendMessageFragment(): SendMessageFragment =
        supportFragmentManager.findFragmentById(ViewIds.sendMessageFg) as SendMessageFragment

    override fun getLayoutId() = R.layout.activity_group_detail

    override fun loadData() {}

    /**
     * Each observer ignores the emitted value and reads status and data again from the
     * LiveBeanData holder itself.
     */
    override fun bindObservers() {
        val roomUsers = viewModel.roomUsers
        roomUsers.observe(this, Observer { handleMemberList(roomUsers) })
        val addFriendResult = viewModel.addFriendResult
        addFriendResult.observe(this, Observer { handleAddFriendState(addFriendResult) })
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoadingOverContent(true)
        findViewById<BaseRecyclerView>(ViewIds.memberRcv).apply {
            adapter = memberAdapter
        }
        sendMessageFragment().apply {
            bindSpeakTag(findViewById<SpeakTagView>(ViewIds.speakBg))
        }

        // The full-screen speak view and its background tag view each get a reference to the
        // other, so both directions are wired.
        findViewById<SpeakView>(ViewIds.fullSpeakView).apply {
            setSpeakBgView(this@GroupDetailActivity.findViewById(ViewIds.speakBgFull))
        }
        findViewById<SpeakTagView>(ViewIds.speakBgFull).apply {
            setSpeakView(this@GroupDetailActivity.findViewById(ViewIds.fullSpeakView))
        }
        memberAdapter.setOnItemClickListener { _, _, itemData ->
            showAddFriendDialog(itemData)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.group_detail_toolabr_menu, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Entering full screen shows fullSpeakView and sets the cancel icon; leaving hides it and
        // restores the full_screen icon.
        if (item?.itemId == R.id.fullScreenMenu) {
            isFullScreen = !isFullScreen
            if (isFullScreen) {
                item.setIcon(R.drawable.full_screen_cancel)
                findViewById<SpeakView>(ViewIds.fullSpeakView).visible()
            } else {
                item.setIcon(R.drawable.full_screen)
                findViewById<SpeakView>(ViewIds.fullSpeakView).gone()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onMessage(event: Any?, busCode: Int) {
        super.onMessage(event, busCode)

        when (busCode) {
            // Code 103 carries the ApiRoomBO cached by start; its id is converted to Int before
            // the members are loaded.
            103 -> (event as? ApiRoomBO)?.apply {
                title = name
                viewModel.loadRoomUsers(id.toInt())
            }
            // Codes 3 and 4 clear or store the sender's audio message by user id;
            // notifyDataSetChanged redraws every row so each holder picks up the new map state.
            3 -> (event as? AudioMessageBean)?.apply {
                FriendViewHolder.audioMessages[ChatHelper.getUserIdFromBean(this)] = null
                memberAdapter.notifyDataSetChanged()
            }
            4 -> (event as? AudioMessageBean)?.apply {
                FriendViewHolder.audioMessages[ChatHelper.getUserIdFromBean(this)] = this
                memberAdapter.notifyDataSetChanged()
            }
            // A location marker is updated only when both latitude and longitude are present. A
            // chat fragment is opened only for messages with content whose roomCode equals an
            // entered room's id as text, e.g. roomCode "42" matches room id 42.
            9 -> (event as? ChatBean)?.apply {
                val detailBean = this.detailBean
                runOnUiThread {
                    if (detailBean.latitude != null && detailBean.longitude != null) {
                        sendMessageFragment().updateLocationMarker(this)
                    }
                    if (ChatHelper.hasContent(this))
                        SpeakView.forEachEnterRoom { room ->
                            if (roomCode == room.id.toString()) {
                                runOnUiThread {
                                    addChatFragment(this)
                                }
                            }
                        }
                }
            }
        }
    }

    private fun showAddFriendDialog(user: ApiUserBO) {
        // Shows the member's nickname on a new line under the question; OK closes the dialog and
        // then sends the friend request.
        SimpleMessageDialog.newInstance(
            this,
            getString2(R.string.add_friend),
            "${getString2(R.string.is_add_friend)}\n${user.nickname}"
        ).setOnOkListener {
            it.dismiss()
            viewModel.addFriend(user)
        }
    }

    private fun handleAddFriendState(result: LiveBeanData<SimpleResponse>) {
        // START shows loading with a sending message, SUCCESS shows a toast and restores the
        // content, FAIL restores the content with no message.
        when (result.status) {
            LiveStatus.START -> showLoadingView(false, getString2(R.string.send_add_friend))
            LiveStatus.SUCCESS -> {
                UiUtils.showToast(getString2(R.string.add_friend_send_success))
                showContentView()
            }
            LiveStatus.FAIL -> showContentView()
        }
    }

    private fun handleMemberList(listBeanData: LiveBeanData<ListResponseOfApiUserBO>) {
        // On success the items are copied into a mutable list for refreshList; null data or null
        // items leave the current list as it is. Failure shows the error message.
        when (listBeanData.status) {
            LiveStatus.START -> showLoadingView()
            LiveStatus.SUCCESS -> {
                showContentView()
                listBeanData.data?.items?.toMutableList()?.let { list ->
                    memberAdapter.refreshList(list)
                }
            }
            LiveStatus.FAIL -> showEmptyOrErrorView(listBeanData.errorMsg)
        }
    }

    /**
     * An existing fragment for the room just gets the message. Otherwise a new one is created and
     * committed, and it gets the message at once. Because commit is asynchronous, that message
     * lands before the fragment's view exists, which is why initView can read the room name from
     * it.
     */
    private fun addChatFragment(bean: ChatBean) {
        chatFragments[bean.roomCode]?.let {
            it.addMessage(bean)
            return
        }
        val chatFragment = ChatFragment()
        // Stored before the commit so a second message for the same room, arriving before the
        // fragment attaches, goes to this same instance.
        chatFragments[bean.roomCode] = chatFragment
        supportFragmentManager.beginTransaction().apply {
            add(R.id.chatFgFl, chatFragment)
            commit()
        }
        chatFragment.addMessage(bean)
    }

    fun removeChatFragment(roomCode: String?) {
        // A null or unknown room code leaves the map unchanged.
        chatFragments.remove(roomCode)
    }

    companion object {
        /**
         * A null context does nothing. Otherwise the room is cached under code 103, the code
         * onMessage handles to set the title and load the members.
         */
        fun start(context: AppCompatActivity?, room: ApiRoomBO) {
            if (context != null) {
                MessageBus.cacheEvent(103, room)
                UiUtils.navigateTo(context, GroupDetailActivity::class.java)
            }
        }
    }
}
