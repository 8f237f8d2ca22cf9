/*
 * Handles a wake-up launch of the voice assistant without showing any layout. If App.activities is
 * empty, it opens the welcome screen and speaks a prompt saying the app must be running. It
 * finishes only after that speech ends. Otherwise it signals VoiceHelper and finishes at once.
 * onNewIntent runs the same check again, so a reused instance reacts to each new launch.
 */
package com.mirovo.talktotalk.module.help

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.model.VoiceHelper
import app.tts.TtsHelper
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity
import com.mirovo.basemvvm.mvvm.TaskViewModel
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.module.welcome.WelcomeActivity

/**
 * 唤醒助手
 */
class VoiceActivity : BaseMvvmActivity<TaskViewModel>() {


    override fun setup(savedInstanceState: Bundle?) {
        if (App.activities.isEmpty()) {
            WelcomeActivity.start(this)
            // finish is the speech completion callback, so the activity stays open until the
            // prompt has been spoken.
            TtsHelper.speak("需要运行${getString2(R.string.app_name)}，才可以使用语音助手") {
                finish()
            }
        } else {
            VoiceHelper.notifyWakeUp()
            finish()
        }
    }

    override fun getLayoutResOrView() = null
    override fun onSingleClick(view: View) {}
    override fun loadData() {}
    override fun getClickViews(): List<View>? = null
    override fun bindObservers() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's extras stand in for the saved state, since setup only reads
        // App.activities.
        setup(intent?.extras)
    }

    companion object {

    }

}
