/*
 * Shows the voice helper screen with a fixed layout and title and loads no data. start opens it
 * only when given a non-null activity.
 */
package com.mirovo.talktotalk.module.help

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

class VoiceHelperActivity : BaseLoadingActivity<StoreRegistry>() {


    companion object {

        fun start(context: AppCompatActivity?) {
            if (context != null) {
                navigateTo(context, VoiceHelperActivity::class.java)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.voice_hepler)
    }


    override fun loadData() {

    }

    override fun bindObservers() {

    }

    override fun getLayoutId(): Int = R.layout.activity_voice_helper
}
