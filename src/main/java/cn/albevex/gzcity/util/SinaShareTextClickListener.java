/*
 * Same as SinaShareClickListener2, except that the text is built from three parts when the button
 * is clicked.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class SinaShareTextClickListener implements View.OnClickListener {
    private final Context context;

    private final View view;

    private final String part1;

    private final String part2;

    private final String part3;

    private final PopupWindow popupWindow;

    SinaShareTextClickListener(Context context, View view, String part1,
            String part2, String part3, PopupWindow popupWindow) {
        super();
        this.context = context;
        this.view = view;
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // Records the same two tracking keys as SinaShareClickListener2.
        AnalyticsUtils.trackEvent(context, "detail_sharetosina");
        AnalyticsUtils.trackEvent(context, "set_sharetosina");
        // Plain concatenation with no separator: "a", "b", "c" give "abc", and a null part appears
        // as the text "null".
        ShareUtil.shareToSina(context, view, part1 + part2
                + part3);
        popupWindow.dismiss();
    }

}
