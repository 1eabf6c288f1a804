/*
 * Stores SyncUploadRecord rows in an in-memory H2 database through the netdisk persistence unit.
 * It checks that ids are generated, that merging a changed copy leaves the stored row as it was,
 * and that a record survives a JSON round trip.
 */
package io.github.galrerix.mirai.netdisk.entry

import jakarta.persistence.Persistence
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class SyncUploadRecordTest {
    private val factory = Persistence.createEntityManagerFactory("netdisk", mapOf("jakarta.persistence.jdbc.url" to "jdbc:h2:mem:netdisk"))

    /**
     * Each call uses a new EntityManager, so find reads the database rather than objects persisted
     * earlier.
     */
    private fun <T> transaction(block: jakarta.persistence.EntityManager.() -> T): T {
        val manager = factory.createEntityManager()
        manager.transaction.begin()
        return manager.block().also { manager.transaction.commit(); manager.close() }
    }

    @Test
    fun `records are stored with database ids, never updated and round-trip through json`() {
        val first = SyncUploadRecord(contactId = 1, uploaderId = 2, uploadTime = 3, ids = "4,5", code = "a")
        // Copied before persisting, so both records start with the same default id.
        val second = first.copy(code = "b")
        transaction { persist(first); persist(second) }
        assertNotEquals(0, first.id)
        assertNotEquals(first.id, second.id)
        assertEquals(first, transaction { find(SyncUploadRecord::class.java, first.id) })
        transaction { merge(find(SyncUploadRecord::class.java, second.id).copy(code = "changed")) }
        assertEquals(second, transaction { find(SyncUploadRecord::class.java, second.id) })
        assertEquals(first, Json.decodeFromString<SyncUploadRecord>(Json.encodeToString(first)))
    }
}
