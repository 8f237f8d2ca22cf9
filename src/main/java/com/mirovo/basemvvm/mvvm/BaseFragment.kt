/*
 * Base fragment that binds a view model of type T and runs the BaseView hooks in lifecycle order.
 * The view model is built when viewModel is first read, using the fragment's own generic argument,
 * and its errors are passed to onError. onCreateView builds the view. onViewCreated loads data
 * once and wires the click views to the throttled onClick. onActivityCreated binds observers and
 * joins MessageBus, and onDestroyView leaves it. Permission results with the fragment's request
 * code are reduced to one granted flag.
 */
package com.mirovo.basemvvm.mvvm

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.BaseView
import com.mirovo.basemvvm.mvvm.g.MessageBus
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T : BaseViewModel<*>> : Fragment(), BaseView {
    private val permissionRequestCode: Int = 1450
    private var permissionCallback: ((granted: Boolean) -> Unit)? = null
    private var viewModelInstance: T? = null
    val viewModels: MutableList<BaseViewModel<*>> = ArrayList()
    private var initialized: Boolean = false

    // 根据泛型参数创建ViewModel，并监听它的错误信息
    private fun createViewModel(): T {
        // The concrete subclass must extend BaseFragment directly with a concrete class as T, or
        // these casts throw ClassCastException.
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[0] as Class<T>
        val vm = ViewModelProviders.of(this).get(clazz)
        vm.errorLiveData.observe(this, Observer {
            it?.let {
                onError(it.errorMsg, it.errorCode)
            }
        })
        viewModels.add(vm)
        return vm
    }

    val viewModel: T
        get() {
            if (viewModelInstance == null) {
                viewModelInstance = createViewModel()
            }
            return viewModelInstance!!
        }

    open fun releaseViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data loads once per fragment instance, while setup and click wiring repeat each time the
        // view is recreated.
        if (!initialized) {
            initialized = true
            loadData()
        }
        setup(savedInstanceState)
        getClickViews()?.forEach {
            it?.setOnClickListener(this)
        }
    }

    open fun onError(errorMsg: String?, errorCode: Int) {
    }

    /**
     * Observers are bound before registering, since register may deliver a cached message at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindObservers()
        MessageBus.register(this)
    }

    override fun onDestroyView() {
        MessageBus.unregister(this)
        super.onDestroyView()
        releaseViews()
    }

    override fun onDestroy() {
        viewModels.clear()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return getLayoutResOrView().let {
            // An Int is inflated without attaching, as the fragment manager adds the view itself;
            // null or any other type throws.
            if (it is Int) {
                inflater.inflate(it, container, false)
            } else if (it is View) {
                it
            } else {
                throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result must be granted; an empty grantResults array, from an interrupted request,
        // grants nothing.
        if (requestCode == permissionRequestCode) {
            // For example, [GRANTED, DENIED] gives false.
            var result = grantResults.isNotEmpty()
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    result = false
                }
            }
            permissionCallback?.invoke(result)
        }
    }
}
