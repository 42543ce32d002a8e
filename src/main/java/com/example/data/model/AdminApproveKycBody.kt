package com.example.data.model

// ── Admin payloads ─────────────────────────────────────────────────────────
data class AdminApproveKycBody(val kycId: String, val adminId: String = "admin_user")
