package api.client

import app.oauth.OkHttpRequester
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.TimeUtils
import j.a.a.a.a.b_2
import j.a.a.a.a.c.c_2
import j.a.a.a.a.d.d_2
import j.a.a.a.b.b.b.a_2

object OAuthManager {
    /** OAuth2客户端ID */
    var clientId = ""

    /** OAuth2客户端密钥 */
    var clientSecret = ""

    /**
     * OAuth2访问令牌
     */
    var accessToken: String = ""
        set(value) {
            field = value
            // Keeps the password client's token in step with this property. The first assignment
            // also creates that client.
            mOauth2ApiClient.accessToken = value
        }

    /** OAuth2刷新令牌 */
    var refreshToken: String = ""

    /**
     * 配置客户端服务器地址
     */
    var serverUrl: String = ""

    // 密码服务并创建
    val mOauth2ApiClient: ApiClient by lazy {
        ApiClient("oauth2-password")
    }

    // 客户端凭证服务并创建
    val mClientApiClient: ApiClient by lazy {
        // Reads clientId and clientSecret only once, on first access, so changing them afterwards
        // does not reach this client.
        ApiClient("oauth2-clientcredentials", clientId, clientSecret)
    }

    /**
     * 设置访问令牌后由oauth2 API客户端创建service
     */
    fun <T> createService(cls: Class<T>): T {
        // Pushes the current token again so every service is created with the latest value.
        mOauth2ApiClient.accessToken = accessToken
        return mOauth2ApiClient.createService(cls)
    }

    /**
     * 登录并获取访问令牌
     * @param phoneStr 手机号
     * @param pswStr 密码
     * @param grantType 授权类型
     */
    fun login(
        phoneStr: String,
        pswStr: String,
        grantType: a_2,
        result: (Throwable?, d_2?) -> Unit
    ) {
        // Runs on a new thread, so result is called off the caller's thread, on both success and
        // failure.
        Thread {
            TimeUtils.tryCatchFinally(
                onError = {
                    result(it, null)
                }, block = {
                    val request = c_2.c(this@OAuthManager.serverUrl)
                        .a(this@OAuthManager.clientId)
                        .b(this@OAuthManager.clientSecret)
                        .e(phoneStr)
                        .c(pswStr)
                        .a(grantType)
                        .a()
                    val oauthClient = b_2(OkHttpRequester(AppHelper.okHttpClient))
                    val re = oauthClient.a(request)
                    accessToken = re?.b() ?: ""
                    result(null, re)
                    oauthClient.a()
                })
        }.start()
    }
}
