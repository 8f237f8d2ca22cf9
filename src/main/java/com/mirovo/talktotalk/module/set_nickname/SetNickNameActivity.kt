/*
 * Screen where the user enters a nickname and submits it through NicknameViewModel. The button is
 * enabled only while the text is non-blank. Clicking it calls updateNickname. The observer set in
 * loadData maps each updateState status to a loading, content or error view. On success the
 * returned member is stored in App.currentMember. Unless its nickname equals its mobile number,
 * the screen then finishes, and it starts HomeActivity first when none is open.
 */
package com.mirovo.talktotalk.module.set_nickname

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.afterTextChanged2
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import kotlinx.android.synthetic.main.activity_set_nick_name.*
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

class SetNickNameActivity : BaseLoadingActivity<NicknameViewModel>() {

    companion object {
        fun start(from: AppCompatActivity?) {
            from?.let {
                UiUtils.navigateTo(
                    it,
                    SetNickNameActivity::class.java
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_nick_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoadingOverContent(true)
        setTitle(R.string.set_nickname)
        // Runs after each edit, so input made only of whitespace keeps the button disabled.
        nicknameEt.afterTextChanged2 {
            setNicknameBt.isEnabled = !nicknameEt.text.toString().isBlank()
        }
    }

    override fun getClickViews(): List<View> {
        return listOf(setNicknameBt)
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        if (view == setNicknameBt) {
            viewModel.updateNickname(nicknameEt.text.toString())
        }
    }

    override fun loadData() {
        viewModel.updateState.observe(this, Observer {
            handleStateChange(viewModel.updateState)
        })
    }

    override fun bindObservers() {
    }

    private fun handleStateChange(liveState: LiveBeanData<SingleResponseOfApiMemberBriefBO>) {
        when (liveState.status) {
            LiveStatus.START -> {
                showLoadingView(message = "正在检测昵称是否可用")
            }
            LiveStatus.SUCCESS -> {
                showContentView()
                App.currentMember = liveState.data?.item
                // App.currentMember has already been replaced before this check. When the nickname
                // matches the mobile number, only the toast is shown and the screen stays open for
                // another attempt.
                if (App.currentMember?.nickname == App.currentMember?.mobile) {
                    UiUtils.showToast("昵称不是能自己手机号")
                    return
                }
                var hasHome = false
                // Scans App.activities so that a second HomeActivity is not started when one is
                // already open.
                App.activities.forEach {
                    if (it is HomeActivity) {
                        hasHome = true
                    }
                }
                if (!hasHome) {
                    HomeActivity.start(this)
                }
                finish()
            }
            LiveStatus.FAIL -> {
                showEmptyOrErrorView(liveState.errorMsg)
            }
            else -> {
            }
        }

    }
}
