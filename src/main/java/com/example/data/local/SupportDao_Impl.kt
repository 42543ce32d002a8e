/*
 * Implements SupportDao directly against Room's SQLite connection API. Inserts go through one
 * insert adapter built in init, and writes run inside performSuspending. Both reads are wrapped in
 * createFlow, so each write to support_tickets makes Room rerun the query and emit a new list.
 * Every read prepares its statement, binds arguments and resolves column indices by name once. It
 * then steps through the rows, builds SupportTicket objects, and closes the statement in finally.
 * The only nullable column, adminReply, is bound and read with explicit NULL checks.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.model.SupportTicket

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class SupportDao_Impl(
  __db: RoomDatabase,
) : SupportDao {
  /**
   * Database that every flow and transaction here runs against; assigned once in init.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertTicket call, so the insert SQL and its bindings
   * live in one place.
   */
  private val __insertAdapterOfSupportTicket: EntityInsertAdapter<SupportTicket>
  init {
    this.__db = __db
    this.__insertAdapterOfSupportTicket = object : EntityInsertAdapter<SupportTicket>() {
      // OR REPLACE deletes and replaces a row that clashes on a key or unique constraint, matching
      // the REPLACE strategy declared on the interface.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `support_tickets` (`id`,`userId`,`userName`,`subject`,`message`,`adminReply`,`status`,`createdAt`) VALUES (?,?,?,?,?,?,?,?)"

      // Positions 1 to 8 must follow the column list in createQuery; reordering either side alone
      // writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SupportTicket) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.userId)
        statement.bindText(3, entity.userName)
        statement.bindText(4, entity.subject)
        statement.bindText(5, entity.message)
        // bindText takes a non-null String, so a missing reply is bound as SQL NULL; a ticket with
        // adminReply = null stores NULL at position 6.
        val _tmpAdminReply: String? = entity.adminReply
        if (_tmpAdminReply == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpAdminReply)
        }
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.createdAt)
      }
    }
  }

  /**
   * The flags request a writable connection inside a transaction, so the insert commits whole or
   * not at all while the caller suspends.
   */
  public override suspend fun insertTicket(ticket: SupportTicket): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSupportTicket.insert(_connection, ticket)
  }

  public override fun getTicketsForUser(userId: String): Flow<List<SupportTicket>> {
    val _sql: String = "SELECT * FROM support_tickets WHERE userId = ? ORDER BY createdAt DESC"
    // createFlow reruns this block and emits a new list whenever Room sees a write to
    // support_tickets, so collectors stay current without polling.
    return createFlow(__db, false, arrayOf("support_tickets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Indices are looked up by name once before the loop; a column missing from the result
        // makes this throw instead of reading a wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfAdminReply: Int = getColumnIndexOrThrow(_stmt, "adminReply")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SupportTicket> = mutableListOf()
        // step returns false when rows run out, so a user with no tickets yields an empty list,
        // not null.
        while (_stmt.step()) {
          val _item: SupportTicket
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpAdminReply: String?
          if (_stmt.isNull(_columnIndexOfAdminReply)) {
            _tmpAdminReply = null
          } else {
            _tmpAdminReply = _stmt.getText(_columnIndexOfAdminReply)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              SupportTicket(_tmpId,_tmpUserId,_tmpUserName,_tmpSubject,_tmpMessage,_tmpAdminReply,_tmpStatus,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a lookup or read throws.
        _stmt.close()
      }
    }
  }

  public override fun getAllTickets(): Flow<List<SupportTicket>> {
    val _sql: String = "SELECT * FROM support_tickets ORDER BY createdAt DESC"
    // Same mapping as getTicketsForUser, with no filter or bound argument, so every ticket is
    // emitted, newest createdAt first.
    return createFlow(__db, false, arrayOf("support_tickets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfSubject: Int = getColumnIndexOrThrow(_stmt, "subject")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfAdminReply: Int = getColumnIndexOrThrow(_stmt, "adminReply")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<SupportTicket> = mutableListOf()
        while (_stmt.step()) {
          val _item: SupportTicket
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpUserName: String
          _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          val _tmpSubject: String
          _tmpSubject = _stmt.getText(_columnIndexOfSubject)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpAdminReply: String?
          if (_stmt.isNull(_columnIndexOfAdminReply)) {
            _tmpAdminReply = null
          } else {
            _tmpAdminReply = _stmt.getText(_columnIndexOfAdminReply)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item =
              SupportTicket(_tmpId,_tmpUserId,_tmpUserName,_tmpSubject,_tmpMessage,_tmpAdminReply,_tmpStatus,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The RESOLVED default declared on SupportDao supplies status when callers omit it.
   */
  public override suspend fun replyToTicket(
    ticketId: String,
    reply: String,
    status: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE support_tickets SET adminReply = ?, status = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Arguments bind in placeholder order: reply at 1, status at 2, ticketId at 3; swapping them
      // would write the id into adminReply.
      _stmt.bindText(_argIndex, reply)
      _argIndex = 2
      _stmt.bindText(_argIndex, status)
      _argIndex = 3
      _stmt.bindText(_argIndex, ticketId)
      // A single step runs the UPDATE; when no row has the given id, nothing changes and no error
      // is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports no converter classes, since every column here maps to text or a long without one.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
