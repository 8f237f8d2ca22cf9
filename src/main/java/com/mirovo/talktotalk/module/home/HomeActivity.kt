/*
 * Hosts a three-page home pager with bottom navigation, a send-message fragment and per-room chat
 * fragments, and ties them to voice control, media buttons and a bound SocketIoService. The
 * companion keeps process-wide state: the live activity, the service intent that also marks an
 * active bind, and the keyboard flag. onCreate records the activity first, then initView wires
 * views, voice listening, media buttons, the keyboard watcher and permissions, and loadData
 * observes view-model results. onMessage turns typed incoming messages into dialogs, view-model
 * calls, saved chat messages and chat fragments. onDestroy undoes the setup and clears the stored
 * activity last.
 */
package com.mirovo.talktotalk.module.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.audio.opus.VoiceChannel
import app.model.BestResult
import app.model.VoiceCallback
import app.model.VoiceHelper
import app.tts.TtsHelper
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.mvvm.g.SingleClickListener
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.getResColor
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.invisible
import com.mirovo.basemvvm.utils.spGet
import com.mirovo.basemvvm.utils.spPut
import com.mirovo.basemvvm.utils.visible
import com.mirovo.greenDao.db.ChatRepository
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.bean.AddFriendBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.bean.InviteJoinGroupBean
import com.mirovo.talktotalk.dialog.CreateChannelDialog
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.helper.ContactUtil
import com.mirovo.talktotalk.helper.KeyboardHeightWatcher
import com.mirovo.talktotalk.helper.SystemUtil
import com.mirovo.talktotalk.helper.VoiceCommandHandler
import com.mirovo.talktotalk.module.chat.ChatFragment
import com.mirovo.talktotalk.module.group_detail.GroupDetailActivity
import com.mirovo.talktotalk.module.search_channel.SearchChannelActivity
import com.mirovo.talktotalk.module.search_friend.SearchFriendActivity
import com.mirovo.talktotalk.module.send_fragment.SendMessageFragment
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection
import com.mirovo.talktotalk.module.server.socketio.MediaButtonReceiver
import com.mirovo.talktotalk.module.server.socketio.SocketIoService
import com.mirovo.talktotalk.module.set_nickname.SetNickNameActivity
import com.mirovo.talktotalk.view.HomeItemView
import com.mirovo.talktotalk.view.SpeakView
import kotlinx.android.synthetic.main.activity_main.*
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ListResponseOfHistoryAudio
import vc.thinker.swagger.bo.SimpleResponse

/**
 * Implementing VoiceCallback lets this activity receive wake-up and speech-recognition events once
 * initView registers it with VoiceHelper; onDestroy removes it again.
 */
@SuppressLint("SetTextI18n")
class HomeActivity : BaseLoadingActivity<RoomFriendViewModel>(), VoiceCallback {


    /**
     * Every companion member is static, so its state outlives any one activity; instance is
     * non-null only between onCreate and onDestroy, and methods that need it do nothing without
     * it.
     */
    companion object {

        private var instance: HomeActivity? = null
        /**
         * A non-null serviceIntent means connectSocketService has bound the service;
         * unbindSocketService resets it to null, and connect or unbind are skipped based on it.
         */
        private var serviceIntent: Intent? = null
        /**
         * Set only by the keyboard listener registered in initView; other code reads it through
         * isKeyboardOpen.
         */
        private var keyboardOpen = false


        private fun getInstance(): HomeActivity? {
            return instance
        }


        private fun getServiceIntent(): Intent? {
            return serviceIntent
        }


        fun isKeyboardOpen(): Boolean {
            return keyboardOpen
        }


        /**
         * Public, so any caller that changes this also changes whether connectSocketService and
         * unbindSocketService believe a bind exists.
         */
        fun setServiceIntent(intent: Intent?) {
            serviceIntent = intent
        }

        /**
         * Returns without binding when there is no live activity, when a bind is already recorded,
         * or when AudioServiceConnection reports muted. The intent is stored before
         * bindService, so a repeated call cannot bind twice.
         */
        fun connectSocketService() {
            val activity: HomeActivity = getInstance() ?: return
            if (null != getServiceIntent()) return
            if (AudioServiceConnection.isMuted()) {
                return
            }

            val tmpServiceIntent = Intent(activity, SocketIoService::class.java)
            setServiceIntent(tmpServiceIntent)
            activity.bindService(
                tmpServiceIntent,
                AudioServiceConnection,
                Context.BIND_AUTO_CREATE
            )
        }

        /**
         * The intent is cleared before unbindService; if no activity is live, the recorded bind is
         * still forgotten but unbindService is not called.
         */
        private fun unbindSocketService() {
            if (null != getServiceIntent()) {
                setServiceIntent(null)
                getInstance()?.unbindService(AudioServiceConnection)
            }
        }


        /**
         * Unbinds only when battery-save mode is on or audio is muted; with both off, an existing
         * bind is kept.
         */
        fun disconnectIfConnected() {
            if (App.isSaveBatteryMode() || AudioServiceConnection.isMuted()) {
                unbindSocketService()
            }
        }

        /**
         * The nickname and mobile are compared as nullable values, so with no current member both
         * sides are null, compare equal, and the nickname screen is opened instead of home.
         */
        fun start(activity: AppCompatActivity?) {
            if (App.currentMember?.nickname == App.currentMember?.mobile) {
                SetNickNameActivity.start(activity)
            } else {
                activity?.let { UiUtils.navigateTo(it, HomeActivity::class.java) }
            }
        }

        fun setKeyboardOpen(open: Boolean) {
            keyboardOpen = open
        }
    }

    /**
     * Looked up on every access and cast without a null check, so the layout must contain a
     * SendMessageFragment under sendMessageFg before this is read.
     */
    private val sendMessageFragment: SendMessageFragment
        get() = supportFragmentManager.findFragmentById(
            R.id.sendMessageFg
        ) as SendMessageFragment


    /**
     * Toggled by the full-screen menu item and decides which icon and visibility that item applies
     * next.
     */
    private var fullScreen = false
    /**
     * Holds the latest partial recognition result; onAsrFinish reads it and then clears it.
     */
    private var speechResult: BestResult? = null
    private val pagerAdapter = HomePagerAdapter(supportFragmentManager)
    /**
     * Chat fragments keyed by room code; an entry stays until removeChatRoom drops it.
     */
    private val chatFragments = mutableMapOf<String, ChatFragment>()
    private val mediaButtonReceiver = MediaButtonReceiver()
    /**
     * Created on first use in setupMediaSession and released in releaseMediaSession.
     */
    private val session by lazy { MediaSessionCompat(this, "MediaSessionCompat") }

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * instance is set before super.onCreate so that anything run during the base setup can already
     * reach this activity through the companion.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        instance = this
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupViewPager()
        VoiceHelper.addListener(this)
        setLoadingOverContent(true)
        registerMediaButtons()
        // Hands the speak background to the send fragment and links the full-screen speak view and
        // its background to each other in both directions.
        sendMessageFragment.bindSpeakTag(speakBg)
        fullSpeakView.setSpeakBgView(speakBgFull)
        speakBgFull.setSpeakView(fullSpeakView)

        KeyboardHeightWatcher.register(this, object : KeyboardHeightWatcher.KeyboardListener {
            override fun onKeyboardOpen(keyboardHeight: Int) {
                setKeyboardOpen(true)
                homeBottomMenuLl.gone()
            }

            override fun onKeyboardClose(keyboardHeight: Int) {
                setKeyboardOpen(false)
                homeBottomMenuLl.visible()
            }
        })
        // The callback checks RECORD_AUDIO itself before starting wake-up, so wake-up listening
        // only starts when microphone permission is actually granted.
        val requestPermission = mutableListOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE
        )
        requestPermissions(requestPermission) {
            ContactUtil.loadContactsIfPermitted(this)
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
            ) {
                VoiceHelper.startWakeUp()
            }
        }
    }

    /**
     * offscreenPageLimit equal to the page count keeps every page alive; page indexes 0, 1 and 2
     * map to the group, friend and my items, and onSingleClick uses the same mapping.
     */
    private fun setupViewPager() {
        homeVp.adapter = pagerAdapter
        homeVp.offscreenPageLimit = pagerAdapter.count
        highlightHomeItem(homeGroup)
        homeVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // 根据 position 来设置底部导航的选中状态
                if (position == 0) {
                    highlightHomeItem(homeGroup)
                } else if (position == 1) {
                    highlightHomeItem(homeFriend)
                } else if (position == 2) {
                    highlightHomeItem(homeMy)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The navigation icon acts as an exit button: confirming the dialog calls finishAffinity,
        // which finishes every activity in this task.
        toolbar.setNavigationIcon(R.drawable.power_off)
        toolbar.setNavigationOnClickListener(SingleClickListener {
            SimpleMessageDialog.newInstance(this@HomeActivity, getString2(R.string.is_exit_app), getString2(R.string.exit_app_message)
            ).setOnOkListener {
                finishAffinity()
            }
        })
    }

    /**
     * The session is set up first, then the receiver is registered for media buttons, Bluetooth
     * connection and state changes, SCO audio updates and screen off, on and user-present events;
     * priority is set to Int.MAX_VALUE.
     */
    private fun registerMediaButtons() {
        // 注册媒体按钮接收器
        setupMediaSession()
        registerReceiver(mediaButtonReceiver, IntentFilter().apply {
            addAction("android.intent.action.MEDIA_BUTTON")
            // For Bluetooth connection/disconnection
            addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
            addAction("android.bluetooth.adapter.action.STATE_CHANGED")
            addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")
            // For Screen off
            addAction(Intent.ACTION_SCREEN_OFF)

            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_USER_PRESENT)

            priority = Int.MAX_VALUE
        })
    }

    /**
     * The callback forwards each media button intent straight to the same receiver instance, then
     * returns the superclass result so default handling still takes place.
     */
    private fun setupMediaSession() {
        // 设置 MediaSessionCompat
        session.apply {
            @Suppress("DEPRECATION")
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            setCallback(object : MediaSessionCompat.Callback() {
                // 这里可以重写 onMediaButtonEvent，将 KeyEvent 传递给 BroadcastReceiver 处理
                override fun onMediaButtonEvent(mediaButtonIntent: Intent?): Boolean {
                    mediaButtonReceiver.onReceive(this@HomeActivity, mediaButtonIntent)
                    return super.onMediaButtonEvent(mediaButtonIntent)
                }

            })
            // The session only takes media button events while active; releaseMediaSession sets
            // this back to false.
            isActive = true
        }
    }

    /**
     * Must run once per registerMediaButtons call, since unregisterReceiver pairs with the
     * registration made in initView.
     */
    private fun teardownMediaButtons() {
        releaseMediaSession()
        unregisterReceiver(mediaButtonReceiver)
    }

    /**
     * The callback is removed before the session is deactivated and released, so no button event
     * reaches this activity during teardown.
     */
    private fun releaseMediaSession() {
        session.apply {
            setCallback(null)
            isActive = false
            release()
        }
    }

    /**
     * The only work here is reapplying the VoiceChannel output mode; the result observers are
     * attached in loadData.
     */
    override fun bindObservers() {
        VoiceChannel.reapplyOutputMode()
    }

    /**
     * Recognition is started from the callback passed to TtsHelper.speak, not right after the
     * call.
     */
    override fun onWakeUp() {
        TtsHelper.speak("我在，请讲") {
            VoiceHelper.startAsr()
        }
    }

    override fun onAsrStart() {
    }

    /**
     * Each partial result overwrites the previous one, so only the newest text is used when
     * recognition ends.
     */
    override fun onPartialResult(result: BestResult) {
        speechResult = result
    }

    /**
     * Branch order decides the handler: text with the keyword whose pinyin contains "weihao" goes
     * to handleSpeakEndNum even if it also matches the second test; otherwise the keyword plus the
     * second character goes to handleSpeakName; anything else gets a spoken fallback. With no
     * result nothing is spoken, and clearing afterwards keeps a stale result from the next
     * session.
     */
    override fun onAsrFinish() {
        speechResult?.let {
            if (it.bestResult.contains("电话") && SystemUtil.toPinyin(it.bestResult)?.contains("weihao") == true
            ) {
                VoiceCommandHandler.handleSpeakEndNum(this, it.bestResult)
            } else if (it.bestResult.contains("电话") && it.bestResult.contains("给")) {
                VoiceCommandHandler.handleSpeakName(this, it.bestResult)
            } else {
                TtsHelper.speak("小安还不支持这条指令")
            }
        }
        speechResult = null
    }

    /**
     * All three items are deselected before the clicked one is selected, so exactly one stays
     * selected. The my page hides the send fragment view, the action bar and the full-screen speak
     * view and uses a light status bar with dark text; the other pages show the fragment and
     * action bar with an accent status bar.
     */
    private fun highlightHomeItem(clickView: HomeItemView) {
        homeFriend.isSelected = false
        homeGroup.isSelected = false
        homeMy.isSelected = false
        clickView.isSelected = true
        if (clickView == homeMy) {
            supportFragmentManager.findFragmentById(R.id.sendMessageFg)?.view?.gone()
            supportActionBar?.hide()
            window.statusBarColor = getResColor(this@HomeActivity, R.color.colorBackground)
            UiUtils.setStatusBarBlackText(this@HomeActivity, true)
            fullSpeakView.gone()
        } else {
            supportFragmentManager.findFragmentById(R.id.sendMessageFg)?.view?.visible()
            supportActionBar?.show()
            window.statusBarColor = getResColor(this@HomeActivity, R.color.colorAccent)
            UiUtils.setStatusBarBlackText(this@HomeActivity, false)
        }
    }


    // 添加菜单点击事件处理
    override fun onSingleClick(view: View) {
        // Clicks only change the pager page; the page listener then calls highlightHomeItem, so
        // the highlight follows both swipes and taps.
        super.onSingleClick(view)
        when (view) {
            homeFriend -> homeVp.setCurrentItem(1)
            homeGroup -> homeVp.setCurrentItem(0)
            homeMy -> homeVp.setCurrentItem(2)
        }
    }

    /**
     * These are the three navigation views that the when in onSingleClick handles.
     */
    override fun getClickViews(): MutableList<View>? {
        return mutableListOf(homeGroup, homeFriend, homeMy)
    }

    // Shows the unread count badge, capped at "99+"
    fun setUnreadCount(count: Int) {
        // Zero uses invisible, so the badge keeps its layout space; for example 42 shows "42" and
        // 150 shows "99+".
        if (count == 0) {
            homeNumUnReadTv.invisible()
        } else {
            homeNumUnReadTv.visible()
            homeNumUnReadTv.text = if (count > 99) "99+" else count.toString()
        }
    }

    /**
     * 加载数据
     */
    override fun loadData() {
        // 观察好友请求结果
        viewModel.actionResult.apply {
            // Each observer ignores its lambda argument and passes the LiveBeanData itself (this
            // inside apply), so the handlers read status and extra from that same object.
            observe(this@HomeActivity) { handleFriendResult(this) }
        }

        // 观察加入群聊结果
        viewModel.enterRoomResult.apply {
            observe(this@HomeActivity) { handleJoinGroupResult(this) }
        }
        viewModel.inviteResult.apply {
            observe(this@HomeActivity) { handleInviteResult(this) }
        }
        viewModel.historyAudioResult.apply {
            observe(this@HomeActivity) { handleHistoryAudioResult(this) }
        }
    }

    private fun handleHistoryAudioResult(result: LiveBeanData<ListResponseOfHistoryAudio>) {
    }


    /**
     * Messages are dispatched by type; types other than 10, 5, 6, 7 and 9 are ignored apart from
     * the superclass handling.
     */
    override fun onMessage(message: Any?, type: Int) {
        super.onMessage(message, type)
        when (type) {
            //房间匹配
            10 -> {
                // The pager switches to the first page whatever the payload is; joinRoom runs only
                // when the message is a Number.
                homeVp.currentItem = 0
                if (message is Number) {
                    viewModel.joinRoom(message.toInt())
                }
            }
            //加为好友请求
            5 -> {
                // Agreeing calls respondFriendRequest with the bean's uid and true, refusing with
                // false; both dismiss the dialog first.
                if (message is AddFriendBean) {
                    // The dialog is built on the main thread because onMessage may be called from
                    // another thread. Each message gets a one-off LiveBeanData that is observed
                    // and then posted with message as its data.
                    runOnUiThread {
                        LiveBeanUtils.postSuccess(LiveBeanData<Any>().apply {
                            observe(this@HomeActivity) {
                                if (it.status == LiveStatus.SUCCESS) {
                                    (data as AddFriendBean?)?.run {
                                        SimpleMessageDialog.newInstance(
                                            this@HomeActivity, getString2(R.string.friend_request),
                                            textMessage
                                        ).apply {
                                            okText = getString2(R.string.agree)
                                            cancelText = getString2(R.string.refuse)
                                            setOnOkListener {
                                                it.dismiss()
                                                viewModel.respondFriendRequest(uid, true)
                                            }
                                            setOnCancelListener {
                                                it.dismiss()
                                                viewModel.respondFriendRequest(uid, false)
                                            }
                                        }
                                    }
                                }
                            }
                        }, message)
                    }
                }
            }
            //加为群聊请求
            6 -> {
                // Agreeing stores the room using the bean's roomCode and password; refusing only
                // dismisses the dialog.
                if (message is InviteJoinGroupBean) {
                    runOnUiThread {
                        LiveBeanUtils.postSuccess(LiveBeanData<Any>().apply {
                            observe(this@HomeActivity) {
                                if (it.status == LiveStatus.SUCCESS) {
                                    (data as InviteJoinGroupBean?)?.run {
                                        SimpleMessageDialog.newInstance(
                                            this@HomeActivity,
                                            getString2(R.string.tip),
                                            textMessage
                                        ).apply {
                                            okText = getString2(R.string.agree)
                                            cancelText = getString2(R.string.refuse)
                                            setOnOkListener {
                                                it.dismiss()
                                                viewModel.storeRoom(
                                                    roomCode,
                                                    password
                                                )
                                            }
                                            setOnCancelListener {
                                                it.dismiss()
                                            }
                                        }
                                    }
                                }
                            }
                        }, message)
                    }
                }
            }
            //加入好友聊天请求
            7 -> {
                // Uses the same bean type as type 6, but agreeing starts a friend talk with the
                // bean's uid instead of storing a room.
                if (message is InviteJoinGroupBean) {
                    runOnUiThread {
                        LiveBeanUtils.postSuccess(LiveBeanData<Any>().apply {
                            observe(this@HomeActivity) {
                                if (it.status == LiveStatus.SUCCESS) {
                                    (data as InviteJoinGroupBean?)?.run {
                                        SimpleMessageDialog.newInstance(
                                            this@HomeActivity,
                                            getString2(R.string.tip),
                                            textMessage
                                        ).apply {
                                            okText = getString2(R.string.agree)
                                            cancelText = getString2(R.string.refuse)
                                            setOnOkListener {
                                                it.dismiss()
                                                viewModel.startFriendTalk(uid)
                                            }
                                            setOnCancelListener {
                                                it.dismiss()
                                            }
                                        }
                                    }
                                }
                            }
                        }, message)
                    }
                }
            }
            //定位数据更新
            9 -> {
                (message as? ChatBean)?.let { chatBean ->
                    if (chatBean.detailBean.latitude != null && chatBean.detailBean.longitude != null) {
                        // The location marker is updated on the UI thread only when latitude and
                        // longitude are both present.
                        runOnUiThread {
                            sendMessageFragment.updateLocationMarker(chatBean)
                        }
                    }
                    // A message with content is saved whether or not its room is entered, but a
                    // chat fragment is shown only when roomCode equals the string form of an
                    // entered room's id; a message with coordinates but no content only moves the
                    // marker.
                    if (ChatHelper.hasContent(chatBean)) {
                        ChatRepository.instance.saveMessage(chatBean)
                        SpeakView.forEachEnterRoom {
                            if (chatBean.roomCode == it.id.toString()) {
                                runOnUiThread {
                                    showChatFragment(chatBean)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An existing fragment for the room code receives the message; otherwise a new one is put in
     * the map before the transaction, so a later message for the same room reuses it.
     */
    private fun showChatFragment(chatBean: ChatBean) {
        val key = chatBean.roomCode
        chatFragments[key]?.run {
            addMessage(chatBean)
        } ?: run {
            ChatFragment().let { fragment ->
                chatFragments[key] = fragment
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(R.id.chatFgFl, fragment)
                // commit() is asynchronous, so addMessage runs before the fragment is attached.
                transaction.commit()
                fragment.addMessage(chatBean)
            }
        }
    }

    /**
     * The toolbar shows no up arrow; its navigation icon is the exit button set in setupViewPager.
     */
    override fun isHomeAsUpEnabled(): Boolean = false

    /**
     * START shows loading; SUCCESS hides it and reloads both the friend and room lists; FAIL only
     * hides loading, and any other status is ignored.
     */
    private fun handleFriendResult(result: LiveBeanData<SimpleResponse>) {
        when (result.status) {
            LiveStatus.START -> showLoadingView()
            LiveStatus.SUCCESS -> {
                showContentView()
                viewModel.loadFriendList()
                viewModel.loadRoomList()
            }
            LiveStatus.FAIL -> showContentView()
            else -> {}
        }
    }

    /**
     * On success result.extra is cast to ApiRoomBO and the group detail screen opens, so the view
     * model must place the room in extra for this status.
     */
    private fun handleJoinGroupResult(result: LiveBeanData<SimpleResponse>) {
        when (result.status) {
            LiveStatus.START -> showLoadingView()
            LiveStatus.SUCCESS -> {
                showContentView()
                GroupDetailActivity.start(this, result.extra as ApiRoomBO)
            }
            LiveStatus.FAIL -> showContentView()
            else -> {}
        }
    }

    /**
     * Only the map entry is dropped; the fragment itself is not removed here, and the next message
     * for this room creates and adds a new fragment.
     */
    fun removeChatRoom(roomId: String) {
        chatFragments.remove(roomId)
    }

    /**
     * Same status handling as handleFriendResult, with a specific loading message and a success
     * toast before the lists reload.
     */
    private fun handleInviteResult(result: LiveBeanData<SimpleResponse>) {
        when (result.status) {
            LiveStatus.START -> showLoadingView(message = getString2(R.string.send_invite_request))
            LiveStatus.SUCCESS -> {
                showContentView()
                UiUtils.showToast(getString2(R.string.send_invite_request_success))
                viewModel.loadFriendList()
                viewModel.loadRoomList()
            }
            LiveStatus.FAIL -> showContentView()
            else -> {}
        }
    }


    /**
     * Building the menu calls updateVolumeIcon with the stored mute flag, which also writes the
     * flag and binds or unbinds the service; for example a stored false runs connectSocketService.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_toolabr_menu, menu)
        menu?.apply {
            findItem(R.id.volumeMenu)?.apply {
                val isMute = spGet(this@HomeActivity, "SP_SAVE_IS_MUTE_KEY", false)
                updateVolumeIcon(this, isMute)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every branch falls through to the superclass call, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.createChannelMenu -> CreateChannelDialog.newInstance(this)
            R.id.searchGroupMenu -> SearchChannelActivity.start(this)
            R.id.searchFriendMenu -> SearchFriendActivity.launch(this)
            R.id.volumeMenu -> {
                // The stored value is inverted before it is applied, so each tap switches between
                // muted and unmuted.
                val isMute = spGet(this, "SP_SAVE_IS_MUTE_KEY", false)
                updateVolumeIcon(item!!, !isMute)
            }

            R.id.fullScreenMenu -> {
                fullScreen = !fullScreen
                if (fullScreen) {
                    item!!.setIcon(R.drawable.full_screen_cancel)
                    fullSpeakView.visible()
                } else {
                    item!!.setIcon(R.drawable.full_screen)
                    fullSpeakView.gone()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Persists the flag, updates AudioServiceConnection, and then unbinds and starts VoiceChannel
     * playback when muted, or binds the service when unmuted, setting the matching icon.
     */
    private fun updateVolumeIcon(menuItem: MenuItem, isMute: Boolean) {
        spPut(this@HomeActivity, "SP_SAVE_IS_MUTE_KEY", isMute)
        // In the unmuted branch this sets the flag false first, so the isMuted guard in
        // connectSocketService does not block the bind. In the muted branch it sets the flag true,
        // so disconnectIfConnected unbinds whether or not the app is in the foreground.
        AudioServiceConnection.setMuted(isMute)
        if (isMute) {
            disconnectIfConnected()
            menuItem.setIcon(R.drawable.volume_2)
            VoiceChannel.startPlayback()
        } else {
            connectSocketService()
            menuItem.setIcon(R.drawable.volume_1)
        }
    }


    /**
     * unbindSocketService needs instance to call unbindService, so it runs before instance is
     * cleared at the end; the keyboard watcher, media buttons, audio and voice listener are
     * released before super.onDestroy.
     */
    override fun onDestroy() {
        KeyboardHeightWatcher.unregister(this)
        unbindSocketService()
        teardownMediaButtons()
        VoiceChannel.resetAudio()
        VoiceHelper.removeListener(this)
        super.onDestroy()
        // 清空 INSTANCE
        instance = null
    }

    /**
     * super is not called, so pressing back never finishes this activity.
     */
    override fun onBackPressed() {
        // Override the default back button handling
        UiUtils.goHome(this)
    }


    /**
     * Passes the room list to the send fragment found through the sendMessageFragment lookup.
     */
    fun setRoomList(items: List<ApiRoomBO>) {
        sendMessageFragment.setListenerRooms(items)
    }
}
