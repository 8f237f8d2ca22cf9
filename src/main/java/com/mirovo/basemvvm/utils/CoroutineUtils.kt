/*
 * Starts coroutines on the IO dispatcher. Each call makes a new scope that is not kept, so the
 * returned Job is the only handle for cancelling the work.
 */
package com.mirovo.basemvvm.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 官方默认协程构造方法
 * */
fun launch(
    start: CoroutineStart = CoroutineStart
        .DEFAULT, block: suspend CoroutineScope.() -> Unit
) = CoroutineScope(Dispatchers.IO).launch(
    start = start,
    block = block
)

/**
 * Forwards to the top-level launch, so both names start coroutines the same way.
 */
object CoroutineUtils {
    fun launch(
        start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit
    ) = com.mirovo.basemvvm.utils.launch(start, block)
}
