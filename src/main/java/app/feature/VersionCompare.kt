package app.feature

/**
 * Compares dotted version names part by part as numbers: 1 when first is newer, -1 when older,
 * 0 when equal. Missing parts count as 0.
 */
object VersionCompare {

    fun compare(first: String?, second: String?): Int {
        val a = (first ?: "").split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = (second ?: "").split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return if (x > y) 1 else -1
        }
        return 0
    }
}
