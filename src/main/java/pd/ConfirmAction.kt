package pd

/**
 * An action sent to a confirm screen's view model (write-off confirm dialog, one-click return).
 */
interface ConfirmAction {
    /** Ends a running pull-to-refresh. */
    object StopRefreshing : ConfirmAction
}
