package sd

/** The edge a refresh indicator slides in from. */
enum class Alignment {
    Start, End, Top, Bottom
}
