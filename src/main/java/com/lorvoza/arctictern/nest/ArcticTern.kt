package com.lorvoza.arctictern.nest

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Key to be used if no unique key is passed in
 */
const val DEFAULT_KEY = "arctic_tern_default"

/**
 * Name to be used if no unique name is passed in
 */
const val DEFAULT_NAME = "arctic_tern_name_default"

/**
 * Keeps the preferences file [name] at [version], migrating it on creation
 */
class ArcticTern(
    context: Context,
    private val version: Int,
    private val migration: Migration,
    name: String = DEFAULT_NAME,
    private val key: String = DEFAULT_KEY
) : Migratable {
    val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    init {
        if (!sharedPreferences.contains(key)) initialize() else if (!isUpdated()) migrate()
    }

    override fun isUpdated() = sharedPreferences.getInt(key, 0) == version

    override fun initialize() = sharedPreferences.edit { putInt(key, version) }

    override fun migrate() {
        for (next in sharedPreferences.getInt(key, 0) + 1..version) migration.onMigrate(next, sharedPreferences)
        initialize()
    }

    /**
     * Creates a [Preference] that stores an object through a [Serializer] or a [NullableSerializer]
     */
    fun <T> preference(key: String, defaultValue: T, serializer: Serializer<T>): Preference<T> =
        preference(key, defaultValue, { serializer.deserialize(it!!) }, serializer::serialize)

    fun <T> preference(key: String, defaultValue: T, serializer: NullableSerializer<T>): Preference<T> =
        preference(key, defaultValue, serializer::deserialize, serializer::serialize)

    private fun <T> preference(key: String, defaultValue: T, read: (String?) -> T, write: (T) -> String?) = Preference(
        key,
        defaultValue,
        { prefs, _, default -> if (prefs.contains(key)) read(prefs.getString(key, null)) else default },
        { prefs, _, value -> prefs.edit { putString(key, write(value)) } },
        sharedPreferences
    )
}
