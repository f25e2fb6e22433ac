package com.lorvoza.arctictern.nest

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class Preference<T>(
    val key: String,
    val defaultValue: T,
    private val valueProvider: (sharedPreferences: SharedPreferences, key: String, defaultValue: T) -> T,
    private val valueSetter: (sharedPreferences: SharedPreferences, key: String, value: T) -> Unit,
    private val sharedPreferences: SharedPreferences
) {
    /**
     * Every read and write goes straight to SharedPreferences through the supplied functions, so
     * nothing is cached here.
     */
    var value: T
        get() = valueProvider(sharedPreferences, key, defaultValue)
        set(value) = valueSetter(sharedPreferences, key, value)

    /**
     * Checks whether the preference exists in the [SharedPreferences]
     */
    fun isSet() = sharedPreferences.contains(key)

    /**
     * After removal, isSet returns false until the key is written again.
     */
    fun delete() {
        sharedPreferences.edit { remove(key) }
    }

    /**
     * Creates a [Flow] that listens to the changes to the Preference
     */
    fun observe(): Flow<T> = callbackFlow {
        // Only the key is sent, and the current value is read later in map.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            trySend(changedKey)
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        // Keeps the flow open until collection is cancelled, then unregisters the listener.
        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
        // A null key is also passed on, as it is reported when the preferences are cleared
        .filter { it == key || it == null }
        .onStart { emit(key) }
        .map { value }
        .conflate()
}
