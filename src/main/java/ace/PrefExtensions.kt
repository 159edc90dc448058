/*
 * Extension functions that read and write one boolean in a Context's default shared preferences;
 * writes use apply, so they are saved to disk in the background.
 */
package ace

import android.content.Context
import androidx.preference.PreferenceManager

fun Context.getPrefBoolean(key: String, defValue: Boolean = false): Boolean =
    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defValue)

fun Context.putPrefBoolean(key: String, value: Boolean) =
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply()
