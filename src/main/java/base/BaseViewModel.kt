package base

import android.os.Bundle
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel

/**
 * Mavericks view model of a list screen. The screen calls onCreate with its arguments, then load
 * or fetchPage with a trigger (0 first load, 1 refresh, 2 reload, other values next page); the
 * loading hooks switch the state's loading flag. Each hook does nothing unless overridden.
 */
abstract class BaseViewModel<S : MavericksState>(initialState: S) : MavericksViewModel<S>(initialState) {

    open fun onCreate(bundle: Bundle?) {}

    open fun load(action: Int = 0, onSuccess: (() -> Unit)? = null, onError: (() -> Unit)? = null) {}

    open fun fetchPage(pageTrigger: Int = 0, onSuccess: (() -> Unit)? = null, onFailure: (() -> Unit)? = null) {}

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun startLoading() {}

    open fun clearLoading() {}

    open fun reset() {}

    open fun resetList() {}

    open fun resetState() {}
}
