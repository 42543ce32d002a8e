/*
 * Holds one immutable connection snapshot; defaults mean offline embedded, no URL, zero ping.
 */
package com.example.data.server

data class ServerConnectionState(
    val type: ServerConnectionType = ServerConnectionType.OFFLINE_EMBEDDED,
    val activeUrl: String? = null,
    val pingMs: Long = 0,
    val lastChecked: Long = 0
)
