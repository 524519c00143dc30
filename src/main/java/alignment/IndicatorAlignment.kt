package alignment

/** Where a vertical refresh layout keeps its indicator: the top or the bottom edge. */
typealias IndicatorAlignment = sd.Alignment
