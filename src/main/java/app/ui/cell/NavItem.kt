/*
 * Defines the fixed set of navigation tabs, each pairing an icon, a title string, a sort key and a
 * navigation destination. The sort values also serve as stored identifiers: NavTabBuilder saves
 * them as a comma-separated list and maps them back to these objects, so each real item needs its
 * own sort.
 */
package app.ui.cell

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valtaza.store.R

/**
 * 导航项
 *
 * @property iconRes 图标资源ID
 * @property titleRes 标题文本资源ID
 * @property sort 排序标识，值越小排序越靠前
 * @property navID 导航目的地ID
 */
sealed class NavItem(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    val sort: Int,
    val navID: Int
) {
    object NavSortFirst : NavItem(
        iconRes = R.mipmap.main_tab_home_selected,
        titleRes = R.string.home,
        sort = 0,
        navID = R.id.homeFragment,
    )

    object NavSortSecond : NavItem(
        iconRes = R.mipmap.main_tab_category_selected,
        titleRes = R.string.category,
        sort = 1,
        navID = R.id.categoryFragment
    )

    object NavSortThird : NavItem(
        iconRes = R.mipmap.main_tab_distribution_center_selected,
        titleRes = R.string.distribution_center,
        sort = 2,
        navID = R.id.distributionCenterFragment
    )

    object NavSortFourth : NavItem(
        iconRes = R.mipmap.main_tab_cart_selected,
        titleRes = R.string.shopping_cart,
        sort = 3,
        navID = R.id.cartFragment
    )

    object NavSortFifth : NavItem(
        iconRes = R.mipmap.main_tab_my,
        titleRes = R.string.my,
        sort = 4,
        navID = R.id.MyFragment
    )

    object NavSortSixth : NavItem(
        iconRes = R.mipmap.main_tab_limited_time,
        titleRes = R.string.limited_time,
        sort = 5,
        navID = R.id.LimitedTimeFragment,
    )

    /**
     * Fills empty grid cells. Int.MAX_VALUE sorts it after every real item, and because no real
     * item uses that value, loadItems maps a stored placeholder back to this object through its
     * else branch.
     */
    object NavPlaceholder : NavItem(
        iconRes = R.mipmap.main_tab_my,
        titleRes = R.string.placeholder_item,
        sort = Int.MAX_VALUE,
        navID = 0
    )
}
