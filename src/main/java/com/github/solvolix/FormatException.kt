package com.github.solvolix

/** A book in a format the reader doesn't read. */
class FormatException(message: String) : Exception(message)
