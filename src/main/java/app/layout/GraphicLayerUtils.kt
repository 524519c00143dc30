/*
 * Layer value extension for GraphicLayerInfo; it always returns 0L.
 */
package app.layout

import androidx.compose.ui.layout.GraphicLayerInfo

fun GraphicLayerInfo.getLayerValue():Long{
    return 0L
}
