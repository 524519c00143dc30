/*
 * An action that ignores the Long termId it receives and returns Unit.
 */
package flashsale

private object NoOpLongAction : (Long) -> Unit {
    override fun invoke(termId: Long) = Unit
}
