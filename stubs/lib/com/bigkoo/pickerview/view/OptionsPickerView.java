// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): show() lists
// the items in a platform dialog and reports the picked index as options1.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final PickerOptions options;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        setPicker(items);
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.textContentTitle)
                .setItems(labels, (d, which) -> {
                    if (options.optionsSelectListener != null) {
                        // options2 and options3 are always 0 and the view null here, since one
                        // list is shown, while the library reports up to three linked wheels.
                        options.optionsSelectListener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .setNegativeButton(options.textContentCancel, null)
                .create();
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.show();
    }
}
