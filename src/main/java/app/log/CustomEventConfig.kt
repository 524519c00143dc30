/*
 * Pairs an upload strategy for custom events with a cache count.
 */
package app.log

data class CustomEventConfig(
    val uploadStrategy: AegisUploadStrategy?,
    val cacheCount: Int
)
