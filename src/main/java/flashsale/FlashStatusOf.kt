package flashsale

/** The session status for a status code; null or unknown codes count as ended. */
fun statusOf(code: Int?): FlashStatus = when (code) {
    FlashStatus.Upcoming.code -> FlashStatus.Upcoming
    FlashStatus.Active.code -> FlashStatus.Active
    else -> FlashStatus.Ended
}
