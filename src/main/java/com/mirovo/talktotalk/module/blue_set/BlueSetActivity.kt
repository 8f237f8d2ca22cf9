/*
 * Settings screen for audio output and a Bluetooth mic. It reads the current output mode from
 * VoiceChannel, and the mic switch state and key choice from shared preferences. It checks the
 * matching controls and only then attaches listeners, so restoring state writes nothing back. The
 * output buttons change VoiceChannel's mode and the switch toggles the Bluetooth mic on
 * VoiceChannel. The key buttons store SP_BLUE_KEY_SPEAK or SP_BLUE_KEY_VOICE under
 * SP_BLUE_KEY_DEFAULT.
 */
package com.mirovo.talktotalk.module.blue_set

import android.media.AudioManager
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.widget.BaseSwitch
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import app.audio.opus.VoiceChannel

class BlueSetActivity : BaseLoadingActivity<StoreRegistry>() {
    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.blue_set)
        // STREAM_MUSIC checks the music button. Every other mode checks the mobile button.
        if (VoiceChannel.getOutputMode() == AudioManager.STREAM_MUSIC) {
            findViewById<RadioButton>(ViewIds.outputMusicRb).isChecked =
                true
        } else {
            findViewById<RadioButton>(ViewIds.outputMobileRb).isChecked =
                true
        }

        // This listener is attached after the initial check above, so that check does not call
        // setOutputMode.
        findViewById<RadioButton>(ViewIds.outputMusicRb).setOnCheckedChangeListener(
            OutputMusicListener
        )
        findViewById<RadioButton>(ViewIds.outputMobileRb).setOnCheckedChangeListener(
            OutputMobileListener
        )
        // With nothing stored, the default of true starts the switch on. The listener is attached
        // afterwards, so this assignment does not call setBlueMicEnabled.
        findViewById<BaseSwitch>(ViewIds.blueSwitch).isChecked =
            SharedPrefsUtils.spGet(this, "SP_IS_USE_BLUE_MIC", true)

        findViewById<BaseSwitch>(ViewIds.blueSwitch).setOnCheckedChangeListener(
            BlueSwitchListener
        )

        val blueKeyDefault = SharedPrefsUtils.spGet(this, "SP_BLUE_KEY_DEFAULT", "SP_BLUE_KEY_SPEAK")
        // Any stored value other than the two known strings leaves both key buttons unchecked.
        when (blueKeyDefault) {
            "SP_BLUE_KEY_SPEAK" -> {
                findViewById<RadioButton>(ViewIds.blueKeySpeakRb).isChecked = true
            }

            "SP_BLUE_KEY_VOICE" -> {
                findViewById<RadioButton>(ViewIds.blueKeyVoiceRb).isChecked = true
            }
        }
        // Only the button that becomes checked writes. The event for the button losing its check
        // is ignored, so the preference holds the latest choice.
        findViewById<RadioButton>(ViewIds.blueKeyVoiceRb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SharedPrefsUtils.spPut(this@BlueSetActivity, "SP_BLUE_KEY_DEFAULT", "SP_BLUE_KEY_VOICE")
            }
        }
        findViewById<RadioButton>(ViewIds.blueKeySpeakRb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SharedPrefsUtils.spPut(this@BlueSetActivity, "SP_BLUE_KEY_DEFAULT", "SP_BLUE_KEY_SPEAK")
            }
        }
    }

    override fun bindObservers() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blue_set
    }

    /**
     * Stateless singleton listeners like this one act only when isChecked is true, so unchecking a
     * button changes nothing.
     */
    private object OutputMusicListener :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                VoiceChannel.setOutputMode(AudioManager.STREAM_MUSIC)
            }
        }
    }

    private object OutputMobileListener :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                VoiceChannel.setOutputMode(AudioManager.STREAM_VOICE_CALL)
            }
        }
    }

    /**
     * Unlike the key buttons, this listener writes no preference itself and only forwards the new
     * state to VoiceChannel.
     */
    private object BlueSwitchListener :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            VoiceChannel.setBlueMicEnabled(isChecked)
        }
    }


    companion object BlueSetLauncher {
        fun startActivity(activity: AppCompatActivity?) {
            // A null activity opens nothing.
            if (activity != null) {
                UiUtils.navigateTo(activity, BlueSetActivity::class.java)
            }
        }
    }
}
