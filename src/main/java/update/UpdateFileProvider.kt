/*
 * A FileProvider subclass that, when created, gives ContextHolder the provider's context if
 * ContextHolder is still unset and logs the stored value.
 */
package update

import androidx.core.content.FileProvider
import core.ContextHolder
import logging.Logger

class UpdateFileProvider: FileProvider() {

    override fun onCreate(): Boolean {
        val onCreate = super.onCreate()
        // ContextHolder 尚未初始化时，用 Provider 的 context 为其初始化
        val ctx = context
        if (ContextHolder.getContext() == null && null != ctx) {
          ContextHolder.setContext(ctx)
            Logger.log("内部Provider初始化context：${ContextHolder.getContext()}")
        }
        // The superclass result is returned unchanged, so the context setup never decides whether
        // the provider starts.
        return onCreate

    }
}
