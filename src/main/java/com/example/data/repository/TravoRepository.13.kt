package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ClaimDailyYieldRequest
import com.example.data.model.ClaimDailyYieldResponse
import com.example.data.model.CryptoNewsItem
import com.example.data.model.MarkReadRequest
import com.example.data.model.MarketSentiment
import com.example.data.model.NotificationItem
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class TravoRepository private constructor(private val context: Context) {
    private val db = TravoDatabase.getDatabase(context)
    private val apiService = ApiClient.getService()

    // Real-Time State Streams
    val marketSentimentFlow = MutableStateFlow<MarketSentiment?>(null)
    val cryptoNewsFlow = MutableStateFlow<List<CryptoNewsItem>>(emptyList())

    // Notifications
    fun getNotificationsFlow(userId: String): Flow<List<NotificationItem>> {
        return db.notificationDao().getNotificationsForUser(userId)
    }

    fun getUnreadNotificationsCountFlow(userId: String): Flow<Int> {
        return db.notificationDao().getUnreadCount(userId)
    }

    suspend fun refreshNotifications(userId: String) = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getNotifications(userId)
            if (response.isSuccessful && response.body() != null) {
                val list = response.body()!!.notifications
                // An empty server list writes nothing, so cached rows stay as they were.
                if (list.isNotEmpty()) {
                    db.notificationDao().insertNotifications(list)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The local row is marked read before the API call, so if the request throws, the cached row
     * stays read and the error is only printed.
     */
    suspend fun markNotificationRead(id: String) = withContext(Dispatchers.IO) {
        try {
            db.notificationDao().markAsRead(id)
            apiService.markNotificationRead(MarkReadRequest(id))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun markAllNotificationsRead(userId: String) = withContext(Dispatchers.IO) {
        try {
            db.notificationDao().markAllAsRead(userId)
            apiService.markAllNotificationsRead(mapOf("userId" to userId))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun claimDailyYield(userId: String): Result<ClaimDailyYieldResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.claimDailyYield(ClaimDailyYieldRequest(userId))
            if (response.isSuccessful && response.body() != null) {
                val resBody = response.body()!!
                val u = resBody.user
                // With no user in the body, the cached user is left unchanged.
                if (u != null) {
                    db.userDao().updateUser(u)
                }
                // Play reward sound
                getSoundEngine().playCoinRewardSound()
                // refreshNotifications catches its own errors, so a failed refresh still leaves
                // this claim a success.
                refreshNotifications(userId)
                Result.success(resBody)
            } else {
                Result.failure(Exception("Failed to claim daily yield"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // Checked again inside the lock so two threads racing past the first null check
                // still create only one instance; applicationContext keeps the singleton from
                // holding an Activity.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }
}
