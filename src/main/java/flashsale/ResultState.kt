/*
 * Three fixed result states, each carrying a numeric code: 1, 0 or -1.
 */
package flashsale

sealed class ResultState(val code:Int) {
    object SuccessState : ResultState(1)
    object LoadingState : ResultState(0)
    object FailureState : ResultState(-1)
}
