/*
 * Persists OkHttp cookies as JSON in the shared preferences under SP_KEY_COOKIE, with cookieStore
 * as the in-memory copy. saveFromResponse replaces the whole store with the latest response's
 * cookies. loadForRequest reads the store back lazily and returns the cookies that match the
 * request URL.
 */
package com.mirovo.basemvvm.utils

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

@Keep
class SimpleCookieJar : CookieJar {
    companion object {
        const val SP_KEY_COOKIE = "SP_KEY_COOKIE"
    }

    @Keep
    class CookieStoreBean {
        /**
         * url
         */
        @SerializedName("url")
        var url: String? = null

        /**
         * cookies
         */
        @SerializedName("cookies")
        var cookies: List<Cookie>? = null
    }


    /**
     * 暂存Cookie
     */
    var cookieStore: CookieStoreBean? = null

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Reached only while cookieStore is null; a blank stored string leaves it null, which
        // yields an empty list.
        val aCookieStore = cookieStore ?: run {
            val jsonString = app.spGet(SP_KEY_COOKIE, "")
            if (!jsonString.isBlank()) {
                cookieStore = gson.fromJson<CookieStoreBean>(
                    jsonString,
                    CookieStoreBean::class.java
                )
            }
            cookieStore
        }
        // Cookie.matches decides by domain, path and the secure flag, not by the stored host.
        return aCookieStore?.cookies?.filter { it.matches(url) } ?: arrayListOf()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        cookieStore = CookieStoreBean()
        cookieStore?.url = url.host()
        cookieStore?.cookies = cookies
        //存储到SP中
        app.spSet(
            SP_KEY_COOKIE,
            gson.toJson(cookieStore)
        )
    }

}
