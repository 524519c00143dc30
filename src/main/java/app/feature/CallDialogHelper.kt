/*
 * Asks the user to confirm a phone number, then opens the dialer with it. When a
 * DialogVirtualModel is given, CallNumberDialog is shown and the number it reports back is dialed;
 * otherwise a CustomizeDialog asks about TelPhone and dials it on confirm. Both paths use
 * ACTION_DIAL, which fills in the dialer without placing the call.
 */
package app.feature

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.valtaza.store.api.bean.DialogVirtualModel
import com.valtaza.store.compose.ui.dialog.CallNumberDialog
import com.valtaza.store.view.CustomizeDialog

/**
 * 打电话封装
 */
class CallDialogHelper {
    fun showDialog(context: Context, manager: FragmentManager, TelPhone: String) {
        // Passing no model means the confirm dialog for TelPhone is used.
        showDialogForModel(context, manager, TelPhone, null)
    }

    fun showDialogForModel(context: Context, manager: FragmentManager, TelPhone: String = "", virtual: DialogVirtualModel? = null) {
        virtual?.let {
            val dialog = CallNumberDialog().create(context, it) { _, value ->
                val intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:${value}")
                intent.setData(data)
                // The new-task flag lets startActivity work when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            dialog.show(manager, CallDialogHelper::class.simpleName)
        } ?: run {
            val callNumberDialog = CustomizeDialog(
                "拨打电话",
                "是否拨打${TelPhone.formatPhone()}电话？"
            )
            callNumberDialog.setConfirmListener {
                val intent = Intent(Intent.ACTION_DIAL)
                val data: Uri = Uri.parse("tel:${TelPhone}")
                intent.setData(data)   //电话号码
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                callNumberDialog.dismiss()
            }
            callNumberDialog.show(manager, "write")
        }
    }
}
