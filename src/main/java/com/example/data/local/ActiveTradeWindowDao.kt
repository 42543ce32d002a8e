/*
 * Declares the Room queries for stored trade windows: a replacing insert, and two observable
 * reads, one for the row with a given pair (or null) and one for all rows.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.ActiveTradeWindow
import kotlinx.coroutines.flow.Flow

@Dao
interface ActiveTradeWindowDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertActiveWindow(window: ActiveTradeWindow)

    @Query("SELECT * FROM active_trade_windows WHERE pair = :pair LIMIT 1")
    fun getActiveTradeWindow(pair: String): Flow<ActiveTradeWindow?>

    @Query("SELECT * FROM active_trade_windows")
    fun getAllActiveWindows(): Flow<List<ActiveTradeWindow>>
}
