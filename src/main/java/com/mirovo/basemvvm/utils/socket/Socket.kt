package com.mirovo.basemvvm.utils.socket

/**
 * 作用：socket接口
 */
interface Socket
