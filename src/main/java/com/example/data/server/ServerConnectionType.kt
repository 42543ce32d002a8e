/*
 * Three connection modes; ServerConnectionState starts at OFFLINE_EMBEDDED by default.
 */
package com.example.data.server

enum class ServerConnectionType {
    OFFLINE_EMBEDDED,
    REMOTE_VPS_CONNECTED,
    CONNECTING
}
