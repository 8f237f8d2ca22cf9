/*
 * Retrofit callback that reports one request's outcome to a LiveBeanData. Creating it posts the
 * loading state. onResponse reads the body's success flag by reflection on the subclass's type
 * argument. It then calls onSuccess, or turns the server's error description into a
 * ServerException. Every failure goes through onFailure. That method raises MessageBus event 2 for
 * an OAuthProblemException cause, ignores cancel and socket-closed messages, and posts any other
 * failure through onError.
 */
package com.mirovo.talktotalk.network

import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.mvvm.g.MessageBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.apache.oltu.oauth2.common.exception.OAuthProblemException
import java.lang.reflect.ParameterizedType

abstract class ApiCallback<T : Any>(private val listener: LiveBeanData<T>) : Callback<T> {
    init {
        // The listener is marked as loading as soon as the callback is built, before the call is
        // enqueued.
        LiveBeanUtils.startLoading(listener)
    }

    open fun onSuccess(data: T) {
        LiveBeanUtils.postSuccess(listener, data)
    }

    open fun onError(errorMsg: String) {
        LiveBeanUtils.postFail(listener, errorMsg)
    }

    /**
     * Compared with the lowercased message, so "Socket closed" matches too. A match posts neither
     * success nor failure.
     */
    private val ignoredMessages = arrayOf("canceled", "socket closed")

    override fun onFailure(call: Call<T>, t: Throwable) {
        t.printStackTrace()
        if (t.cause is OAuthProblemException) {
            // code 2 is handled as "user offline" by the base activity
            MessageBus.postEvent(2, null)
        } else {
            val msg = t.message?.lowercase()
            if (ignoredMessages.contains(msg)) {
                return
            }
            // A failure with no message still reaches onError, named by the throwable itself.
            onError(t.message ?: t.toString())
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // An empty body is turned into an exception whose message includes the error body text,
        // and goes down the normal failure path.
        if (body == null) {
            onFailure(
                call,
                NullPointerException("返回的实体类是null:${response.errorBody()?.string()}")
            )
            return
        }
        try {
            // Works only when the class directly extends ApiCallback with a concrete type, as in
            // object : ApiCallback<Foo>(...). Otherwise the cast throws and the catch below
            // reports it.
            val clazz =
                (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
            val field = clazz.getDeclaredField("success")
            field.isAccessible = true
            // Only a Boolean true counts as success. False, null or any other value takes the
            // error branch.
            if (field.get(body) == true) {
                onSuccess(body)
            } else {
                // Tries error_description first, then errorDescription. If neither exists, the
                // exception reaches the catch below.
                val errorDescriptionField = try {
                    clazz.getDeclaredField("error_description")
                } catch (e: Throwable) {
                    clazz.getDeclaredField("errorDescription")
                }
                errorDescriptionField.isAccessible = true
                val errorDescription = errorDescriptionField.get(body) as? String
                onFailure(call, ServerException(errorDescription))
            }
        } catch (e: Throwable) {
            // Reflection errors and any exception thrown inside onSuccess end up here.
            onFailure(call, e)
        }
    }

    /**
     * With a null description the message is null, so onFailure passes t.toString() to onError,
     * which includes the class name.
     */
    class ServerException(message: String?) : Throwable(message)
}
