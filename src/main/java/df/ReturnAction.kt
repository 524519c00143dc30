package df

/** Actions of the one-click return list. */
sealed class ReturnAction {
    /** Loads the shop's return list (date and products). */
    object Load : ReturnAction()
}
