/*
 * Shows a settings screen that lists the app's permission entries as white rounded cards under a
 * toolbar whose back action navigates up. The composable builds a Mavericks view-model context
 * from the hosting lifecycle owner and obtains a PermissionViewModel from
 * MavericksViewModelProvider. It calls updatePermissions on ON_RESUME events reported by
 * onLifecycleEventChange. Rows come from PermissionState.listItems, a list of groups; a one-item
 * group becomes its own card, and a larger group becomes one card with dividers between its rows.
 * Tapping any row calls openAppSettings on the view model.
 */
package com.valtaza.store.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.compose.tablayout.SimpleToolBar
import app.feature.findNavHostController
import app.mavericks.compose.collectAsState
import app.mavericks.compose.findComponentActivity
import app.mavericks.compose.findFragment
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingVertical
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.valtaza.store.R
import com.valtaza.store.api.bean.PermissionItemModel
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.onLifecycleEventChange
import permission.ui.PermissionItemCompose
import permission.ui.PermissionState
import permission.ui.PermissionViewModel

/**
 * All of the screen's UI is supplied through the OnComposeLayout override.
 */
class PermissionManagementFragment : BaseComposeFragment() {

    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnComposeLayout() {
        // This owner decides which view-model scope is used, so the casts below must all succeed
        // on it.
        val lifecycleOwner= LocalLifecycleOwner.current
        // Both context types need an activity, so a host without one fails at once instead of
        // producing a partial context.
        val activity = findComponentActivity(LocalContext.current)
            ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
        // ActivityViewModelContext needs a ViewModelStoreOwner, so an owner without one throws
        // IllegalStateException.
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner = lifecycleOwner as? SavedStateRegistryOwner
            ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val view = LocalView.current
        // Keyed on all four inputs, the context is rebuilt only when one of them changes, which
        // also keeps the keyed view-model remember below from refetching on every recomposition.
        val viewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly, an activity owner selects activity scope, and any
            // other owner is resolved by findFragment on the view; a null result there also falls
            // back to activity scope.
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragment(view)
            }
            if (fragment != null) {
                // A fragment with no arguments bundle passes null as the Mavericks arguments.
                FragmentViewModelContext(activity, fragment.arguments?.get("mavericks:arg"), fragment)
            } else {
                // Activity scope reads its arguments from the intent extras under the same
                // "mavericks:arg" key.
                ActivityViewModelContext(
                    activity,
                    activity.intent.extras?.get("mavericks:arg"),
                    viewModelStoreOwner,
                    savedStateRegistry
                )
            }
        }
        // The class name is passed as the key the view model is stored under, so repeated lookups
        // for the same context resolve to that key rather than a new one.
        val viewModel = remember(PermissionViewModel::class, viewModelContext) {
            MavericksViewModelProvider.get(
                PermissionViewModel::class.java,
                PermissionState::class.java,
                viewModelContext,
                PermissionViewModel::class.java.name
            )
        }
        onLifecycleEventChange {
            when (it) {
                // Resume is the only event handled; the else branch ignores every other event.
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.updatePermissions()
                }
                else->{}
            }
        }
        // The toolbar stays fixed at the top while the inner column below scrolls.
        Column(modifier = Modifier.fillMaxSize()) {
            SimpleToolBar(
                title = stringResource(id = R.string.permission_management)
            ) {
                // The back action pops this fragment's navigation controller and does not finish
                // the activity.
                this@PermissionManagementFragment.findNavHostController().navigateUp()
            }
            // weight(1f) gives this column all the height left below the toolbar, which gives
            // verticalScroll a bounded viewport.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(AppColors.background)
                    .fillMaxWidth()
                    .weight(1f)
                    .paddingVertical(DpTokens.dp15),
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10),
                horizontalAlignment = Alignment.Start,
            ) {
                // A fixed caption shown above the permission list.
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(color = AppColors.textColor, fontSize = TextSizeTokens.caption)) {
                            append("为了向您提供更好的用户体验，乐享小店会在特定场景向您申请一下手机系统权限")
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingHorizontal(DpTokens.dp20)
                )
                // The delegate re-reads listItems on each state emission, so the list recomposes
                // after updatePermissions changes the state.
                val listItems by viewModel.collectAsState(PermissionState::listItems)
                // With no groups, only the caption is shown.
                if (listItems.isNotEmpty()) {
                    listItems.forEach { items ->
                        if (items.isEmpty()) return@forEach
                        // Empty groups were skipped just above. For listItems [[a], [b, c, d]], a
                        // gets its own card and b, c and d share one card.
                        if (items.size == 1) {
                            // The outer dp5 padding forms a margin, clip comes before click so the
                            // press feedback is rounded, and the last padding spaces the content
                            // inside the white area.
                            PermissionItemCompose(
                                model = items.first(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .paddingHorizontal(DpTokens.dp5)
                                    .clip(RoundedCornerShape(DpTokens.dp5))
                                    .click {
                                        viewModel.openAppSettings()
                                    }.background(Color.White)
                                    .padding(horizontal = DpTokens.dp15, vertical = DpTokens.dp10)
                            )
                        } else {
                            // Clip and background are applied once to the whole card, and the rows
                            // carry no background of their own, so the white shows behind every
                            // row.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .paddingHorizontal(DpTokens.dp5)
                                    .clip(RoundedCornerShape(DpTokens.dp5))
                                    .background(Color.White)
                            ) {
                                items.forEachIndexed { index, item ->
                                    PermissionItemCompose(
                                        model = item,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .click {
                                                // Every row opens the same app settings screen,
                                                // whatever permission it shows.
                                                viewModel.openAppSettings()
                                            }.padding(horizontal = DpTokens.dp15, vertical = DpTokens.dp10)
                                    )
                                    // A divider goes only between rows, so a group of three rows
                                    // gets dividers after indices 0 and 1.
                                    if (index != items.lastIndex) {
                                        // 添加分割线
                                        Divider(
                                            modifier = Modifier.paddingHorizontal(DpTokens.dp10),
                                            color = colorResource(id = R.color.gap_line_lightColor),
                                            thickness = DpTokens.dp0_3
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
