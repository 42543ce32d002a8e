package com.example.data.repository

/** Fetches every withdrawal request for this user from the backend and caches it locally. */
internal class RefreshWithdrawals(private val userId: String, private val repository: TravoRepository) {
    suspend operator fun invoke() {
        if (userId.isBlank()) return
        try {
            val response = repository.apiService.getWithdrawals(userId)
            val list = response.body()
            if (response.isSuccessful && list != null) {
                // Rows are inserted one by one, so an error partway keeps the earlier rows cached.
                for (withdrawal in list) {
                    repository.db.withdrawalDao().insertWithdrawal(withdrawal)
                }
            }
        } catch (e: Exception) {
            // Errors are logged and swallowed; callers cannot tell a failed refresh.
            e.printStackTrace()
        }
    }
}
