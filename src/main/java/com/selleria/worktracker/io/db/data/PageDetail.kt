/*
 * Plain data class without @Entity that adds description_text to the fields of Page.
 */
package com.selleria.worktracker.io.db.data

import androidx.room.PrimaryKey

data class PageDetail(
    @PrimaryKey val id: Long, val name: String, val promote: Int, val modified: String, val description_text: String
)
