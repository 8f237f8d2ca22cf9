/*
 * Immutable holder for one audio message with its room, sender, timestamp and bytes.
 */
package com.mirovo.talktotalk.bean

data class AudioMessageBean(
    val roomCode: String?,
    val userName: String?,
    val api: String?,
    val timestamp: Long?,
    val byte: ByteArray?
)
