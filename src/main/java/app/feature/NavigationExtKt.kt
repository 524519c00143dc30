package app.feature

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R

/* --------------------------- NavController 相关 --------------------------- */

/**
 * 安全获取 NavController，若 Fragment 未 attach 或 NavController 不存在返回 null
 */
fun Fragment.findNavControllerOrNull(): NavController? = try {
    // findNavController throws IllegalStateException when no NavController is found; that case and
    // a detached fragment both become null.
    if (isAdded) findNavController() else null
} catch (e: IllegalStateException) {
    null
}

/**
 * 在 Activity 中按 id 获取 NavController
 */
fun AppCompatActivity.findNavControllerById(): NavController =
    findNavController(R.id.navHostFragment)

/**
 * 以 NavHostFragment 的 findNavController 获取 NavController
 */
fun Fragment.findNavHostController(): NavController =
    NavHostFragment.findNavController(this)

/** The same, for callers that pass the fragment: findNavHostController(this). */
@JvmName("findNavHostControllerOf")
fun findNavHostController(fragment: Fragment): NavController = fragment.findNavHostController()

/* --------------------------- 导航防抖相关 --------------------------- */
// 记录上次成功导航的时间（毫秒）
var lastNavigateTime: Long = 0L

/**
 * 节流导航：在指定时间间隔内忽略重复导航
 *
 * @param destId 目标页面 ID
 * @param args 可选 Bundle，用于传递导航参数
 * @param interval 最小间隔（毫秒）
 */
fun NavController.navigateThrottled(
    destId: Int,
    args: Bundle? = null,
    interval: Long = 500L
) {
    val now = System.currentTimeMillis()
    // 仅当超过了节流间隔才执行导航
    if (now < lastNavigateTime + interval) return
    // The time is recorded before navigate runs, so an attempt that throws still starts a new
    // throttle window.
    lastNavigateTime = now

    try {
        // Failures such as an unknown destination are swallowed silently.
        navigate(destId, args)
    } catch (e: Exception) {}
}

/** The fragment's NavController, or null when it is not in a navigation host. */
fun Fragment.safeNavController(): NavController? = findNavControllerOrNull()

@JvmName("safeNavControllerOf")
fun safeNavController(fragment: Fragment): NavController = fragment.findNavHostController()
