/*
 * Supplies a navigation controller, a coroutine scope and an Activity to composable content
 * through composition locals. ProvideNavController creates and remembers the controller and scope
 * for its place in the composition, then binds all three locals around content. Reading any of
 * these locals outside that wrapper throws, through its default factory.
 */
package app.navigation

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.CoroutineScope

object ComposeScaffold {

    val LocalNavController =
        compositionLocalOf<NavHostController>(defaultFactory = NavHostControllerLocalDefault)

    val LocalCoroutineScope =
        compositionLocalOf<CoroutineScope>(defaultFactory = CoroutineScopeLocalDefault)

    /**
     * Default factory runs only when the local is read with no provider above it, and error()
     * turns that into an IllegalStateException.
     */
    private object NavHostControllerLocalDefault : () -> NavHostController {
        override fun invoke(): NavHostController {
            error("No NavHostController provided")
        }
    }

    private object CoroutineScopeLocalDefault : () -> CoroutineScope {
        override fun invoke(): CoroutineScope {
            error("No CoroutineScope provided")
        }
    }

    val LocalActivity =
        compositionLocalOf<Activity>(defaultFactory = ActivityLocalDefault)

    private object ActivityLocalDefault : () -> Activity {
        override fun invoke(): Activity {
            error("No Activity provided")
        }
    }

    @Composable
    fun ProvideNavController(
        activity: Activity,
        content: @Composable () -> Unit
    ) {
        // remember has no key, so the first activity is kept; a different activity passed on a
        // later recomposition is not provided.
        val activityState = remember { mutableStateOf(activity) }
        val navController = rememberNavController()
        val scope = rememberCoroutineScope()
        CompositionLocalProvider(
            LocalNavController provides navController,
            LocalCoroutineScope provides scope,
            LocalActivity provides activityState.value
        ) {
            content()
        }
    }
}
