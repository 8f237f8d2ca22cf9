/*
 * Signs a user in by phone and password, and requests a phone verify code, with each outcome
 * published through its own live bean. Both methods first mark their bean as loading, then ask
 * OAuthManager for a token and branch in its callback. login publishes the access token and stores
 * it. sendVerifyCode only uses the token as a gate before calling the member API.
 */
package com.mirovo.talktotalk.module.login

import api.client.OAuthManager
import com.mirovo.basemvvm.mvvm.livedata.newLiveBean
import com.mirovo.basemvvm.mvvm.livedata.postFail
import com.mirovo.basemvvm.mvvm.livedata.postSuccess
import com.mirovo.basemvvm.mvvm.livedata.startLoading
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.StoreRegistry
import org.apache.oltu.oauth2.common.message.types.GrantType
import vc.thinker.swagger.bo.SimpleResponse

class LoginViewModel : StoreRegistry() {
    val tokenLiveData = newLiveBean<String>()
    val verifyCodeLiveData = newLiveBean<SimpleResponse>()


    fun login(phone: String, psw: String) {
        tokenLiveData.startLoading()
        // A null token is the only failure test here. The exception may also be null, so a fixed
        // fallback message is used then.
        OAuthManager.login(phone, psw, GrantType.PASSWORD) { ex, token ->
            if (token != null) {
                tokenLiveData.postSuccess(token.accessToken)
                SharedPrefsUtils.spPut(AppHelper.application, "SP_SAVE_TOKEN_KEY", token.accessToken)
            } else {
                tokenLiveData.postFail(ex?.message ?: "login error")
            }
        }
    }


    fun sendVerifyCode(phone: String) {
        verifyCodeLiveData.startLoading()
        // A client-credentials token is needed before the verify code can be requested
        OAuthManager.login(phone, "", GrantType.CLIENT_CREDENTIALS) { ex, token ->
            if (!token?.accessToken.isNullOrBlank()) {
                memberControllerApi.sendVerifycodeUsingGET(phone)
                    .enqueueCall(VerifyCodeCallback(verifyCodeLiveData, true, verifyCodeLiveData))
            } else {
                verifyCodeLiveData.postFail(ex?.message ?: getString2(R.string.get_auth_code_fail))
            }
        }
    }


}
