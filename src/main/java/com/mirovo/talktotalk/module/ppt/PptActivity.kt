/*
 * Keeps in shared preferences which hardware key is stored under SP_CURRENT_PPT and whether
 * SP_CURRENT_PPT_LONG_CLICK is set. initView reads both to fill the label and check a radio
 * button. onKeyDown then saves the name of each key pressed. Media play/pause and the reset text
 * both write an empty name, which initView later shows as the fixed default label. A key whose
 * name is already stored under SP_CURRENT_VOICE is refused.
 */
package com.mirovo.talktotalk.module.ppt

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

class PptActivity : BaseLoadingActivity<StoreRegistry>() {
    override fun bindObservers() {
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ppt
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.ppt)
        var selectPptName =
            SharedPrefsUtils.spGet(this, "SP_CURRENT_PPT", "");
        var pptIsLongClick =
            SharedPrefsUtils.spGet(this, "SP_CURRENT_PPT_LONG_CLICK", true);


        // Only the label uses the default here; the stored value stays empty.
        if (selectPptName.isBlank()) selectPptName = "蓝牙耳机键"

        if (pptIsLongClick) findViewById<RadioButton>(ViewIds.longClickRb).isChecked = true
        else findViewById<RadioButton>(ViewIds.shortClickRb).isChecked = true

        // The listener is attached after the initial check, so restoring the saved state does not
        // write it back. When this button is unchecked it stores false, so the short-press choice
        // is only ever recorded through this listener.
        findViewById<RadioButton>(ViewIds.longClickRb).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) SharedPrefsUtils.spPut(this, "SP_CURRENT_PPT_LONG_CLICK", true)
            else SharedPrefsUtils.spPut(this, "SP_CURRENT_PPT_LONG_CLICK", false)
        }


        findViewById<BaseTextView>(ViewIds.currentPPtTv).text = "${getString2(R.string.current_ppt)}$selectPptName"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back keeps its normal behaviour so the screen can still be left.
        if (keyCode == KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            SharedPrefsUtils.spPut(this, "SP_CURRENT_PPT", "")
            findViewById<BaseTextView>(ViewIds.currentPPtTv).text = "${getString2(R.string.current_ppt)}蓝牙耳机键"
            return true
        }

        event?.let {
            // The name is the constant form, for example the volume-up key becomes
            // KEYCODE_VOLUME_UP. This string is both compared and saved.
            val keyCodeName = KeyEvent.keyCodeToString(it.keyCode)
            if (keyCodeName == SharedPrefsUtils.spGet(this, "SP_CURRENT_VOICE", "")) {
                "此按键已经设置为语音唤醒按键，请选择其他按键".showToast()
                return true
            }
            findViewById<BaseTextView>(ViewIds.currentPPtTv).text = "${getString2(R.string.current_ppt)}$keyCodeName"
            SharedPrefsUtils.spPut(this, "SP_CURRENT_PPT", keyCodeName)
            // Returning true consumes the key, so any other key, volume keys included, loses its
            // normal effect while this screen is open.
            return true
        } ?: return super.onKeyDown(keyCode, event)
    }


    override fun onSingleClick(v: View) {
        super.onSingleClick(v)
        if (v == findViewById<BaseTextView>(ViewIds.resetDefaultTv)) {
            SharedPrefsUtils.spPut(
                this,
                "SP_CURRENT_PPT",
                ""
            )
            findViewById<BaseTextView>(ViewIds.currentPPtTv).text = "${getString2(R.string.current_ppt)}蓝牙耳机键"
        }

    }

    override fun getClickViews(): List<View> {
        return listOf(findViewById<BaseTextView>(ViewIds.resetDefaultTv));
    }


    companion object {
        fun start(context: AppCompatActivity?) {
            context?.let {
                navigateTo(it, PptActivity::class.java)
            }
        }
    }
}
