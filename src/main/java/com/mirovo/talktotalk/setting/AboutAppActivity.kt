/*
 * Shows the About screen, opened through start: initView sets the title and fills the version text
 * view with a fixed label, and the screen loads no data and observes nothing.
 */
package com.mirovo.talktotalk.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

class AboutAppActivity : BaseLoadingActivity<StoreRegistry>() {

    companion object {
        /**
         * With a null activity the safe call makes this do nothing.
         */
        fun start(activity: AppCompatActivity?) {
            activity?.navigateTo(AboutAppActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_about_app

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.about_app)

        val appVersionTv = findViewById<BaseTextView>(R.id.appVersionTv)
        appVersionTv.setTextFrom("版本号 v0.0.31")
    }

    /**
     * Left empty, like bindObservers, because this screen has nothing to fetch or watch.
     */
    override fun loadData() {

    }

    override fun bindObservers() {
    }
}
