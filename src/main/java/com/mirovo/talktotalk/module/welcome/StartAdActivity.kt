/*
 * Shows the cached opening ad full screen with a skip label that counts down, then moves on to the
 * login page or the home page depending on whether a member is signed in. The ad is read from the
 * SP_START_AD preference. A four-second timer drives both the label and the exit. A tap on skip or
 * on the ad ends the screen early, and a tap on the ad also opens its link in a web view.
 */
package com.mirovo.talktotalk.module.welcome

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.mvvm.WebViewHelperActivity
import com.mirovo.basemvvm.utils.gson
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.setImageFromNet
import com.mirovo.basemvvm.utils.spGet
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.login.LoginActivity
import vc.thinker.swagger.bo.ApiImgBO
import vc.thinker.swagger.bo.ApiInitImgBO

/**
 * 开屏广告 Activity
 * 显示缓存的开屏广告，倒计时结束或点击跳过后进入登录页或主页
 */
class StartAdActivity : BaseLoadingActivity<StoreRegistry>() {

    override fun getLayoutId() = R.layout.activity_start_ad

    override fun bindObservers() {

    }

    /**
     * Ticks about once a second for 4000 ms. The label shows whole seconds left, so 3999 ms reads
     * as 3s, and onFinish forces 0s before leaving.
     */
    private val countDownTimer = object : CountDownTimer(4000, 1000) {
        override fun onFinish() {
            val skipTv = findViewById<BaseTextView>(ViewIds.skipBt)
            skipTv.text = "跳过" + "(" + 0 + "s)"
            goNext()
        }

        override fun onTick(millisUntilFinished: Long) {
            val skipTv = findViewById<BaseTextView>(ViewIds.skipBt)
            skipTv.text = "跳过" + "(" + millisUntilFinished / 1000 + "s)"
        }
    }

    override fun shouldFullScreen() = true

    override fun isRootViewEnabled() = false

    /**
     * Parsed once on first use. It expects the stored JSON to hold at least one image, and
     * WelcomeActivity opens this screen only when that preference is not blank.
     */
    private val adBean: ApiInitImgBO by lazy {
        val jsonString = spGet("SP_START_AD", "")
        val bean = gson.fromJson(jsonString, ApiImgBO::class.java)
        bean.imgList[0]
    }

    private fun goNext() {
        // Cancelling here stops a later onFinish from calling goNext a second time after a skip
        // tap.
        countDownTimer.cancel()
        if (App.currentMember == null) {
            //未登录，去登录页
            LoginActivity.start(this)
        } else {
            //已登录，去主页
            HomeActivity.start(this)
        }
        finishAfterTransition()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<BaseImageView>(ViewIds.adIv).setImageFromNet(adBean.initImg)
        countDownTimer.start()
    }

    override fun loadData() {

    }

    // A countdown left running would open Login or Home after the user has left this screen.
    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onSingleClick(v: View) {
        super.onSingleClick(v)
        if (v == findViewById<View>(ViewIds.skipBt)) {
            goNext()
        } else if (v == findViewById<View>(ViewIds.adIv)) {
            // The next screen is started first, so the web view opened afterwards sits above it
            // and closing the web view returns there.
            goNext()
            WebViewHelperActivity.Builder().apply {
                withTranslucentStatus(true)
                withUrl(adBean.linkUrl)
                start(this@StartAdActivity)
            }
        }
    }

    override fun getClickViews(): MutableList<View>? {
        return mutableListOf(
            findViewById<BaseTextView>(ViewIds.skipBt),
            findViewById<BaseImageView>(ViewIds.adIv),
        )
    }

    companion object {
        fun start(activity: AppCompatActivity?) {
            activity ?: return
            activity.navigateTo(StartAdActivity::class.java)
        }
    }
}
