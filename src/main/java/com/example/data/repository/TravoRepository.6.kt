package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.AdminSystemStats
import com.example.data.model.User
import com.example.data.remote.AdminLaunchTradesBody
import com.example.data.remote.AdminSetUserBalanceBody
import com.example.data.remote.AdminTriggerTradesResponse
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TravoRepository private constructor(context: Context) {
    private val db = TravoDatabase.getDatabase(context)
    private val apiService = TravoRetrofitClient.apiService

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        // Double-checked singleton bound to the application context
        fun getInstance(context: Context): TravoRepository {
            // Fast path without locking; @Volatile makes an instance published by another thread
            // visible here.
            return instance ?: synchronized(this) {
                // Re-checked under the lock so racing callers create only one repository; the
                // application context is kept, not the caller's.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // --- ADMIN CONTROLS ---
    suspend fun adminSetUserBalance(userId: String, newBalance: Double): Result<User> = withContext(Dispatchers.IO) {
        try {
            // Update the local balance first
            db.userDao().setUserBalance(userId, newBalance)
            // Push the new balance to the server
            val response = apiService.adminSetUserBalance(AdminSetUserBalanceBody(userId, newBalance))
            // On a failed or empty response the local row, already carrying newBalance, is
            // returned; only a missing row gives a failure.
            val finalUser = if (response.isSuccessful && response.body() != null) {
                // The server's copy replaces the local row, so its fields win.
                db.userDao().insertUser(response.body()!!)
                response.body()!!
            } else {
                db.userDao().getUserById(userId) ?: throw Exception("User not found")
            }
            getSoundEngine().playProfitSuccessChime()
            Result.success(finalUser)
        } catch (e: Exception) {
            // If the network call throws, the local balance write stays applied.
            Result.failure(e)
        }
    }

    suspend fun adminLaunchTrades(targetUserId: String, tradesCount: Int = 1): Result<AdminTriggerTradesResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.adminLaunchTrades(AdminLaunchTradesBody(targetUserId, tradesCount, 1.0))
            if (response.isSuccessful && response.body() != null) {
                getSoundEngine().playProfitSuccessChime()
                // Refreshes the active user, not targetUserId, and skips this when no user is
                // active.
                if (activeUserId.value.isNotBlank()) {
                    refreshUserProfile(activeUserId.value)
                    refreshTrades(activeUserId.value)
                }
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Launch trades failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun fetchAdminStats(): Result<AdminSystemStats> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAdminStats()
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Admin stats error"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
