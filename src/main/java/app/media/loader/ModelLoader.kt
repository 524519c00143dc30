package app.media.loader

import coil.request.Options

/**
 * Converts one input of type T into an output of type V, with options passed on every call.
 */
interface ModelLoader<T, V> {
    /**
     * Load [V] output from [T].
     */
    fun load(data: T, options: Options): V
}
