/*
 * Keeps the OAuth2 credentials and tokens, and hands out REST services that carry the current
 * access token. login sends a token request on a new thread and stores the returned access token.
 * The accessToken setter pushes each new value into the lazily built password client, so services
 * created afterwards send it. clientId, clientSecret and serverUrl must be set before login.
 */
package api.client

import app.oauth.OkHttpRequester
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.TimeUtils
import org.apache.oltu.oauth2.client.OAuthClient
import org.apache.oltu.oauth2.client.request.OAuthClientRequest
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse
import org.apache.oltu.oauth2.common.message.types.GrantType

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
            // Reading mOauth2ApiClient here also forces its lazy creation, so even the first
            // assignment reaches the client.
            mOauth2ApiClient.setAccessToken(value)
        }

    /** OAuth2刷新令牌 */
    var refreshToken: String = ""

    /**
     * 配置客户端服务器地址
     */
    var serverUrl: String = ""

    /** REST服务根地址（Retrofit baseUrl），须在首次创建service前设置 */
    var baseUrl: String = ""

    // 密码服务并创建
    val mOauth2ApiClient: ApiClient by lazy {
        ApiClient("oauth2-password")
    }

    // 客户端凭证服务并创建
    val mClientApiClient: ApiClient by lazy {
        // clientId and clientSecret are read only once, on first access, so changes made after
        // that never reach this client.
        ApiClient("oauth2-clientcredentials", clientId, clientSecret)
    }

    /**
     * 设置访问令牌后由oauth2 API客户端创建service
     */
    fun <T> createService(cls: Class<T>): T {
        // The token is applied again on every call, so a service built now uses whatever token is
        // current.
        mOauth2ApiClient.setAccessToken(accessToken)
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
        grantType: GrantType,
        result: (Throwable?, OAuthJSONAccessTokenResponse?) -> Unit
    ) {
        // The network call runs off the caller's thread, and result is also invoked on this new
        // thread.
        Thread {
            TimeUtils.tryCatchFinally(
                onError = {
                    result(it, null)
                }, block = {
                    val request = OAuthClientRequest.tokenLocation(this@OAuthManager.serverUrl)
                        .setClientId(this@OAuthManager.clientId)
                        .setClientSecret(this@OAuthManager.clientSecret)
                        .setUsername(phoneStr)
                        .setPassword(pswStr)
                        .setGrantType(grantType)
                        .buildBodyMessage()
                    val oauthClient = OAuthClient(OkHttpRequester(AppHelper.okHttpClient))
                    val tokenResponse = oauthClient.accessToken(request)
                    accessToken = tokenResponse?.accessToken ?: ""
                    result(null, tokenResponse)
                    oauthClient.shutdown()
                })
        }.start()
    }
}
