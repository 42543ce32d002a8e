package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.NotificationItem
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Maps rows of the `notifications` table to NotificationItem. Columns are looked up by name, so
 * select order is irrelevant.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfNotificationItem: EntityInsertAdapter<NotificationItem>
  init {
    this.__db = __db
    this.__insertAdapterOfNotificationItem = object : EntityInsertAdapter<NotificationItem>() {
      // The column list fixes bind positions 1 to 7 used below. OR REPLACE overwrites a row with
      // the same key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notifications` (`id`,`userId`,`title`,`message`,`type`,`isRead`,`createdAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NotificationItem) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.message)
        statement.bindText(5, entity.type)
        // SQLite has no boolean type, so isRead is stored as 1 or 0.
        val _tmp: Int = if (entity.isRead) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write inside a transaction.
   */
  public override suspend fun insertNotification(notification: NotificationItem): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationItem.insert(_connection, notification)
  }

  /**
   * The whole list goes through one transaction, so a failure partway rolls back the rows already
   * inserted.
   */
  public override suspend fun insertNotifications(notifications: List<NotificationItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNotificationItem.insert(_connection, notifications)
  }

  public override fun getNotificationsForUser(userId: String): Flow<List<NotificationItem>> {
    val _sql: String = "SELECT * FROM notifications WHERE userId = ? ORDER BY createdAt DESC"
    // The query re-runs and emits a new list when `notifications` changes.
    return createFlow(__db, false, arrayOf("notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<NotificationItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: NotificationItem
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are positional and must follow the NotificationItem constructor order.
          _item = NotificationItem(_tmpId,_tmpUserId,_tmpTitle,_tmpMessage,_tmpType,_tmpIsRead,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markAsRead(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE notifications SET isRead = 1 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markAllAsRead(userId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE notifications SET isRead = 1 WHERE userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, userId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override fun getUnreadCount(userId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM notifications WHERE userId = ? AND isRead = 0"
    return createFlow(__db, false, arrayOf("notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // COUNT(*) always yields one row; the single column is read by position.
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because all columns are plain String, Boolean or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
