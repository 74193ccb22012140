/*
 * Row of qso_files keyed by fileName; createdAt defaults to epoch milliseconds at construction,
 * and qsoCount defaults to zero.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "qso_files")
data class QsoFileEntity(
    @PrimaryKey val fileName: String,
    val displayName: String,
    val createdAt: Long = System.currentTimeMillis(),
    val qsoCount: Int = 0,
)
