// Stand-in for Compose's experimental androidx.compose.ui.text.input.PlatformTextInputAdapter (removed
// before the served ui-text 1.7.6); the app names it only as a parameter type.
package androidx.compose.ui.text.input;

public interface PlatformTextInputAdapter {
}
