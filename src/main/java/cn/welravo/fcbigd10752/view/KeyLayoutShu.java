/*
 * Builds a single vertical column with one KeyBoardView per key in the group, top to bottom in
 * list order, centered at the top of the panel. initView runs from the base constructor and
 * records each key view in list for the inherited destroy.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Button group layout: vertically laid out button group.
 */
public class KeyLayoutShu extends KeyLayout {
    /**
     * This instance field is assigned only after the superclass constructor returns, so it is
     * still null while initView runs.
     */
    private final String tag = KeyLayoutShu.class.getSimpleName();

    public KeyLayoutShu(Activity activity, WebView webView, KeyGroup keyGroup, int objViewId) {
        super(activity, webView, keyGroup, objViewId);
    }

    @Override
    public void initView() {
        //Initialization button layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // No group or no key list leaves the panel empty. Any number of keys is accepted,
        // including none.
        if (keyGroup != null && keyGroup.getKeyBoards() != null) {
            LinearLayout upLL = new LinearLayout(getContext());
            upLL.setGravity(Gravity.CENTER);
            // Vertical orientation stacks the keys one under another.
            upLL.setOrientation(LinearLayout.VERTICAL);
            upLL.setLayoutParams(params);
            upLL.setBackgroundColor(Color.TRANSPARENT);
            // Initializing the button layout data and placing it in the layout
            for (int i = 0, size = keyGroup.getKeyBoards().size(); i < size; i++) {
                KeyBoardView keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(i));
                upLL.addView(keyBoardView, params);
                list.add(keyBoardView);
            }
            // Center alignment and alignment at top
            setGravity(Gravity.CENTER);
            // The setGravity call above repeats the centered gravity that the base constructor
            // already set.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(upLL, lp);
        }
    }

}
