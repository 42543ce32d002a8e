package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.DepositRequest
import com.example.data.model.User
import com.example.data.remote.LoginRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Private constructor, so getInstance is the only way to obtain the shared repository.
 */
class TravoRepository private constructor(context: Context) {

    private val db = TravoDatabase.getDatabase(context)
    private val apiService = RetrofitClient.apiService
    private val prefs = context.getSharedPreferences(SecurePreferences.PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // Checked again inside the lock so two threads racing past the first check still
                // build only one instance; applicationContext keeps the singleton from holding on
                // to an Activity.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    // ==========================================
    // Network Operations
    // ==========================================

    // Check a deposit's status on the server and return the stored deposit
    suspend fun checkDepositStatus(depositId: String): Result<DepositRequest?> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getDepositStatus(depositId)
            if (response.isSuccessful && response.body() != null) {
                // A status that is absent from the map is treated as "PENDING" and leaves the
                // local row untouched.
                val body = response.body() as Map<*, *>?
                val status = body?.get("status")?.toString() ?: "PENDING"
                // Mark the local deposit as confirmed
                if (status == "CONFIRMED" || status == "finished") {
                    val dao = db.depositDao()
                    dao.updateDepositStatus(depositId, "CONFIRMED")
                    // Refresh profile balance
                    refreshUserProfile()
                    soundEngine.playDepositSuccessChime()
                }
                // Reads the stored row whatever the server status was; null if this deposit was
                // never saved locally.
                return@withContext Result.success(db.depositDao().getDepositById(depositId))
            } else {
                return@withContext Result.failure(Exception("Failed to fetch deposit status"))
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

    // Authenticate User with Remote API Server
    suspend fun login(email: String, pass: String): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.login(LoginRequest(email, pass))
            if (response.isSuccessful && response.body() != null) {
                val user = response.body()!!.user
                db.userDao().insertUser(user)
                // apply() writes in the background, so the id is not yet on disk when the next
                // line runs.
                prefs.edit().putString("active_user_id", user.id).apply()
                activeUserId.value = user.id

                // Fetch all synced data for the freshly logged-in user
                refreshUserProfile(user.id)
                // These run one after another; if any throws, login returns a failure even though
                // the user row and active id are already saved.
                refreshTrades(user.id)
                refreshDeposits(user.id)
                refreshWithdrawals(user.id)
                fetchReferralStats(user.id)
                refreshPriceAlerts(user.id)

                return@withContext Result.success(user)
            } else {
                return@withContext Result.failure(Exception("Login failed"))
            }
        } catch (e: Exception) {
            return@withContext Result.failure(e)
        }
    }

}
