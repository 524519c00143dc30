/*
 * Deletes the receiver path if it names a regular file; a null path does nothing, and exceptions
 * are only logged.
 */
package app.util

import java.io.File

fun String?.deleteFile() {
    runCatching {
        val filePath = File(this ?: "")
        if (filePath.isFile) {
            filePath.delete()
            logDebug("删除成功")
        }
    }.exceptionOrNull()?.run {
        logDebug(message)
    }
}
