/*
 * Turns recognised speech into phone calls. A command is parsed for a contact name or a trailing
 * number, then matched against the address book read through ContactUtil, and the match is
 * announced with TtsHelper before goCallPhone dials. handlerSpeakEndNum hands over to
 * handlerSpeakName when the text after weihao is not all digits. Both finish in startCallContact
 * once a contact is found. Numbers are read aloud by converting each digit to a Chinese numeral,
 * and VoiceCommandHandler exposes the extensions as plain calls that take the activity.
 */
package com.mirovo.talktotalk.helper

import android.text.TextUtils
import app.tts.TtsHelper
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.goCallPhone
import com.mirovo.talktotalk.bean.Contact

/*
 * 语音指令处理：解析拼音、阿拉伯数字转中文、发起拨号等与联系人/电话相关的逻辑。
 */

/**
 * 将阿拉伯数字转为中文数字，其余字符原样保留。
 */
private fun convertDigits(text: String?): String {
    // Null, empty and blank text all give an empty string, so whitespace-only input loses its
    // spaces.
    if (text.isNullOrBlank()) return ""
    val sb = StringBuilder()
    for (c in text) sb.append(digitToChinese(c))
    return sb.toString()
}

/**
 * 将阿拉伯数字转为中文数字。
 */
fun toChineseText(text: String?): String = convertDigits(text)

/**
 * 1 maps to the form used when reading out phone numbers rather than the usual numeral, so "110"
 * is spoken as 幺幺零.
 */
fun digitToChinese(c: Char): Char = when (c) {
    '0' -> '零'
    '1' -> '幺'
    '2' -> '二'
    '3' -> '三'
    '4' -> '四'
    '5' -> '五'
    '6' -> '六'
    '7' -> '七'
    '8' -> '八'
    '9' -> '九'
    else -> c
}

/**
 * 按「名字」发起通话：从文本中取「给」后的名字，匹配联系人后执行拨号。
 */
fun BaseMvvmActivity<*>.handlerSpeakName(bestResult: String) {
    if (!bestResult.contains("给")) {
        // Text without 给 is rejected with a spoken notice.
        TtsHelper.speak("小安还不支持这条指令")
        return
    }
    // The name is the text after the last 给 without 打电话, so "打电话给张三" and "给张三打电话" yield "张三".
    val results = bestResult.split("给")
    val name = results[results.size - 1].replace("打电话", "")
    ContactUtil.readAddressBookFromPhone(this) { contacts ->
        var target = contacts.findLast { it.getName() == name || it.getPhone() == name }
        if (target == null) {
            // An unmatched all-digit name is dialled as it stands, with no contact; an empty one
            // is no number.
            if (name.isNotEmpty() && TextUtils.isDigitsOnly(name)) {
                TtsHelper.speak("准备打电话给${toChineseText(name)}") {
                    this@handlerSpeakName.goCallPhone(name)
                }
                // Returns only from the address-book callback.
                return@readAddressBookFromPhone
            }
            // Next compares pinyin so that same-sounding names match. The loop keeps the last hit.
            for (contact in contacts) {
                if (SystemUtil.toPinyin(contact.getName()) == SystemUtil.toPinyin(name)) {
                    target = contact
                }
            }
            if (target == null) {
                // As a last resort, takes the matcher's best guess, which may still be null.
                target = ContactMatcher.findBestMatchContact(contacts, name)
            }
            if (target == null) {
                TtsHelper.speak("没有找到$name")
            } else {
                startCallContact(target)
            }
        } else {
            startCallContact(target)
        }
    }
}

/**
 * 按「尾号」发起通话：从文本中取末尾数字作为尾号，匹配电话号码以该尾号结尾的联系人后拨号。
 */
fun BaseMvvmActivity<*>.handlerSpeakEndNum(bestResult: String) {
    val pinyin = SystemUtil.toPinyin(bestResult)
    // pinyin!! throws if toPinyin returns null. The number is whatever follows the last weihao,
    // and without weihao the whole pinyin string is tested.
    val weihao = pinyin!!.split("weihao")
    val phoneNum = weihao[weihao.size - 1] // 尾号
    // Text that is not all digits is treated as a name command.
    if (!TextUtils.isDigitsOnly(phoneNum)) {
        handlerSpeakName(bestResult)
        return
    }
    // An empty remainder passes isDigitsOnly and is stopped here by the four-digit minimum, as is
    // a remainder like 123.
    if (phoneNum.length < 4) {
        TtsHelper.speak("尾号最少为四位")
        return
    }
    ContactUtil.readAddressBookFromPhone(this) { contacts ->
        var target: Contact? = null
        // When several numbers end with the same digits, the last such contact in the list is
        // called.
        for (contact in contacts) {
            if (contact.getPhone()?.endsWith(phoneNum) == true) {
                target = contact
            }
        }
        if (target == null) {
            TtsHelper.speak("没有找到尾号${toChineseText(phoneNum)}")
        } else {
            startCallContact(target)
        }
    }
}

/**
 * 播报后对指定联系人发起拨号。
 */
fun BaseMvvmActivity<*>.startCallContact(target: Contact?) {
    // A null target does nothing.
    target?.let { contact ->
        AppHelper.logInfo(
            contact,
            "开始打电话：${contact.getName()},${contact.getPhone()}"
        )
        val phone = contact.getPhone()
        if (phone.isNullOrBlank()) {
            TtsHelper.speak("没有联系人${contact.getName()}的电话号码")
        } else {
            // Dialling is passed to speak as its callback instead of being called here.
            TtsHelper.speak("准备打电话给${contact.getName()}") {
                this@startCallContact.goCallPhone(phone)
            }
        }
    }
}

/**
 * Entry points that take the activity as an argument, for callers not using the extensions.
 */
object VoiceCommandHandler {
    fun handleSpeakName(activity: BaseMvvmActivity<*>, bestResult: String) = activity.handlerSpeakName(bestResult)

    fun handleSpeakEndNum(activity: BaseMvvmActivity<*>, bestResult: String) = activity.handlerSpeakEndNum(bestResult)
}
