package ace

import android.util.Log

/** Records errors; no crash-reporting service is linked, so they go to the log. */
object ErrorLogger {
    @JvmStatic
    fun log(error: Throwable) {
        Log.e("ErrorLogger", error.toString(), error)
    }
}
