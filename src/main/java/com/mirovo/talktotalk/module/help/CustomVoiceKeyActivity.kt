/*
 * Lets the user choose which hardware key wakes the voice assistant, and saves the key's name in
 * shared preferences under SP_CURRENT_VOICE. An empty stored value stands for the default, shown
 * as the Bluetooth headset key, and the reset view writes that empty value back. onKeyDown passes
 * back and media play/pause to normal handling. It refuses a key already stored under
 * SP_CURRENT_PPT.
 */
package com.mirovo.talktotalk.module.help

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import kotlinx.android.synthetic.main.activity_custom_voice_key.*

class CustomVoiceKeyActivity : BaseLoadingActivity<StoreRegistry>() {


    companion object {

        fun start(context: AppCompatActivity?) {
            if (context != null) {
                navigateTo(context, CustomVoiceKeyActivity::class.java)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("自定义电话助手唤醒按键")
        // The empty default means that no key has been chosen yet.
        val current = SharedPrefsUtils.spGet<String>(this, "SP_CURRENT_VOICE", "")
        if (current.isBlank()) {
            currentVoiceTv.setTextFrom(getString2(R.string.current_ppt) + "蓝牙耳机键")
        } else {
            currentVoiceTv.setTextFrom(getString2(R.string.current_ppt) + current)
        }
    }

    override fun bindObservers() {

    }


    override fun loadData() {

    }

    override fun getLayoutId(): Int = R.layout.activity_custom_voice_key


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            return super.onKeyDown(keyCode, event)
        }
        // If event is null, the elvis returns the normal handling early. Otherwise the event's own
        // code becomes a name such as KEYCODE_VOLUME_UP, which is the form both stored and
        // compared.
        val keyCodeName = KeyEvent.keyCodeToString(event?.keyCode ?: return super.onKeyDown(keyCode, event))
        if (keyCodeName == SharedPrefsUtils.spGet<String>(this, "SP_CURRENT_PPT", "")) {
            "此按键已经设置为Ptt按键，请选择其他按键".showToast()
            // The key is consumed and the saved choice is left unchanged.
            return true
        }
        currentVoiceTv.text = getString2(R.string.current_ppt) + keyCodeName
        SharedPrefsUtils.spPut(this, "SP_CURRENT_VOICE", keyCodeName)
        // Returning true consumes the press, so the chosen key does not also do its usual action
        // on this screen.
        return true
    }

    override fun onSingleClick(v: View) {
        super.onSingleClick(v)
        if (v == resetDefaultTv) {
            SharedPrefsUtils.spPut(this, "SP_CURRENT_VOICE", "")
            currentVoiceTv.setTextFrom(getString2(R.string.current_ppt) + "蓝牙耳机键")
        }
    }

    // resetDefaultTv is the only view sent to onSingleClick.
    override fun getClickViews() = listOf<View>(
        resetDefaultTv,
    )
}
