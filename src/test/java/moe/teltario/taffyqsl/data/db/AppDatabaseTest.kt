/*
 * Writes through each Room DAO and reads back. fileWithTwoQsos is the shared setup: a log row
 * keyed "f1" with two QSOs in it. One QSO goes in through insertAll and one through insert, whose
 * returned row id lets the test fetch and change that QSO.
 */
package moe.teltario.taffyqsl.data.db

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db = AppDatabase.get(ApplicationProvider.getApplicationContext())

    private suspend fun fileWithTwoQsos(): Long {
        db.qsoFileDao().insert(QsoFileEntity("f1", "Field day"))
        db.qsoRecordDao().insertAll(listOf(QsoRecordEntity(fileId = "f1", callsign = "K1ABC", bandName = "20m", dateStr = "20240102", timeStr = "1200")))
        return db.qsoRecordDao().insert(QsoRecordEntity(fileId = "f1", callsign = "JA1XYZ", bandName = "40m", dateStr = "20240101", timeStr = "2359"))
    }

    @Test
    fun writesAndReadsBackThroughEachDao() = runBlocking {
        val id = fileWithTwoQsos()
        db.qsoRecordDao().update(db.qsoRecordDao().getById(id)!!.copy(modeName = "FT8"))
        // JA1XYZ comes first although it was inserted second, because its date is earlier, so the
        // flow orders by date and time. K1ABC prints with nothing after the slash since its mode
        // was never set.
        assertEquals(listOf("JA1XYZ/FT8", "K1ABC/"), db.qsoRecordDao().getByFileFlow("f1").first().map { it.callsign + "/" + it.modeName })
        assertEquals("Field day", db.qsoFileDao().getByNameFlow("f1").first()?.displayName)

        val station = StationEntity(name = "Home", callSign = "JA1XYZ", dxcc = 339, dxccName = "JAPAN", grid = "PM95")
        val stationId = db.stationDao().insert(station)
        // The generated id is the only field that insert fills in.
        assertEquals(station.copy(id = stationId), db.stationDao().getByCallSign("JA1XYZ").single())

        db.duplicateQsoDao().insertAll(listOf(DuplicateQsoEntity("k1", "K1ABC", "20m", "FT8", "20240102", "1200", "JA1XYZ", "Home", 1L)))
        assertEquals(1, db.duplicateQsoDao().exists("k1"))
        // The key k2 has no row and is passed over, so the call still goes through.
        db.duplicateQsoDao().deleteByKeys(listOf("k1", "k2"))
        assertEquals(0, db.duplicateQsoDao().count())
    }

    @Test
    fun deletingALogDeletesItsQsos() = runBlocking {
        fileWithTwoQsos()
        assertEquals(2, db.qsoRecordDao().countByFile("f1"))
        // Deleting the log row by name also removes its QSO rows, as the next line checks.
        db.qsoFileDao().deleteByName("f1")
        assertEquals(emptyList<QsoRecordEntity>(), db.qsoRecordDao().getByFile("f1"))
    }
}
