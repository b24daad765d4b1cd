package cn.welravo.fcbigd10752.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the keys rest on: reading key groups from config.db, and placing each group type by
 * its margins in the container and as floating windows.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyRulesTest {

	private MainActivity activity;
	private MyWebView webView;

	@Before
	public void setUp() throws Exception {
		// Every test starts from the same reset state, with nothing answering the server calls.
		TestSupport.reset();
		TestSupport.serverDown();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The page view is the first child of the content frame; the tests below build their key
		// views on it.
		webView = (MyWebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Builds a group whose keys get codes 29, 30, 31 and so on. Every key shares one pair of
	 * images, so the float test can use one sample's width and height for all keys.
	 */
	private static KeyGroup group(int type, int ml, int mr, int mt, int mb, int keys) {
		KeyGroup keyGroup = new KeyGroup();
		keyGroup.setType(type);
		keyGroup.setMl(ml);
		keyGroup.setMr(mr);
		keyGroup.setMt(mt);
		keyGroup.setMb(mb);
		List<KeyBoard> keyBoards = new ArrayList<KeyBoard>();
		for (int i = 0; i < keys; i++) {
			KeyBoard keyBoard = new KeyBoard();
			keyBoard.setKeyCode(29 + i);
			keyBoard.setBgDefault("key_a_d.png");
			keyBoard.setBgPress("key_a_p.png");
			keyBoards.add(keyBoard);
		}
		keyGroup.setKeyBoards(keyBoards);
		return keyGroup;
	}

	@Test
	public void keyGroupsAreReadWholeOrNotAtAll() throws Exception {
		String key = "{\"key\":19,\"bg_d\":\"key_up_d.png\",\"bg_p\":\"key_up_p.png\"}";
		List<KeyGroup> groups = MainActivity.getKeyGroups("[{\"ml\":1,\"mr\":2,\"mt\":3,\"mb\":4,\"type\":3,\"keys\":["
				+ key + "]}]");
		assertEquals(1, groups.size());
		assertEquals(Arrays.asList(1, 2, 3, 4, 3), Arrays.asList(groups.get(0).getMl(), groups.get(0).getMr(),
				groups.get(0).getMt(), groups.get(0).getMb(), groups.get(0).getType()));
		assertEquals(19, groups.get(0).getKeyBoards().get(0).getKeyCode());
		assertEquals("key_up_p.png", groups.get(0).getKeyBoards().get(0).getBgPress());

		// An empty array reads as null, not as an empty list.
		assertNull(MainActivity.getKeyGroups("[]"));
		assertNull(MainActivity.getKeyBoards("[]"));
		// One missing field fails the whole read with a JSONException. No partial list of groups
		// or keys comes back.
		try {
			MainActivity.getKeyGroups("[{\"ml\":1,\"mr\":2,\"mt\":3,\"type\":3,\"keys\":[" + key + "]}]");
			fail("a group without mb");
		} catch (JSONException expected) {
		}
		try {
			MainActivity.getKeyBoards("[" + key + ",{\"key\":20,\"bg_d\":\"key_down_d.png\"}]");
			fail("a key without bg_p");
		} catch (JSONException expected) {
		}
	}

	/**
	 * Reads one verb from the RelativeLayout rules array. RelativeLayout.TRUE means the rule is
	 * set, and 0 means it is not.
	 */
	private static int rule(View view, int verb) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
	}

	/** The number of keys in each row (or column) of a group's layout. */
	private static List<Integer> rows(ViewGroup keyLayout) {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < keyLayout.getChildCount(); i++) {
			rows.add(((ViewGroup) keyLayout.getChildAt(i)).getChildCount());
		}
		return rows;
	}

	@Test
	public void theContainerArrangesEachGroupTypeAtItsEdges() {
		// Seven groups. Type 7 is unknown, and the last group is a type 2 with only three keys.
		List<KeyGroup> groups = Arrays.asList(group(0, 10, 0, 0, 30, 2), group(1, 0, 10, 30, 0, 3),
				group(2, 10, 20, 30, 40, 4), group(3, 0, 10, 0, 30, 4), group(4, 10, 0, 30, 0, 3),
				group(7, 10, 0, 0, 30, 2), group(2, 10, 0, 0, 30, 3));
		KeyGroupLayout layout = new KeyGroupLayout(activity, webView, groups);
		// Seven groups give six children because the type 7 group adds no view.
		assertEquals("the unknown type adds nothing", 6, layout.getChildCount());

		View row = layout.getChildAt(0);
		assertTrue(row instanceof KeyLayoutHeng);
		assertEquals(Arrays.asList(2), rows((ViewGroup) row));
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) ((ViewGroup) row).getChildAt(0)).getOrientation());
		assertEquals(RelativeLayout.TRUE, rule(row, RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(RelativeLayout.TRUE, rule(row, RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(10, ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).leftMargin);
		assertEquals(30, ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).bottomMargin);

		View column = layout.getChildAt(1);
		assertTrue(column instanceof KeyLayoutShu);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) column).getChildAt(0)).getOrientation());
		assertEquals(Arrays.asList(3), rows((ViewGroup) column));
		assertEquals(RelativeLayout.TRUE, rule(column, RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(RelativeLayout.TRUE, rule(column, RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(10, ((ViewGroup.MarginLayoutParams) column.getLayoutParams()).rightMargin);

		// Both left and right margins set: left; both top and bottom set: bottom.
		View ding = layout.getChildAt(2);
		assertTrue(ding instanceof KeyLayoutDing);
		// Type 2 with four keys is a row of three over a row of one.
		assertEquals(Arrays.asList(3, 1), rows((ViewGroup) ding));
		assertEquals(RelativeLayout.TRUE, rule(ding, RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(RelativeLayout.TRUE, rule(ding, RelativeLayout.ALIGN_PARENT_BOTTOM));

		View dingDao = layout.getChildAt(3);
		assertTrue(dingDao instanceof KeyLayoutDingDao);
		// Type 3 is the reverse: one over three.
		assertEquals(Arrays.asList(1, 3), rows((ViewGroup) dingDao));
		assertEquals(RelativeLayout.TRUE, rule(dingDao, RelativeLayout.ALIGN_PARENT_RIGHT));
		assertEquals(RelativeLayout.TRUE, rule(dingDao, RelativeLayout.ALIGN_PARENT_BOTTOM));

		View pin = layout.getChildAt(4);
		assertTrue(pin instanceof KeyLayoutPin);
		// Type 4 with three keys is one over two.
		assertEquals(Arrays.asList(1, 2), rows((ViewGroup) pin));
		assertEquals(RelativeLayout.TRUE, rule(pin, RelativeLayout.ALIGN_PARENT_TOP));
		// The lower row sits below the upper one.
		assertEquals(((ViewGroup) pin).getChildAt(0).getId(),
				rule(((ViewGroup) pin).getChildAt(1), RelativeLayout.BELOW));

		// Three over one needs four keys: with three, both rows stay empty.
		assertEquals(Arrays.asList(0, 0), rows((ViewGroup) layout.getChildAt(5)));
	}

	/** The floating windows' positions, as x,y pairs. */
	private List<String> floatPositions(KeyGroup keyGroup) {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The screen is given as 480 by 800, and margins are measured from its edges. For example,
		// a right margin of 10 puts the right edge at x 470, and a bottom margin of 30 puts the
		// bottom at y 770.
		FloatKeyGroup floatKeyGroup = new FloatKeyGroup(wm, activity, webView, keyGroup, 480, 800);
		List<String> positions = new ArrayList<String>();
		for (KeyBoardView key : floatKeyGroup.keyBoardViews) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) key.getLayoutParams();
			positions.add(params.x + "," + params.y);
		}
		// Removes this group's windows, so the next call starts with none.
		floatKeyGroup.destroy();
		return positions;
	}

	private static String at(int x, int y) {
		return x + "," + y;
	}

	@Test
	public void floatingKeysArePlacedByTypeAndMargins() {
		// A key measured on its own, unconstrained, gives the w and h that every key in these
		// groups shares.
		KeyBoardView sample = new KeyBoardView(activity, webView, group(0, 0, 0, 0, 0, 1).getKeyBoards().get(0));
		sample.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = sample.getMeasuredWidth();
		int h = sample.getMeasuredHeight();

		// Row: from the left and top, or the right and bottom; other types make a row too.
		assertEquals(Arrays.asList(at(10, 30), at(10 + w, 30)), floatPositions(group(0, 10, 0, 30, 0, 2)));
		// Right and bottom anchoring, worked through: two keys end at x 470, so the first starts
		// at 470 - 2w; one row ends at y 770, so it starts at 770 - h.
		assertEquals(Arrays.asList(at(470 - 2 * w, 770 - h), at(470 - w, 770 - h)), floatPositions(group(0, 0, 10, 0, 30, 2)));
		assertEquals(Arrays.asList(at(10, 30), at(10 + w, 30)), floatPositions(group(9, 10, 0, 30, 0, 2)));
		// Column: anchored to the bottom unless only the top margin is set.
		assertEquals(Arrays.asList(at(10, 770 - 2 * h), at(10, 770 - h)), floatPositions(group(1, 10, 0, 0, 30, 2)));
		assertEquals(Arrays.asList(at(470 - w, 30), at(470 - w, 30 + h)), floatPositions(group(1, 0, 10, 30, 0, 2)));
		// Three over one: the fourth under the middle of the row.
		assertEquals(Arrays.asList(at(10, 30), at(10 + w, 30), at(10 + 2 * w, 30), at(10 + w, 30 + h)),
				floatPositions(group(2, 10, 0, 30, 0, 4)));
		assertEquals(Arrays.asList(at(470 - 3 * w, 770 - 2 * h), at(470 - 2 * w, 770 - 2 * h),
				at(470 - w, 770 - 2 * h), at(470 - 2 * w, 770 - h)), floatPositions(group(2, 0, 10, 0, 30, 4)));
		// One over three: the first over the middle of the row.
		assertEquals(Arrays.asList(at(10 + w, 30), at(10, 30 + h), at(10 + w, 30 + h), at(10 + 2 * w, 30 + h)),
				floatPositions(group(3, 10, 0, 30, 0, 4)));
		assertEquals(Arrays.asList(at(470 - 2 * w, 770 - 2 * h), at(470 - 3 * w, 770 - h), at(470 - 2 * w, 770 - h),
				at(470 - w, 770 - h)), floatPositions(group(3, 0, 10, 0, 30, 4)));
		// One over two: the first centred over the pair.
		assertEquals(Arrays.asList(at(10 + w / 2, 30), at(10, 30 + h), at(10 + w, 30 + h)),
				floatPositions(group(4, 10, 0, 30, 0, 3)));
		assertEquals(Arrays.asList(at(470 - 2 * w + w / 2, 770 - 2 * h), at(470 - 2 * w, 770 - h), at(470 - w, 770 - h)),
				floatPositions(group(4, 0, 10, 0, 30, 3)));
		// A group with the wrong number of keys for its type adds no window.
		assertTrue(floatPositions(group(2, 10, 0, 30, 0, 3)).isEmpty());
	}
}
