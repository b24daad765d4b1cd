/*
 * Builds a two-row key panel from exactly four keys, with both rows centered. The first key goes
 * in an upper horizontal row and keys two to four go in a lower row beneath it. initView runs from
 * the base constructor, fills both rows and adds each KeyBoardView to list so the inherited
 * destroy reaches it.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Button group layout: one key in the upper row, three keys in the lower row.
 */
public class KeyLayoutDingDao extends KeyLayout {
    /**
     * This is static, so it is already set when initView runs from the superclass constructor.
     */
    private static final String tag = KeyLayoutDingDao.class.getSimpleName();

    public KeyLayoutDingDao(Activity activity, WebView webView, KeyGroup keyGroup, int objViewId) {
        super(activity, webView, keyGroup, objViewId);
    }

    @Override
    public void initView() {
        Log.d(tag, "--------------initView()");
        // Initialize button layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The same wrap-content params serve both rows and every key.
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
        // Calling the button layout
        if (keyGroup != null && keyGroup.getKeyBoards() != null && keyGroup.getKeyBoards().size() == 4) {
            // Upper row: the first key
            KeyBoardView keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(0));
            // Each key view is recorded in list as soon as it is created, so destroy covers it.
            list.add(keyBoardView);
            upLL.addView(keyBoardView, params);
            // Lower row: the remaining three keys
            keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(1));
            list.add(keyBoardView);
            downLL.addView(keyBoardView, params);
            keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(2));
            list.add(keyBoardView);
            downLL.addView(keyBoardView, params);
            keyBoardView = new KeyBoardView(activity, webView, keyGroup.getKeyBoards().get(3));
            list.add(keyBoardView);
            downLL.addView(keyBoardView, params);
        }
        // Positioning button group is in alignment with "top, center"
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Both rows are added even when the group does not hold exactly four keys. In that case
        // the rows stay empty and the panel shows no keys.
        addView(upLL, lp);
        // Place the lower row below the upper row, centered
        upLL.setId(objViewId);
        // The upper row was given objViewId just before this, and the BELOW rule needs that id to
        // find its sibling. objViewId differs per group, for example 1003 for the fourth group.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, objViewId);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(downLL, lp);
    }
}
