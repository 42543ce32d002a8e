/*
 * Stores a float list as one comma-joined string for Room; null writes an empty string, and pieces
 * that fail to parse are skipped on reading.
 */
package com.example.data.local

import androidx.room.TypeConverter

class RoomConverters {
    @TypeConverter
    fun fromFloatList(list: List<Float>?): String {
        return list?.joinToString(",") ?: ""
    }

    @TypeConverter
    fun toFloatList(data: String?): List<Float> {
        if (data.isNullOrEmpty()) return emptyList()
        return data.split(",").mapNotNull { it.toFloatOrNull() }
    }
}
