package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Button group layout: one key in the upper row, two keys in the lower row.
 */
public class KeyLayoutPin extends KeyLayout {
    private static final String tag = KeyLayoutPin.class.getSimpleName();

    public KeyLayoutPin(Activity activity, WebView webView, KeyGroup keyGroup, int objViewId) {
        super(activity, webView, keyGroup, objViewId);
    }

    /**
     * Called from the KeyLayout constructor. Keys are placed only when there are exactly three;
     * any other count, or a null group, still adds both rows empty.
     */
    @Override
    public void initView() {
        Log.d(tag, "--------------initView()");
        // Initializing the button layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // params is shared by both rows and all keys and is never modified.
        LinearLayout upLL = new LinearLayout(getContext());
        upLL.setGravity(Gravity.CENTER);
        upLL.setOrientation(LinearLayout.HORIZONTAL);
        upLL.setLayoutParams(params);
        upLL.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout downLL = new LinearLayout(getContext());
        downLL.setGravity(Gravity.CENTER);
        downLL.setOrientation(LinearLayout.HORIZONTAL);
        downLL.setLayoutParams(params);
        downLL.setBackgroundColor(Color.TRANSPARENT);
        // Calling keyboard buttons
        if (keyGroup != null && keyGroup.getKeyBoards() != null && keyGroup.getKeyBoards().size() == 3) {
            // First key in the upper row, the other two in the lower row
            KeyBoardView keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(0));
            list.add(keyBoardView);
            upLL.addView(keyBoardView, params);
            keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(1));
            list.add(keyBoardView);
            downLL.addView(keyBoardView, params);
            keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(2));
            list.add(keyBoardView);
            downLL.addView(keyBoardView, params);
        }
        // Position up and down pin buttons, center alignment at top
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Both rows are centered horizontally, so the single upper key sits above the middle of
        // the lower pair.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(upLL, lp);
        // Place the lower row below the upper row, centered
        upLL.setId(objViewId);
        // The upper row's id lets the BELOW rule find it. It need only be unique among this
        // layout's children, and the rule is resolved at layout time, after setId.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, objViewId);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(downLL, lp);
    }

}
