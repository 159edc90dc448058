package com.vallenix.fileprovider.impl.local.adbshell

/** A file operation through the ADB shell failed. */
open class AdbException(message: String) : Exception(message)

/** The ADB shell is not connected (no Shizuku service, no permission, or not bound yet). */
class AdbNotReadyException(message: String) : AdbException(message)
