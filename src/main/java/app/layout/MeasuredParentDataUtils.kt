/*
 * Parent-data lookup for Measured that returns null for every receiver.
 */
package app.layout

import androidx.compose.ui.layout.Measured

fun Measured.getParentData():Any?{
    return null
}
