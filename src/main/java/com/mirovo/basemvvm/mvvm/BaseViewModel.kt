/*
 * Gives each view model a lazily built model of type T and one error LiveData. When the view model
 * is cleared it cancels its work: first the model's tasks, then the tracked calls.
 */
package com.mirovo.basemvvm.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import retrofit2.Call
import retrofit2.Callback
import java.lang.reflect.ParameterizedType

abstract class BaseViewModel<T : TaskGroup> : ViewModel() {
    private var modelCreated = false
    val model: T by lazy {
        // This is set before building, so onCleared cancels a model only if it exists and never
        // builds one just to cancel it.
        modelCreated = true
        val clazz = try {
            // A subclass of TaskViewModel has a non-parameterized superclass, so this cast throws
            // and TaskGroup is used.
            val type = javaClass.genericSuperclass as ParameterizedType
            type.actualTypeArguments[0] as Class<*>
        } catch (e: Exception) {
            // 如果获取不到泛型就创建一个TaskGroup对象
            TaskGroup::class.java
        } as Class<T>
        val model = clazz.newInstance()
        model.observeErrors(errorLiveData)
        model
    }
    val errorLiveData: MutableLiveData<ErrorEvent.ErrorBean> by lazy {
        MutableLiveData<ErrorEvent.ErrorBean>()
    }

    private val jobs = ArrayList<okhttp3.Call>()
    private val calls = ArrayList<Call<*>>()

    fun <BO> enqueueCall(call: Call<BO>, callback: Callback<BO>) {
        calls.add(call)
        call.enqueue(callback)
    }

    override fun onCleared() {
        if (modelCreated) {
            model.cancelAll()
        }
        jobs.forEach {
            if (!it.isCanceled()) {
                it.cancel()
            }
        }

        calls.forEach {
            if (!it.isCanceled()) {
                it.cancel()
            }
        }
        super.onCleared()
    }
}
