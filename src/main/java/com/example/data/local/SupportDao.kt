/*
 * Room access to support tickets. The two reads return live lists, newest createdAt first, either
 * for one user or for all users. Inserts replace any clashing row. A reply update sets adminReply
 * and status together.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.model.SupportTicket

import kotlinx.coroutines.flow.Flow

@Dao
interface SupportDao {
    @Query("SELECT * FROM support_tickets WHERE userId = :userId ORDER BY createdAt DESC")
    fun getTicketsForUser(userId: String): Flow<List<SupportTicket>>

    @Query("SELECT * FROM support_tickets ORDER BY createdAt DESC")
    fun getAllTickets(): Flow<List<SupportTicket>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTicket(ticket: SupportTicket)

    /**
     * Status defaults to RESOLVED when callers omit it; an unknown ticketId updates no row and
     * raises no error.
     */
    @Query("UPDATE support_tickets SET adminReply = :reply, status = :status WHERE id = :ticketId")
    suspend fun replyToTicket(ticketId: String, reply: String, status: String = "RESOLVED")
}
