/*
 * Holds an upload strategy code plus white-only and storage flags.
 */
package app.log

data class AegisUploadStrategy(
    val uploadStrategy: Int,
    val isWhiteOnly: Boolean,
    val needStorage: Boolean
) {
    companion object {

    }
}
