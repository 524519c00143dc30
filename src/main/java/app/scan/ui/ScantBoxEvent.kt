/*
 * Closed set of six singleton screen states: initial, loading, empty, refreshing, success and
 * failure.
 */
package app.scan.ui

sealed class ScantBoxEvent {
    object InitialState : ScantBoxEvent()
    object LoadingState : ScantBoxEvent()
    object EmptyState : ScantBoxEvent()
    object RefreshingState : ScantBoxEvent()
    object SuccessState : ScantBoxEvent()
    object FailureState : ScantBoxEvent()
}
