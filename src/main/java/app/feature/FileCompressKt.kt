package app.feature

import androidx.annotation.WorkerThread
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.io.File
import top.zibin.luban.Luban

/**
 * 文件压缩同步方法，无压缩结果则返回null
 *
 * @param ignoreBySize 忽略压缩的文件大小
 * @param targetDir 压缩结果目标路径
 */
@WorkerThread
fun File.compressSync(
    ignoreBySize: Int = 500,
    targetDir: String = compressTargetDir()
): File? {
    // The directory is created on demand; the log records whether it exists afterwards.
    if (!FileUtils.isFileExists(targetDir)) {
        FileUtils.createOrExistsDir(targetDir).also {
            LogUtils.d("Ext=>compressSync: dirExists=$it")
        }
    }

    // Size in MB as a double, e.g. a 5,242,880-byte file gives 5.0.
    val size = ConvertUtils.byte2MemorySize(length(), MemoryConstants.MB)
    LogUtils.d("file =>compressSync: size=$size")

    val compressResult =
        if (size < 4) {
            Luban.with(Utils.getApp())
                .load(this)
                .ignoreBy(ignoreBySize)
                .setQuality(60)
                .setTargetDir(targetDir)
                .get()
        } else {
            // 不小于4M，按计算出的质量压缩
            var ratio = 0.9
            var ratioSize = size.toInt()
            // Lowers ratio in steps of 0.1 while the truncated scaled size is above 3.8, so
            // larger files end with a lower quality.
            while (ratioSize > 3.8) {
                ratioSize = (size * ratio).toInt()
                ratio -= 0.1
            }
            val ratioValue = (ratio * 100).toInt()
            LogUtils.d("file=>compressSync: ratioValue = $ratioValue")

            Luban.with(Utils.getApp())
                .load(this)
                .ignoreBy(ignoreBySize)
                .setQuality(ratioValue)
                .setTargetDir(targetDir)
                .get()
        }
    val find =
        compressResult.find { FileUtils.isFileExists(it) }
    return if (find != null) {
        find
    } else {
        null
    }
}

/** Where compressSync writes its results: a folder in the app's cache. */
fun compressTargetDir(): String = File(Utils.getApp().cacheDir, "compress").path
