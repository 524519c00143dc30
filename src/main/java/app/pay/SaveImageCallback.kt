/*
 * Handles the storage-permission result for share types 3 and 4: a denial shows a toast, and a
 * grant decodes the image, compresses it and saves it to the album.
 */
package app.pay

import android.graphics.Bitmap
import android.util.Base64
import app.feature.ImageCompressor
import app.network.BitmapLoader
import permission.Permission
import callback.PermissionCallback
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils

class SaveImageCallback(val shareType: Int, val url: String) : PermissionCallback {
    override fun onDenied(permission: Permission) {
        ToastUtils.showLong("请打开存储权限！！")

    }

    override fun onGranted(permission: Permission) {
        // 3：url 为图片地址；其余：url 为 Base64 图片数据
        val bitmap = when (shareType) {
            // Type 3 loads from a URL, and every other type decodes url as Base64 without line
            // wrapping.
            3 -> BitmapLoader().load(url)
            else -> ImageUtils.bytes2Bitmap(Base64.decode(url, Base64.NO_WRAP))
        }
        val saveUri = ImageUtils.save2Album(ImageCompressor.compress(bitmap,10), Bitmap.CompressFormat.PNG)
        // If save2Album returns null, the method returns without showing the success toast.
        saveUri ?: return
        ToastUtils.showLong("图片已保存到相册")
    }
}
