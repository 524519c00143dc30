// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview, not served): collects the
// options the app sets and builds an OptionsPickerView that shows a platform list dialog.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Each setter stores one value in a single PickerOptions and returns the builder for chaining;
 * build passes that object to a new OptionsPickerView.
 */
public class OptionsPickerBuilder {
    private final PickerOptions options = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String text) { options.textContentConfirm = text; return this; }

    public OptionsPickerBuilder setCancelText(String text) { options.textContentCancel = text; return this; }

    public OptionsPickerBuilder setTitleText(String text) { options.textContentTitle = text; return this; }

    public OptionsPickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }

    public OptionsPickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }

    public OptionsPickerBuilder setContentTextSize(int size) { options.textSizeContent = size; return this; }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { options.cancelable = cancelable; return this; }

    public OptionsPickerBuilder isCenterLabel(boolean center) { options.centerLabel = center; return this; }

    public OptionsPickerBuilder setCyclic(boolean cyclic) { options.cyclic = cyclic; return this; }

    public <T> OptionsPickerView<T> build() { return new OptionsPickerView<>(options); }
}
