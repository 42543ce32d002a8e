package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.DepositRequest
import com.example.data.remote.AdminDepositActionBody
import com.example.data.remote.AdminWithdrawalActionBody
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TravoRepository private constructor(context: Context) {
    private val db = TravoDatabase.getDatabase(context)
    private val apiService: TravoApiService = TravoApiClient.getInstance().apiService

    suspend fun adminRejectDeposit(depositId: String): Result<DepositRequest> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.rejectDeposit(AdminDepositActionBody(depositId))
            if (response.isSuccessful && response.body() != null) {
                val rejected = response.body()!!
                db.depositDao().insertDeposit(rejected)
                Result.success(rejected)
            } else {
                // Server did not confirm, so mark the cached deposit as rejected
                db.depositDao().updateDepositStatus(depositId, "REJECTED")
                val deposit = db.depositDao().getDepositById(depositId) ?: throw Exception("Deposit not found")
                Result.success(deposit)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun adminApproveWithdrawal(withdrawalId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.approveWithdrawal(AdminWithdrawalActionBody(withdrawalId))
            if (response.isSuccessful) {
                db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "COMPLETED")
                soundEngine.playProfitSuccessChime()
                Result.success(true)
            } else {
                Result.failure(Exception("Withdrawal approval failed: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    suspend fun adminRejectWithdrawal(withdrawalId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            apiService.rejectWithdrawal(AdminWithdrawalActionBody(withdrawalId))
            db.withdrawalDao().updateWithdrawalStatus(withdrawalId, "REJECTED")
            if (activeUserId.value.isNotBlank()) {
                refreshUserProfile(activeUserId.value)
            }
            Result.success(true)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository =
            instance ?: synchronized(this) {
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
    }
}
