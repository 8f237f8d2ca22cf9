/*
 * Gathers system helpers: a text share sheet, a request to exempt the app from battery
 * optimization, and a pinyin conversion used for name matching. SystemUtil forwards to the same
 * extension functions.
 */
package com.mirovo.talktotalk.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.utils.tryCatchFinally
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

fun Context.share(text: String) {
    tryCatchFinally {

        //分享功能
        val shareTextIntent = Intent()
        shareTextIntent.action = Intent.ACTION_SEND
        shareTextIntent.type = "text/plain"
        // 这个是要分享的信息内容,text为分享的字符类容
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, text)
        val intent = Intent.createChooser(shareTextIntent, getString2(R.string.app_name))//app名称
        startActivity(intent)
    }
}

fun BaseLoadingActivity<*>.ignoreBatteryOptimization() {
    // The exemption request exists from Android 6.0 on; older devices only get a toast telling the
    // user to change the setting by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        tryCatchFinally {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The system prompt opens only when the app is not yet exempt; otherwise a toast says
            // it already is.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:${packageName}")
                startActivity(intent)
            } else
                "您已忽略电池优化。感谢您的使用！".showToast()
        }
    } else {
        "您的手机暂不支持自动开启，请到您手动到设置-电池优化里面开启".showToast()
    }
}

/**
 * Lowercase, tone-free output, so "张" becomes "zhang" rather than a form carrying a tone number.
 */
private val pinyinFormat by lazy {
    HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }
}

/**
 * 不能识别多音字
 */
fun String?.toPinyin(): String? {
    val arr = this?.toCharArray() ?: return null
    val result = StringBuffer()
    arr.indices.forEach { index ->
        if (arr[index] > '\u0080') {
            try {
                result.append(
                    PinyinHelper.toHanyuPinyinStringArray(
                        arr[index],
                        pinyinFormat
                    )[0]
                )
            } catch (e: Exception) {
                // If the lookup fails, that character is left out of the result and the conversion
                // goes on.
                e.printStackTrace()
            }
        } else result.append(arr[index])
    }
    return result.toString()
}

object SystemUtil {
    fun shareText(context: Context, text: String) = context.share(text)

    fun requestIgnoreBatteryOptimization(activity: BaseLoadingActivity<*>) = activity.ignoreBatteryOptimization()

    fun toPinyin(text: String?): String? = text.toPinyin()
}
