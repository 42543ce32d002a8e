package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.Lazy
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TravoDatabase_Impl : TravoDatabase() {
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _tradeDao: Lazy<TradeDao> = lazy {
    TradeDao_Impl(this)
  }

  private val _activeTradeWindowDao: Lazy<ActiveTradeWindowDao> = lazy {
    ActiveTradeWindowDao_Impl(this)
  }

  private val _depositDao: Lazy<DepositDao> = lazy {
    DepositDao_Impl(this)
  }

  private val _withdrawalDao: Lazy<WithdrawalDao> = lazy {
    WithdrawalDao_Impl(this)
  }

  private val _referralDao: Lazy<ReferralDao> = lazy {
    ReferralDao_Impl(this)
  }

  private val _priceAlertDao: Lazy<PriceAlertDao> = lazy {
    PriceAlertDao_Impl(this)
  }

  private val _supportDao: Lazy<SupportDao> = lazy {
    SupportDao_Impl(this)
  }

  private val _kycDao: Lazy<KycDao> = lazy {
    KycDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "15443f7900588ace8ffd5a7beceeea79", "875a97e8d1f16e283d0d28965f2cb196") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `fullName` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT NOT NULL, `balance` REAL NOT NULL, `totalProfits` REAL NOT NULL, `consecutiveDays` INTEGER NOT NULL, `referralCode` TEXT NOT NULL, `referredBy` TEXT, `referralTier` TEXT NOT NULL, `totalReferralEarnings` REAL NOT NULL, `activeInviteesCount` INTEGER NOT NULL, `isAdmin` INTEGER NOT NULL, `language` TEXT NOT NULL, `soundEnabled` INTEGER NOT NULL, `pinSecurityEnabled` INTEGER NOT NULL, `kycStatus` TEXT NOT NULL, `isKycVerified` INTEGER NOT NULL, `kycRejectionReason` TEXT NOT NULL, `twoFactorEnabled` INTEGER NOT NULL, `lastClaimedYieldAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `trades` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `pair` TEXT NOT NULL, `type` TEXT NOT NULL, `amount` REAL NOT NULL, `profitPercentage` REAL NOT NULL, `profitAmount` REAL NOT NULL, `entryPrice` REAL NOT NULL, `exitPrice` REAL NOT NULL, `strategyName` TEXT NOT NULL, `duration` TEXT NOT NULL, `orderHash` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `formattedTime` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `active_trade_windows` (`pair` TEXT NOT NULL, `currentPrice` REAL NOT NULL, `priceChange` REAL NOT NULL, `priceChangePercent` REAL NOT NULL, `tradeSize` REAL NOT NULL, `expectedProfitPercent` REAL NOT NULL, `remainingSeconds` INTEGER NOT NULL, `candlePrices` TEXT NOT NULL, `isLive` INTEGER NOT NULL, `assetName` TEXT NOT NULL, `assetSymbol` TEXT NOT NULL, PRIMARY KEY(`pair`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `deposits` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `depositAddress` TEXT NOT NULL, `status` TEXT NOT NULL, `txHash` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `confirmedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `withdrawals` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `walletAddress` TEXT NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `referrals` (`id` TEXT NOT NULL, `inviterUserId` TEXT NOT NULL, `inviteeName` TEXT NOT NULL, `bonusAmount` REAL NOT NULL, `eventType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `price_alerts` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `pair` TEXT NOT NULL, `targetPrice` REAL NOT NULL, `condition` TEXT NOT NULL, `isTriggered` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `support_tickets` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `userName` TEXT NOT NULL, `subject` TEXT NOT NULL, `message` TEXT NOT NULL, `adminReply` TEXT, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `kyc_verifications` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `fullName` TEXT NOT NULL, `dateOfBirth` TEXT NOT NULL, `nationality` TEXT NOT NULL, `country` TEXT NOT NULL, `residentialAddress` TEXT NOT NULL, `documentType` TEXT NOT NULL, `documentNumber` TEXT NOT NULL, `idFrontImage` TEXT NOT NULL, `idBackImage` TEXT NOT NULL, `proofOfResidenceImage` TEXT NOT NULL, `selfieImage` TEXT NOT NULL, `status` TEXT NOT NULL, `rejectionReason` TEXT NOT NULL, `submittedAt` INTEGER NOT NULL, `reviewedAt` INTEGER, `reviewedBy` TEXT, `userEmail` TEXT, `userPhone` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `userId` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15443f7900588ace8ffd5a7beceeea79')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `trades`")
        connection.execSQL("DROP TABLE IF EXISTS `active_trade_windows`")
        connection.execSQL("DROP TABLE IF EXISTS `deposits`")
        connection.execSQL("DROP TABLE IF EXISTS `withdrawals`")
        connection.execSQL("DROP TABLE IF EXISTS `referrals`")
        connection.execSQL("DROP TABLE IF EXISTS `price_alerts`")
        connection.execSQL("DROP TABLE IF EXISTS `support_tickets`")
        connection.execSQL("DROP TABLE IF EXISTS `kyc_verifications`")
        connection.execSQL("DROP TABLE IF EXISTS `notifications`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("balance", TableInfo.Column("balance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("totalProfits", TableInfo.Column("totalProfits", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("consecutiveDays", TableInfo.Column("consecutiveDays", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referralCode", TableInfo.Column("referralCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referredBy", TableInfo.Column("referredBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("referralTier", TableInfo.Column("referralTier", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("totalReferralEarnings", TableInfo.Column("totalReferralEarnings", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("activeInviteesCount", TableInfo.Column("activeInviteesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isAdmin", TableInfo.Column("isAdmin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("language", TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("soundEnabled", TableInfo.Column("soundEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("pinSecurityEnabled", TableInfo.Column("pinSecurityEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("kycStatus", TableInfo.Column("kycStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("isKycVerified", TableInfo.Column("isKycVerified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("kycRejectionReason", TableInfo.Column("kycRejectionReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("twoFactorEnabled", TableInfo.Column("twoFactorEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsers.put("lastClaimedYieldAt", TableInfo.Column("lastClaimedYieldAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = read(connection, "users")
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.example.data.model.User).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        val _columnsTrades: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTrades.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("pair", TableInfo.Column("pair", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("profitPercentage", TableInfo.Column("profitPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("profitAmount", TableInfo.Column("profitAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("entryPrice", TableInfo.Column("entryPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("exitPrice", TableInfo.Column("exitPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("strategyName", TableInfo.Column("strategyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("duration", TableInfo.Column("duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("orderHash", TableInfo.Column("orderHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTrades.put("formattedTime", TableInfo.Column("formattedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTrades: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTrades: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTrades: TableInfo = TableInfo("trades", _columnsTrades, _foreignKeysTrades, _indicesTrades)
        val _existingTrades: TableInfo = read(connection, "trades")
        if (!_infoTrades.equals(_existingTrades)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |trades(com.example.data.model.TradeItem).
              | Expected:
              |""".trimMargin() + _infoTrades + """
              |
              | Found:
              |""".trimMargin() + _existingTrades)
        }
        val _columnsActiveTradeWindows: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsActiveTradeWindows.put("pair", TableInfo.Column("pair", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("currentPrice", TableInfo.Column("currentPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("priceChange", TableInfo.Column("priceChange", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("priceChangePercent", TableInfo.Column("priceChangePercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("tradeSize", TableInfo.Column("tradeSize", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("expectedProfitPercent", TableInfo.Column("expectedProfitPercent", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("remainingSeconds", TableInfo.Column("remainingSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("candlePrices", TableInfo.Column("candlePrices", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("isLive", TableInfo.Column("isLive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("assetName", TableInfo.Column("assetName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveTradeWindows.put("assetSymbol", TableInfo.Column("assetSymbol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveTradeWindows: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActiveTradeWindows: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActiveTradeWindows: TableInfo = TableInfo("active_trade_windows", _columnsActiveTradeWindows, _foreignKeysActiveTradeWindows, _indicesActiveTradeWindows)
        val _existingActiveTradeWindows: TableInfo = read(connection, "active_trade_windows")
        if (!_infoActiveTradeWindows.equals(_existingActiveTradeWindows)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |active_trade_windows(com.example.data.model.ActiveTradeWindow).
              | Expected:
              |""".trimMargin() + _infoActiveTradeWindows + """
              |
              | Found:
              |""".trimMargin() + _existingActiveTradeWindows)
        }
        val _columnsDeposits: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDeposits.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("depositAddress", TableInfo.Column("depositAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("txHash", TableInfo.Column("txHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeposits.put("confirmedAt", TableInfo.Column("confirmedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeposits: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeposits: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeposits: TableInfo = TableInfo("deposits", _columnsDeposits, _foreignKeysDeposits, _indicesDeposits)
        val _existingDeposits: TableInfo = read(connection, "deposits")
        if (!_infoDeposits.equals(_existingDeposits)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |deposits(com.example.data.model.DepositRequest).
              | Expected:
              |""".trimMargin() + _infoDeposits + """
              |
              | Found:
              |""".trimMargin() + _existingDeposits)
        }
        val _columnsWithdrawals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWithdrawals.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("walletAddress", TableInfo.Column("walletAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWithdrawals.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWithdrawals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWithdrawals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWithdrawals: TableInfo = TableInfo("withdrawals", _columnsWithdrawals, _foreignKeysWithdrawals, _indicesWithdrawals)
        val _existingWithdrawals: TableInfo = read(connection, "withdrawals")
        if (!_infoWithdrawals.equals(_existingWithdrawals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |withdrawals(com.example.data.model.WithdrawalRequest).
              | Expected:
              |""".trimMargin() + _infoWithdrawals + """
              |
              | Found:
              |""".trimMargin() + _existingWithdrawals)
        }
        val _columnsReferrals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReferrals.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferrals.put("inviterUserId", TableInfo.Column("inviterUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferrals.put("inviteeName", TableInfo.Column("inviteeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferrals.put("bonusAmount", TableInfo.Column("bonusAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferrals.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReferrals.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReferrals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReferrals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReferrals: TableInfo = TableInfo("referrals", _columnsReferrals, _foreignKeysReferrals, _indicesReferrals)
        val _existingReferrals: TableInfo = read(connection, "referrals")
        if (!_infoReferrals.equals(_existingReferrals)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |referrals(com.example.data.model.ReferralRecord).
              | Expected:
              |""".trimMargin() + _infoReferrals + """
              |
              | Found:
              |""".trimMargin() + _existingReferrals)
        }
        val _columnsPriceAlerts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPriceAlerts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("pair", TableInfo.Column("pair", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("targetPrice", TableInfo.Column("targetPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("condition", TableInfo.Column("condition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("isTriggered", TableInfo.Column("isTriggered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceAlerts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPriceAlerts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPriceAlerts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPriceAlerts: TableInfo = TableInfo("price_alerts", _columnsPriceAlerts, _foreignKeysPriceAlerts, _indicesPriceAlerts)
        val _existingPriceAlerts: TableInfo = read(connection, "price_alerts")
        if (!_infoPriceAlerts.equals(_existingPriceAlerts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |price_alerts(com.example.data.model.PriceAlert).
              | Expected:
              |""".trimMargin() + _infoPriceAlerts + """
              |
              | Found:
              |""".trimMargin() + _existingPriceAlerts)
        }
        val _columnsSupportTickets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSupportTickets.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("adminReply", TableInfo.Column("adminReply", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSupportTickets.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSupportTickets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSupportTickets: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSupportTickets: TableInfo = TableInfo("support_tickets", _columnsSupportTickets, _foreignKeysSupportTickets, _indicesSupportTickets)
        val _existingSupportTickets: TableInfo = read(connection, "support_tickets")
        if (!_infoSupportTickets.equals(_existingSupportTickets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |support_tickets(com.example.data.model.SupportTicket).
              | Expected:
              |""".trimMargin() + _infoSupportTickets + """
              |
              | Found:
              |""".trimMargin() + _existingSupportTickets)
        }
        val _columnsKycVerifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsKycVerifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("fullName", TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("dateOfBirth", TableInfo.Column("dateOfBirth", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("nationality", TableInfo.Column("nationality", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("country", TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("residentialAddress", TableInfo.Column("residentialAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("documentType", TableInfo.Column("documentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("documentNumber", TableInfo.Column("documentNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("idFrontImage", TableInfo.Column("idFrontImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("idBackImage", TableInfo.Column("idBackImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("proofOfResidenceImage", TableInfo.Column("proofOfResidenceImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("selfieImage", TableInfo.Column("selfieImage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("rejectionReason", TableInfo.Column("rejectionReason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("submittedAt", TableInfo.Column("submittedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("reviewedAt", TableInfo.Column("reviewedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("reviewedBy", TableInfo.Column("reviewedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("userEmail", TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKycVerifications.put("userPhone", TableInfo.Column("userPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKycVerifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesKycVerifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoKycVerifications: TableInfo = TableInfo("kyc_verifications", _columnsKycVerifications, _foreignKeysKycVerifications, _indicesKycVerifications)
        val _existingKycVerifications: TableInfo = read(connection, "kyc_verifications")
        if (!_infoKycVerifications.equals(_existingKycVerifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |kyc_verifications(com.example.data.model.KycVerification).
              | Expected:
              |""".trimMargin() + _infoKycVerifications + """
              |
              | Found:
              |""".trimMargin() + _existingKycVerifications)
        }
        val _columnsNotifications: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotifications.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("userId", TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("message", TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNotifications.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNotifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoNotifications: TableInfo = TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications)
        val _existingNotifications: TableInfo = read(connection, "notifications")
        if (!_infoNotifications.equals(_existingNotifications)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |notifications(com.example.data.model.NotificationItem).
              | Expected:
              |""".trimMargin() + _infoNotifications + """
              |
              | Found:
              |""".trimMargin() + _existingNotifications)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "trades", "active_trade_windows", "deposits", "withdrawals", "referrals", "price_alerts", "support_tickets", "kyc_verifications", "notifications")
  }

  public override fun clearAllTables() {
    super.performClear(false, "users", "trades", "active_trade_windows", "deposits", "withdrawals", "referrals", "price_alerts", "support_tickets", "kyc_verifications", "notifications")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TradeDao::class, TradeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ActiveTradeWindowDao::class, ActiveTradeWindowDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DepositDao::class, DepositDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WithdrawalDao::class, WithdrawalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReferralDao::class, ReferralDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PriceAlertDao::class, PriceAlertDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SupportDao::class, SupportDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KycDao::class, KycDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun userDao(): UserDao = _userDao.value

  public override fun tradeDao(): TradeDao = _tradeDao.value

  public override fun activeTradeWindowDao(): ActiveTradeWindowDao = _activeTradeWindowDao.value

  public override fun depositDao(): DepositDao = _depositDao.value

  public override fun withdrawalDao(): WithdrawalDao = _withdrawalDao.value

  public override fun referralDao(): ReferralDao = _referralDao.value

  public override fun priceAlertDao(): PriceAlertDao = _priceAlertDao.value

  public override fun supportDao(): SupportDao = _supportDao.value

  public override fun kycDao(): KycDao = _kycDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value
}
