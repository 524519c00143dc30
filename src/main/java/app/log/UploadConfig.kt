/*
 * Wraps an optional ThreadPoolExecutor; the default factory leaves it null.
 */
package app.log

import java.util.concurrent.ThreadPoolExecutor

data class UploadConfig(
    val threadPoolExecutor: ThreadPoolExecutor?
)
