package com.mirovo.talktotalk.module.server.socketio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mirovo.talktotalk.helper.AlarmScheduler

/**
 * The keep-alive alarm: while the talk service runs, sets the next alarm and reconnects the socket
 * if it dropped.
 */
class MyAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val service = SocketIoService.instance ?: return
        AlarmScheduler.scheduleAlarm(context)
        service.reconnectIfDown()
    }
}
