/*
 * Runs as a foreground service that owns one SocketClient. onCreate builds the socket URL once,
 * routes each incoming message through mainHandler into dispatch, connects, and schedules the
 * keep-alive alarm. dispatch reads the api field and turns each known message into a bean posted
 * on MessageBus, except audio chunks, which go to AudioBinder.onAudio and its callbacks. The
 * companion instance is set in onCreate and cleared in onDestroy, and MyAlarmReceiver reaches
 * reconnectIfDown through it.
 */
package com.mirovo.talktotalk.module.server.socketio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import api.client.OAuthManager
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.GsonUtils
import com.mirovo.basemvvm.utils.socket.SocketClient
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.AddFriendBean
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.bean.ChatDetailBean
import com.mirovo.talktotalk.bean.InviteJoinGroupBean
import com.mirovo.talktotalk.helper.AlarmScheduler
import com.mirovo.talktotalk.view.SpeakView
import org.json.JSONObject

/**
 * 对讲服务: holds the socket.io connection (with the user's token) while HomeActivity keeps it
 * bound, hands every incoming message to the UI on the main thread as a MessageBus event and shows
 * the talk status in its notification.
 */
class SocketIoService : Service() {
    /**
     * Socket callbacks are re-posted through this handler, so dispatch, SpeakView and MessageBus
     * are touched only on the main thread, whatever thread SocketClient calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var client: SocketClient
    private lateinit var binder: AudioBinder

    override fun onCreate() {
        super.onCreate()
        instance = this
        // socketUrl runs only here, so the URL carries the token that is current at creation, and
        // a later token change does not reach this connection.
        client = SocketClient(socketUrl())
        binder = AudioBinder(this, client)
        client.setOnMessage { msg -> mainHandler.post { dispatch(msg) } }
        startForeground(NOTIFICATION_ID, buildNotification(getString(R.string.app_des), ""))
        client.connect()
        AlarmScheduler.scheduleAlarm(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // This is cleared first, so an alarm that fires during teardown returns early instead of
        // reconnecting.
        instance = null
        client.disconnect()
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * The socket.io server address: the system setting talktotalk.socket, else the host of the
     * OAuth server; the access token goes in the query.
     */
    private fun socketUrl(): String {
        val base = System.getProperty("talktotalk.socket")?.takeIf { it.isNotBlank() }
            ?: Uri.parse(OAuthManager.serverUrl).let { "${it.scheme}://${it.encodedAuthority}" }
        // Uri.encode percent-escapes the token, so characters such as + or & cannot split or
        // change the query.
        return "$base?token=${Uri.encode(OAuthManager.accessToken)}"
    }

    /** Called by the keep-alive alarm. */
    fun reconnectIfDown() {
        if (!client.isConnected()) {
            client.connect()
        }
    }

    fun showStatus(title: String, text: String) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, buildNotification(title, text))
    }

    private fun buildNotification(title: String, text: String): android.app.Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
                )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .build()
    }

    /**
     * Runs on the main thread. The api field tells chat (9), friend request (5), channel invite (6),
     * temporary talk invite (7), changed rooms or friends (1) and talk audio begin (4) / chunk / end (3).
     */
    private fun dispatch(msg: Any?) {
        // Anything other than a JSONObject or a String is dropped, and a String that is not valid
        // JSON throws JSONException from the constructor.
        val json = when (msg) {
            is JSONObject -> msg
            is String -> JSONObject(msg)
            else -> return
        }
        val gson = GsonUtils.getGson()
        when (val api = json.optString("api")) {
            "customMessage" -> {
                // The whole object is turned back into text so Gson can map it. Its message field
                // holds a second JSON document, which the next line parses into the detail bean.
                val chat = gson.fromJson(json.toString(), ChatBean::class.java)
                chat.detailBean = gson.fromJson(chat.message, ChatDetailBean::class.java)
                MessageBus.postEvent(9, chat)
            }
            "addFriend" -> MessageBus.postEvent(5, gson.fromJson(json.toString(), AddFriendBean::class.java))
            "inviteRoom" -> MessageBus.postEvent(6, gson.fromJson(json.toString(), InviteJoinGroupBean::class.java))
            "tempTalk" -> MessageBus.postEvent(7, gson.fromJson(json.toString(), InviteJoinGroupBean::class.java))
            "refresh" -> MessageBus.postEvent(1, null)
            "begin", "message", "end" -> {
                // Audio may arrive as raw bytes or as a Base64 string. A missing field gives null,
                // as with begin and end frames that AudioBinder.send sends without bytes.
                val bytes = when (val b = json.opt("byte")) {
                    is ByteArray -> b
                    is String -> android.util.Base64.decode(b, android.util.Base64.DEFAULT)
                    else -> null
                }
                val bean = AudioMessageBean(
                    json.opt("roomCode")?.toString(),
                    json.opt("userName")?.toString(),
                    api,
                    json.optLong("timestamp"),
                    bytes
                )
                when (api) {
                    "begin" -> {
                        // The current speaker is set before event 4 is posted, so handlers of that
                        // event already see it through SpeakView.
                        SpeakView.setCurrentMessage(bean)
                        MessageBus.postEvent(4, bean)
                    }
                    "message" -> binder.onAudio(bean)
                    else -> {
                        // The speaker is cleared before event 3 for the same reason. Chunks
                        // between begin and end skip MessageBus and reach only the binder
                        // callbacks.
                        SpeakView.setCurrentMessage(null)
                        MessageBus.postEvent(3, bean)
                    }
                }
            }
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "talk_service"

        /** The running service, null while it is not bound. */
        var instance: SocketIoService? = null
            private set
    }
}
