package com.example.data.model

data class ClaimDailyYieldRequest(
    val userId: String
)
