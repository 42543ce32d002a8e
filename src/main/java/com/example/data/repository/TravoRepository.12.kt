package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.AdminRejectKycBody
import com.example.data.model.KycActionResponse
import com.example.data.model.SendOtpRequest
import com.example.data.model.SendOtpResponse
import com.example.data.model.VerifyOtpRequest
import com.example.data.model.VerifyOtpResponse
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TravoRepository private constructor(context: Context) {
    private val db = TravoDatabase.getDatabase(context)
    private val apiService = TravoApiService.create(context)
    private val prefs = context.getSharedPreferences("travo_prefs", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // The application context is kept so the process-wide instance does not hold an
                // Activity; the second null check inside the lock stops two threads from both
                // creating one.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // --- KYC Registration / Flow ---
    suspend fun adminRejectKyc(kycId: String, reason: String, adminId: String = "admin_user"): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.adminRejectKyc(AdminRejectKycBody(kycId, reason, adminId))
            // A 2xx response with an empty body counts as failure.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // Only the parts the server returned are written; the KYC row is inserted and the
                // user row updated.
                body.kyc?.let { db.kycDao().insertKyc(it) }
                body.user?.let { db.userDao().updateUser(it) }
                soundEngine.playButtonClickSound()
                Result.success(body)
            } else {
                Result.failure(Exception("Admin KYC rejection failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // --- Two-Factor Authentication (2FA) & OTP ---
    fun is2faVerifiedOnDevice(userId: String): Boolean {
        // The flag is per user and device, and defaults to false when never set.
        return prefs.getBoolean("two_factor_device_verified_$userId", false)
    }

    fun set2faVerifiedOnDevice(userId: String, verified: Boolean) {
        // apply() writes to disk asynchronously, but reads in this process see the new value at
        // once.
        prefs.edit().putBoolean("two_factor_device_verified_$userId", verified).apply()
    }

    suspend fun send2faOtp(userId: String? = null, email: String? = null): Result<SendOtpResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.send2faOtp(SendOtpRequest(userId, email))
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to send 2FA OTP"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun verify2faOtp(userId: String? = null, email: String? = null, code: String): Result<VerifyOtpResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.verify2faOtp(VerifyOtpRequest(userId, email, code))
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // A reply whose success flag is false still comes back as Result.success, so
                // callers must check body.success and not just the Result.
                if (body.success) {
                    // Without an explicit user id, mark the currently active user as verified
                    val uid = userId ?: activeUserId.value
                    // A blank id skips storing the flag, so verification is not recorded on the
                    // device.
                    if (uid.isNotBlank()) {
                        set2faVerifiedOnDevice(uid, true)
                    }
                    soundEngine.playTradeExecutedSound()
                }
                Result.success(body)
            } else {
                Result.failure(Exception("Invalid verification code"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
