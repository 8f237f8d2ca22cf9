/*
 * Provides a base activity that builds its content, wires clicks, observers and the message bus,
 * and lazily creates one view model typed by the class's type argument. onCreate applies density
 * and full-screen settings before super.onCreate. It then sets the content and calls loadData,
 * setup, click wiring, bindObservers and MessageBus.register, in that order. requestPermissions
 * stores one callback, which onRequestPermissionsResult answers for request code 1452. View model
 * errors go to onError and, by default, on to onEventReceived.
 */
package com.mirovo.basemvvm.mvvm

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.BaseView
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.AppConfig
import com.mirovo.basemvvm.utils.DensityAdapter
import com.mirovo.basemvvm.utils.statusbar.StatusBarHelper
import java.lang.reflect.ParameterizedType

abstract class BaseMvvmActivity<T : BaseViewModel<*>> : AppCompatActivity(), BaseView {
    /**
     * Collects each view model created through the lazy viewModel. onDestroy empties it.
     */
    val viewModels = mutableListOf<BaseViewModel<*>>()
    val viewModel: T by lazy {
        // 根据泛型参数获取ViewModel类型
        val tClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        val viewModel = ViewModelProviders.of(this).get(tClass)
        // Observed with this activity as lifecycle owner, so errors stop arriving once it is
        // destroyed. Null values are skipped.
        viewModel.errorLiveData.observe(this@BaseMvvmActivity, Observer {
            if (it != null) {
                onError(it.errorMsg, it.errorCode)
            }
        })
        viewModels.add(viewModel)
        viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, and again in onResume.
        if (AppConfig.isEnabled && needsAdapt()) {
            DensityAdapter.adapt(this, application)
        }
        if (shouldFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            StatusBarHelper.getInstance().apply(this)
        }
        super.onCreate(savedInstanceState)
        // An Int is treated as a layout resource and a View is set directly. Null sets no content,
        // and any other type throws.
        when (val layoutResOrView = getLayoutResOrView()) {
            is Int -> setContentView(layoutResOrView)
            is View -> setContentView(layoutResOrView)
            null -> {
            }
            else -> throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
        }
        // Content is set by now, so loadData and setup can find views. Clicks and observers are
        // wired only after setup.
        loadData()
        setup(savedInstanceState)
        getClickViews()?.forEach { it?.setOnClickListener(this) }
        bindObservers()
        MessageBus.register(this)
    }

    override fun onDestroy() {
        MessageBus.unregister(this)
        viewModels.clear()
        super.onDestroy()
    }

    private var permissionCallback: ((Boolean) -> Unit)? = null
    private val permissionRequestCode = 1452

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An interrupted request brings no results, and grants nothing.
            var allSucceed = grantResults.isNotEmpty()
            // Results [GRANTED, DENIED] give false and [GRANTED, GRANTED] give true.
            grantResults.forEach { result ->
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allSucceed = false
                }
            }
            permissionCallback?.invoke(allSucceed)
        }
    }

    override fun onResume() {
        if (AppConfig.isEnabled && needsAdapt()) {
            DensityAdapter.adapt(this, application)
        }
        if (shouldFullScreen()) {
            StatusBarHelper.getInstance().apply(this)
        }
        super.onResume()
    }

    /**
     * Errors of the screen's view models arrive here, and by default go on to onEventReceived.
     */
    open fun onError(message: String?, code: Int) {
        onEventReceived(message, code)
    }

    open fun onEventReceived(message: String?, eventCode: Int) {
    }

    open fun shouldFullScreen(): Boolean {
        return false
    }

    open fun needsAdapt(): Boolean {
        return true
    }

    /**
     * Only permissions not yet granted are requested. If all are already granted, the callback
     * runs at once with true and the stored callback is left unchanged.
     */
    open fun requestPermissions(permission: List<String>, needPermissionCall: (Boolean) -> Unit) {
        var willRequest = false
        val needPermissions = mutableListOf<String>()
        permission.forEach { pString ->
            if (ContextCompat.checkSelfPermission(this, pString) != PackageManager.PERMISSION_GRANTED) {
                willRequest = true
                needPermissions.add(pString)
            }
        }
        if (willRequest) {
            // Only one callback is held, so a second request made before the first result arrives
            // replaces it.
            permissionCallback = needPermissionCall
            if (needPermissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), permissionRequestCode)
            } else {
                needPermissionCall.invoke(true)
            }
        } else {
            needPermissionCall.invoke(true)
        }
    }
}
