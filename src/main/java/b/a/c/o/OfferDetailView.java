/*
 * Builds a full-screen detail panel for one TaskAd. The constructor inflates the "bird2" layout
 * and builds a scrolling middle section holding description text, a paged image gallery and a row
 * of indicator dots. It then fills these from the ad and wires the two buttons. Button clicks are
 * not handled here; they are posted as Messages to the OfferListViewHandler with the ad attached.
 * The icon comes from a local file for ad type 1 or from its URL for type 0, and the adapter
 * fetches gallery images page by page. pagerImageViews and pointImageViews are shared by the setup
 * methods, the adapter and the page listener, and both are indexed by page position.
 */
package b.a.c.o;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.c.c.ConfigUtil;
import b.a.c.t.TaskAd;
import b.a.c.v.BaseLinearLayout;

import com.android.common.android.util.AndroidBitMapUrlLoadUtil;
import com.android.common.android.util.AndroidImageUtil;
import com.android.common.android.util.AndroidResourceUtil;
import com.android.common.android.util.DimensionUtil;
import com.android.common.android.view.PScrollView;
import com.android.common.util.FileUtil;
import com.android.common.util.Mylog;

import java.util.ArrayList;
import java.util.List;

public class OfferDetailView extends BaseLinearLayout {
	private final static String tag = "OfferDetailView";
	private LinearLayout middle;
	private Button btnClose;
	private Button btnDownload;
	private ImageView ivIcon;
	private TextView txtName;
	private TextView txtProvider;
	private TextView txtVersion;
	
	private ViewPager viewPager;
	private LinearLayout viewPoint;
	/**
	 * One ImageView per image URL, all created in setDateViewPager. The adapter uses the page
	 * position as the list index, so this list must hold at least as many entries as getCount
	 * returns.
	 */
	private List<ImageView> pagerImageViews = new ArrayList<ImageView>();
	/**
	 * Indicator dots, one per image URL and in page order; onPageSelected restyles them by index.
	 */
	private List<ImageView> pointImageViews = new ArrayList<ImageView>();

	private TextView txtDescription;
	
	private TaskAd taskAd;

	private OfferListViewHandler offerListViewHandler;
	
	/**
	 * These start as dip values and are overwritten with pixel sizes in the constructor, so the
	 * defaults apply only before that conversion.
	 */
	private int POINT_WIDTH=20;
	private int POINT_HEIGHT=20;
	private int ICON_WIDTH=48;
	private int ICON_HEIGHT=48;
	private int VIEW_PAGER_WIDTH=160;
	private int VIEW_PAGER_HEIGHT=240;

	public OfferDetailView(Activity context, OfferListViewHandler offerListViewHandler, TaskAd taskAd) {
		super(context, null);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(AndroidResourceUtil.getLayoutId(getContext(), "bird2"), null);
		addView(contentView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// 将默认的dip尺寸换算成像素
		POINT_WIDTH =DimensionUtil.dip2px(getContext(), 20.0F);
		POINT_HEIGHT =DimensionUtil.dip2px(getContext(), 20.0F);
		ICON_WIDTH =DimensionUtil.dip2px(getContext(), 48.0F);
		ICON_HEIGHT =DimensionUtil.dip2px(getContext(), 48.0F);
		VIEW_PAGER_WIDTH=DimensionUtil.dip2px(getContext(), 160.0F);
		VIEW_PAGER_HEIGHT=DimensionUtil.dip2px(getContext(), 240.0F);
		
		ivIcon = (ImageView) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_icon"));
		txtName = (TextView) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_name"));
		txtProvider = (TextView) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_provider"));
		txtVersion = (TextView) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_version"));
		btnClose = (Button) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_cancel"));
		btnDownload = (Button) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_download"));

		middle = (LinearLayout) contentView.findViewById(AndroidResourceUtil.getId(getContext(), "bird2_middle"));
		// initMiddle must run after the dip conversion above, because it sizes the ViewPager from
		// VIEW_PAGER_WIDTH and VIEW_PAGER_HEIGHT, which would otherwise be raw pixel counts.
		PScrollView pScrollView = initMiddle();
		middle.addView(pScrollView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		this.offerListViewHandler = offerListViewHandler;
		this.taskAd=taskAd;
		// With a null ad only the empty layout is shown: no text is filled and neither button gets
		// a click listener.
		if(taskAd!=null){
			setDataTop();
			setDateMiddle();
			setDataBottom();
		}
	}
	
	/**
	 * 初始化中间组件
	 * 
	 */
	private PScrollView initMiddle(){
		// The scroll view holds one vertical column with the description, the fixed-size gallery
		// and the dot row, added in that order.
		PScrollView pScrollView = new PScrollView(getContext());
		pScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		pScrollView.setBackgroundColor(Color.WHITE);
		// This padding is in raw pixels, unlike the dip-converted sizes.
		pScrollView.setPadding(5, 5, 5, 5);
		
		LinearLayout mLayout = new LinearLayout(getContext());
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER);
		
    	//描述
		txtDescription = initTxtDescription();
		mLayout.addView(txtDescription, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

		//图片显示
		viewPager = new ViewPager(getContext());
		// Fixed pixel size taken from the converted fields; each page is an ImageView cropped to
		// fill it.
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(VIEW_PAGER_WIDTH, VIEW_PAGER_HEIGHT));
		viewPager.setFocusable(true);
		mLayout.addView(viewPager);
		
		//指示点管理
		viewPoint = initViewPoint();
		mLayout.addView(viewPoint, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

		pScrollView.addView(mLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		return pScrollView;
	}


	/**
	 * 初始化描述框
	 * @return
	 */
	private TextView initTxtDescription(){
		TextView tv = new TextView(getContext());
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, 2, 0, 2);
		tv.setLayoutParams(mParams);
		tv.setBackgroundColor(Color.WHITE);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		return tv;
	}
	
	/**
	 * 初始化指示点
	 * @return
	 */
	private LinearLayout initViewPoint(){
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		return ll;
	}
	
	private void setDataTop(){
		//头图标
		String abTaskAdIconFileName =ConfigUtil.getAbTaskAdIconFileName(getContext(),taskAd.getAdId());
		if (taskAd.getAdType() == 1) {
			// Type 1 first looks the bitmap up in the loader's cache under the file path. On a
			// miss it decodes the file, scales it to the icon size, caches the scaled copy and
			// recycles the full-size decode. If the file cannot be decoded, the icon is set to
			// null.
			Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(abTaskAdIconFileName);
			if (iconBitmap == null) {
				Bitmap tmpBitmap = BitmapFactory.decodeFile(abTaskAdIconFileName);
				if (tmpBitmap != null) {
					iconBitmap = AndroidImageUtil.scaleToLimitScreen(tmpBitmap,ICON_WIDTH,ICON_HEIGHT);
					AndroidBitMapUrlLoadUtil.putBitmap(abTaskAdIconFileName, iconBitmap);
					tmpBitmap.recycle();
				}
			}
			ivIcon.setImageBitmap(iconBitmap);
		}
		else if (taskAd.getAdType() == 0) {
			// Type 0 loads asynchronously by URL. The success callback reads the bitmap from the
			// cache keyed by imageUrl instead of receiving it as an argument.
			AndroidBitMapUrlLoadUtil.loadBitmap(getContext(), ivIcon,ICON_WIDTH,ICON_HEIGHT, abTaskAdIconFileName, taskAd.getIconUrl(),
				new AndroidBitMapUrlLoadUtil.ImageCallback() {
					public void imageLoadSucc(ImageView imageView, String imageUrl) {
						if (imageView != null) {
							Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
							imageView.setImageBitmap(iconBitmap);
						}
					}
					
					public void imageLoadError(ImageView imageView, String imageUrl) {
						// On failure, if the primary host appears after the URL's first character,
						// the load is retried once with the first occurrence replaced by the
						// backup host. The retry's own failure callback does nothing, so no
						// further attempt is made.
						if(imageUrl.indexOf("images.primary.example")>0){
							//需要对下载替换主机地址再次下载，如果还是失败就算了吧
							String newImageUrl=imageUrl.replaceFirst("images.primary.example", "images.backup.example");
							AndroidBitMapUrlLoadUtil.loadBitmap(getContext(), imageView,ICON_WIDTH,ICON_HEIGHT, abTaskAdIconFileName, newImageUrl,
									new AndroidBitMapUrlLoadUtil.ImageCallback() {
										public void imageLoadSucc(ImageView imageView, String imageUrl) {
											if (imageView != null) {
												Bitmap iconBitmap = AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
												imageView.setImageBitmap(iconBitmap);
											}
										}
										public void imageLoadError(ImageView imageView, String imageUrl) {
										}
									});
						}
					}
				});

		}

		//名称
		txtName.setText(taskAd.getName());
		
		//下载次数及文件大小
		if(taskAd.getAdType() == 1){
			// Type 1 treats the apk file size as decimal text in megabytes, and the figure is 100
			// divided by the square root of the size. For example, size "4" gives 100/2 = 50.0,
			// shown as 已下载:50.0万次. Text that is not a number throws NumberFormatException.
			float downNum =(float)( 100.0/Math.sqrt(Double.parseDouble(taskAd.getApkFileSize())));	
			// Rounds to one decimal place: 57.735 becomes 577.35, rounds to 577, then 57.7. A size
			// of 0 gives Infinity, which Math.round clamps to Integer.MAX_VALUE.
			downNum=Math.round(downNum*10)/10f;
			String provider="出品:"+taskAd.getProvider()+"  已下载:"+downNum+"万次";
			txtProvider.setText(provider);
			
			String version="版本:"+taskAd.getVersion()+"  文件大小:"+taskAd.getApkFileSize()+"M";
			txtVersion.setText(version);
		}
		else if (taskAd.getAdType() == 0){
			// Type 0 treats the size as a byte count and divides it by 1,000,000 before applying
			// the same formula, so 4,000,000 bytes also gives 50.0. Any other ad type leaves the
			// provider and version text unset.
			long fileSize = Long.parseLong(taskAd.getApkFileSize());
			float downNum =(float)( 100.0/Math.sqrt((float)fileSize*1.0f/(1000*1000f)));	
			downNum=Math.round(downNum*10)/10f;
			String provider="出品:"+taskAd.getProvider()+"  已下载:"+downNum+"万次";
			txtProvider.setText(provider);
			
			// The size shown here is the raw byte count formatted by FileUtil, not the megabyte
			// value used in the formula.
			String version="版本:"+taskAd.getVersion()+"  文件大小:"+FileUtil.getFileSizeDesc(fileSize);
			txtVersion.setText(version);
		}
	}
	
	/**
	 * 事件关联
	 */
	private void setDataBottom(){
		//确认下载的按钮
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				// CLICK_DOWNLOAD is sent from the download button and CLICK_CLOSE from the close
				// button (see the comments above each), with the ad as obj. The handler must not be
				// null or clicking throws.
				msg.what = OfferListViewHandler.CLICK_DOWNLOAD;
				msg.obj = taskAd;
				offerListViewHandler.sendMessage(msg);
			}
		});

		//关闭的按钮
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message msg = new Message();
				// Same message shape as the download button; only the what code differs.
				msg.what = OfferListViewHandler.CLICK_CLOSE;
				msg.obj = taskAd;
				offerListViewHandler.sendMessage(msg);
			}
		});
	}
	
	private void setDateMiddle(){
		//描述
		txtDescription.setText("    "+taskAd.getDescription());
		// Pages and dots are built from the same URL array, so their counts match.
		setDateViewPager();
		setDateViewPoint();
	}
	
	/**
	 * 初始化可以滚动图片显示
	 */
	private void setDateViewPager() {
		// With no URLs no adapter is set, and the ViewPager stays empty.
		if (taskAd.getImageUrls() == null || taskAd.getImageUrls().length == 0)
			return;
		final int size = taskAd.getImageUrls().length;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All page views are created up front; the adapter only loads images into them and adds
		// them to or removes them from the pager.
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(getContext());
			img.setLayoutParams(mParams);
			//图像缩放到按比例懂布局尺寸
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pagerImageViews.add(img);
		}
		PushAdPageAdapter pushAdPageAdapter = new PushAdPageAdapter(
				getContext(), taskAd);
		viewPager.setAdapter(pushAdPageAdapter);
		viewPager.setOnPageChangeListener(new PushAdPageChangeListener());
	}
	
	/**
	 * 初始化可以滚动图片显示的指示点管理
	 */
	private void setDateViewPoint() {
		Mylog.d(tag, "initViewPoint()----1----------------------------");
		if (taskAd.getImageUrls() == null || taskAd.getImageUrls().length == 0)
			return;
		Mylog.d(tag, "initViewPoint()----2----------------------------size="
				+ taskAd.getImageUrls().length);

		int size = taskAd.getImageUrls().length;

		// bird2 is the selected-dot drawable and bird1 the unselected one. The first dot starts
		// selected to match the pager's initial page 0.
		int bird2_id = AndroidResourceUtil
				.getDrawableId(getContext(), "bird2");
		int bird1_id = AndroidResourceUtil
				.getDrawableId(getContext(), "bird1");

		// 为每张图片创建一个指示点
		for (int i = 0; i < size; i++) {
			Mylog.d(tag, "initViewPoint()----3----------------------------");
			ImageView imgView = new ImageView(getContext());
			imgView.setLayoutParams(new LinearLayout.LayoutParams(POINT_WIDTH, POINT_HEIGHT));
			// Padding of 20 raw pixels on each side, inside a dot whose size is POINT_WIDTH by
			// POINT_HEIGHT pixels.
			imgView.setPadding(20, 0, 20, 0);
			pointImageViews.add(imgView);
			if (i == 0) {
				pointImageViews.get(i).setBackgroundResource(bird2_id);
			} else {
				pointImageViews.get(i).setBackgroundResource(bird1_id);
			}
			// Final copy of i for the listener. Tapping a dot jumps the pager to that page, which
			// fires onPageSelected to restyle the dots.
			final int ind=i;
			pointImageViews.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(viewPager!=null){
						viewPager.setCurrentItem(ind);
					}
				}
			});
			viewPoint.addView(pointImageViews.get(i));
		}
	}
	
	/**
	 * 定义PushAdPage适配器
	 *
	 */
	class PushAdPageAdapter extends PagerAdapter {
		private Context context;
		private TaskAd taskAd;

		public PushAdPageAdapter(Context context, TaskAd taskAd) {
			this.context = context;
			this.taskAd = taskAd;
		}

		/**
		 * Removes the view that instantiateItem added for this position. The view stays in
		 * pagerImageViews and is reused if the page is instantiated again.
		 */
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(pagerImageViews.get(position));
		}

		public void finishUpdate(View view) {
		}

		public int getCount() {
			// Read from the ad on each call; it equals the size of pagerImageViews as built in
			// setDateViewPager.
			return taskAd.getImageUrls() == null ? 0: taskAd.getImageUrls().length;
		}

		public Object instantiateItem(View view, final int position) {
			Mylog.d("GuidePageAdapter", "-----------instantiateItem--------position="+ position);
			// Each time a page is instantiated, including after being destroyed, the reused view
			// is reset to the bird3 loading drawable and its image is requested again.
			if (taskAd.getImageUrls() != null && taskAd.getImageUrls().length > position) {
				String imgUrl = taskAd.getImageUrls()[position];
				// The local path is derived from the ad id and the URL, so each gallery image has
				// its own file.
				final String localImageFileNamePath = ConfigUtil.getAbTaskAdImageFileName(context, taskAd.getAdId(), imgUrl);
				int loadingResId = AndroidResourceUtil.getDrawableId(context, "bird3");
				pagerImageViews.get(position).setImageResource(loadingResId);
				Mylog.d("GuidePageAdapter", "-----------imageUrl=" + taskAd.getImageUrls()[position]);
				AndroidBitMapUrlLoadUtil.loadBitmap(context, pagerImageViews.get(position),VIEW_PAGER_WIDTH,VIEW_PAGER_HEIGHT, localImageFileNamePath, imgUrl, new AndroidBitMapUrlLoadUtil.ImageCallback() {
							public void imageLoadSucc(ImageView imageView,String imageUrl) {
								if (imageView != null) {
									Bitmap bitmap=AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
									imageView.setImageBitmap(bitmap);
								}
							}

							public void imageLoadError(ImageView imageView,String imageUrl) {
								// Same one-time host fallback as the icon load, sized to the pager
								// instead of the icon.
								if(imageUrl.indexOf("images.primary.example")>0){
									//需要对下载替换主机地址再次下载，如果还是失败就算了吧
									String newImageUrl=imageUrl.replaceFirst("images.primary.example", "images.backup.example");
									AndroidBitMapUrlLoadUtil.loadBitmap(context,imageView,VIEW_PAGER_WIDTH,VIEW_PAGER_HEIGHT, localImageFileNamePath,newImageUrl,
											new AndroidBitMapUrlLoadUtil.ImageCallback() {
												public void imageLoadSucc(ImageView imageView,String imageUrl) {
													if (imageView != null) {
														Bitmap bitmap=AndroidBitMapUrlLoadUtil.getBitmap(imageUrl);
														imageView.setImageBitmap(bitmap);
													}
												}
												public void imageLoadError(ImageView imageView,String imageUrl) {
												}
											});
								}
							}
						});
			}
			((ViewPager) view).addView(pagerImageViews.get(position));
			// The page view itself is the key object, so isViewFromObject is an identity check.
			return pagerImageViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void startUpdate(View view) {
		}
		
		public int getItemPosition (Object object){
			return super.getItemPosition(object);
		}
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

		/**
		 * No state is saved and restoreState ignores its argument, so no adapter state survives a
		 * restore.
		 */
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * 定义PushAdPage事件监听器
	 *
	 */
	class PushAdPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Returns early when no dots exist, which is the case when the ad has no image URLs.
			if (pointImageViews == null || pointImageViews.isEmpty())
				return;

			int bird2_id = AndroidResourceUtil
					.getDrawableId(getContext(), "bird2");
			int bird1_id = AndroidResourceUtil
					.getDrawableId(getContext(), "bird1");

			int size = pointImageViews.size();
			for (int i = 0; i < size; i++) {
				// Every dot is first set to selected, then each one other than position is
				// switched back to unselected, leaving exactly one selected dot.
				pointImageViews.get(i).setBackgroundResource(bird2_id);
				if (position != i) {
					pointImageViews.get(i).setBackgroundResource(bird1_id);
				}
			}
		}
	}
	
	/**
	 * Wraps the given view in a container with 10-pixel side padding. The view gets w by h pixels
	 * with weight 1, so it shares extra space along the container's default horizontal
	 * orientation.
	 */
	public LinearLayout getPointLinearLayout(ImageView view,int w, int h) {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setPadding(10, 0, 10, 0);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w, h, 1.0f);
		ll.addView(view, imageParams);
		return ll;
	}
}
