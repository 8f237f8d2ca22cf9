/*
 * Schedules a single exact alarm that broadcasts to MyAlarmReceiver ten seconds after the call,
 * waking the device if it is asleep.
 */
package com.mirovo.talktotalk.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.talktotalk.module.server.socketio.MyAlarmReceiver

object AlarmScheduler {
    /**
     * Taken from the application context on first use rather than from the caller's context.
     */
    private val alarmManager by lazy { AppHelper.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager }

    fun scheduleAlarm(context: Context) {
        AppHelper.logInfo(this, "开始设置闹钟")
        val intervalMillis = 10000L
        val nextAlarmTime = SystemClock.elapsedRealtime() + intervalMillis
        // Request code 11 with the same receiver intent identifies one PendingIntent, so calling
        // again replaces the pending alarm instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            11,
            Intent(context, MyAlarmReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT /*like always update current pending intent*/
        )

        // On Android 6.0 and above the alarm may fire even while the device is idle in Doze; older
        // versions get a plain exact alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                nextAlarmTime,
                pendingIntent
            )
        } else {
            alarmManager.setExact(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                nextAlarmTime,
                pendingIntent
            )
        }
    }
}
