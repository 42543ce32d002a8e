/*
 * Room DAO for the users table. It covers upserts and updates, lookups by id or email (either as a
 * one-shot suspend call or as an observed Flow), and balance arithmetic done inside SQL.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.User
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {
    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so every column
     * is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: User)

    @Update
    suspend fun updateUser(user: User)

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    suspend fun getUserById(userId: String): User?

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    fun getUserByIdFlow(userId: String): Flow<User?>

    @Query("SELECT * FROM users WHERE email = :email LIMIT 1")
    suspend fun getUserByEmail(email: String): User?

    @Query("SELECT * FROM users")
    fun getAllUsers(): Flow<List<User>>

    /**
     * Adds the same amount to both columns. For example, a balance of 500 with a profit of 20 and
     * an amount of 30 gives 530 and 50.
     */
    @Query("UPDATE users SET balance = balance + :amount, totalProfit = totalProfit + :amount WHERE id = :userId")
    suspend fun addProfitToUser(userId: String, amount: Double)

    @Query("UPDATE users SET balance = balance + :amount WHERE id = :userId")
    suspend fun creditUserBalance(userId: String, amount: Double)

    /**
     * Returns the number of changed rows: 0 when the user is missing or the balance is too low, so
     * a balance of 80 against an amount of 100 stays at 80.
     */
    @Query("UPDATE users SET balance = balance - :amount WHERE id = :userId AND balance >= :amount")
    suspend fun deductUserBalance(userId: String, amount: Double): Int

    @Query("UPDATE users SET balance = :newBalance WHERE id = :userId")
    suspend fun setUserBalance(userId: String, newBalance: Double)
}
