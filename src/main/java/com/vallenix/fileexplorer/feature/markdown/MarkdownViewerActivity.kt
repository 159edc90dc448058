/*
 * Observes the view model's state and switches the screen between a progress view, an HTML
 * rendering in a WebView, and a plain line list with a contents list of headings. A failure shows
 * a toast and closes the screen. The launch intent is passed to the view model once the observer
 * is in place.
 */
package com.vallenix.fileexplorer.feature.markdown

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.vallenix.ex.file.manager.R
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/**
 * Shows a markdown file opened with ACTION_VIEW: rendered as HTML, or, when it is too large for
 * that, line by line with its headings as a contents list.
 */
class MarkdownViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.markdown_viewer)
        val title = findViewById<TextView>(R.id.markdown_title)
        val progress = findViewById<View>(R.id.markdown_progress)
        val web = findViewById<WebView>(R.id.markdown_web)
        val contents = findViewById<ListView>(R.id.markdown_contents)
        val lines = findViewById<ListView>(R.id.markdown_lines)
        // The view model is scoped to the activity, so it and its loaded state outlive a
        // configuration change.
        val viewModel = ViewModelProvider(this)[MarkdownViewerViewModel::class.java]
        viewModel.state.observe(this) { state ->
            progress.visibility = if (state is ViewState.Loading) View.VISIBLE else View.GONE
            when (state) {
                is ViewState.Loaded -> {
                    title.text = state.name
                    // The whole text is parsed and rendered to HTML on the main thread each time
                    // this state arrives.
                    val html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(state.text))
                    // With no base URL, relative links and image paths in the markdown have
                    // nothing to resolve against.
                    web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                    web.visibility = View.VISIBLE
                }
                is ViewState.LoadedLarge -> {
                    title.text = state.name
                    val document = state.document
                    lines.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, document.lines)
                    contents.adapter = ArrayAdapter(
                        this,
                        android.R.layout.simple_list_item_1,
                        document.headings.map { "  ".repeat(it.level - 1) + it.text },
                    )
                    contents.setOnItemClickListener { _, _, position, _ ->
                        // The heading's line: the last line starting at or before its offset.
                        val index = document.lineOffsets.binarySearch(document.headings[position].offset)
                        lines.setSelection(if (index >= 0) index else -index - 2)
                    }
                    // Without headings the contents list is hidden, leaving the screen to the
                    // lines.
                    contents.visibility = if (document.headings.isEmpty()) View.GONE else View.VISIBLE
                    lines.visibility = View.VISIBLE
                }
                is ViewState.Failed -> {
                    Toast.makeText(this, state.messageRes, Toast.LENGTH_SHORT).show()
                    finish()
                }
                ViewState.Loading -> {}
            }
        }
        // This runs on every create, including after rotation, so the view model receives the
        // intent again each time.
        viewModel.load(intent)
    }
}
