/*
 * One-to-one chat screen. The target user arrives under event code 1003, which startWithUser
 * caches on MessageBus before navigating. Handling that event loads the user's history through the
 * view model, points the send fragment at the user and sets the title. The history comes back
 * through chatMessages into MessageListObserver, which replaces the adapter's list. Live ChatBean
 * messages under code 9 are appended one at a time by addMessage. Recorded voice from the send
 * fragment goes out as a start message, then chunks of up to 150 items, then an end message.
 */
package com.mirovo.talktotalk.module.chat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.greenDao.db.ChatRepository
import com.mirovo.greenDao.entity.ChatRecord
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.module.send_fragment.ChatAdapter
import com.mirovo.talktotalk.module.send_fragment.SendMessageFragment
import com.mirovo.talktotalk.view.AlwaysScrollBottomRcv
import com.mirovo.talktotalk.view.SpeakTagView
import app.audio.opus.VoiceChannel
import vc.thinker.swagger.bo.ApiUserBO
import kotlin.math.min

class ChartActivity : BaseLoadingActivity<ChartViewModel>() {
    private val messageAdapter = ChatAdapter()
    private val sendFragment: SendMessageFragment
        get() = supportFragmentManager.findFragmentById(ViewIds.sendFg) as SendMessageFragment


    override fun onDestroy() {
        super.onDestroy()
        VoiceChannel.stopPlayback(false)
    }

    override fun loadData() {
        val liveData: LiveBeanData<List<ChatRecord>> = viewModel.chatMessages
        liveData.observe(this, MessageListObserver(liveData, this))

    }

    /**
     * Reads the list from liveData.data rather than from value, and acts only on SUCCESS status.
     * Other statuses change nothing.
     */
    class MessageListObserver<T>(
        private val liveData: LiveBeanData<T>,
        private val activity: ChartActivity
    ) : Observer<LiveBeanValue<T>> {
        override fun onChanged(value: LiveBeanValue<T>) {
            if (value.status == LiveStatus.SUCCESS) {
                // A null list leaves the adapter untouched.
                val list = liveData.data as List<ChatRecord>?
                if (list != null) {
                    activity.messageAdapter.refreshList(list)
                    // The scroll is posted so it runs after the refreshed list is laid out, and it
                    // lands on the last item.
                    activity.findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv)
                        .post {
                            activity.findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv)
                                .scrollToPosition(activity.messageAdapter.items.size - 1)
                        }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv).layoutManager = LinearLayoutManager(this)
        findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv).adapter =
            messageAdapter

        sendFragment.setSpeakEnabled(false)
        sendFragment.bindSpeakTag(findViewById<SpeakTagView>(ViewIds.speakBgFull))
        sendFragment.setEndSpeakListener { byteList: List<String>, voiceTime: Long ->
            // 发送语音
            // the voice data is split into messages of 150 items each
            val messageCount = if (byteList.size % 150 == 0) {
                // Example: 320 items give 320 / 150 = 2 with remainder 20, so there are 3 chunks:
                // 0–150, 150–300 and 300–320. 300 items give exactly 2 chunks. An empty list gives
                // 0 chunks, so only the start and end messages go out.
                byteList.size / 150
            } else {
                byteList.size / 150 + 1
            }
            val byteListAll = ArrayList<String>()
            byteListAll.addAll(byteList)
            // The start message, every chunk and the end message all carry the same voiceTime.
            // Only chunk messages carry voiceList, and they go out in list order.
            sendFragment.sendCustomMessage {
                it.voiceStatus = "VOICE_STATUS_START"
                it.voiceTime = voiceTime
            }
            for (i in 0 until messageCount) {
                // min caps the last chunk at the end of the list, so subList never runs past it.
                val subList = byteListAll.subList(i * 150,
                    min((i + 1) * 150, byteListAll.size))
                sendFragment.sendCustomMessage {
                    it.voiceList = subList
                    it.voiceTime = voiceTime
                    it.voiceStatus = "VOICE_STATUS_SENDING"
                }
            }
            sendFragment.sendCustomMessage {
                it.voiceStatus = "VOICE_STATUS_END"
                it.voiceTime = voiceTime
            }
        }

    }

    override fun onMessage(message: Any?, code: Int) {
        super.onMessage(message, code)
        when (code) {
            9 -> {
                if (message is ChatBean) {
                    val detailBean = message.detailBean
                    // Adapter and view updates run on the UI thread.
                    runOnUiThread {
                        // A ChatBean with both coordinates moves the location marker. One with a
                        // toUserId is also added to the list as a chat record. Either, both or
                        // neither may apply.
                        if (detailBean.latitude != null && detailBean.longitude != null) {
                            sendFragment.updateLocationMarker(message)
                        }
                        if (message.toUserId != null) {
                            addMessage(ChatRepository.toDbBean(message))
                        }
                    }

                }
            }

            1003 -> {
                if (message is ApiUserBO) {
                    viewModel.loadMessages(message.getUid())
                    sendFragment.setToUserId(message.getUid().toString())
                    setTitle(message.getNickname())
                    // An offline user still gets the history and the title, but the send fragment
                    // is hidden, so nothing can be sent.
                    if (!message.isisOnlineIs()) {
                        val fragmentTransaction =
                            supportFragmentManager.beginTransaction()
                        fragmentTransaction.hide(sendFragment)
                        fragmentTransaction.commit()
                    }
                }
            }
        }
    }

    override fun bindObservers() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chart
    }


    /**
     * The record is added to the list even if the view is missing. The insert notice and the
     * smooth scroll to the new last item only happen when the view is found.
     */
    private fun addMessage(record: ChatRecord) {
        messageAdapter.items.add(record)
        findViewById<AlwaysScrollBottomRcv>(ViewIds.autoRcv)?.let {
            messageAdapter.notifyItemInserted(messageAdapter.items.size - 1)
            it.smoothScrollToPosition(messageAdapter.items.size - 1)
        }
    }

    companion object ChartLauncher {
        fun startWithUser(
            activity: AppCompatActivity?,
            apiUserBO: ApiUserBO
        ) {
            // The user is cached under 1003 before navigation, which is the code onMessage handles
            // to load the conversation.
            MessageBus.cacheEvent(
                1003,
                apiUserBO
            )
            if (activity != null) {
                UiUtils.navigateTo(activity, ChartActivity::class.java)
            }
        }
    }
}
