/*
 * Shows a full-screen pager of bill images taken from the bill list held by BillInfoUtil, opening
 * at the page given by the launching intent. initData builds one SmoothPhoto per bill and gives
 * each the same thumbnail rectangle from the "locs" extra, so the opened page zooms in from it.
 * SmoothAdapter loads each page's image when the page is created, preferring the bill's local
 * file. ivList and mBills stay index-aligned, and a delete in editable mode removes the same
 * position from both. A tap on an image or the back key hands the list back to BillInfoUtil, sets
 * result 234 with the current position, and finishes once the zoom-out reports mode 2.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.BillPagerAdapter;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.util.BillInfoUtil;
import com.obdera.chinaacc.acconline.widget.MyViewPager;
import com.obdera.chinaacc.acconline.widget.photoview.Location;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoViewAttacher;
import com.obdera.chinaacc.acconline.widget.photoview.SmoothPhoto;
import com.obdera.frame.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 凭证图片查看Viewpager
 */
public class BillPagerAct extends FragmentActivity {

	/**
	 * Pager adapter over ivList; it is notified after each deletion so the pager rebuilds its
	 * pages.
	 */
	private SmoothAdapter ad;


	private MyViewPager mPager;
	
	private List<BillBean> mBills;

	private BillPagerAdapter mAdapter;

	/**
	 * Only written, on each page selection.
	 */
	private int mPosition;

	/**
	 * Index of the page to open with, from the "position" extra (default 0); only this page runs
	 * the zoom-in animation.
	 */
	private int pos;
	/**
	 * One view per bill, at the same index as its bill in mBills; getCount follows this list.
	 */
	private List<SmoothPhoto> ivList;
	/**
	 * Thumbnail rectangle from the launching screen, used as the start and end of the zoom
	 * animation for every page.
	 */
	private Location locs;
	private boolean isClickPhoto = true;
	/************** ImagerLoader **************/
	private DisplayImageOptions options;
	/************** 图片操作 **************/
	private LinearLayout ll_image_info;
	private TextView tv_img_name;
	private RelativeLayout rl_delete_img;
	private String localUrl;
	/*是否可编辑*/
	private boolean isEditable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must exist before initData, which fills it.
		ivList = new ArrayList<SmoothPhoto>();
		/**
		 *  如果当前集合不为空，先清空，在重新添加
		 */
		if(mBills != null){
			mBills.clear();
		}
		// The options have to be built before setAdapter, since instantiateItem passes them to
		// ImageLoader as pages are created.
		initImagerLoaderConfig();
		initData();
		// isEditable is only known after initData reads the intent, so the delete button is hidden
		// here and not in initView.
		if(!isEditable){
			rl_delete_img.setVisibility(View.GONE);
		}
		ad = new SmoothAdapter();
		mPager.setAdapter(ad);
		// The pager needs its adapter before the start page can be selected.
		mPager.setCurrentItem(pos);
		
		setListener();
	}

	/**
	 * 初始化布局View
	 */
	private void initView() {
		setContentView(R.layout.act_billpager);
		
		/************** 图片操作 **************/
		ll_image_info = (LinearLayout) findViewById(R.id.ll_image_info);
		tv_img_name = (TextView) findViewById(R.id.tv_img_name);
		rl_delete_img = (RelativeLayout) findViewById(R.id.rl_delete_img);
		
		mPager = (MyViewPager) findViewById(R.id.pager_bill);
	}

	/**
	 * 初始化data
	 */
	private void initData() {
		/**
		 * 从Util类中获取数据
		 */
		mBills = BillInfoUtil.getInstance().getBills();
		/**
		 * 读取传入的参数：本地路径、当前位置、是否可编辑、小图位置
		 */
		Intent intent = getIntent();
		localUrl = intent.getStringExtra("localUrl");
		pos = intent.getIntExtra("position", 0);
		isEditable = intent.getBooleanExtra("isEditable", false);
		locs = (Location) intent.getSerializableExtra("locs");
		// An empty bill list gives no pages at all.
		for (int i = 0; i < mBills.size(); i++) {
			SmoothPhoto iv = new SmoothPhoto(this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			// Every page gets the same rectangle, so whichever page is open zooms out to the same
			// thumbnail spot.
			iv.setOriginalInfo(locs.locX, locs.locY, locs.width, locs.height);
			if (i == pos) {
				iv.transformIn();
			}
			/**
			 * 点击大图效果
			 */
			iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// A tap leaves the viewer the same way the back key does.
					backTofillInfo();
				}
			});
			iv.setLayoutParams(params);
			ivList.add(iv);
		}
	}

	/**
	 * 初始化ImagerLoader DisplayImageOptions
	 */
	private void initImagerLoaderConfig() {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory for
		// large bill images.
		options =
		new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_image)/*加载中显示*/
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory()/* 设置下载的图片是否缓存在内存中 */
			.cacheOnDisc()/* 设置下载的图片是否缓存在SD卡中 */
			.imageScaleType(ImageScaleType.EXACTLY)/* 设置图片以如何的编码方式显示 */
			.resetViewBeforeLoading()// 设置图片在下载前是否重置，复位
			.build();
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				// The bill at the selected page supplies the caption, which relies on mBills
				// matching the pager's indexes.
				tv_img_name.setText(mBills.get(position).getBillName());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		/**
		 * 帧布局中的小删除图标点击监听事件
		 * Item删除后需要刷新适配器
		 * 原理: 把list中的删除
		 */
		rl_delete_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is ignored in read-only mode even if the button were shown.
				if (isEditable) {
					int position = mPager.getCurrentItem();
					// Both lists are checked so a stale position cannot remove from one list and
					// not the other.
					if (ivList.size() > position && mBills.size() > position) {
						ivList.remove(position);
						mBills.remove(position);
						// Because getItemPosition returns POSITION_NONE, this makes the pager drop
						// and recreate every page, so the views after the removed one move down
						// one index.
						ad.notifyDataSetChanged();
						// After a delete the pager always goes back to the first page.
						mPager.setCurrentItem(0);
					}

					// Removing the last bill closes the viewer at once, with result 234 but no
					// position extra.
					if (mBills.size() == 0) {
						/*  通知上一个activity  */
						setResult(234);
						/*  关闭该activity */
						finish();
						/*  缩出动画*/
						overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
					}
				}
			}
		});
	}

	
	/**
	 * 重写 ViewPager适配器
	 */
	private class SmoothAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ivList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone forces a full rebuild on notifyDataSetChanged; without
			// it, pages after a deletion would keep showing their old images.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the SmoothPhoto stays in ivList and is added again if the
			// page comes back.
			container.removeView(((View) object));
		}

		@Override
		public SmoothPhoto instantiateItem(ViewGroup container, int position) {
			/**
			 * 按position从List中取出图片View，使用ImagerLoader加载，有本地路径时优先加载本地图片
			 */
			SmoothPhoto imageView = ivList.get(position);
			ImageLoader.getInstance().displayImage(StringUtil.isEmpty(mBills.get(position).getLocalUrl())?mBills.get(position).getImageUrl():"file://"+mBills.get(position).getLocalUrl(), imageView,options);
			container.addView(imageView);
			return imageView;
		}
	}

	/**
	 * 返回信息界面
	 */
	@Override
	public void onBackPressed() {
		backTofillInfo();
	}

	/**
	 * 返回填写的信息页面效果
	 */
	private void backTofillInfo() {
		/**
		 * 禁止滑动
		 */
		mPager.setScrollAble(false);
		tv_img_name.setVisibility(View.GONE);
		rl_delete_img.setVisibility(View.GONE);
		final int position = mPager.getCurrentItem();
		// The view of the current page runs the exit animation back to the thumbnail.
		SmoothPhoto mSmooth = ivList.get(position);
		mSmooth.transformOut();

		Intent intent = new Intent();
		intent.putExtra("position", position);

		// Hands the list, after any deletions, back for the calling screen to read.
		BillInfoUtil.getInstance().setBills(mBills);
		// The result is set now, but the activity only finishes when the animation ends.
		setResult(234,intent);
		mSmooth.setOntransformListener(new SmoothPhoto.TransformListener() {

			@Override
			public void onTransformComplete(int mode) {
				// Only mode 2 closes the activity; other modes reported by the listener are
				// ignored.
				if (mode == 2) {
					/* 关闭该activity  */
					finish();
				}
			}
		});
	}
}
