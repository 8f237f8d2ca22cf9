/*
 * Screen where the user types a password twice and submits it through PasswordViewModel. Text
 * watchers enable the button only when both fields are non-blank. The click handler checks the
 * length and that the two entries match before it calls updatePassword. The observer set in
 * loadData disables the button while the request runs and enables it again on success or failure.
 * On success the screen either logs out through ChatHelper or finishes, depending on the extra
 * passed to start.
 */
package com.mirovo.talktotalk.module.set_password

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.afterTextChanged2
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.helper.ChatHelper
import kotlinx.android.synthetic.main.activity_set_password.*

private const val KEY_NEED_LOGOUT = "KEY_NEED_LOGOUT"

/**
 * 设置密码界面,[isNeedLogout]为true时设置成功后登出
 *
 */
class SetPasswordActivity : BaseLoadingActivity<PasswordViewModel>() {

    companion object {
        /**
         * The needLogout flag travels as a boolean extra. isNeedLogout reads it back lazily and
         * uses false when the extra is absent.
         */
        fun start(from: AppCompatActivity?, needLogout: Boolean) {
            from?.let {
                val intent = Intent(it, SetPasswordActivity::class.java)
                intent.putExtra(KEY_NEED_LOGOUT, needLogout)
                it.startActivity(intent)
            }
        }

    }

    private val isNeedLogout by lazy {
        intent.getBooleanExtra(KEY_NEED_LOGOUT, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.set_password)
        setLoadingOverContent(true)
        passwordEt.afterTextChanged2(this::onInputAfter)
        passwordAgainEt.afterTextChanged2(this::onInputAfter)
    }

    override fun getClickViews(): List<View> {
        return listOf(setPasswordBt)
    }

    override fun loadData() {
        viewModel.updateState.observe(this, Observer {
            when (viewModel.updateState.status) {
                LiveStatus.START -> {
                    showLoadingView()
                    setPasswordBt.isEnabled = false
                }
                LiveStatus.SUCCESS -> {
                    showContentView()
                    setPasswordBt.isEnabled = true
                    UiUtils.showToast(getString2(R.string.set_password_success))
                    if (isNeedLogout) {
                        ChatHelper.logout(this)
                    } else {
                        finish()
                    }
                }
                // On failure the content view comes back rather than an error view. The entered
                // text stays editable and the button is usable for another attempt. The error
                // toast comes from PasswordViewModel.
                LiveStatus.FAIL -> {
                    showContentView()
                    setPasswordBt.isEnabled = true
                }
                else -> {
                }
            }
        })
    }

    override fun bindObservers() {

    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        if (view == setPasswordBt) {
            // For example, a 5-character entry is rejected here, before the two fields are
            // compared. The !! assumes the field's text is non-null.
            if (passwordEt.text!!.length < 6) {
                UiUtils.showToast("密码最少6位")
                return
            }
            if (passwordEt.text.toString() != passwordAgainEt.text.toString()) {
                UiUtils.showToast("两次输入的密码不一致")
                return
            }
            viewModel.updatePassword(passwordEt.text.toString())
        }
    }

    private fun onInputAfter(text: Editable?) {
        setPasswordBt.isEnabled =
            !(passwordEt.text.isNullOrBlank() || passwordAgainEt.text.isNullOrBlank())
    }
}
