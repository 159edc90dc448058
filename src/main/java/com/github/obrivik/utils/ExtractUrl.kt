/*
 * Collects quoted http(s) addresses from src or href attributes in html, each once, in the order
 * first seen.
 */
package com.github.obrivik.utils

/** The resources an html creative loads. */
object ExtractUrl {
    private val attribute = Regex("""(?:src|href)\s*=\s*["'](https?://[^"']+)["']""", RegexOption.IGNORE_CASE)

    fun extractUrlsFromWebView(html: String): List<String> =
        attribute.findAll(html).map { it.groupValues[1] }.distinct().toList()
}
