/*
 * Callback contract that receives an Int version and a SharedPreferences instance.
 */
package com.lorvoza.arctictern.nest

import android.content.SharedPreferences

interface Migration {
    fun onMigrate(version: Int, sharedPreferences: SharedPreferences)
}
