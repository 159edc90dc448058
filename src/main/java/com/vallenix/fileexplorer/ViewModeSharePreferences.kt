/*
 * Stores view mode strings in two preference files, one keyed by folder path and one for global
 * settings. Reads return null for a null or empty key, and an empty string when nothing is saved.
 */
package com.vallenix.fileexplorer

import android.content.Context
import android.content.SharedPreferences

class ViewModeSharePreferences private constructor() {

    companion object {

        /**
         * Created once on first access, under a lock.
         */
        private val instanceLazy: Lazy<ViewModeSharePreferences> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ViewModeSharePreferences()
        }

        @JvmStatic
        val instance by instanceLazy
    }

    private val pathPreferences: SharedPreferences = App.getInstance().getSharedPreferences("key_view_mode_path", Context.MODE_PRIVATE)
    private val globalPreferences: SharedPreferences = App.getInstance().getSharedPreferences("key_view_mode_global", Context.MODE_PRIVATE)

    fun getPathString(path: String?): String? {
        path ?: return null
        if(path.isEmpty()) {
            return null
        }
        return instance.pathPreferences.getString(path, "")
    }

    fun getGlobalString(path: String?): String? {
        path ?: return null
        if(path.isEmpty()) {
            return null
        }
        return instance.globalPreferences.getString(path, "")
    }


    fun savePathSetting(path: String?, value: String?) {
        // Null or empty keys or values are ignored, leaving any stored entry unchanged.
        if(path.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        instance.pathPreferences.edit().putString(path!!, value).apply()
    }

    fun saveGlobalSetting(path: String?, value: String?) {
        if(path.isNullOrEmpty() || value.isNullOrEmpty()) {
            return
        }
        // Clears every per-path entry before writing the global one, so afterwards getPathString
        // returns an empty string for every path.
        instance.pathPreferences.edit().clear().apply()
        instance.globalPreferences.edit().putString(path!!, value).apply()
    }
}
