package ace

/** An ATX heading: its level (1 to 6), its text, and the character offset of the text in the file. */
class MarkdownHeading(val level: Int, val text: String, val offset: Int)
