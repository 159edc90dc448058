/*
 * Writes package labels through one AppLabelDatabaseHelper and then reads, counts and deletes them
 * through others, all inside runBlocking.
 */
package com.vallenix.fileprovider.impl.appfolder.cache

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLabelDatabaseHelperTest {
    @Test
    fun labelsAreStoredReadBackCountedAndDeleted() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // A label with a single quote and SQL text, which must come back exactly as written.
        val quoted = "x'); DROP TABLE app_label_cache;--"
        AppLabelDatabaseHelper(app).insertOrUpdateAll(mapOf("com.a" to "A", "com.b" to "B"))
        AppLabelDatabaseHelper(app).insertOrUpdateBlocking("com.c", quoted)

        // a fresh helper reads the database, not the writer's memory
        val reader = AppLabelDatabaseHelper(app)
        assertEquals(quoted, reader.getLabelForPackage("com.c"))
        // Only the requested packages come back; com.b is stored but not asked for.
        assertEquals(mapOf("com.a" to "A", "com.c" to quoted), reader.getLabelsForPackages(listOf("com.a", "com.c")))
        assertEquals(3, reader.getCacheCount())
        reader.deleteByPackageName("com.b")
        assertEquals(2, reader.getCacheCount())
        // A package that was never written gives null.
        assertNull(AppLabelDatabaseHelper(app).getLabelForPackage("com.unknown"))
    }
}
