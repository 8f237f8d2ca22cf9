package com.mirovo.talktotalk.bean

/**
 * All fields are nullable, so readers must handle any of them being absent. As a data class,
 * equals and hashCode compare byte by array reference, not by content.
 */
data class AudioMessageBean(
    val roomCode: String?,
    val userName: String?,
    val api: String?,
    val timestamp: Long?,
    val byte: ByteArray?
)
