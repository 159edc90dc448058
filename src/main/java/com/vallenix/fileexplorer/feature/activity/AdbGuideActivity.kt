/*
 * Shows a fixed step-by-step guide layout. It fills in a store link, whose row is hidden when
 * ChannelHelper says so, and gives numbers to five step titles.
 */
package com.vallenix.fileexplorer.feature.activity

import ace.ChannelHelper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity

class AdbGuideActivity : AceActionBackActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AdbGuideActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a4)
        setTitle(R.string.s4)

        bindStepTexts()
    }

    private fun bindStepTexts() {
        // The link text is set even when the row is hidden right after.
        val link = findViewById<TextView>(R.id.adb_guide_play_link)
        link.text = "https://play.google.com/store/apps/details?id=com.iadb.helper"
        if (ChannelHelper.INSTANCE.shouldHidePlayLink()) {
            link.visibility = View.GONE
        }

        // 各步骤的标题文本
        val createStepSpanString: (Int) -> String = { step ->
            getString(R.string.s3, "$step")
        }
        // Each title is the R.string.s3 format with the step number passed as text, so step 3 gets
        // the argument "3".
        findViewById<TextView>(R.id.adb_guide_step_1).text = createStepSpanString(1)
        findViewById<TextView>(R.id.adb_guide_step_2).text = createStepSpanString(2)
        findViewById<TextView>(R.id.adb_guide_step_3).text = createStepSpanString(3)
        findViewById<TextView>(R.id.adb_guide_step_4).text = createStepSpanString(4)
        findViewById<TextView>(R.id.adb_guide_step_5).text = createStepSpanString(5)
    }
}
