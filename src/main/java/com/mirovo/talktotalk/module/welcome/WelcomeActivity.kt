/*
 * Plays a 1200 ms logo scale animation while restoring the saved login, and leaves only when both
 * are done, using the minDelayDone and authChecked flags as a gate in checkNavigation. With a
 * saved token it sets the token on OAuthManager and loads the member profile through
 * MyInfoViewModel. Without one, the login check counts as done at once. Profile load states drive
 * a loading view, an error view or navigation. The destination is the start ad screen when an ad
 * is cached, otherwise the login page or the home page.
 */
package com.mirovo.talktotalk.module.welcome

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.spGet
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.home.MyInfoViewModel
import com.mirovo.talktotalk.module.login.LoginActivity
import api.client.OAuthManager
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

/**
 * 欢迎页
 * Logo 动画结束且登录状态检查完成后，跳转至开屏广告、登录页或主页
 */
class WelcomeActivity : BaseLoadingActivity<StoreRegistry>() {

    //动画完成{最小延时已完成}
    private var minDelayDone = false
    //登录状态检查完成
    private var authChecked = false

    /**
     * Runs when the logo animation ends. If the profile request is still in its START state, the
     * loading view is shown now, because handleMemberState skipped it while the animation was
     * playing.
     */
    private val animEndAction = Runnable {
        minDelayDone = true
        // The same find-or-add step appears in three places, so whichever runs first registers the
        // view model and its error observer exactly once.
        if (viewModels.firstOrNull { it is MyInfoViewModel } == null) {
            viewModels.add(
                ViewModelProviders.of(this).get(MyInfoViewModel::class.java).apply {
                    errorLiveData.observe(this@WelcomeActivity, Observer {
                        it ?: return@Observer
                        onEventReceived(it.errorMsg, it.errorCode)
                    })
                })
        }
        val vm =
            viewModels.find { it is MyInfoViewModel } as MyInfoViewModel
        if (vm.myInfoResult.status == LiveStatus.START) {
            showLoadingView(false)
        }
        checkNavigation()
    }

    private fun checkNavigation() {
        //动画播放完毕且登录状态检查完成
        if (!minDelayDone || !authChecked) {
            return
        }
        //判断是否缓存了广告
        val jsonString = spGet("SP_START_AD", "")
        // With no cached ad, the choice between login and home is made here. Otherwise
        // StartAdActivity makes that choice after showing the ad.
        if (jsonString.isBlank()) {
            if (App.currentMember == null) {
                //未登录，去登录页
                LoginActivity.start(this)
            } else {
                //已登录，去主页
                HomeActivity.start(this)
            }
            finishAfterTransition()
        } else {
            StartAdActivity.start(this)
            finishAfterTransition()
        }
    }

    override fun bindObservers() {
        val accessToken = spGet("SP_SAVE_TOKEN_KEY", "")
        if (accessToken.isBlank()) {
            // With no saved token there is nothing to verify, so only the animation can still hold
            // navigation back.
            authChecked = true
            checkNavigation()
        } else {
            OAuthManager.accessToken = accessToken
            //重新获取个人资料
            onRetryListener(LoadingViewSwitcher.ViewType.EmptyView)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoadingOverContent(true)
        findViewById<BaseImageView>(ViewIds.appLogoIv).animate()
            .scaleX(1f)
            .scaleY(1f)
            .withEndAction(animEndAction)
            .setDuration(1200)
            .start()
    }

    override fun loadData() {
        if (viewModels.firstOrNull { it is MyInfoViewModel } == null) {
            viewModels.add(
                ViewModelProviders.of(this).get(MyInfoViewModel::class.java).apply {
                    errorLiveData.observe(this@WelcomeActivity, Observer {
                        it ?: return@Observer
                        onEventReceived(it.errorMsg, it.errorCode)
                    })
                })
        }
        val vm =
            viewModels.find { it is MyInfoViewModel } as MyInfoViewModel
        // The observer reads the status from the live bean itself rather than from the emitted
        // value.
        vm.myInfoResult.observe(this, Observer { handleMemberState(vm.myInfoResult) })
    }

    private fun handleMemberState(liveBean: LiveBeanData<SingleResponseOfApiMemberBriefBO>) {
        when (liveBean.status) {
            LiveStatus.START -> {
                // A new request reopens the gate, so a retry cannot navigate until it succeeds.
                authChecked = false
                if (minDelayDone) {
                    showLoadingView()
                }
            }
            LiveStatus.SUCCESS -> {
                // A null item leaves currentMember null, which later routes to the login page.
                App.currentMember = liveBean.data?.item
                authChecked = true
                checkNavigation()
            }
            LiveStatus.FAIL -> {
                // Navigation stays blocked because authChecked is not set here.
                showEmptyOrErrorView(liveBean.errorMsg)
            }
            else -> {
            }
        }
    }

    override fun onRetryListener(type: LoadingViewSwitcher.ViewType) {
        super.onRetryListener(type)
        // Hides the error view before the profile is requested again.
        showContentView()
        if (viewModels.firstOrNull { it is MyInfoViewModel } == null) {
            viewModels.add(
                ViewModelProviders.of(this).get(MyInfoViewModel::class.java).apply {
                    errorLiveData.observe(this@WelcomeActivity, Observer {
                        it ?: return@Observer
                        onEventReceived(it.errorMsg, it.errorCode)
                    })
                })
        }
        val vm =
            viewModels.find { it is MyInfoViewModel } as MyInfoViewModel
        vm.loadMyInfo()
    }

    override fun getLayoutId() = R.layout.activity_welcome

    override fun shouldFullScreen() = true

    override fun isRootViewEnabled() = false

    companion object {
        fun start(activity: AppCompatActivity?) {
            activity ?: return
            activity.navigateTo(WelcomeActivity::class.java)
        }
    }
}
