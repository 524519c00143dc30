package cachekey

import coil.request.Options

/**
 * A mapper that converts a piece of data into a [String] cache key.
 */
interface Keyer<T : Any> {

    /**
     * Return a [String] cache key for [data].
     */
    fun key(data: T, options: Options): String?
}
