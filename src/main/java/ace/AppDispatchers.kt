/*
 * Gives Java callers the coroutine IO dispatcher through a static method.
 */
package ace

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    @JvmStatic
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
