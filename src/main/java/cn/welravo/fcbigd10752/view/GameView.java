package cn.welravo.fcbigd10752.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import b.a.c.v.BaseLinearLayout;

import com.android.common.util.FilePathUtil;
import com.android.common.util.FileUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game view shown inside the activity container: the page named by config.db in a MyWebView, with
 * the configured key groups laid over it.
 */
public class GameView extends BaseLinearLayout {
	private static final String tag = GameView.class.getSimpleName();
	private static final String ASSET_BASE_PATH = "file:///android_asset/";

	private MyWebView webView;
	private KeyGroupLayout keyGroupLayout;

	public GameView(Activity activity, Intent intent) {
		super(activity, intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setOrientation(VERTICAL);

		String url = null;
		List<KeyGroup> keyGroups = null;
		// Like MainActivity.initKeyParameter, each key keeps its default when it is missing or bad.
		String jsonStr = FileUtil.readAssetsFileToString(getContext(), "config.db");
		if (jsonStr != null) {
			try {
				JSONObject templateJO = new JSONObject(jsonStr);
				String ffn = templateJO.optString("ffn", null);
				if (ffn != null) {
					url = FilePathUtil.getAbPathFileNameByWebPath(ASSET_BASE_PATH, ffn);
				}
				try {
					keyGroups = MainActivity.getKeyGroups(templateJO.getString("kg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String or = templateJO.optString("or");
				if (or.equals("0")) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (or.equals("1")) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(tag, "---url=" + url);

		FrameLayout frameLayout = new FrameLayout(getContext());
		webView = new MyWebView(getActivity());
		frameLayout.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		keyGroupLayout = new KeyGroupLayout(getActivity(), webView, keyGroups);
		frameLayout.addView(keyGroupLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(frameLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (url != null) {
			webView.loadUrl(url);
		}
		webView.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		keyGroupLayout.destroy();
		webView.destroy();
	}
}
