/*
 * Shows the Help screen, opened through start. Its only action is the whitelist text view:
 * getClickViews supplies it, and onSingleClick matches it and calls the battery-optimization
 * helper.
 */
package com.mirovo.talktotalk.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.helper.ignoreBatteryOptimization

class HelpActivity : BaseLoadingActivity<StoreRegistry>() {

    companion object {
        fun start(activity: AppCompatActivity?) {
            activity?.navigateTo(HelpActivity::class.java)
        }
    }

    /**
     * The views listed here are the ones onSingleClick expects; adding a clickable view means
     * listing it here and adding a branch below.
     */
    override fun getClickViews(): List<View> {
        return listOf(findViewById<BaseTextView>(R.id.joinAppToWhiteListTv))
    }

    override fun getLayoutId() = R.layout.activity_help

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.help)
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            // The when branch compares by equality against a fresh lookup of the same id, so it
            // matches the very view instance that was clicked.
            findViewById<BaseTextView>(R.id.joinAppToWhiteListTv) -> {
                // Any other view falls through the when and only gets the super call above.
                ignoreBatteryOptimization()
            }
        }
    }

    override fun loadData() {

    }

    override fun bindObservers() {
    }
}
