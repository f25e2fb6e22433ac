/*
 * Declares three operations: report whether updated, initialize, and migrate.
 */
package com.lorvoza.arctictern.nest

interface Migratable {
    fun isUpdated(): Boolean

    fun initialize()

    fun migrate()
}
