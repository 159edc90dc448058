/*
 * Holds fixed colour themes as hex strings, one list for the PDF reader and one for the book
 * reader, plus the one applied last.
 */
package com.github.solvolix.help.config

import android.content.Context

/** The reader's colour themes; the one applied last gives the reader's colours (ace.ThemeColors). */
object ThemeConfig {
    class Config(
        val secondColor: String,
        val textColor: String,
        val accentColor: String,
        val checkedBackgroundColor: String? = null,
        val isNightTheme: Boolean = false
    )

    /**
     * Indexed by ReadBookConfig.pdfStyleSelect; the third entry is the night theme.
     */
    val pdfConfigList = listOf(
        Config("#FFFFFF", "#212121", "#1E88E5"),
        Config("#F4ECD8", "#4E3B24", "#C07B2A", "#E8DCC0"),
        Config("#1C1C1E", "#E0E0E0", "#64B5F6", "#2C2C2E", true)
    )

    val bookConfigList = listOf(
        Config("#FFFFFF", "#212121", "#1E88E5"),
        Config("#F4ECD8", "#4E3B24", "#C07B2A", "#E8DCC0"),
        Config("#DCEDC8", "#2E3B20", "#558B2F"),
        Config("#E3F2FD", "#1A2A3A", "#1565C0"),
        Config("#1C1C1E", "#E0E0E0", "#64B5F6", "#2C2C2E", true)
    )

    var current: Config = pdfConfigList[0]
        private set

    fun applyConfig(context: Context, config: Config) {
        // Only records the choice; the screens restyle themselves after calling this.
        current = config
    }
}
