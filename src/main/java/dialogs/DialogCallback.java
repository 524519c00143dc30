package dialogs;

import android.view.View;

import com.valtaza.base.dialog.BaseDialogFragment;

/**
 * What a BaseDialogFragment shows and how it reports its lifecycle. Callers name the same hooks
 * differently, so each group of names falls back on the first one: override any of them.
 */
public interface DialogCallback {

    default int getLayoutId() {
        return 0;
    }

    default int layoutRes() {
        return getLayoutId();
    }

    default int getLayoutRes() {
        return layoutRes();
    }

    default int getThemeResId() {
        return 0;
    }

    default int themeRes() {
        return getThemeResId();
    }

    default int getStyle() {
        return themeRes();
    }

    default int getStyleId() {
        return getStyle();
    }

    default int getStyleRes() {
        return getStyleId();
    }

    default int getThemeStyle() {
        return getStyleRes();
    }

    /**
     * Window animation style; 0 keeps the theme's.
     */
    default int getAnimationStyle() {
        return 0;
    }

    default void initView(BaseDialogFragment dialog, View contentView) {
    }

    default void bindView(BaseDialogFragment dialog, View contentView) {
        initView(dialog, contentView);
    }

    default void onBindView(BaseDialogFragment dialog, View contentView) {
        bindView(dialog, contentView);
    }

    default void bindContent(BaseDialogFragment dialog, View contentView) {
        onBindView(dialog, contentView);
    }

    default void onShow(BaseDialogFragment dialog) {
    }

    default void onDialogShow(BaseDialogFragment dialog) {
        onShow(dialog);
    }

    default void onDismiss(BaseDialogFragment dialog) {
    }

    default void onDialogDismiss(BaseDialogFragment dialog) {
        onDismiss(dialog);
    }
}
