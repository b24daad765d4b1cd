/*
 * Builds a full-size, transparent overlay that holds one key panel per KeyGroup and pins each
 * panel to a parent corner chosen from the group's margins. The constructor stores its inputs and
 * calls initView. For each group, initView asks initKeyLayout for a panel by group type, positions
 * it and records it in keyLayouts, so destroy can later forward to every panel.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Container that lays out one key layout per key group.
 */
public class KeyGroupLayout extends RelativeLayout {
    private final String tag = KeyGroupLayout.class.getSimpleName();
    private Activity activity;
    private WebView webView;
    private List<KeyGroup> keyGroups;
    private List<KeyLayout> keyLayouts = new ArrayList<>();

    /**
     * The fields must be assigned before initView runs, since initView and initKeyLayout read
     * keyGroups, activity and webView.
     */
    public KeyGroupLayout(Activity activity, WebView webView, List<KeyGroup> keyGroups) {
        super(activity);
        this.activity = activity;
        this.webView = webView;
        this.keyGroups = keyGroups;
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        if (keyGroups != null) {
            for (int i = 0; i < keyGroups.size(); i++) {
                KeyGroup keyGroup = keyGroups.get(i);
                // Each group gets id 1000 plus its index, so the third group gets 1002. Two-row
                // panels use this as the id of their upper row so the lower row can be placed
                // below it.
                KeyLayout keyLayout = initKeyLayout(keyGroup, 1000 + i);
                // A group whose type has no panel class gets null, and it is neither added nor
                // tracked.
                if (keyLayout != null) {
                    // Aligned left unless only the right margin is set
                    boolean isLeft = !(keyGroup.getMl() == 0 && keyGroup.getMr() != 0);
                    // Aligned bottom unless only the top margin is set
                    boolean isTop = keyGroup.getMb() == 0 && keyGroup.getMt() != 0;
                    // Worked case: ml=0, mr=24, mt=0, mb=0 gives isLeft false and isTop false, so
                    // the panel sits at the bottom right. With all four margins zero, it sits at
                    // the bottom left.
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (isLeft) lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    else lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (isTop) lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    else lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    Log.d(tag, "-------------isLeft=" + isLeft + "---isTop=" + isTop);
                    Log.d(tag, "-------------l=" + keyGroup.getMl() + "---r=" + keyGroup.getMr() + "---t=" +
                            keyGroup.getMt() + "---b=" + keyGroup.getMb());
                    // All four margins are set as given, whichever edges were chosen above.
                    lp.setMargins(keyGroup.getMl(), keyGroup.getMt(), keyGroup.getMr(), keyGroup.getMb());
                    addView(keyLayout, lp);
                    // Only panels that were actually added are tracked, so destroy reaches the
                    // panels placed here.
                    keyLayouts.add(keyLayout);
                }
            }
        }
    }

    /**
     * Initialize keyboard group view according to keyboard group type.
     */
    private KeyLayout initKeyLayout(KeyGroup keyGroup, int objViewId) {
        // Types 0 to 4 map in order to KeyLayoutHeng, KeyLayoutShu, KeyLayoutDing,
        // KeyLayoutDingDao and KeyLayoutPin. Any other type yields null.
        return keyGroup.getType() == 0 ? new KeyLayoutHeng(activity, webView, keyGroup, objViewId) :
                keyGroup.getType() == 1 ? new KeyLayoutShu(activity, webView, keyGroup, objViewId) :
                        keyGroup.getType() == 2 ? new KeyLayoutDing(activity, webView, keyGroup, objViewId) :
                                keyGroup.getType() == 3 ? new KeyLayoutDingDao(activity, webView,
                                        keyGroup, objViewId) :
                                        keyGroup.getType() == 4 ? new KeyLayoutPin(activity, webView,
                                                keyGroup, objViewId) : null;
    }

    /**
     * Forwards destroy to each tracked panel in insertion order. keyLayouts starts as an empty
     * list, so with no panels this does nothing.
     */
    public void destroy() {
        if (keyLayouts != null) {
            for (int i = 0; i < keyLayouts.size(); i++) {
                keyLayouts.get(i).destroy();
            }
        }
    }
}
