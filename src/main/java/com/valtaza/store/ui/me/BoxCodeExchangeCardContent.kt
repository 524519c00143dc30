/*
 * Builds the Compose body of an exchange card for one Scan32User: a heading from
 * anniversaryBeOverdue, a thin divider, the user's detail row, then one or two exchange rows. The
 * first user check that matches picks the rows, in the order isYear28, isJH, isYear29GD,
 * isYear30GD, isYear78GD, with a fallback for all others. The state flag is read during
 * composition and passed as opened to each row, so flipping it from outside opens or closes them
 * together. invoke() must run inside a composition.
 */
package com.valtaza.store.ui.me

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.exts.heightSpacer

import app.feature.formatDisplay
import app.feature.valueOrDefault

import app.scan.ui.ExchangeRow
import app.scan.ui.anniversaryBeOverdue
import app.scan.ui.desCountFirstByStyleBeOverdue
import app.scan.ui.detail
import app.scan.ui.titleTable

import app.theme.AppColors
import app.theme.DpTokens

import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.verticalPadding

/**
 * Only holds its inputs; building an instance draws nothing until invoke() is called from
 * composable code.
 */
class BoxCodeExchangeCardContent(
    private val user: Scan32User,
    private val onClick: () -> Unit,
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = DpTokens.dp8,
                    top = DpTokens.dp22,
                    end = DpTokens.dp8,
                    bottom = DpTokens.dp15
                )
        ) {
            user.anniversaryBeOverdue()
            heightSpacer(DpTokens.dp10)
            // A 0.5dp horizontal divider line: padding comes before background, so the fill is
            // inset by dp3 on each side and stops short of the card edges.
            Spacer(
                modifier = Modifier
                    .paddingHorizontal(DpTokens.dp3)
                    .fillMaxWidth()
                    .height(DpTokens.dp0_5)
                    .background(AppColors.divider)
            )
            Column(Modifier.fillMaxWidth().wrapContentHeight().paddingStart(DpTokens.dp6)) {
                // onClick is handed to the detail row, so taps there go to whatever callback the
                // caller supplied.
                user.detail(Modifier.fillMaxWidth().verticalPadding(DpTokens.dp10), onClick)
                // The isYear28 check appears twice: here it adds a description block showing
                // use_dh_num, and below it picks the two-row layout.
                if (user.isYear28()) {
                    desCountFirstByStyleBeOverdue(
                        bottomValue2 = stringResource(id = R.string.exchange_count_second),
                        topValue3 = user.use_dh_num.formatDisplay(),
                        bottomValue3 = stringResource(id = R.string.exchange_remark),
                    )
                }
            }
            heightSpacer(DpTokens.dp7)
            // spacedBy(dp5) puts a gap between rows, which only shows in the two-row year-28 case.
            Column(
                Modifier.fillMaxWidth().wrapContentHeight(),
                Arrangement.spacedBy(DpTokens.dp5)
            ) {
                if (user.isYear28()) {
                    // Year-28 users get both the 32 and 54 rows, with selected set to false and
                    // the counts passed as they are, while the other branches pass their counts
                    // through valueOrDefault().
                    listOf(
                        ExchangeRow(
                            title = stringResource(R.string.exchange_32),
                            unCount = user.use_dh_num_32,
                            total = user.exc_num_32,
                            selected = false,
                            opened = state.value
                        ),
                        ExchangeRow(
                            title = stringResource(R.string.exchange_54),
                            unCount = user.use_dh_num_54,
                            total = user.exc_num_54,
                            selected = false,
                            opened = state.value
                        )
                    ).forEach { it.titleTable() }
                } else if (user.isJH()) {
                    // The JH and year-29 GD branches build the same 53 row, and the year-30 and
                    // year-78 GD branches below both build the 52 row.
                    ExchangeRow(
                        title = stringResource(R.string.exchange_53),
                        unCount = user.use_dh_num_53.valueOrDefault(),
                        total = user.exc_num_53.valueOrDefault(),
                        opened = state.value
                    ).titleTable()
                } else if (user.isYear29GD()) {
                    ExchangeRow(
                        title = stringResource(R.string.exchange_53),
                        unCount = user.use_dh_num_53.valueOrDefault(),
                        total = user.exc_num_53.valueOrDefault(),
                        opened = state.value,
                    ).titleTable()
                } else if (user.isYear30GD()) {
                    ExchangeRow(
                        title = stringResource(R.string.exchange_52),
                        unCount = user.use_dh_num_52.valueOrDefault(),
                        total = user.exc_num_52.valueOrDefault(),
                        opened = state.value,
                    ).titleTable()
                } else if (user.isYear78GD()) {
                    ExchangeRow(
                        title = stringResource(R.string.exchange_52),
                        unCount = user.use_dh_num_52.valueOrDefault(),
                        total = user.exc_num_52.valueOrDefault(),
                        opened = state.value,
                    ).titleTable()
                } else {
                    // Any user matching none of the checks gets the 54 row.
                    ExchangeRow(
                        title = stringResource(R.string.exchange_54),
                        unCount = user.use_dh_num_54.valueOrDefault(),
                        total = user.exc_num_54.valueOrDefault(),
                        opened = state.value,
                    ).titleTable()
                }
            }
        }
    }
}
