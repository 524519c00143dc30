/*
 * Loads every library listed in LIBRARIES once per loader and caches the outcome. ensureLoaded
 * turns a failed load into a LibraryLoadException that carries the UnsatisfiedLinkError from that
 * attempt.
 */
package nativeload;

import java.util.ArrayList;
import java.util.Iterator;

import loaderror.LibraryLoadException;

public class DefaultLibraryLoader implements LibraryLoader {
    public static final ArrayList<String> LIBRARIES = new ArrayList<String>() {
        {
            add("conceal");
        }
    };
    public volatile UnsatisfiedLinkError loadError = null;
    public boolean loaded = false;
    /**
     * True until the first tryLoad call finishes, whichever way it ends; after that, tryLoad only
     * returns the cached loaded flag.
     */
    public boolean initialized = true;

    public DefaultLibraryLoader() {
    }

    public final synchronized boolean tryLoad() {
        if (!this.initialized) {
            return this.loaded;
        }
        try {
            Iterator<String> it = LIBRARIES.iterator();
            while (it.hasNext()) {
                // Stops at the first library that fails to link; libraries loaded before it stay
                // loaded.
                System.loadLibrary(it.next());
            }
            this.loaded = true;
        } catch (UnsatisfiedLinkError e) {
            this.loadError = e;
            this.loaded = false;
        }
        this.initialized = false;
        return this.loaded;
    }

    @Override
    public synchronized void ensureLoaded() throws LibraryLoadException {
        if (!tryLoad()) {
            throw new LibraryLoadException(this.loadError);
        }
    }
}
