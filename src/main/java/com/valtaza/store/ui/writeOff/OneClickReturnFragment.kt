/*
 * Shows a scrollable, pull-to-refresh list of products taken from a Mavericks view model whose
 * state holds a date and a product list. The composable first builds a Mavericks view model
 * context from the current lifecycle owner, then gets the view model keyed by the NavItem class
 * name and reloads it on every resume. The toolbar navigates up, a header row shows the date and a
 * tappable control that also reloads, and each product card opens the write-off search screen with
 * that product in the arguments. The date and list are collected as Compose state, so the header
 * and list recompose whenever the view model publishes new values.
 */
package com.valtaza.store.ui.writeOff

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import app.returns.NavItem
import app.returns.OneClickReturnState
import app.feature.findNavHostController
import app.mavericks.compose.collectAsState
import app.mavericks.compose.findComponentActivity
import app.mavericks.compose.findFragment
import app.ui.modifier.click
import app.ui.modifier.EmptyProductCompose
import app.ui.modifier.paddingVertical
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.SimpleToolBar
import refresh.PullToRefresh
import refresh.rememberRefreshLayoutState
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import ui.writeoff.CardItem
import com.valtaza.store.R
import com.valtaza.store.api.bean.Product
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.onLifecycleEventChange

class OneClickReturnFragment : BaseComposeFragment() {

    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnComposeLayout() {
        // Runs the base implementation before this screen's own layout is emitted.
        super.OnComposeLayout()

        // Resolve the view model scoped to the hosting fragment, or to the activity when there is none
        val owner = LocalLifecycleOwner.current
        val localContext: Context = LocalContext.current
        // checkNotNull throws IllegalStateException when no ComponentActivity can be found from
        // the context, so composing outside an activity fails at once instead of later.
        val activity =
            checkNotNull(findComponentActivity(localContext)) { "Composable is not hosted in a ComponentActivity!" }
        // The owner must implement both ViewModelStoreOwner and SavedStateRegistryOwner; error
        // throws IllegalStateException for either missing interface.
        val viewModelStoreOwner =
            owner as? ViewModelStoreOwner ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistryOwner =
            owner as? SavedStateRegistryOwner ?: error("LifecycleOwner must be a SavedStateRegistryOwner!")
        val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
        val localView = LocalView.current
        // Keyed on owner, activity, store owner and registry, so recompositions reuse one context
        // and only a change of owner builds a new one.
        val viewModelContext = androidx.compose.runtime.remember(owner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A Fragment owner is used directly, an activity owner means activity scope, and any
            // other owner falls back to the fragment found from the hosting view.
            val fragment = when (owner) {
                is Fragment -> owner
                is ComponentActivity -> null
                else -> findFragment(localView)
            }
            if (fragment != null) {
                // Initial arguments are read under the "mavericks:arg" key and handed to the
                // context; the fragment context ties the view model to that fragment.
                val contextArg = fragment.arguments?.get("mavericks:arg")
                FragmentViewModelContext(activity, contextArg, fragment)
            } else {
                // With no intent extras the argument is null and the view model is scoped to the
                // activity's store and registry.
                val contextArg = activity.intent.extras?.get("mavericks:arg")
                ActivityViewModelContext(
                    activity,
                    contextArg,
                    viewModelStoreOwner,
                    savedStateRegistry,
                )
            }
        }
        // The provider is asked with the class name as key, so every lookup with the same context
        // resolves to the same NavItem instance with OneClickReturnState as its state.
        val viewModel = androidx.compose.runtime.remember(NavItem::class, viewModelContext) {
            val javaClass = NavItem::class.java
            MavericksViewModelProvider.get(javaClass, OneClickReturnState::class.java, viewModelContext, javaClass.name)
        }

        // Reloads on each ON_RESUME, which includes the first resume and the return from the
        // search screen opened by a card.
        onLifecycleEventChange {
            if (it == Lifecycle.Event.ON_RESUME) {
                viewModel.refresh()
            }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            Arrangement.Top, Alignment.Start
        ) {
            SimpleToolBar(title = stringResource(R.string.text_order_return_list)) {
                findNavHostController().navigateUp()
            }
            // The refresh indicator's state comes from viewModel.refreshStatus().
            PullToRefresh(rememberRefreshLayoutState(viewModel.refreshStatus()), Modifier.fillMaxSize().background(colorResource(R.color.color_home))) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    Arrangement.Top, Alignment.Start
                ) {
                    // IntrinsicSize.Min lets the tappable inner row use fillMaxHeight to match the
                    // padded date text instead of growing without limit.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .padding(start = DpTokens.dp20, end = DpTokens.dp15),
                        Arrangement.Start, Alignment.CenterVertically
                    ) {
                        // The date fills the placeholder of the statistics time string resource.
                        val date by viewModel.collectAsState(OneClickReturnState::date)
                        Text(
                            text = stringResource(R.string.text_statistics_time_spec, date),
                            modifier = Modifier
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(DpTokens.dp9),
                            style = TextStyle(
                                color = colorResource(R.color.color_666E7A),
                                fontSize = TextSizeTokens.sp11
                            )
                        )
                        Row(
                            Modifier
                                .clip(RoundedCornerShape(DpTokens.cornerRadius))
                                .click {
                                    // Same reload as on resume, triggered by tapping the icon and
                                    // label.
                                    viewModel.refresh()
                                }
                                .wrapContentWidth()
                                .fillMaxHeight(),
                            Arrangement.spacedBy(DpTokens.dp5),
                            Alignment.CenterVertically
                        ) {
                            Image(
                                painterResource(R.mipmap.store_icon_write_off), "", Modifier.defaultMinSize(DpTokens.dp16, DpTokens.dp16),
                            )
                            Text(
                                text = stringResource(R.string.text_one_click_return), style = TextStyle(
                                    color = colorResource(R.color.color_666E7A), fontSize = TextSizeTokens.sp10
                                )
                            )
                        }
                    }
                    val products by viewModel.collectAsState(OneClickReturnState::list)
                    // An empty list shows the placeholder composable instead of cards.
                    if (products.isEmpty()) {
                        EmptyProductCompose()
                    } else {
                        products.forEachIndexed { index, product ->
                            CardItem(product) {
                                // The tapped product is put into the bundle as a Parcelable under
                                // "_key_parameter" for the write-off search destination.
                                findNavHostController().navigate(R.id.action_oneClickReturnFragment_to_writeOffSearchFragment, Bundle().also { bundle ->
                                    bundle.putParcelable("_key_parameter", product)
                                })
                            }
                            // Spacers go only between cards: with three products, spacers follow
                            // index 0 and 1 but not index 2, the last index.
                            if (index != products.lastIndex) {
                                heightSpacer(DpTokens.dp10)
                            }
                        }
                    }
                }
            }
        }
    }
}
