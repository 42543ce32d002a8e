package com.example.data.repository

import com.example.data.model.User

/** Refreshes the current user profile from the backend. */
internal class RefreshUserProfile(private val userId: String, private val repository: TravoRepository) {
    suspend operator fun invoke(): Result<User> {
        // A blank id fails at once, without a network call.
        if (userId.isBlank()) return Result.failure(Exception("No active user"))
        return try {
            val response = repository.apiService.getUserProfile(userId)
            val user = response.body()
            // The cache is written only when the status succeeds and the body is non-null, so a
            // failed fetch leaves the cached profile unchanged.
            if (response.isSuccessful && user != null) {
                repository.db.userDao().insertUser(user)
                Result.success(user)
            } else {
                Result.failure(Exception("Failed to fetch user profile"))
            }
        } catch (e: Exception) {
            // When the backend cannot be reached, the cached profile stands in.
            val existing = repository.db.userDao().getUserById(userId)
            if (existing != null) Result.success(existing) else Result.failure(e)
        }
    }
}
