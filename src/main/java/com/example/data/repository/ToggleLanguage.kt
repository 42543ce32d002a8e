/*
 * Switches the user's language between "ar" and "en" through the backend and saves the returned
 * user in the local cache. A blank id falls back to the repository's active user id, and if the
 * call throws, the cached user is flipped locally instead.
 */
package com.example.data.repository

import com.example.data.model.User
import com.example.data.remote.UpdateLanguageBody

/**
 * Flips the user's language between English and Arabic.
 */
internal class ToggleLanguage(private val userId: String, private val repository: TravoRepository) {
    suspend operator fun invoke(): Result<User> {
        val id = userId.ifBlank { repository.activeUserId.value }
        return try {
            val currentUser = if (id.isBlank()) null else repository.db.userDao().getUserById(id)
            // Only a cached "ar" yields "en"; any other language, or no cached user, yields "ar".
            val newLanguage = if (currentUser?.language == "ar") "en" else "ar"

            val response = repository.apiService.updateLanguage(
                UpdateLanguageBody(id, newLanguage)
            )
            val user = response.body()
            if (response.isSuccessful && user != null) {
                repository.db.userDao().updateUser(user)
                Result.success(user)
            } else {
                // An unsuccessful response or empty body fails without touching the cache; only a
                // thrown exception reaches the local fallback.
                Result.failure(Exception("Language update failed"))
            }
        } catch (e: Exception) {
            // When the backend cannot be reached, the cached user is flipped locally.
            val existing = if (id.isBlank()) null else repository.db.userDao().getUserById(id)
            if (existing != null) {
                val updated = existing.copy(language = if (existing.language == "ar") "en" else "ar")
                repository.db.userDao().insertUser(updated)
                Result.success(updated)
            } else {
                Result.failure(e)
            }
        }
    }
}
