package com.github.solvolix

/** A book that could not be converted to EPUB. */
class ConvertException(message: String) : Exception(message)
