package app.media.loader

import y3.j_2

/**
 * Converts one input of type T into an output of type V, with options passed on every call.
 */
interface ModelLoader<T, V> {
    /**
     * Load [V] output from [T].
     */
    fun load(data: T, options: j_2): V
}
