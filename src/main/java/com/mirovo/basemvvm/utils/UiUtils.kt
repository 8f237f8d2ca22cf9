/*
 * Activity and Context helpers for navigation, the keyboard, the status bar, window alpha, phone
 * calls, toasts and main-thread dispatch. showToast and runOnUiThread rely on app and mainHandler
 * from AppHelper, so init must have run first. Most helpers return quietly on a null argument. The
 * UiUtils object and the JvmName functions forward to these same extensions under other names.
 */
package com.mirovo.basemvvm.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity

/**
 * 跳转到指定类的activity
 * */
fun Context.navigateTo(cls: Class<*>) {
    val intent = Intent(this, cls)
    startActivity(intent)
}

@JvmName("navigateToOf")
fun navigateTo(context: Context, cls: Class<*>) = context.navigateTo(cls)

/**
 * JvmName avoids a clash with hideKeyboard(Activity?), which has the same JVM signature.
 */
@JvmName("hideKeyboardOf")
fun Activity.hideKeyboard() = hideKeyboard(this)

/**
 * 关闭键盘，自动找到当前焦点所在的输入框
 * */
fun hideKeyboard(activity: Activity?) {
    activity ?: return
    val manager = activity.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager

    val decorView = activity.window.decorView
    // findFocus returns null when no view in the window has focus, and then the keyboard is left
    // as it is.
    val viewFocused = decorView.findFocus()
    if (manager != null && viewFocused != null) {
        manager.hideSoftInputFromWindow(
            viewFocused.windowToken,
            0
        )
    }
}

/**
 * 设置状态栏文字黑色与白色
 * */
fun Activity.setStatusBarBlackTextColor(isBlack: Boolean) {
    // Both branches overwrite systemUiVisibility with a single flag, dropping any flags set
    // earlier. Light status bar text needs API 23, so below that level the black case does
    // nothing.
    if (!isBlack) {
        //清除状态栏标记，恢复白色文字
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    } else {
        //黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }
}

fun Activity.goHome() {
    val intent = Intent(Intent.ACTION_MAIN)
    // Starts the home screen; no activity of this app is finished here.
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.addCategory(Intent.CATEGORY_HOME)
    startActivity(intent)
}

/**
 * 打开网页
 * */
fun Context.goToWeb(url: String) {
    try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    } catch (e: Exception) {
        // Errors such as having no app to handle the URL are printed and swallowed.
        e.printStackTrace()
    }
}

/**
 * 拨打电话,phone表示电话号码
 * */
fun BaseMvvmActivity<*>.goCallPhone(phone: String?) {
    phone ?: return
    // The callback receives whether CALL_PHONE was granted; only then is the call placed, to a
    // tel: URI built from phone.
    requestPermissions(
        listOf(Manifest.permission.CALL_PHONE)
    ) { isGranted ->
        if (isGranted) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            startActivity(intent)
        } else {
            logE("打电话权限被拒绝")
        }
    }
}

/**
 * 设置窗口透明度
 * 0-1f完全透明到不透明
 * */
fun Activity.setWindowAlpha(alpha: Float) {
    val attributes = window.attributes
    // The attributes are reassigned only when alpha changes, which avoids a window update for an
    // equal value.
    if (attributes.alpha != alpha) {
        attributes.alpha = alpha
        window.attributes = attributes
    }
}

/**
 * 关闭所有activity
 * */
fun Context.finishAllActivity() {
    val activityManager =
        getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager

    // Finishes and removes every task of this app listed by appTasks.
    activityManager.appTasks?.forEach { appTask ->
        appTask.finishAndRemoveTask()
    }
}

/**
 * 运行在主线程的工具方法
 * */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    // On the main thread f runs at once; otherwise it is posted and runs later, after this call
    // has returned.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f()
    } else {
        mainHandler.post {
            this.f()
        }
    }
}

/**
 * toast提示
 * */
fun showToast(
    str: CharSequence?,
    length: Int = Toast.LENGTH_SHORT,
    defaultMsg: String? = "未知消息"
) {
    // Shown with the application context; a null str falls back to defaultMsg.
    app.runOnUiThread {
        Toast.makeText(
            app,
            str ?: defaultMsg,
            length
        ).show()
    }
}

/**
 * 显示键盘
 * */
fun showKeyboard(activity: Activity?, view: View?) {
    activity ?: return
    view ?: return
    val manager = activity.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as? InputMethodManager
    // Focus is requested first so that the input method has a focused view to attach to.
    view.requestFocus()
    manager?.showSoftInput(view, 0)
}

fun CharSequence?.showToast(length: Int = Toast.LENGTH_SHORT) = showToast(this, length)

fun CharSequence?.toast() = showToast(this)

/**
 * The UI helpers above, for callers that name them through UiUtils.
 */
object UiUtils {
    fun showToast(str: CharSequence?, length: Int = Toast.LENGTH_SHORT) =
        com.mirovo.basemvvm.utils.showToast(str, length)

    fun toast(str: CharSequence?) = com.mirovo.basemvvm.utils.showToast(str)

    fun navigateTo(context: Context, cls: Class<*>) = context.navigateTo(cls)

    fun setStatusBarBlackText(activity: Activity, isBlack: Boolean) = activity.setStatusBarBlackTextColor(isBlack)

    fun hideKeyboard(activity: Activity?) = com.mirovo.basemvvm.utils.hideKeyboard(activity)

    fun showKeyboard(activity: Activity?, view: View?) = com.mirovo.basemvvm.utils.showKeyboard(activity, view)

    fun goToWeb(context: Context, url: String) = context.goToWeb(url)

    fun goHome(activity: Activity) = activity.goHome()

    fun finishAllActivities(context: Context) = context.finishAllActivity()
}
