/*
 * Enumerates network kinds, each carrying an integer code; other is 100.
 */
package app.log

enum class NetworkType(val value: Int) {
    wifi(1),
    net2g(2),
    net3g(3),
    net4g(4),
    net5g(5),
    net6g(6),
    other(100)
}
