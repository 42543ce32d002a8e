package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.DepositRequest
import com.example.data.remote.ApproveDepositBody
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TravoRepository private constructor(private val context: Context) {

    private val db = TravoDatabase.getDatabase(context)
    private val apiService = TravoApiService.create(context)

    /**
     * Refreshes admin data: fetches deposits, withdrawals and users
     * from the API and stores them in the local database.
     */
    suspend fun refreshAdminData() {
        withContext(Dispatchers.IO) {
            // Any exception skips the remaining fetches, but rows inserted before it stay stored.
            try {
                // Fetch deposits
                val depositsResp = apiService.getAdminDeposits()
                // Rows are only inserted, never deleted, so records gone from the server stay
                // cached.
                if (depositsResp.isSuccessful && depositsResp.body() != null) {
                    depositsResp.body()!!.forEach { db.depositDao().insertDeposit(it) }
                }

                val withdrawalsResp = apiService.getAdminWithdrawals()
                if (withdrawalsResp.isSuccessful && withdrawalsResp.body() != null) {
                    withdrawalsResp.body()!!.forEach { db.withdrawalDao().insertWithdrawal(it) }
                }

                val usersResp = apiService.getAdminUsers()
                if (usersResp.isSuccessful && usersResp.body() != null) {
                    usersResp.body()!!.forEach { db.userDao().insertUser(it) }
                }
            } catch (e: Exception) {
                // Keep the cached data on failure
            }
        }
    }

    suspend fun adminApproveDeposit(depositId: String): Result<DepositRequest> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.approveDeposit(ApproveDepositBody(depositId, true))
                if (response.isSuccessful && response.body() != null) {
                    val approved = response.body()!!
                    // The approved deposit is stored before the profile refresh and chime, so if
                    // either throws, the caller gets a failure although the approval is already
                    // saved locally.
                    db.depositDao().insertDeposit(approved)

                    // Refresh the depositor's profile
                    refreshUserProfile(approved.userId)
                    getSoundEngine().playDepositSuccessChime()
                    Result.success(approved)
                } else {
                    Result.failure(Exception("Approve deposit failed"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    companion object {
        /**
         * Volatile lets other threads see the assigned instance without taking the lock.
         */
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // The application context is stored so the singleton never holds an Activity; the
                // second null check stops two threads that passed the first one from each building
                // a repository.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }
}
