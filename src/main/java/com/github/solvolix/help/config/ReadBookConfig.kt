package com.github.solvolix.help.config

import android.content.Context
import com.vallenix.fileexplorer.App

/** The reader's settings, kept in the reader's preferences. */
object ReadBookConfig {
    private val prefs get() = App.getAppContext().getSharedPreferences("read_book_config", Context.MODE_PRIVATE)

    private fun get(key: String, def: Int) = prefs.getInt(key, def)

    private fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    /** 0 vertical, 1 horizontal, 2 two columns. */
    var pdfTurnPageStyle: Int
        get() = get("pdfTurnPageStyle", 0)
        set(value) = put("pdfTurnPageStyle", value)

    /** Index in ThemeConfig.pdfConfigList. */
    var pdfStyleSelect: Int
        get() = get("pdfStyleSelect", 0)
        set(value) = put("pdfStyleSelect", value)

    /** Index in ThemeConfig.bookConfigList. */
    var styleSelect: Int
        get() = get("styleSelect", 0)
        set(value) = put("styleSelect", value)

    /** 0 cover, 1 slide, 2 simulation, 3 scroll, 4 none. */
    var pageAnim: Int
        get() = get("pageAnim", 0)
        set(value) = put("pageAnim", value)

    /** 0 normal, 1 bold, 2 light. */
    var textBold: Int
        get() = get("textBold", 0)
        set(value) = put("textBold", value)

    var textSize: Int
        get() = get("textSize", 20)
        set(value) = put("textSize", value)
}
