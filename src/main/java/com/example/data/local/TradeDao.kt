/*
 * Room access to trade records. It returns live lists newest first by timestamp, for one user or
 * as the latest 50 across all users. It also has single and batch inserts that replace clashing
 * rows.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.model.TradeItem

import kotlinx.coroutines.flow.Flow

@Dao
interface TradeDao {
    @Query("SELECT * FROM trades WHERE userId = :userId ORDER BY timestamp DESC")
    fun getTradesForUser(userId: String): Flow<List<TradeItem>>

    /**
     * The cap of 50 applies across all users; older trades stay stored but are not emitted.
     */
    @Query("SELECT * FROM trades ORDER BY timestamp DESC LIMIT 50")
    fun getAllRecentTrades(): Flow<List<TradeItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrade(trade: TradeItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrades(trades: List<TradeItem>)
}
