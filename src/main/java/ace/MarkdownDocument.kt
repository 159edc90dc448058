package ace

/** A large markdown file: its lines, the character offset where each starts, and its headings. */
class MarkdownDocument(val lines: List<String>, val lineOffsets: IntArray, val headings: List<MarkdownHeading>)
