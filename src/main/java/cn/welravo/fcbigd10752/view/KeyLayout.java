/*
 * Base panel for one key group: a wrap-content, transparent, centered RelativeLayout. Its
 * constructor stores the activity, web view, group and view id, then calls initView. Subclasses
 * override initView to build KeyBoardView children and record them in list for destroy.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard layout encapsulates keyboard data and related information (keyboard data and layout data).
 */
public class KeyLayout extends RelativeLayout {

    protected Activity activity;
    protected WebView webView;
    protected KeyGroup keyGroup;
    /**
     * This is initialized before the constructor body runs, so subclass initView code can add to
     * it.
     */
    protected List<KeyBoardView> list = new ArrayList<>();
    protected int objViewId;
    private final String tag = KeyLayout.class.getSimpleName();

    public KeyLayout(Activity activity, WebView webView, KeyGroup keyGroup, int objViewId) {
        // The context comes from the web view, not from the activity.
        super(webView.getContext());
        this.activity = activity;
        this.webView = webView;
        this.keyGroup = keyGroup;
        this.objViewId = objViewId;
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        // Called last so that overrides see every field above already set. Subclass instance
        // fields are not yet initialized at this point.
        initView();
    }

    /**
     * Init key view, Entry point for subclass initialization.
     */
    public void initView() {

    }

    /**
     * Passes destroy to each KeyBoardView recorded in list.
     */
    public void destroy() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).destroy();
            }
        }
    }
}
