/*
 * Builds a group of floating keys from a KeyGroup, and each key gets its own window added through
 * the WindowManager. The constructor turns the group's KeyBoards into measured KeyBoardViews and
 * then lays them out by type: type 1 is a column, type 2 is a row of three with one key under the
 * middle, type 3 is one key over a row of three, type 4 is one key centred over a row of two, and
 * any other type is a single row. Types 2 and 3 need exactly four boards and type 4 needs exactly
 * three; with any other count no view is added. Left and top margins are used first, and right or
 * bottom margins are converted to left/top coordinates with the screen size only when the opposite
 * margin is zero. Type 1 is the exception: it starts from the bottom edge. destroy removes every
 * window and releases each view's drawables.
 */
package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class FloatKeyGroup {
	private static final String tag = FloatKeyGroup.class.getSimpleName();

	private KeyGroup keyGroup;
	private WebView webView;
	private Activity activity;
	private WindowManager wm;
	/**
	 * Holds every view that was created, in board order; destroy walks this list to remove the
	 * windows, and getRootView reads its first entry.
	 */
	protected List<KeyBoardView> keyBoardViews = new ArrayList<KeyBoardView>();

	/**
	 * The screen size is needed only to turn a right or bottom margin into an x or y measured from
	 * the top-left corner.
	 */
	private int screenWidth;
	private int screenHeight;

	public FloatKeyGroup(WindowManager wm, Activity activity, final WebView webView, KeyGroup keyGroup, int screenWidth, int screenHeight) {
		this.wm = wm;
		this.activity = activity;
		this.webView = webView;
		this.keyGroup = keyGroup;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		Log.d(tag, "ml=" + keyGroup.getMl() + ",mr=" + keyGroup.getMr() + ",mt=" + keyGroup.getMt() + ",mb=" + keyGroup.getMb());

		// Type 1 is a column. Its height is the sum of all heights and its width is the widest
		// key.
		if (keyGroup.getType() == 1) {
			if (keyGroup.getKeyBoards() != null) {
				int size = keyGroup.getKeyBoards().size();
				for (int i = 0; i < size; i++) {
					KeyBoardView keyBoardView = initKeyBoardView(webView, keyGroup.getKeyBoards().get(i));
					keyBoardViews.add(keyBoardView);
				}

				int vw = getMaxWidth(keyBoardViews);
				int vh = getTotalHeight(keyBoardViews);
				int px = keyGroup.getMl();
				// The column is anchored at the bottom by default. For example, with screenHeight
				// 1080, mb 40 and vh 300, the column starts at py 740.
				int py = screenHeight - keyGroup.getMb() - vh;

				// mr is used only when ml is 0. For example, with screenWidth 1920, mr 30 and vw
				// 200, px is 1690, so the widest key ends 30 px from the right edge.
				if (keyGroup.getMl() == 0 && keyGroup.getMr() != 0) {
					px = screenWidth - keyGroup.getMr() - vw;
				}
				// The column moves to the top margin only when mb is 0 and mt is set; otherwise
				// the bottom anchor stands.
				if (keyGroup.getMb() == 0 && keyGroup.getMt() != 0) {
					py = keyGroup.getMt();
				}

				Log.d(tag, "vw=" + vw + ",vh=" + vh);
				Log.d(tag, "px=" + px + ",py=" + py);

				for (int i = 0; i < keyBoardViews.size(); i++) {
					KeyBoardView keyBoardView = keyBoardViews.get(i);
					Log.d(tag, "--1-----------type1-------------i=" + i);
					addViewInFloat(keyBoardView, px, py);

					// Each key starts where the previous key's measured height ends, so the column
					// has no gaps.
					py += keyBoardView.getMeasuredHeight();
				}
			}
		} else if (keyGroup.getType() == 2) {
			// Type 2: keys 1 to 3 form a row, and key 4 sits under the middle key.
			if (keyGroup.getKeyBoards() != null && keyGroup.getKeyBoards().size() == 4) {
				KeyBoardView keyBoardView1 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(0));
				keyBoardViews.add(keyBoardView1);
				KeyBoardView keyBoardView2 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(1));
				keyBoardViews.add(keyBoardView2);
				KeyBoardView keyBoardView3 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(2));
				keyBoardViews.add(keyBoardView3);
				KeyBoardView keyBoardView4 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(3));
				keyBoardViews.add(keyBoardView4);

				// tw1 is the width of the three-key row. vw here is only logged; a right anchor
				// uses tw1.
				int tw1 = getTotalWidth(keyBoardView1, keyBoardView2, keyBoardView3);
				int vw = Math.max(tw1, keyBoardView4.getMeasuredWidth());
				int mh = getMaxHeight(keyBoardView1, keyBoardView2, keyBoardView3);
				// The total height is the tallest key in the row plus the height of key 4, which
				// is what a bottom anchor subtracts.
				int vh = mh + keyBoardView4.getMeasuredHeight();
				int px = keyGroup.getMl();
				int py = keyGroup.getMt();

				if (keyGroup.getMl() == 0 && keyGroup.getMr() != 0) {
					px = screenWidth - keyGroup.getMr() - tw1;
				}
				// A bottom anchor applies only when mt is 0. For example, with screenHeight 1080,
				// mb 20, mh 100 and a 100 px key 4, py is 860.
				if (keyGroup.getMt() == 0 && keyGroup.getMb() != 0) {
					py = screenHeight - keyGroup.getMb() - vh;
				}

				Log.d(tag, "vw=" + vw + ",vh=" + vh);
				Log.d(tag, "px=" + px + ",py=" + py);

				addViewInFloat(keyBoardView1, px, py);
				Log.d(tag, "--1-----------type2----------1---px=" + px + ",py=" + py);
				// px moves right by each key's measured width, so the row's keys touch edge to
				// edge.
				px += keyBoardView1.getMeasuredWidth();
				addViewInFloat(keyBoardView2, px, py);
				Log.d(tag, "--1-----------type2----------2---px=" + px + ",py=" + py);
				px += keyBoardView2.getMeasuredWidth();
				addViewInFloat(keyBoardView3, px, py);
				Log.d(tag, "--1-----------type2----------3---px=" + px + ",py=" + py);
				Log.d(tag, "mw=" + keyBoardView3.getMeasuredWidth() + ",mh=" + keyBoardView3.getMeasuredHeight());

				// The fourth goes under the second, the middle of the row, mh below the row top,
				// where mh is the tallest of the first three.
				px -= keyBoardView2.getMeasuredWidth();
				py += mh;
				addViewInFloat(keyBoardView4, px, py);
				Log.d(tag, "--1-----------type2----------4---px=" + px + ",py=" + py);
			}
		} else if (keyGroup.getType() == 3) {
			// Type 3: key 1 sits on top, and keys 2 to 4 form the row below it.
			if (keyGroup.getKeyBoards() != null && keyGroup.getKeyBoards().size() == 4) {
				KeyBoardView keyBoardView1 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(0));
				keyBoardViews.add(keyBoardView1);
				KeyBoardView keyBoardView2 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(1));
				keyBoardViews.add(keyBoardView2);
				KeyBoardView keyBoardView3 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(2));
				keyBoardViews.add(keyBoardView3);
				KeyBoardView keyBoardView4 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(3));
				keyBoardViews.add(keyBoardView4);

				// The row width and height come from keys 2 to 4; key 1 only adds its height to
				// vh.
				int tw1 = getTotalWidth(keyBoardView2, keyBoardView3, keyBoardView4);
				int vw = Math.max(tw1, keyBoardView1.getMeasuredWidth());
				int mh = getMaxHeight(keyBoardView2, keyBoardView3, keyBoardView4);
				int vh = keyBoardView1.getMeasuredHeight() + mh;
				int px = keyGroup.getMl();
				int py = keyGroup.getMt();

				if (keyGroup.getMl() == 0 && keyGroup.getMr() != 0) {
					px = screenWidth - keyGroup.getMr() - tw1;
				}
				if (keyGroup.getMt() == 0 && keyGroup.getMb() != 0) {
					py = screenHeight - keyGroup.getMb() - vh;
				}

				Log.d(tag, "vw=" + vw + ",vh=" + vh);
				Log.d(tag, "px=" + px + ",py=" + py);

				Log.d(tag, "--1-----------type3----------1---");
				// Shifting px by key 2's width puts key 1 over key 3, the middle of the row. For
				// example, with px 50 and key 2 at 100 wide, key 1 and key 3 both start at x 150.
				px += keyBoardView2.getMeasuredWidth();

				addViewInFloat(keyBoardView1, px, py);
				Log.d(tag, "--1-----------type3----------2---");
				// Moving down by key 1's height and back by key 2's width sets the row start under
				// the top key.
				py += keyBoardView1.getMeasuredHeight();
				px -= keyBoardView2.getMeasuredWidth();
				addViewInFloat(keyBoardView2, px, py);
				Log.d(tag, "--1-----------type3----------3---");
				px += keyBoardView2.getMeasuredWidth();
				addViewInFloat(keyBoardView3, px, py);
				Log.d(tag, "--1-----------type3----------4---");
				px += keyBoardView3.getMeasuredWidth();
				addViewInFloat(keyBoardView4, px, py);
			}
		} else if (keyGroup.getType() == 4) {
			// Type 4: key 1 is centred over a row made of keys 2 and 3.
			if (keyGroup.getKeyBoards() != null && keyGroup.getKeyBoards().size() == 3) {
				KeyBoardView keyBoardView1 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(0));
				keyBoardViews.add(keyBoardView1);
				KeyBoardView keyBoardView2 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(1));
				keyBoardViews.add(keyBoardView2);
				KeyBoardView keyBoardView3 = initKeyBoardView(webView, keyGroup.getKeyBoards().get(2));
				keyBoardViews.add(keyBoardView3);

				// tw1 is the row width. The right anchor below uses vw, the wider of the row and
				// key 1.
				int tw1 = keyBoardView2.getMeasuredWidth() + keyBoardView3.getMeasuredWidth();
				int vw = Math.max(tw1, keyBoardView1.getMeasuredWidth());
				int mh = Math.max(keyBoardView2.getMeasuredHeight(), keyBoardView3.getMeasuredHeight());
				int vh = keyBoardView1.getMeasuredHeight() + mh;
				int px = keyGroup.getMl();
				int py = keyGroup.getMt();

				if (keyGroup.getMl() == 0 && keyGroup.getMr() != 0) {
					px = screenWidth - keyGroup.getMr() - vw;
				}
				if (keyGroup.getMt() == 0 && keyGroup.getMb() != 0) {
					py = screenHeight - keyGroup.getMb() - vh;
				}

				Log.d(tag, "vw=" + vw + ",vh=" + vh);
				Log.d(tag, "px=" + px + ",py=" + py);

				Log.d(tag, "--1-----------type3----------1---");
				// Centring offset: half the row width left over once key 1 is placed. With tw1 200
				// and key 1 at 80 wide, key 1 moves 60 px right. If key 1 is wider than the row,
				// the offset is negative and key 1 moves left. The division by 2 is integer
				// division and truncates.
				px += (tw1 - keyBoardView1.getMeasuredWidth()) / 2;

				addViewInFloat(keyBoardView1, px, py);
				Log.d(tag, "--1-----------type3----------2---");
				py += keyBoardView1.getMeasuredHeight();
				// Taking away the same offset brings px back to the row start for keys 2 and 3.
				px -= (tw1 - keyBoardView1.getMeasuredWidth()) / 2;
				addViewInFloat(keyBoardView2, px, py);
				Log.d(tag, "--1-----------type3----------3---");
				px += keyBoardView2.getMeasuredWidth();
				addViewInFloat(keyBoardView3, px, py);
			}
		} else {
			// Any other type is a single left-to-right row. Its width is the sum of all widths and
			// its height is the tallest key.
			if (keyGroup.getKeyBoards() != null) {
				int size = keyGroup.getKeyBoards().size();
				for (int i = 0; i < size; i++) {
					KeyBoardView keyBoardView = initKeyBoardView(webView, keyGroup.getKeyBoards().get(i));
					keyBoardViews.add(keyBoardView);
				}

				int vw = getTotalWidth(keyBoardViews);
				int vh = getMaxHeight(keyBoardViews);
				int px = keyGroup.getMl();
				int py = keyGroup.getMt();

				if (keyGroup.getMl() == 0 && keyGroup.getMr() != 0) {
					px = screenWidth - keyGroup.getMr() - vw;
				}
				if (keyGroup.getMt() == 0 && keyGroup.getMb() != 0) {
					py = screenHeight - keyGroup.getMb() - vh;
				}

				Log.d(tag, "vw=" + vw + ",vh=" + vh);
				Log.d(tag, "px=" + px + ",py=" + py);

				for (int i = 0; i < keyBoardViews.size(); i++) {
					Log.d(tag, "--1-----------type0-------------i=" + i);
					KeyBoardView keyBoardView = keyBoardViews.get(i);
					addViewInFloat(keyBoardView, px, py);

					// Each key starts where the previous key's measured width ends.
					px += keyBoardView.getMeasuredWidth();
				}
			}
		}
	}

	/**
	 * Gives null when no view was built, for example when the board count did not fit the type;
	 * otherwise it gives the first view's root view.
	 */
	public View getRootView() {
		return keyBoardViews != null && !keyBoardViews.isEmpty() ? keyBoardViews.get(0).getRootView() : null;
	}

	public int getMaxWidth(KeyBoardView k1, KeyBoardView k2, KeyBoardView k3) {
		int max = 0;
		max = Math.max(max, k1.getMeasuredWidth());
		max = Math.max(max, k2.getMeasuredWidth());
		max = Math.max(max, k3.getMeasuredWidth());

		return max;
	}

	/**
	 * The list helpers all start from 0, so a null or empty list gives 0.
	 */
	public int getMaxWidth(List<KeyBoardView> list) {
		int max = 0;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				max = Math.max(max, list.get(i).getMeasuredWidth());
			}
		}

		return max;
	}

	public int getMaxHeight(KeyBoardView k1, KeyBoardView k2, KeyBoardView k3) {
		int max = 0;
		max = Math.max(max, k1.getMeasuredHeight());
		max = Math.max(max, k2.getMeasuredHeight());
		max = Math.max(max, k3.getMeasuredHeight());

		return max;
	}

	public int getMaxHeight(List<KeyBoardView> list) {
		int max = 0;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				max = Math.max(max, list.get(i).getMeasuredHeight());
			}
		}

		return max;
	}

	public int getTotalWidth(KeyBoardView k1, KeyBoardView k2, KeyBoardView k3) {
		int tw = 0;
		tw += k1.getMeasuredWidth();
		tw += k2.getMeasuredWidth();
		tw += k3.getMeasuredWidth();

		return tw;
	}

	public int getTotalWidth(List<KeyBoardView> list) {
		int tw = 0;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				tw += list.get(i).getMeasuredWidth();
			}
		}

		return tw;
	}

	/**
	 * Sums the measured heights, for the stacked column of type 1.
	 */
	public int getTotalHeight(List<KeyBoardView> list) {
		int tw = 0;
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				tw += list.get(i).getMeasuredHeight();
			}
		}

		return tw;
	}

	/**
	 * Measuring with UNSPECIFIED specs makes getMeasuredWidth/Height valid before the view is
	 * attached, and all of the placement arithmetic in the constructor reads those values.
	 */
	public KeyBoardView initKeyBoardView(WebView webView, final KeyBoard keyBoard) {
		KeyBoardView keyBoardView = new KeyBoardView(activity, webView, keyBoard);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 宽度
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // 高度
		keyBoardView.measure(w, h);

		return keyBoardView;
	}

	/**
	 * Adds each key as a separate window. Top-left gravity makes x and y absolute offsets from the
	 * top-left corner. FLAG_NOT_FOCUSABLE leaves key focus with the window underneath, and
	 * FLAG_NOT_TOUCH_MODAL lets touches outside the key reach the windows behind it.
	 */
	public void addViewInFloat(KeyBoardView keyBoardView, int px, int py) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 0.8f;
		params.y = py;
		params.x = px;
		params.gravity = Gravity.LEFT | Gravity.TOP;

		// The view also records its own window position, so it can be read back from the
		// KeyBoardView.
		keyBoardView.setPx(px);
		keyBoardView.setPy(py);

		wm.addView(keyBoardView, params);
	}

	/**
	 * Removes through the window service of the WebView's context, not the stored wm. removeView
	 * fails for a view that is not attached, so this should run only once, after the constructor
	 * has added the windows.
	 */
	public void destroy() {
		if (keyBoardViews != null) {
			WindowManager wm = (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
			for (int i = 0; i < keyBoardViews.size(); i++) {
				wm.removeView(keyBoardViews.get(i));
				keyBoardViews.get(i).destroy();
			}
		}
	}
}
