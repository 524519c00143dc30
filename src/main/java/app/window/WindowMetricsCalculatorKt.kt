/*
 * Passes calls on the WindowMetricsCalculator companion straight to the library: getOrCreate
 * returns its calculator, while overrideDecorator and reset are experimental and test-only.
 */
package app.window

import androidx.annotation.RestrictTo
import androidx.window.layout.WindowMetricsCalculator
import androidx.window.layout.WindowMetricsCalculatorDecorator

fun WindowMetricsCalculator.Companion.getOrCreate(): WindowMetricsCalculator {
    return androidx.window.layout.WindowMetricsCalculator.getOrCreate()
}

/**
 * A decorator installed here wraps the calculator that getOrCreate hands out, until reset is
 * called.
 */
@androidx.window.core.ExperimentalWindowApi
@RestrictTo(RestrictTo.Scope.TESTS)
fun WindowMetricsCalculator.Companion.overrideDecorator(decorator: WindowMetricsCalculatorDecorator) {
    return androidx.window.layout.WindowMetricsCalculator.overrideDecorator(decorator)
}

@androidx.window.core.ExperimentalWindowApi
@RestrictTo(RestrictTo.Scope.TESTS)
fun WindowMetricsCalculator.Companion.reset() {
    return androidx.window.layout.WindowMetricsCalculator.reset()
}
