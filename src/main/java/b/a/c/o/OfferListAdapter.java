/*
 * Shows a list of offers, building each row in code as a horizontal LinearLayout with an icon
 * column, a three-line text column and a status column. getView reuses a passed-in row view when
 * there is one and rebinds it through setOAdBean. setOAdBean fills the icon and texts from the
 * offer ad (type 0) or the ad info (type 1). It then wires the status button and label to post
 * that bean to the Handler shared by every row. Each row's widgets are built once in its
 * constructor and kept in fields that later binding overwrites. The two static helpers build the
 * khaki-on-white selectors used for row backgrounds and colors.
 */
package b.a.c.o;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.c.c.ConfigUtil;
import b.a.c.c.ZZServerConfig;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidResourceUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.util.FileUtil;
import com.android.common.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each offer row in code. A tap on a row's status icon or text is sent to the handler as
 * OFFER_CLICK with that row's bean.
 */
public class OfferListAdapter extends BaseAdapter {
	private final static String tag = OfferListAdapter.class.getSimpleName();
	private Context context;

	/**
	 * The constructor replaces this empty list with the caller's own list reference, so it can end
	 * up null.
	 */
	private List<OAdBean> mItems = new ArrayList<OAdBean>();

	/**
	 * Shared by every row view; each status tap is posted here.
	 */
	private Handler mHandler;

	public OfferListAdapter(Context context, List<OAdBean> aOfferResponses,
			Handler aHandler) {
		this.context = context;
		this.mItems = aOfferResponses;
		this.mHandler = aHandler;
	}

	@Override
	public int getCount() {
		// Null and empty both count as 0 rows, so a null list shows an empty list instead of
		// throwing.
		return (mItems != null && !mItems.isEmpty()) ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for a null or empty list; a position outside a non-empty list throws
		// from List.get.
		return (mItems != null && !mItems.isEmpty()) ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No null check here; this relies on getCount having reported a non-zero size.
		final OAdBean mOAdBean = mItems.get(position);

		OAdBeanView oAdBeanView = null;
		// Every view this adapter returns is an OAdBeanView, so a recycled convertView can be
		// cast. Binding then rewrites its fields instead of rebuilding the widget tree.
		if (convertView == null) {
			oAdBeanView = new OAdBeanView(context, mHandler);
		} else {
			oAdBeanView = (OAdBeanView) convertView;
		}
		oAdBeanView.setOAdBean(mOAdBean);
		return oAdBeanView;
	}

	/**
	 * One row view. initView creates its widgets once and keeps them in fields, so setOAdBean can
	 * refill them for each bean.
	 */
	class OAdBeanView extends LinearLayout {

		private Context context;
		// 中部上部文字
		private TextView titleText;
		// 中部中部文字
		private TextView tipText;
		// 中部下部文字
		private TextView downNumText;
		// 中部上部任务文字
		private TextView actionText;
		// 右部下部文本
		private TextView statusText;
		// 左边图标
		private ImageView iconView;
		// 右部下部状态icon.
		private ImageButton iconStatusView;
		/**
		 * These dp counts are replaced by pixel values in the constructor before initView reads
		 * them for layout sizes.
		 */
		private int dip32 = 32;
		private int dip48 = 48;
		private int dip50 = 50;
		private int dip100 = 100;

		private Handler mHandler;

		public OAdBeanView(Context context, Handler handler) {
			super(context);
			this.context = context;
			mHandler = handler;
			// The row background is white normally and khaki when pressed or focused, built by
			// getDrawableOfferListSelector.
			setBackgroundDrawable(getDrawableOfferListSelector());
			setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER);

			// Must run before initView, because the layout params there use these sizes; left at
			// the field defaults they would be raw pixel counts.
			dip32 = DimensionUtil.dip2px(context, 32);
			dip48 = DimensionUtil.dip2px(context, 48);
			dip50 = DimensionUtil.dip2px(context, 50);
			dip100 = DimensionUtil.dip2px(context, 100);

			initView();

		}

		public void setOAdBean(final OAdBean oAdBean) {
			// 下载类型的.
			if (oAdBean.getType() == 0) {
				// Type 0 reads from getOfferAd and type 1 from getAdInfo. Any other type leaves
				// the icon and texts untouched, so a recycled view keeps the previous row's.
				initOfferAd(oAdBean);
			}
			else if (oAdBean.getType() == 1) {
				initW(oAdBean);

			}
			// Runs for every type, so the click listeners always carry the current bean even on a
			// recycled view.
			initCommon(oAdBean);

		}

		// 初始化一些公共控件的处理
		public void initCommon(final OAdBean oAdBean) {
			// Making the button and label non-focusable lets the list row itself still take focus
			// and item clicks.
			iconStatusView.setFocusable(false);
			iconStatusView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button and label send the same message, OFFER_CLICK with the bean as
					// obj, so the handler cannot tell which one was tapped.
					Message msg = new Message();
					msg.what = OfferListViewHandler.OFFER_CLICK;
					msg.obj = oAdBean;
					mHandler.sendMessage(msg);
				}
			});
			statusText.setFocusable(false);
			statusText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = OfferListViewHandler.OFFER_CLICK;
					msg.obj = oAdBean;
					mHandler.sendMessage(msg);
				}
			});
		}

		// 只处理与下载类型的.
		public void initOfferAd(final OAdBean oAdBean) {

			// Cache file name keyed by ad id; the first load and the backup-host retry both pass
			// this same path.
			final String localIconFileNamePath = ConfigUtil
					.getAbTaskAdIconFileName(context, oAdBean.getOfferAd()
							.getAdId());
			int dfaultAbTaskIconResId  = AndroidResourceUtil.getDrawableId(
					context, "bird4");
			// The default "bird4" icon is set first, so a recycled row never shows the old row's
			// icon while loading. It stays if both loads fail.
			iconView.setImageResource(dfaultAbTaskIconResId);
			String imageUrl = UrlUtil.getAbsoluteUrl(oAdBean.getOfferAd()
					.getBaseUrl(), oAdBean.getOfferAd().getIconFileName());
			// Loads at 48dp square, the same size initLeft gives the icon view.
			AndroidBitMapUrlLoadUtil.loadBitmap(context, iconView, dip48, dip48,
					localIconFileNamePath, imageUrl,
					new AndroidBitMapUrlLoadUtil.ImageCallback() {

						@Override
						public void imageLoadSucc(ImageView imageView,
								String imageUrl) {
							if (imageView != null) {
								// The bitmap is read back from the loader by URL rather than
								// handed to the callback.
								Bitmap mBitmap = AndroidBitMapUrlLoadUtil
										.getBitmap(imageUrl);
								imageView.setImageBitmap(mBitmap);
							}
						}

						@Override
						public void imageLoadError(ImageView imageView,
								String imageUrl) {
							// 下载不成功的.
							if (imageUrl.indexOf("icons.primary.example")> 0) {
								// Retries once with the first occurrence of the primary icon host
								// swapped for the backup host. A URL without that host (indexOf
								// returns -1) is not retried.
								String narrowSpaceUrl = imageUrl.replaceFirst("icons.primary.example",
										"icons.backup.example");

								AndroidBitMapUrlLoadUtil.loadBitmap(context, imageView, dip48, dip48,
										localIconFileNamePath, narrowSpaceUrl,
										new AndroidBitMapUrlLoadUtil.ImageCallback() {

											@Override
											public void imageLoadSucc(ImageView imageView,
													String imageUrl) {
												if (imageView != null) {
													Bitmap mBitmap = AndroidBitMapUrlLoadUtil
															.getBitmap(imageUrl);
													imageView.setImageBitmap(mBitmap);
												}
											}

											// A failure on the backup host ends the retries.
											@Override
											public void imageLoadError(ImageView imageView,
													String imageUrl) {
											}
										});
							}
						}
					});
			titleText.setText(oAdBean.getOfferAd().getTitle());
			tipText.setText(oAdBean.getOfferAd().getIntroduce());
			// An action of X is shown as "(X任务)".
			String	actionTypeSTR = "("+oAdBean.getOfferAd().getAction()+"任务)";
			actionText.setText(actionTypeSTR);
			// The count falls with the square root of the APK size in millions of bytes. For
			// 4,000,000 bytes: sqrt(4) = 2, and 100 / 2 = 50. For 3,000,000 bytes: 100 / 1.732 =
			// 57.735.
			float downNum = (float)(100.0/Math.sqrt((oAdBean.getOfferAd().getApkFileSize()*1.0f)/(1000000f)));
			// Keeps one decimal: 57.735 × 10 = 577.35, which rounds to 577, and 577 / 10 gives
			// 57.7.
			downNum = Math.round(downNum*10)/10f;
			// The size text comes from FileUtil.getFileSizeDesc on the raw byte count, followed by
			// the derived count.
			downNumText.setText(FileUtil.getFileSizeDesc(oAdBean.getOfferAd().getApkFileSize())+",已安装:"+downNum+"万次");

		}

		private void initW(OAdBean oAdBean) {
			// The icon comes from a bitmap already held by the ad info, so no network load happens
			// for this type.
			iconView.setImageDrawable(new BitmapDrawable(oAdBean.getAdInfo()
					.getAdIcon()));
			titleText.setText(oAdBean.getAdInfo().getAdName());
			tipText.setText(oAdBean.getAdInfo().getAdText());
			String	actionTypeSTR = "("+oAdBean.getAdInfo().getAction()+"任务)";
			actionText.setText(actionTypeSTR);
			// The filesize string is taken as megabytes: "4" gives 50.0, and "2.5" gives 100 /
			// 1.581 = 63.245, which becomes 63.2. A non-numeric string throws
			// NumberFormatException and a null one throws NullPointerException, out of getView.
			float downNum = (float)(100.0/Math.sqrt(Double.parseDouble(oAdBean.getAdInfo().getFilesize())));
			downNum = Math.round(downNum*10)/10f;
			// The filesize string is shown exactly as given, with "M" appended.
			downNumText.setText(oAdBean.getAdInfo().getFilesize()+"M,已安装:"+downNum+"万次");
		}

		private void initView() {
			LinearLayout left = initLeft();
			// The left column is a fixed 50dp square, centring the 48dp icon.
			addView(left, new LinearLayout.LayoutParams(dip50, dip50));
			LinearLayout middle = initMiddle();
			// Weight 1 lets the middle column take the width left between the 50dp icon column and
			// the 100dp status column.
			addView(middle, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			LinearLayout right = initRight();
			// The right column is a fixed 100dp wide, holding the status button above the status
			// label.
			addView(right, new LinearLayout.LayoutParams(dip100, LayoutParams.WRAP_CONTENT));
		}

		private LinearLayout initLeft() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			linearLayout.addView(iconView, new LinearLayout.LayoutParams(dip48,
					dip48));
			return linearLayout;
		}

		private LinearLayout initMiddle() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			// Stacks the title-and-action row, the tip text and the size-and-count line, in that
			// order.
			LinearLayout middleTop = initMiddleTop();
			linearLayout.addView(middleTop, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			LinearLayout middleMiddle = initMiddleMiddle();
			linearLayout.addView(middleMiddle, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout middleBottom = initMiddleBottom();
			linearLayout.addView(middleBottom, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}

		// 中部上部
		private LinearLayout initMiddleTop() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleText = new TextView(context);
			titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			titleText.setPadding(2, 2, 2, 2);
			titleText.setMaxLines(1);
			titleText.setTextColor(Color.BLACK);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			linearLayout.addView(titleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			actionText = new TextView(context);
			actionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionText.setPadding(5, 2, 2, 2);
			actionText.setMaxLines(2);
			actionText.setTextColor(Color.DKGRAY);
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Weight 1 gives the action text whatever width remains in the row after the title.
			linearLayout.addView(actionText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 1));
			return linearLayout;
		}

		// 中部中部
		private LinearLayout initMiddleMiddle() {

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);

			tipText = new TextView(context);
			tipText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tipText.setPadding(2, 2, 2, 2);
			tipText.setMaxLines(2);
			tipText.setTextColor(Color.GRAY);
			tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(tipText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		// 中部下部
		private LinearLayout initMiddleBottom() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);

			downNumText = new TextView(context);
			downNumText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			downNumText.setPadding(2, 2, 2, 2);
			downNumText.setMaxLines(1);
			// ARGB with full alpha.
			downNumText.setTextColor(Color.parseColor("#FFa28812"));
			downNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			linearLayout.addView(downNumText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		private LinearLayout initRight() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			LinearLayout rightBottom = initRightBottom();
			linearLayout.addView(rightBottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			return linearLayout;
		}

		// 右部上部
		@SuppressWarnings("unused")
		private LinearLayout initRightTop() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			actionText = new TextView(context);
			actionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionText.setPadding(2, 2, 2, 2);
			actionText.setMaxLines(2);
			actionText.setTextColor(Color.BLACK);
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			linearLayout.addView(actionText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}

		// 右部下部
		private LinearLayout initRightBottom() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			LinearLayout rightBottomTop = initRightBottomTop();
			linearLayout.addView(rightBottomTop, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout rightBottomBottom = initRightBottomBottom();
			linearLayout.addView(rightBottomBottom,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}

		// 右部下部上部
		private LinearLayout initRightBottomTop() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			iconStatusView = new ImageButton(context);
			// A resource id of 0 is skipped, so the button keeps its default ImageButton
			// background.
			int statsFlagBgId = AndroidResourceUtil.getDrawableId(context,
					"bird5");
			if (statsFlagBgId != 0) {
				iconStatusView.setBackgroundResource(statsFlagBgId);
			}

			linearLayout.addView(iconStatusView, new LinearLayout.LayoutParams(
					dip32, dip32));
			return linearLayout;
		}

		// 右部下部下部
		private LinearLayout initRightBottomBottom() {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER);
			statusText = new TextView(context);

			statusText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			statusText.setPadding(2, 2, 2, 2);
			statusText.setMaxLines(2);
			statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// The flag is read once, when the view is built. Recycled rows keep the label they
			// were created with, even if the flag changes later.
			if(ZZServerConfig.isOfferShowDetail >0){
				statusText.setText("查看详情");
			} else{
				statusText.setText("下载安装");
			}
			statusText.setTextColor(Color.DKGRAY);
			linearLayout.addView(statusText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			return linearLayout;
		}

	}

	public static ColorStateList getColorSelector() {
		// Four rows are allocated but only three are set; the fourth stays as allocated, a single
		// 0, and pairs with BLACK.
		int[][] states = new int[4][1];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] { android.R.attr.state_pressed };
		states[2] = new int[] { android.R.attr.state_focused };

		// Colors pair with the state rows by index: selected, pressed and focused get khaki, and
		// the fourth row gets black.
		int[] colors = new int[] { Color.parseColor("#FFF0E68C"),
				Color.parseColor("#FFF0E68C"), Color.parseColor("#FFF0E68C"),
				Color.BLACK };

		ColorStateList colorList = new ColorStateList(states, colors);

		return colorList;
	}

	public static StateListDrawable getDrawableOfferListSelector() {
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable normal = new ColorDrawable(Color.WHITE);
		ColorDrawable pressed = new ColorDrawable(
				Color.parseColor("#FFF0E68C"));
		ColorDrawable focused = new ColorDrawable(
				Color.parseColor("#FFF0E68C"));
		ColorDrawable unable = new ColorDrawable(Color.parseColor("#FFF0E68C"));

		// StateListDrawable uses the first entry whose states all match, so the specific entries
		// must come before the plain enabled entry or it would shadow them.
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		// Reached only when the view is not enabled and not focused but its window has focus.
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		// An empty state set matches any state, so white is the final fallback.
		bg.addState(new int[] {}, normal);
		return bg;
	}

}
