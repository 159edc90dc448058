package ace

import android.graphics.RectF

/** One match of a PDF text search: the boxes of its characters as fractions of the page. */
class SearchResult(val key: String, val page: Int, val charIndex: Int, val highlighted: Boolean, val rects: List<RectF>)
