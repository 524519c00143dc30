/*
 * Contract for making native code usable, or failing with LibraryLoadException.
 */
package nativeload;

import loaderror.LibraryLoadException;

public interface LibraryLoader {
    void ensureLoaded() throws LibraryLoadException;
}
