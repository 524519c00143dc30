package spinner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.DpTokens

/**
 * Drop-down selector: shows the selected entry of [list]; a tap opens the list, and picking an
 * entry selects it and reports its index. A new [initialIndex] replaces the selection; an index
 * outside the list shows the first entry.
 */
@Composable
fun NiceSpinner(
    modifier: Modifier = Modifier,
    list: List<String>,
    initialIndex: Int = 0,
    onItemSelected: (Int) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    var selected by remember(initialIndex) { mutableStateOf(initialIndex) }
    Box(modifier.clickable { if (list.isNotEmpty()) expanded = true }, contentAlignment = Alignment.CenterStart) {
        Text(
            list.getOrNull(selected) ?: list.firstOrNull() ?: "",
            Modifier.padding(horizontal = DpTokens.dp10)
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            list.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = { Text(item) },
                    onClick = {
                        expanded = false
                        selected = index
                        onItemSelected(index)
                    }
                )
            }
        }
    }
}
