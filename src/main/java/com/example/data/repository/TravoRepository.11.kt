package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.AdminApproveKycBody
import com.example.data.model.KycActionResponse
import com.example.data.model.SubmitKycRequest
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// KYC submission, admin KYC list refresh and admin KYC approval operations, which
// run their network and database work on the IO dispatcher.
class TravoRepository private constructor(context: Context) {
    private val db: TravoDatabase = TravoDatabase.getDatabase(context)
    private val apiService = TravoApiService.create(context)

    companion object {
        // Double-checked locking so only one repository is ever created.
        fun getInstance(context: Context): TravoRepository =
            instance ?: synchronized(this) {
                // The application context is kept, not the caller's, because the singleton
                // outlives any one screen.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
    }

    suspend fun submitKyc(request: SubmitKycRequest): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.submitKyc(request)
            // Non-2xx statuses and empty bodies both become a failure result and nothing is
            // cached; the null check also keeps the `!!` below from throwing.
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // Cache KYC record
                body.kyc?.let { db.kycDao().insertKyc(it) }
                // Refresh user profile
                refreshUserProfile(request.userId)
                soundEngine.playTradeExecutedSound()
                Result.success(body)
            } else {
                Result.failure(Exception("KYC submission failed"))
            }
        } catch (e: Exception) {
            // Network, parsing and database exceptions all come back as a failure result rather
            // than being thrown to the caller.
            Result.failure(e)
        }
    }

    /**
     * Rows are only written, never removed, so local records missing from the response stay.
     * Errors are printed and the call still returns normally.
     */
    suspend fun refreshAdminKycList(status: String? = null) = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAdminKycList(status)
            if (response.isSuccessful && response.body() != null) {
                response.body()!!.forEach { kyc ->
                    db.kycDao().insertKyc(kyc)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun adminApproveKyc(kycId: String, adminId: String = "admin_user"): Result<KycActionResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.adminApproveKyc(AdminApproveKycBody(kycId, adminId))
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                // A response lacking `kyc` or `user` skips that write but still counts as success.
                body.kyc?.let { db.kycDao().insertKyc(it) }
                body.user?.let { db.userDao().updateUser(it) }
                soundEngine.playTradeExecutedSound()
                Result.success(body)
            } else {
                Result.failure(Exception("Admin KYC approval failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
