/*
 * Robolectric tests check Preference reads, writes, deletes and change observation, plus
 * ArcticTern version migration and serializer-backed preferences. The migration object records
 * each onMigrate call in migrated, so tests can assert which versions ran and in what order.
 */
package com.lorvoza.arctictern.nest

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NestTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("test", 0)
    /**
     * Key "count" with default 1 reads and writes an Int in the shared "test" file, so an unset
     * key reads as 1.
     */
    private val count = Preference("count", 1, { p, k, d -> p.getInt(k, d) }, { p, k, v -> p.edit { putInt(k, v) } }, prefs)
    private val migrated = mutableListOf<Pair<Int, SharedPreferences>>()
    private val migration = object : Migration {
        override fun onMigrate(version: Int, sharedPreferences: SharedPreferences) {
            migrated += version to sharedPreferences
        }
    }

    @Test
    fun readsWritesAndDeletes() {
        assertEquals(1, count.value)
        assertFalse(count.isSet())
        count.value = 5
        assertEquals(5, count.value)
        assertTrue(count.isSet())
        count.delete()
        assertFalse(count.isSet())
        assertEquals(1, count.value)
    }

    @Test
    fun observesOwnKeyAndClear() = runBlocking {
        val seen = mutableListOf<Int>()
        // Unconfined starts the collector at once, so each emission is recorded before the next
        // write. The expected sequence is 1 (initial), 2 (write), 1 (clear); the unrelated "other"
        // key adds nothing.
        val job = launch(Dispatchers.Unconfined) { count.observe().collect { seen += it } }
        count.value = 2
        prefs.edit { putInt("other", 9) }
        prefs.edit { clear() }
        job.cancel()
        assertEquals(listOf(1, 2, 1), seen)
    }

    @Test
    fun migratesFromStoredVersion() {
        // The first instance at version 2 is expected to run no migration steps.
        assertTrue(ArcticTern(context, 2, migration).isUpdated())
        assertEquals(0, migrated.size)
        val tern = ArcticTern(context, 4, migration)
        // Moving from the stored version 2 to 4 expects steps 3 and 4 in that order, both given
        // the new instance's preferences.
        assertEquals(listOf(3 to tern.sharedPreferences, 4 to tern.sharedPreferences), migrated)
        assertTrue(tern.isUpdated())
    }

    @Test
    fun storesThroughSerializers() {
        val tern = ArcticTern(context, 1, migration)
        val number = tern.preference("number", 0, object : Serializer<Int> {
            override fun serialize(input: Int) = "$input"
            override fun deserialize(input: String) = input.toInt()
        })
        assertEquals(0, number.value)
        number.value = 7
        assertEquals(7, number.value)
        val text = tern.preference("text", "", object : NullableSerializer<String?> {
            override fun serialize(input: String?) = input
            override fun deserialize(input: String?) = input
        })
        text.value = "a"
        // Assigning null is expected to leave the key unset.
        text.value = null
        assertFalse(text.isSet())
    }
}
