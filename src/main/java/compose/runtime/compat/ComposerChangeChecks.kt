/*
 * Static wrappers that forward a value to Composer.changed through the overload for its type, so
 * callers can choose the primitive variant by name and keep the value unboxed. Each wrapper
 * returns the composer's answer: true when the value differs from the one stored at the current
 * slot. The trace and group hooks below take no arguments and have empty bodies, so calling them,
 * in any order, has no effect.
 */
package compose.runtime.compat

import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

object ComposerChangeChecks {
    /**
     * changed reads and updates a slot by position, so these checks must be made in the same order
     * on every recomposition of a group.
     */
    @ComposeCompilerApi
    @JvmStatic
    fun changedByte(c: Composer, value: Byte): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedChar(c: Composer, value: Char): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedDouble(c: Composer, value: Double): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedFloat(c: Composer, value: Float): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedInt(c: Composer, value: Int): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedLong(c: Composer, value: Long): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedShort(c: Composer, value: Short): Boolean = c.changed(value)
    @ComposeCompilerApi
    @JvmStatic
    fun changedBoolean(c: Composer, value: Boolean): Boolean = c.changed(value)
    /**
     * Non-primitive values go through the Any? overload, which compares by equals, not by
     * reference.
     */
    @ComposeCompilerApi
    @JvmStatic
    fun changedObject(c: Composer, value: Any?): Boolean = c.changed(value)

    // No-op hooks
    @ComposeCompilerApi
    @JvmStatic fun startInternalGroup() {}
    @InternalComposeApi
    @JvmStatic fun endInternalGroup() {}
    @InternalComposeApi
    @JvmStatic fun traceStart() {}
    @ComposeCompilerApi
    @JvmStatic fun traceEnd() {}
    @ComposeCompilerApi
    @JvmStatic fun endCompilerScope() {}
    @ComposeCompilerApi
    @JvmStatic fun startCompilerGroup() {}
    @InternalComposeApi
    @JvmStatic fun endCompilerGroup() {}
    @ComposeCompilerApi
    @JvmStatic fun startInternalTrace() {}
    @ComposeCompilerApi
    @JvmStatic fun endCompilerTrace() {}
}
