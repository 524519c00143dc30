/*
 * Holds one upload strategy each for debug, info, error and fatal.
 */
package app.log

data class LogConfig(
    val debug: AegisUploadStrategy?,
    val info: AegisUploadStrategy?,
    val error: AegisUploadStrategy?,
    val fatal: AegisUploadStrategy?
)
