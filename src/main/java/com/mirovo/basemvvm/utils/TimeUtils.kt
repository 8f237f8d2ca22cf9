/*
 * Small helpers. tryCatchFinally runs a block and reports any Throwable to a callback,
 * formatDuration renders milliseconds as zero-padded clock text, and formatDate formats a
 * timestamp with a pattern.
 */
package com.mirovo.basemvvm.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 捕获错误时的方法，在try{}catch{}finally{}
 * */
fun tryCatchFinally(
    onError: ((Throwable) -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
    code: () -> Unit
) {
    // Every Throwable is printed and passed to onError, not rethrown; onFinally runs whether or
    // not code threw.
    try {
        code()
    } catch (e: Throwable) {
        e.printStackTrace()
        if (onError != null) {
            onError(e)
        }
    } finally {
        onFinally?.invoke()
    }
}

/**
 * 时长格式化
 * @param milliSecond 毫秒值
 * @param containHours 是否包含时 true,则输出格式为 00:00:00，否则输出 00:00
 * */
fun formatDuration(milliSecond: Long, containHours: Boolean): String {
    // e.g. 3,725,000 ms is 3725 s: hour 1, then minute 2 and second 5, giving 01:02:05. Without
    // hours it gives 02:05, because the hour is not folded into the minutes.
    var second = (milliSecond / 1000).toInt()
    var hour = 0
    var minute = 0

    val secondPerHour = 60 * 60
    if (secondPerHour <= second) {
        hour = second / secondPerHour
        second -= hour * secondPerHour
    }

    val secondPerMinute = 60
    if (secondPerMinute <= second) {
        minute = second / secondPerMinute
        second -= minute * secondPerMinute
    }

    // A negative input skips both divisions and is clamped here, so it prints as 00:00 or
    // 00:00:00.
    if (second < 0) {
        second = 0
    }
    val temp = StringBuilder()
    if (containHours) {
        if (hour < 10) {
            temp.append("0").append(hour).append(":")
        } else {
            temp.append(hour).append(":")
        }
    }
    if (minute < 10) {
        temp.append("0").append(minute).append(":")
    } else {
        temp.append(minute).append(":")
    }
    if (second < 10) {
        temp.append("0").append(second)
    } else {
        temp.append(second)
    }
    return temp.toString()
}

/**
 * 将 时间戳 转换成 指定格式的字符串
 * @param time 时间戳
 * @param pattern 格式化字符串
 * @return 该时间戳的字符串格式
 */
fun formatDate(time: Long?, pattern: String): String {
    time ?: return ""
    // Uses a new formatter on each call, with the default locale and time zone; a null time has
    // already returned an empty string.
    val formatDateTime = SimpleDateFormat(pattern, Locale.getDefault())
    return formatDateTime.format(time)
}

/**
 * tryCatchFinally, for callers that name it through TimeUtils.
 */
object TimeUtils {
    fun tryCatchFinally(
        onError: ((Throwable) -> Unit)? = null,
        onFinally: (() -> Unit)? = null,
        block: () -> Unit
    ) = com.mirovo.basemvvm.utils.tryCatchFinally(onError, onFinally, block)
}
