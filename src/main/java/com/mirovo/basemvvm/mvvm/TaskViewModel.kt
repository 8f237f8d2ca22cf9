/*
 * Cancels every TaskGroup it holds and empties the list before BaseViewModel clears its own model
 * and calls.
 */
package com.mirovo.basemvvm.mvvm

abstract class TaskViewModel : BaseViewModel<TaskGroup>() {
    private val taskHolders = ArrayList<TaskGroup>()

    override fun onCleared() {
        // 取消所有未完成的任务
        taskHolders.forEach {
            it.cancelAll()
        }
        taskHolders.clear()
        super.onCleared()
    }
}
