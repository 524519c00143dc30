/*
 * Value holder for a labelled figure: title, unit and value strings, an optional icon id, and one
 * text style for each string, taken from theme colours and sizes.
 */
package app.scan.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppColors
import app.theme.TextSizeTokens

/**
 * By default the strings are empty and there is no icon; the value is largest and bold, and the
 * unit is smallest.
 */
data class TextLabel(
    val title: String = "",
    val unit: String = "",
    val value: String = "",
    val icon: Int? = null,
    val titleStyle: TextStyle = TextStyle(
        color = AppColors.primaryColor,
        fontSize = TextSizeTokens.sp12,
        fontWeight = FontWeight.Medium,
    ),
    val unitStyle: TextStyle = TextStyle(
        color = AppColors.secondaryColor,
        fontSize = TextSizeTokens.sp10,
        fontWeight = FontWeight.Medium,
    ),
    val valueStyle: TextStyle = TextStyle(
        color = AppColors.accentColor,
        fontSize = TextSizeTokens.sp16,
        fontWeight = FontWeight.Bold,
    ),
)
