/*
 * Sets up the app-wide singletons. init stores the Application, derives the preferences file name,
 * builds one OkHttpClient with a logging interceptor and installs the Logger adapter. init must
 * run before anything reads app, okHttpClient, okHttpBuilder or the AppHelper fields, because
 * these are lateinit and throw when read unset. While AppConfig.isDebug is true, each request is
 * logged with its URL, headers, elapsed time and a copy of its body, and the log extensions prefix
 * messages with the caller's class name.
 */
package com.mirovo.basemvvm.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * Bound to the main looper; runOnUiThread posts to it when called from other threads.
 */
val mainHandler: Handler = Handler(Looper.getMainLooper())

lateinit var app: Application

/**
 * 全局单例gson
 * */
val gson = Gson()

/**
 * okhttp核心实例
 * */
lateinit var okHttpClient: OkHttpClient

/**
 * okhttp构造器，用来添加系统没有提供的而我们又想添加的配置
 * */
lateinit var okHttpBuilder: OkHttpClient.Builder

/**
 * 日志拦截器
 * */
@Throws(IOException::class)
private fun intercept(
    chain: Interceptor.Chain
): Response {
    return interceptWithLogging(chain.request(), chain)
}

/**
 * 日志拦截，请求参数与返回参数
 * */
private fun interceptWithLogging(
    original: Request,
    chain: Interceptor.Chain
): Response {
    // With isDebug false the request goes straight to chain.proceed below, and nothing is logged
    // or buffered.
    if (AppConfig.isDebug) {
        val t1 = System.nanoTime() //请求发起的时间
        Logger.d(
            "发送请求 ${original.url()}\n请求头 ${original.headers()}"
        )
        val response = chain.proceed(original)
        val t2 = System.nanoTime() //收到响应的时间

        val responseBody = response.body()
        val source = responseBody?.source() //获取资源
        // Requesting Long.MAX_VALUE loads the whole body into the source's buffer. The clone below
        // is read for the log, and the original buffer stays unread for whoever consumes the
        // response.
        source?.request(Long.MAX_VALUE) // 缓冲整个body。

        //复制一份
        val buffer = source?.buffer()?.clone()
        // Elapsed time is nanoseconds divided by 1e6, e.g. 12,500,000 ns logs as 12.5 ms; the body
        // is decoded as UTF-8.
        Logger.json("{'响应链接':'${response.request().url()}'," +
                    "'响应时间':'${(t2 - t1) / 1e6} ms'," +
                    "'响应数据':${buffer?.readString(Charset.forName("UTF-8"))}}")
        return response
    }
    return chain.proceed(original)
}

/**
 * @param application 当前应用实例
 * @param builderConfig 对okhttp构造器的自定义配置
 * */
fun init(application: Application, builderConfig: ((OkHttpClient.Builder) -> Unit)?) {
    app = application
    // Derived from the package name, e.g. com.example.app becomes com_example_app; getSp uses it
    // as the preferences file name.
    spName = application.packageName.replace(".", "_")
    //okhttp3
    //okhttp创建实例
    okHttpBuilder = OkHttpClient().newBuilder()
    // These 3-minute timeouts are set before builderConfig runs, so the caller's block can
    // override them.
    okHttpBuilder.connectTimeout(3, TimeUnit.MINUTES)
    okHttpBuilder.readTimeout(3, TimeUnit.MINUTES)
    okHttpBuilder.writeTimeout(3, TimeUnit.MINUTES)
    //添加自定义配置
    builderConfig?.invoke(okHttpBuilder)
    // Added after the caller's configuration, so this interceptor comes after any interceptors
    // that builderConfig added.
    okHttpBuilder.addInterceptor(Interceptor { intercept(it) })
    //从构造器创建
    okHttpClient = okHttpBuilder.build()
    AppHelper.application = application
    AppHelper.httpClientBuilder = okHttpBuilder
    AppHelper.okHttpClient = okHttpClient

    //日志格式
    val formatStrategy =
        PrettyFormatStrategy
            .newBuilder()
            .apply {
                showThreadInfo(false)
                methodCount(0)
                methodOffset(7)
                tag("App Log Tag") //(Optional) Global tag for every log. Default PRETTY_LOGGER
            }
            .build()
    Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
}

/**
 * 调试日志
 * */
fun Any.logI(msg: String?) {
    // Logs at debug level, tagged with the receiver's class name, e.g. MainActivity--->msg.
    if (AppConfig.isDebug)
        Logger.d("${this.javaClass.simpleName}--->$msg")
}

/**
 * 调试日志
 * */
fun Any.logE(msg: String?) {
    if (AppConfig.isDebug)
        Logger.e("${this.javaClass.simpleName}--->$msg")
}

fun Any.logInfo(msg: String?) = logI(msg)

@JvmName("logInfoOf")
fun logInfo(any: Any, msg: String?) = any.logI(msg)

fun Any.logi(msg: String?) = logI(msg)

/**
 * The globals set by init, for callers that name them through AppHelper.
 */
object AppHelper {
    lateinit var application: Application
    lateinit var okHttpClient: OkHttpClient
    lateinit var httpClientBuilder: OkHttpClient.Builder
    val gson: Gson get() = com.mirovo.basemvvm.utils.gson

    // JvmName keeps this function apart from the getApplication getter that the application
    // property already has on the JVM.
    @JvmName("application")
    fun getApplication(): Application = application

    fun logInfo(any: Any, msg: String?) = any.logI(msg)
}

object GsonUtils {
    fun getGson(): Gson = gson
}
