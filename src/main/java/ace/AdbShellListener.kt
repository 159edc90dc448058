package ace

/** Told how the connection to the ADB shell's user service goes. */
interface AdbShellListener {
    fun onConnecting() {}

    fun onConnected()

    fun onConnectFailed()

    fun onDisconnected()
}
