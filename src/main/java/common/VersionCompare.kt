package common

/**
 * Compares dotted version names part by part as numbers ("1.10.0" > "1.9"): 1 when version1 is
 * newer, 0 when equal, -1 when version2 is newer. A missing or non-numeric part counts as 0.
 */
fun compareVersion(version1: String?, version2: String?): Int {
    val parts1 = version1.orEmpty().split(".")
    val parts2 = version2.orEmpty().split(".")
    for (i in 0 until maxOf(parts1.size, parts2.size)) {
        val part1 = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
        val part2 = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
        if (part1 != part2) {
            return if (part1 > part2) 1 else -1
        }
    }
    return 0
}
