/*
 * Pairs Applier start and end calls with prepare and release hooks. Both hooks have empty bodies,
 * so every method here leaves the applier untouched.
 */
package compose.runtime.compat

import androidx.compose.runtime.Applier

object ApplierHelpers {
    @JvmStatic
    fun prepareApplier(applier: Applier<*>) {
    }

    @JvmStatic
    fun releaseApplier(applier: Applier<*>) {
    }

    @JvmStatic
    fun startApplier(applier: Applier<*>) {
        prepareApplier(applier)
    }

    @JvmStatic
    fun endApplier(applier: Applier<*>) {
        releaseApplier(applier)
    }
}
