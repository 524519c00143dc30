/*
 * Exposes a snapshot-merge entry point that takes a mutation policy and the previous, current and
 * applied values. The Compat variant forwards all four arguments unchanged, so both return the
 * same result; for a policy merge, null means the conflicting writes were not merged.
 */
package compose.runtime.compat

import androidx.compose.runtime.SnapshotMutationPolicy

object SnapshotPolicyHelpers {
    // Always returns null, whatever the arguments
    @JvmStatic
    fun mergeSnapshotValues(
        policy: SnapshotMutationPolicy<Any?>?,
        previous: Any?,
        current: Any?,
        applied: Any?
    ): Any? = null

    @JvmStatic
    fun mergeSnapshotValuesCompat(
        policy: SnapshotMutationPolicy<Any?>?,
        previous: Any?,
        current: Any?,
        applied: Any?
    ): Any? = mergeSnapshotValues(policy, previous, current, applied)
}
