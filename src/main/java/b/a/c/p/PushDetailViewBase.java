/*
 * Builds, entirely in code, a full-screen vertical panel showing one item's details: a colored
 * header with an icon, a bold name line and two small text lines; a white scrolling body with a
 * description, a fixed-size ViewPager and an empty horizontal row (viewPoint); and a colored
 * footer with two buttons. The constructor runs initView, which calls the top, middle and bottom
 * builders in that order and stacks their results. Each builder stores the views it creates in the
 * package-private fields. No text, images, pages or click listeners are set here, so callers fill
 * those in once the constructor has returned.
 */
package b.a.c.p;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.c.v.BaseLinearLayout;

import com.android.common.android.view.PScrollView;

public class PushDetailViewBase extends BaseLinearLayout {
	private static final String tag = "PushDetailViewBase";
	
    /**
     * These go straight into the pager's LayoutParams, so they are raw pixels, not dp, and the
     * pager stays 200 by 300 px on every screen density.
     */
    public static final int VIEW_PAGER_WIDTH = 200;
    public static final int VIEW_PAGER_HEIGHT = 300;
    
	/**
	 * Color.parseColor reads the #AARRGGBB form, and the leading FF makes each color fully opaque.
	 * The header background, footer background and button text share one value, so they always
	 * match.
	 */
	public static final String TOP_BG_COLOR = "#FF6067b0";
	public static final String BOTTOM_BG_COLOR = "#FF6067b0";
	public static final String BOTTOM_BTN_COLOR = "#FF6067b0";
	public static final String TXT_NAME_COLOR = "#FFbdd573";
    
    /**
     * These fields are package-private, so subclasses and classes in this package can set text,
     * give the pager an adapter and attach click handlers. Each is assigned once during
     * construction and is null before that.
     */
    Button btnClose;
    Button btnDownload;
    ViewPager viewPager;    
    LinearLayout viewPoint; 
    TextView txtName;
    TextView txtProvider;
    TextView txtVersion;
    TextView txtDescription;
    ImageView ivIcon;
    
    /**
     * This is the footer's only child row and holds both buttons; it is reachable so that code
     * with access can switch its visibility.
     */
    LinearLayout bottom1;

    /**
     * The whole view tree is built right away, and the Activity serves as the Context for every
     * child view; no XML attributes are passed.
     */
    public PushDetailViewBase(Activity context) {
        super(context, null);
        
        initView();
    }
    
    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = initTop();
        this.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        PScrollView middle = initMiddle();
        // Weight 1 lets the scroll area take all the height left after the header and footer
        // measure their content, which holds the footer at the bottom edge.
        this.addView(middle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));

        LinearLayout bottom = initBottom();
        this.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Builds the header row: the icon sits on the left, then a vertical column of name, provider
     * and version text, which gets weight 1 so it fills the width left after the icon.
     */
    private LinearLayout initTop() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor((Color.parseColor(TOP_BG_COLOR)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        ivIcon = new ImageView(this.getContext());
        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
        linearLayout.addView(ivIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        
        LinearLayout rightLinearLayout = new LinearLayout(this.getContext());
        rightLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
        
        txtName = initTxtName();

        rightLinearLayout
                .addView(txtName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        
        txtProvider = initTxtProvider();
        rightLinearLayout.addView(txtProvider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        
        // The version line reuses the provider factory, so it is styled the same way: one line,
        // white, 14 dp.
        txtVersion = initTxtProvider();
        rightLinearLayout.addView(txtVersion, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        
        linearLayout.addView(rightLinearLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                
        return linearLayout;
    }

    /**
     * Name text wraps to at most two lines, in bold, at 20 dp, in TXT_NAME_COLOR.
     */
    private TextView initTxtName() {
        TextView textView = new TextView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 2, 5, 2);
        textView.setLayoutParams(params);
        textView.setMaxLines(2);
        textView.setTextColor(Color.parseColor(TXT_NAME_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return textView;
    }

    /**
     * One-line white text at 14 dp, used for the secondary header lines.
     */
    private TextView initTxtProvider() {
        TextView textView = new TextView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 2, 5, 2);
        textView.setLayoutParams(params);
        textView.setMaxLines(1);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    /**
     * Builds the scrolling body: a centered vertical column of description, pager and viewPoint
     * row, inside a white PScrollView padded 3 px at the sides and 10 px at the top and bottom.
     */
    private PScrollView initMiddle() {
        PScrollView pScrollView = new PScrollView(this.getContext());
        pScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        pScrollView.setBackgroundColor(Color.WHITE);
        pScrollView.setPadding(3, 10, 3, 10);

        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        
        txtDescription = initTxtDescription();
        linearLayout.addView(txtDescription, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        viewPager = new ViewPager(this.getContext());
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(VIEW_PAGER_WIDTH, VIEW_PAGER_HEIGHT));
        // Making the pager focusable lets it receive focus among the other views.
        viewPager.setFocusable(true);
        // The pager is added without explicit params, so it keeps the 200 by 300 params set just
        // above.
        linearLayout.addView(viewPager);

        viewPoint = initViewPoint();
        linearLayout.addView(viewPoint,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        
        // All body content sits in this one column, which becomes the scroll view's single child.
        pScrollView.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        return pScrollView;
    }

    private TextView initTxtDescription() {
        TextView tv = new TextView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(5, 5, 5, 5);
        tv.setLayoutParams(params);
        tv.setBackgroundColor(Color.WHITE);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        return tv;
    }

    /**
     * Nothing is added to this centered horizontal row here, so it has no visible content until
     * children are added to viewPoint.
     */
    private LinearLayout initViewPoint() {
        LinearLayout ll = new LinearLayout(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        return ll;
    }

    
    /**
     * Builds the footer: 15 px horizontal and 5 px vertical padding, the shared background color,
     * and the button row bottom1.
     */
    private LinearLayout initBottom() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(15, 5, 15, 5);
        linearLayout.setGravity(Gravity.CENTER);
        
        linearLayout.setBackgroundColor((Color.parseColor(BOTTOM_BG_COLOR)));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        bottom1 = initBottom1();
        linearLayout.addView(bottom1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottom1.setVisibility(View.VISIBLE);
        
        
        return linearLayout;
    }

    private LinearLayout initBottom1() {
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);


        // Both buttons come from the same factory and so get the same margins, color and 18 dp
        // size; only their labels differ ("取消" cancel, "免费下载" free download). Left to right, they
        // read close, then download.
        btnClose = initBtnClose();
        btnClose.setText("取消");
        // The buttons are added without params, so they keep the 5 px margins set in initBtnClose.
        linearLayout.addView(btnClose);
        
        btnDownload = initBtnClose();
        btnDownload.setText("免费下载");
        linearLayout.addView(btnDownload);
        
        return linearLayout;
    }

    private Button initBtnClose() {
        Button btn = new Button(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        btn.setLayoutParams(params);
        btn.setTextColor(Color.parseColor(BOTTOM_BTN_COLOR));
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        btn.setMaxLines(1);
        return btn;
    }



}
