/*
 * Supplies default creation extras as the shared CreationExtras.Empty, which carries no keys.
 */
package lifecycle

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

inline fun HasDefaultViewModelProviderFactory.defaultCreationExtras(): CreationExtras {
    return CreationExtras.Empty
}
