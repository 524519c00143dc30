// Stand-in for the SlidingTabExLayout fork of FlycoTabLayout (not in the served flycoTabLayout 3.0.0):
// the served SlidingTabLayout does the work (tabs bound to a ViewPager, tab listener); message badges below.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import com.flyco.tablayout.widget.MsgView;

public class SlidingTabExLayout extends SlidingTabLayout {
    public SlidingTabExLayout(Context context) {
        super(context);
    }

    public SlidingTabExLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabExLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The app's tabs are ConstraintLayouts (res layout_tab; the screens that move the badge cast them so), which the
    // served showMsg can't size (it takes the badge's RelativeLayout params): the badge is shown here.
    @Override
    public void showMsg(int position, int num) {
        if (position >= getTabCount()) position = getTabCount() - 1;
        View tabView = ((ViewGroup) getChildAt(0)).getChildAt(position);
        MsgView tipView = tabView.findViewById(R.id.rtv_msg_tip);
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(num > 0 ? String.valueOf(num) : "");
        }
    }
}
