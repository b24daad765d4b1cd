/*
 * Builds a single horizontal row with one KeyBoardView per key in the group, in list order,
 * centered at the top of the panel. initView runs from the base constructor, and each key view is
 * also recorded in list for the inherited destroy.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Button group layout: horizontally laid out button group.
 */
public class KeyLayoutHeng extends KeyLayout {
    /**
     * As an instance field, this is assigned only after the superclass constructor returns, so it
     * is still null while initView runs.
     */
    private final String tag = KeyLayoutHeng.class.getSimpleName();

    public KeyLayoutHeng(Activity activity, WebView webView, KeyGroup keyGroup, int objViewId) {
        super(activity, webView, keyGroup, objViewId);
    }

    @Override
    public void initView() {
        // Initialize button layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With no group or no key list, nothing is added and the panel stays empty. An empty key
        // list still adds an empty row.
        if (keyGroup != null && keyGroup.getKeyBoards() != null) {
            LinearLayout upLL = new LinearLayout(getContext());
            upLL.setGravity(Gravity.CENTER);
            upLL.setOrientation(LinearLayout.HORIZONTAL);
            upLL.setLayoutParams(params);
            upLL.setBackgroundColor(Color.TRANSPARENT);// Initialize button layout data and add to layout
            // size is read once, and keys are taken by index from 0 to size minus 1.
            for (int i = 0, size = keyGroup.getKeyBoards().size(); i < size; i++) {
                KeyBoardView keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(i));
                upLL.addView(keyBoardView, params);
                list.add(keyBoardView);
            }
            // The button group is placed at the top and center of alignment
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(upLL, lp);
        }
    }
}
