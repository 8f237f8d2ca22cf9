/*
 * Process-wide bus that hands a code and event to every registered MessageReceiver, or only to
 * chosen classes. It keeps at most one message for a receiver that registers later. BaseFragment
 * registers in onActivityCreated and unregisters in onDestroyView.
 */
package com.mirovo.basemvvm.mvvm.g

object MessageBus {
    private val receivers = ArrayList<MessageReceiver>()
    //缓存没有倒来的消息
    private var _cachedEvent:Any? = null
    /**
     * Null means nothing is cached; the cached event may itself be null.
     */
    private var _cachedCode:Int? = null
    val cachedCode:Int?
        get() {
            return _cachedCode
        }
    val cachedEvent:Any?
        get() {
            return _cachedEvent
        }


    fun register(receiver: MessageReceiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver)
            // 立即执行上次缓存的消息
            cachedCode.let { code ->
                cachedEvent.let {event ->
                    code?.let {
                        receiver.onMessage(event,code)
                        clearCache()
                    }
                }
            }
        }
    }

    fun unregister(receiver: MessageReceiver) {
        if (receivers.contains(receiver)) {
            receivers.remove(receiver)
        }
    }

    fun cacheEvent(code:Int,event:Any?) {
        _cachedEvent = event
        _cachedCode = code
    }

    private fun clearCache() {
        _cachedEvent = null
        _cachedCode = null
    }

    fun postEvent(code: Int, event: Any?, cacheInit:Boolean = false) {
        // Without cacheInit any older cached message is dropped. With it, current receivers get
        // the message now and the next newcomer gets it too.
        if (cacheInit) {
            cacheEvent(code, event)
        } else {
            clearCache()
        }
        // A copy is walked, so a receiver may register or unregister in its handler.
        receivers.toList().forEach {
            it.onMessage(event, code)
        }
    }

    fun postEventTo(code: Int, event: Any?,cacheInit:Boolean,vararg mark: Class<*>) {
        if (cacheInit) {
            cacheEvent(code, event)
        } else {
            clearCache()
        }
        if (mark.isEmpty()) {
            receivers.toList().forEach {
                it.onMessage(event, code)
            }
        } else {
            receivers.toList().forEach {
                mark.forEach { markClass ->
                    if (it.javaClass == markClass) {
                        it.onMessage(event, code)
                    }
                }
            }
        }
    }
}
