package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The view models' request helpers: the request runs on the IO dispatcher, its outcome is handed on on the main thread. */
object ViewUtils {
    fun <T> launchRequest(
        coroutineScope: CoroutineScope,
        request: suspend () -> T,
        onError: (Throwable) -> Unit = {},
        onSuccess: (T) -> Unit = {}
    ) = coroutineScope.launch {
        val result = runCatching { withContext(Dispatchers.IO) { request() } }
        withContext(Dispatchers.Main) { result.fold(onSuccess, onError) }
    }

    /** The request's result, or null when it failed. */
    suspend fun <T> performSafeRequest(request: suspend () -> T): T? =
        runCatching { withContext(Dispatchers.IO) { request() } }.onFailure { it.printStackTrace() }.getOrNull()
}
