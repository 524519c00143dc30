package app.network

/** A status as shown (label) and as sent (value). */
data class StatusItem(val label: String, val value: Int)
