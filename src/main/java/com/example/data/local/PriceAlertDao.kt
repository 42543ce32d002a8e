package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.model.PriceAlert
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for user price alerts.
 */
@Dao
interface PriceAlertDao {
    /**
     * Saving an alert with an existing id overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlert(alert: PriceAlert)

    @Query("SELECT * FROM price_alerts WHERE userId = :userId ORDER BY createdAt DESC")
    fun getAlertsForUser(userId: String): Flow<List<PriceAlert>>

    /**
     * An unknown id deletes nothing and does not throw.
     */
    @Query("DELETE FROM price_alerts WHERE id = :alertId")
    suspend fun deleteAlert(alertId: String)

    @Query("SELECT * FROM price_alerts WHERE pair = :pair AND isTriggered = 0")
    suspend fun getUntriggeredAlertsForPair(pair: String): List<PriceAlert>

    /**
     * Marks one untriggered alert as triggered; 0 when it was already triggered or is gone.
     */
    @Query("UPDATE price_alerts SET isTriggered = 1 WHERE id = :alertId AND isTriggered = 0")
    suspend fun markAlertTriggered(alertId: String): Int
}
