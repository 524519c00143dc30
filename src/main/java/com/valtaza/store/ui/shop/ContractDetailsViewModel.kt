/*
 * Downloads a file by URL into the app's internal cache and publishes its local path through
 * fileEvent. loadFile picks the cache file name. downloadFile fetches the body through the
 * repository, replaces any cached copy on the ViewModel's coroutine scope and emits a FileInfo. A
 * failed request calls fileEvent without a FileInfo.
 */
package com.valtaza.store.ui.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.valtaza.base.utils.SingleLiveEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import api.ShopDisplayRepository

class ContractDetailsViewModel : ViewModel() {
    private var repository = ShopDisplayRepository.instance

    data class FileInfo(
        val path: String,
        val nameFull: String,
        val name: String,
        val suffix: String
    )

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access is expected on a single thread.
     */
    val status: SingleLiveEvent<String> by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent() }

    var fileEvent = SingleLiveEvent<FileInfo>()

    fun loadFile(url: String, type: String) {
        // Every PDF goes to the same fixed name, so each new PDF replaces the previous one in the
        // cache.
        if (type == "PDF") {
            downloadFile(url, "txc_electronic_contract.PDF", "PDF", "txc_electronic_contract")
        } else {
            // For other types the name comes from the URL; for example, .../docs/report.docx gives
            // fileNameFull report.docx, name report and nameSuffix docx.
            val fileNameFull = url.substringAfterLast("/", "")
            val name = fileNameFull.substringBeforeLast(".", "")
            val nameSuffix = fileNameFull.substringAfterLast(".", "")
            downloadFile(url, fileNameFull, nameSuffix, name)
        }
    }

    fun downloadFile(url: String, fileNameFull: String, nameSuffix: String, name: String) {
        val fileJoin = PathUtils.join(PathUtils.getInternalAppCachePath(), fileNameFull)
        // Checked when the request starts, not when it finishes, so the delete below acts on this
        // earlier result.
        val fileExists = FileUtils.isFileExists(fileJoin)
        LogUtils.d("downloadFile: fileName=$fileNameFull, name=$nameSuffix, fileJoin=$fileJoin, fileExists=$fileExists")
        repository.loadFile(url).subscribe({ body ->
            viewModelScope.launch {
                delay(300)
                // Remove the cached copy before writing the downloaded one
                if (fileExists) {
                    LogUtils.d("downloadFile: delStatus=${FileUtils.delete(fileJoin)}")
                    delay(100)
                }
                // The whole body is read into memory and written to fileJoin. The returned status
                // is only logged, and FileInfo is emitted whether or not the write succeeded.
                LogUtils.d("downloadFile: status = ${FileIOUtils.writeFileFromBytesByStream(fileJoin, body.byteStream().readBytes())}")
                fileEvent.value = FileInfo(fileJoin, fileNameFull, name, nameSuffix)
            }
        }, {
            // Signals the failure so observers still react; the fragment, for example, dismisses
            // its loading dialog.
            fileEvent.call()
        })
    }
}
