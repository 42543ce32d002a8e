package com.example.data.repository

import android.content.Context
import com.example.data.local.TravoDatabase
import com.example.data.model.ChangePasswordBody
import com.example.data.model.UpdateUserProfileBody
import com.example.data.model.User
import com.example.data.remote.TravoApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class TravoRepository private constructor(context: Context) {
    
    private val db = TravoDatabase.getDatabase(context)
    
    private val apiService: TravoApiService = TravoMockApiFactory.getApiService(context)
    
    val soundEngine = com.example.data.local.SoundEngine(context)
    
    // Global reactive app states
    val activeUserId = MutableStateFlow("usr_1")

    companion object {
        @Volatile
        private var instance: TravoRepository? = null

        fun getInstance(context: Context): TravoRepository {
            return instance ?: synchronized(this) {
                // Second null check inside the lock stops two threads that both saw null from
                // building two instances; the application context keeps the singleton from holding
                // an Activity.
                instance ?: TravoRepository(context.applicationContext).also { instance = it }
            }
        }
    }

    suspend fun updateUserProfile(fullName: String?, phone: String?, language: String?, soundEnabled: Boolean?, pinSecurityEnabled: Boolean?): Result<User> {
        return withContext(Dispatchers.IO) {
            try {
                // The id is read once per call, so switching users mid-request does not redirect
                // this update.
                val id = activeUserId.value
                val response = apiService.updateUserProfile(
                    UpdateUserProfileBody(id, fullName, phone, language, soundEnabled, pinSecurityEnabled)
                )
                if (response.isSuccessful && response.body() != null) {
                    val updated = response.body()!!
                    // The local copy is written only after the server accepts the change, so it
                    // follows the server's returned user rather than the request values.
                    db.userDao().updateUser(updated)
                    
                    soundEngine.playButtonClickSound()
                    Result.success(updated)
                } else {
                    Result.failure(Exception("Failed to update profile"))
                }
            } catch (e: Exception) {
                // Errors come back as a failed Result instead of being thrown.
                Result.failure(e)
            }
        }
    }

    suspend fun changePassword(currentPass: String?, newPass: String?): Result<String> {
        return withContext(Dispatchers.IO) {
            try {
                val id = activeUserId.value
                val response = apiService.changePassword(
                    ChangePasswordBody(id, currentPass, newPass)
                )
                if (response.isSuccessful) {
                    soundEngine.playButtonClickSound()
                    Result.success("Password updated successfully")
                } else {
                    // Every non-success status is reported as a wrong current password.
                    Result.failure(Exception("Current password incorrect"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
