/*
 * Builds a Compose screen with a back toolbar, an optional prompt whose link opens the qualify
 * page, a description line, and a scrolling list of users read from ScanUserViewModel's state. The
 * header column has a fixed height and the list takes the remaining height. The list reads only
 * BoxCodeExchangeState::list and rebuilds its content through ExchangeListContent when that list
 * changes. Each card is drawn by BoxCodeExchangeCardCompose, which puts CardContent inside an
 * elevated Surface.
 */
package com.valtaza.store.ui.me

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.utils.AppCache
import app.feature.findNavHostController
import app.scan.ui.BoxCodeExchangeState
import app.scan.ui.ScanUserViewModel
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.SimpleToolBar

/**
 * Fragment whose screen is drawn entirely by OnComposeLayout.
 */
class BoxCodeExchangeComposeFragment : BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        // Runs the base class's compose layout before this screen adds its own content.
        super.OnComposeLayout()
        // Gets the Mavericks ViewModel scoped to this fragment, so recompositions keep reusing the
        // same instance and its state.
        val vm: ScanUserViewModel = mavericksViewModel()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = AppColors.background)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Tapping the toolbar calls navigateUp on the host's nav controller, which returns
                // to the previous destination.
                SimpleToolBar(
                    title = stringResource(id = R.string.title_barcode_exchange),
                    onClick = {
                        findNavHostController().navigateUp()
                    },
                )

                Column(
                    modifier = Modifier
                        .padding(
                            start = DpTokens.dp15,
                            end = DpTokens.dp15,
                            top = DpTokens.dp17
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Read from AppCache on each recomposition of this block, but only the first
                    // read is kept in showStatus.
                    val qualify = AppCache.getQualify()
                    // remember has no key, so a later change in AppCache does not reach showStatus
                    // until this block leaves the composition and is composed again.
                    val showStatus =
                        remember { mutableStateOf(qualify) }
                    // Any qualify value other than "2", including null, shows the prompt and the
                    // spacer below it.
                    if (showStatus.value != "2") {
                        // The prompt is one annotated string made of three runs: lead text, link
                        // text, then closing text, all at sp12.
                        val pleas = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.textColor,
                                    fontSize = TextSizeTokens.sp12,
                                )
                            ) {
                                append(
                                    stringResource(id = R.string.no_operation_first_pleas)
                                )
                            }

                            // The "01" annotation starts here and covers only the link run, so
                            // only taps on the link text match it.
                            pushStringAnnotation(tag = "01", annotation = "01")
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.linkText,
                                    fontSize = TextSizeTokens.sp12,
                                )
                            ) {
                                append(stringResource(id = R.string.no_operation_link))
                            }
                            // Closes the annotation so the closing text stays outside it.
                            pop()

                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.textColor,
                                    fontSize = TextSizeTokens.sp12,
                                )
                            ) {
                                append(stringResource(id = R.string.no_operation_second_pleas))
                            }
                        }
                        // ClickableText passes the tapped character offset. Looking up "01" over
                        // the range it..it finds an annotation only when that offset falls inside
                        // the link run. Taps anywhere else find nothing and are ignored.
                        ClickableText(text = pleas, onClick = {
                            pleas.getStringAnnotations(
                                tag = "01",
                                start = it,
                                end = it
                            ).firstOrNull()?.let {
                                // Navigation goes through the fragment's nav host controller, so
                                // it runs only when the link itself is tapped.
                                findNavHostController().toQualifyPager()
                            }
                        })
                        heightSpacer(height = DpTokens.dp9)
                    }
                    Text(
                        text = stringResource(id = R.string.text_barcode_exchange_desc),
                        style = TextStyle(
                            color = AppColors.textColor,
                            fontSize = TextSizeTokens.sp9,
                        ),
                    )
                }

            }

            // The property selector recomposes this screen only when the user list changes, not on
            // every state update; a new list rebuilds the list content.
            val scanUsers = vm.collectAsState(BoxCodeExchangeState::list)
            // The remember is keyed on the current list value, so the content lambda is rebuilt
            // only when a different list arrives. ExchangeListContent receives the State holder
            // itself, not a snapshot of the list.
            val content = remember(scanUsers.value) {
                ExchangeListContent(scanUsers, this@BoxCodeExchangeComposeFragment)
            }
            // weight(1f) gives the list all the height left under the header, so only the list
            // scrolls. Cards are spaced by dp10, with dp5 horizontal and dp10 vertical padding.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(DpTokens.dp5, DpTokens.dp10),
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10),
                content = content,
            )
        }
    }

    /**
     * Wraps one Scan32User in an elevated card. onClick defaults to a no-op.
     */
    @Composable
    fun BoxCodeExchangeCardCompose(
        model: Scan32User,
        onClick: () -> Unit = {},
    ) {
        // The expiration flag is computed from the model on every composition of the card.
        val expirationBool = model.isExpirationBool()
        // Keyed on the computed flag, so the held state is replaced whenever isExpirationBool
        // returns a different result for this card.
        val isExpiration = remember(expirationBool) {
            mutableStateOf(expirationBool)
        }
        if (isExpiration.value) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentColor = AppColors.onSurface,
                elevation = DpTokens.dp5,
            ) {
                // CardContent returns a composable function, and the trailing () invokes it inside
                // the Surface with the same model, fragment and click handler.
                CardContent(
                    user = model,
                    fragment = this@BoxCodeExchangeComposeFragment,
                    onClick = onClick,
                )()
            }
        } else {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentColor = AppColors.onSurface,
                elevation = DpTokens.dp5,
            ) {
                CardContent(
                    user = model,
                    fragment = this@BoxCodeExchangeComposeFragment,
                    onClick = onClick,
                )()
            }
        }

    }

}
