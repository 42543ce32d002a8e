/*
 * Room database holding ten entity tables at schema version 8 and exposing one DAO accessor per
 * table. Callers get it through getInstance, which lazily builds a single process-wide instance
 * and returns that same object on every later call.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.model.ActiveTradeWindow
import com.example.data.model.DepositRequest
import com.example.data.model.KycVerification
import com.example.data.model.NotificationItem
import com.example.data.model.PriceAlert
import com.example.data.model.ReferralRecord
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.User
import com.example.data.model.WithdrawalRequest

/**
 * With exportSchema false, Room writes no schema JSON file, so version 8 is the only record of the
 * schema's state.
 */
@Database(
    entities = [
        User::class,
        TradeItem::class,
        DepositRequest::class,
        WithdrawalRequest::class,
        NotificationItem::class,
        KycVerification::class,
        PriceAlert::class,
        ActiveTradeWindow::class,
        SupportTicket::class,
        ReferralRecord::class
    ],
    version = 8,
    exportSchema = false
)
abstract class TravoDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
    abstract fun tradeDao(): TradeDao
    abstract fun depositDao(): DepositDao
    abstract fun withdrawalDao(): WithdrawalDao
    abstract fun notificationDao(): NotificationDao
    abstract fun kycDao(): KycDao
    abstract fun priceAlertDao(): PriceAlertDao
    abstract fun activeTradeWindowDao(): ActiveTradeWindowDao
    abstract fun supportDao(): SupportDao
    abstract fun referralDao(): ReferralDao

    companion object {
        /**
         * Volatile makes a write by one thread visible to threads that read INSTANCE outside the
         * lock.
         */
        @Volatile
        private var INSTANCE: TravoDatabase? = null

        fun getInstance(context: Context): TravoDatabase {
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock, so two first callers get the same database.
                INSTANCE?.let { return it }
                // The application context is used so that the singleton does not keep an Activity
                // alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    TravoDatabase::class.java,
                    "travo_database.db"
                )
                .fallbackToDestructiveMigration(true)
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
