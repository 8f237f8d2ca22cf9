/*
 * Runs the login screen, where a phone number is sent with either a password or a received code,
 * depending on which input is visible. Login is two steps: LoginViewModel.login emits on
 * tokenLiveData, and its success keeps the loading view up and calls onRetryListener, which asks
 * MyInfoViewModel for the member profile. Only when myInfoResult succeeds does the screen store
 * the member and phone, open HomeActivity, and finish. The countDownTimer field is shared with the
 * input-checking logic, so the code button stays disabled for the whole countdown.
 */
package com.mirovo.talktotalk.module.login

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.BaseViewModel
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.afterTextChanged2
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.invisible
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.setTextFromRes
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.home.MyInfoViewModel
import com.mirovo.talktotalk.module.set_password.SetPasswordActivity
import kotlinx.android.synthetic.main.activity_login.*
import vc.thinker.swagger.bo.SimpleResponse
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

class LoginActivity : BaseLoadingActivity<LoginViewModel>() {

    /**
     * Non-null exactly while a code countdown runs; checkLoginBtStatus reads this to avoid
     * re-enabling codeTv mid-countdown.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_login

    private fun startCodeCountDown() {
        codeTv.isEnabled = false
        // Runs 60 seconds with one tick per second; integer division shows 45500 ms left as "45s".
        countDownTimer = object : CountDownTimer(60 * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                codeTv.setTextFrom("${millisUntilFinished / 1000}s")
            }

            override fun onFinish() {
                codeTv.isEnabled = true
                codeTv.setTextFromRes(R.string.get_auth_code)
                // Clearing the field hands control of codeTv back to checkLoginBtStatus.
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from touching views of a destroyed activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            loginBt -> {
                var phone = phoneEt.text.toString()
                var auth = passwordEt.text.toString()
                // Code mode is chosen by the visibility of codeLoginLl; the phone then carries the
                // "-isVerifyLogin" suffix and the code replaces the password.
                if (codeLoginLl.isVisible) {
                    phone += "-isVerifyLogin"
                    auth = codeEt.text.toString()
                    if (auth.isBlank()) {
                        showToast(R.string.please_input_code.getString2())
                        return
                    }
                } else {
                    if (auth.isBlank()) {
                        showToast(R.string.please_password.getString2())
                        return
                    }
                }
                if (phone.isBlank()) {
                    showToast(R.string.please_input_phone.getString2())
                    return
                }

                viewModel.login(phone, auth)
            }
            codeTv -> {
                val phone = phoneEt.text.toString()
                // No length check here, because checkLoginBtStatus only enables codeTv for an
                // 11-character phone.
                viewModel.sendVerifyCode(phone)
            }
            switchTv -> {
                // initView calls this once, so the screen starts in the mode opposite to the
                // layout's initial visibility.
                if (passwordEt.isVisible) {
                    passwordEt.invisible()
                    codeLoginLl.visible()
                    switchTv.setTextFromRes(R.string.password_login)
                } else {
                    passwordEt.visible()
                    codeLoginLl.invisible()
                    switchTv.setTextFromRes(R.string.code_login)
                }
            }
        }
    }

    override fun getClickViews(): MutableList<View> {
        return mutableListOf<View>(loginBt, codeTv, switchTv)
    }

    /**
     * Each observer passes the LiveData itself, and the handler reads status, data and errorMsg
     * from it.
     */
    override fun loadData() {
        val tokenData = viewModel.tokenLiveData
        tokenData.observe(this, Observer {
            handleLoginState(tokenData)
        })

        val verifyCodeData = viewModel.verifyCodeLiveData
        verifyCodeData.observe(this, Observer {
            handleCodeResult(verifyCodeData)
        })

        // getOrCreate is used so that this view model's errors also reach onEventReceived.
        val myInfoData = getOrCreate<MyInfoViewModel>().myInfoResult
        myInfoData.observe(this, Observer {
            handleLoginResult(myInfoData)
        })
    }

    private fun handleCodeResult(data: LiveBeanData<SimpleResponse>) {
        when (data.status) {
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                showToast(R.string.get_auth_code_success.getString2())
                startCodeCountDown()
                showContentView()
            }
            LiveStatus.FAIL -> {
                showContentView()
            }
        }
    }

    private fun handleLoginState(data: LiveBeanData<String>) {
        when (data.status) {
            LiveStatus.START -> {
                showLoadingView()
                loginBt.isEnabled = false
            }
            LiveStatus.SUCCESS -> {
                onRetryListener(LoadingViewSwitcher.ViewType.EmptyView) // 登录成功，loading界面继续加载
            }
            LiveStatus.FAIL -> {
                showContentView()
                loginBt.isEnabled = true
                showToast(data.errorMsg)
            }
        }
    }

    /**
     * Both buttons depend only on field contents; e.g. a 10-digit phone disables login whatever
     * else is typed. With 11 digits, login is enabled if either the code or the password field is
     * non-empty, even if that field is hidden.
     */
    private fun checkLoginBtStatus(editor: Editable?) {
        val phoneLength = phoneEt.text.toString().length
        val isPhoneReady = phoneLength == 11

        // During a countdown codeTv stays disabled even when the phone is valid.
        if (null == countDownTimer) {
            codeTv.isEnabled = isPhoneReady
        }

        loginBt.isEnabled = if (isPhoneReady) {
            if (codeEt.text.toString().isNotEmpty()) {
                true
            } else {
                isPhoneReady && passwordEt.text.toString().isNotEmpty()
            }
        } else {
            isPhoneReady && passwordEt.text.toString().isNotEmpty()
        }
    }

    override fun bindObservers() {
        // Prefills the phone saved after the last successful login in handleLoginResult.
        val phone = SharedPrefsUtils.spGet(this, "SP_SAVE_LOGIN_PHONE", "")
        if (!phone.isNullOrBlank()) {
            phoneEt.setText(phone)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoadingOverContent(true)
        title = R.string.welcome
            .getString2() + "-" + R.string.app_name.getString2()

        phoneEt.afterTextChanged2 { checkLoginBtStatus(it) }

        codeEt.afterTextChanged2 { checkLoginBtStatus(it) }

        passwordEt.afterTextChanged2 {
            checkLoginBtStatus(it)
        }

        onSingleClick(switchTv)
    }

    /**
     * The view model of that type already held by this screen, or a new one whose errors reach
     * onEventReceived like those of the screen's own view model.
     */
    private inline fun <reified VM : BaseViewModel<*>> getOrCreate(): VM =
        viewModels.firstOrNull { it is VM } as? VM
            ?: ViewModelProviders.of(this).get(VM::class.java).also { vm ->
                vm.errorLiveData.observe(this, Observer { it?.let { e -> onEventReceived(e.errorMsg, e.errorCode) } })
                // Registering the instance lets later calls find it instead of attaching a second
                // error observer.
                viewModels.add(vm)
            }

    override fun onRetryListener(viewType: LoadingViewSwitcher.ViewType) {
        super.onRetryListener(viewType)
        // Reached both after a token success and from the retry action, so a failed profile load
        // can be retried without logging in again.
        getOrCreate<MyInfoViewModel>().loadMyInfo()
    }

    private fun handleLoginResult(data: LiveBeanData<SingleResponseOfApiMemberBriefBO>) {
        when (data.status) {
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                showToast(R.string.login_success.getString2())
                // The member is set before HomeActivity starts, and the password check below reads
                // it.
                App.currentMember = data.data?.item
                SharedPrefsUtils.spPut(
                    this,
                    "SP_SAVE_LOGIN_PHONE",
                    phoneEt.text.toString()
                )
                HomeActivity.start(this)
                // A null openMarks or one without "password" makes the comparison false, so
                // SetPasswordActivity opens above HomeActivity.
                if (App.currentMember?.openMarks?.contains("password") != true) {
                    SetPasswordActivity.start(this, false)
                }
                finish()
            }
            LiveStatus.FAIL -> {
                // The error view's retry leads back to onRetryListener and a new profile request.
                showEmptyOrErrorView(data.errorMsg)
            }
        }
    }

    companion object {
        fun start(activity: AppCompatActivity?) {
            // A null caller is ignored and no navigation happens.
            if (null == activity) {
                return
            }

            navigateTo(
                activity,
                LoginActivity::class.java
            )
        }
    }
}
