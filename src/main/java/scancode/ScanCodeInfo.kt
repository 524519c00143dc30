package scancode

/**
 * A scan result the scanner hands back to the Scan tab through the shared view model. The fields
 * follow ScanQrBean's constructor order (qr, type, tips, reward type, money, scan areas) and the
 * server message; the Scan tab rebuilds a ScanQrBean from them.
 */
data class ScanCodeInfo(
    val result: String?,
    val type: Int,
    val money: String?,
    val evenType: Int,
    val extend: String?,
    val startTime: List<String>?,
    val message: String?
)
