/*
 * Single-value enum whose use is restricted to the library group.
 */
package app.singleton;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum Singleton {
    INSTANCE
}
