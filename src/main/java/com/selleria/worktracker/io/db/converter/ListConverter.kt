/*
 * Room applies these paired methods to columns holding a list of strings or of MinBreak, writing
 * each list as Gson JSON text and parsing it back on read.
 */
package com.selleria.worktracker.io.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selleria.worktracker.io.db.data.MinBreak

/**
 * Stores list columns as JSON text. A NULL column reads back as an empty list.
 */
class ListConverter {
    private val gson = Gson()

    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { gson.toJson(it) }

    /**
     * The anonymous TypeToken keeps the generic element type that Gson needs. JSON text reading
     * null also parses to null, so it too ends as an empty list.
     */
    @TypeConverter
    fun fromString(value: String?): List<String> =
        value?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) } ?: emptyList()

    @TypeConverter
    fun fromMinBreakList(list: List<MinBreak>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun toMinBreakList(value: String?): List<MinBreak> =
        value?.let { gson.fromJson<List<MinBreak>>(it, object : TypeToken<List<MinBreak>>() {}.type) } ?: emptyList()
}
