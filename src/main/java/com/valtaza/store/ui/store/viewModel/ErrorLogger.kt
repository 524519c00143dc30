/*
 * Error consumer for subscriptions that only prints the throwable's stack trace.
 */
package com.valtaza.store.ui.store.viewModel

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) = error.printStackTrace()
}
