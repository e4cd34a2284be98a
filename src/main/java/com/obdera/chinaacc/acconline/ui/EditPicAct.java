/*
 * Lets the user browse a list of image paths passed in the "paths" extra as a grid, and flick
 * through them full screen in a dialog where an image can be deleted. initData reads the list, and
 * the grid adapter and the pager adapter both read that same shared imagePaths list. The viewer
 * dialog and one PhotoView per path are built on the first tap and reused after that. Deleting an
 * image removes its path and its page view at the same index, deletes the file, and refreshes both
 * adapters. Closing always hands the possibly shortened list back with result code 332.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.e_2;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.widget.MyViewPager;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoView;
import com.obdera.chinaacc.acconline.widget.viewPageindicator.LinePageIndicator;

import java.io.File;
import java.util.ArrayList;

public class EditPicAct extends AppBaseActivity{
    private ImageView backButton;
    private TextView rightText;
    private TextView titleText;
    private GridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Backs both adapters, so every removal here changes the grid and the pager together.
     */
    ArrayList<String> imagePaths;
	/**
	 * Kept index-aligned with imagePaths: entry i is the page view for path i, so the two lists
	 * must always be removed from in step.
	 */
	private ArrayList<ImageView> pageViews;
	private MyViewPager viewPager;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * Stays null until the first grid tap. closeViewer relies on that null to tell "no viewer yet"
	 * apart from "viewer shown".
	 */
	Dialog viewerDialog;
	private LinePageIndicator pageIndicator;
	/**
	 * The page index that the delete action removes from both lists.
	 */
	int currentIndex;
	TextView imageNameView;
	private ImageView backView;
	private RelativeLayout deleteLayout;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_faq_image_choose);
    }

    @Override
    protected void initData() {
    	pageViews = new ArrayList<ImageView>();
        imagePaths = getIntent().getStringArrayListExtra("paths");
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_mid);
        titleText.setText("查看票据");

        rightText = (TextView) findViewById(R.id.public_title_right_tv);
        rightText.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.public_title_left_button);
        
        
        gridView = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showViewer(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
    	// Back first dismisses an open viewer. Only when no viewer is showing does it finish the
    	// activity with the list.
    	closeViewer();
    }
    
	private void showViewer(int position) {
		// The dialog and its page views are built only once. Later taps just retitle the viewer,
		// move the pager and show it again.
		if (viewerDialog == null) {
			viewerDialog = new Dialog(this, R.style.Dialog_Fullscreen);
			viewerDialog.setContentView(R.layout.act_editpic);
			viewerDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams params = viewerDialog.getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			pageIndicator = (LinePageIndicator) viewerDialog.findViewById(R.id.indicator);
			imageNameView = (TextView) viewerDialog.findViewById(R.id.tv_img_name);
			backView = (ImageView) viewerDialog.findViewById(R.id.iv_back);
			backView.setOnClickListener(this);
			deleteLayout = (RelativeLayout) viewerDialog.findViewById(R.id.rl_delete_img);
			deleteLayout.setVisibility(View.VISIBLE);
			viewPager = (MyViewPager) viewerDialog.findViewById(R.id.pager_bill);
			// Page views are created here for the paths present at first open. Later deletes
			// shrink pageViews, but nothing adds to it.
			for (int i = 0; i < imagePaths.size(); i++) {
				PhotoView iv = new PhotoView(this);
				ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setOnViewTapListener(new EditPicTapListener(this));
				pageViews.add(iv);
			}
			pagerAdapter = new ImagePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			deleteLayout.setOnClickListener(this);
			pageIndicator.setViewPager(viewPager);
			pageIndicator.setOnPageChangeListener(new EditPicPageChangeListener(this));
		}
		String name = imagePaths.get(position);
		// The title shows the last ten characters of the path, taken from its end.
		imageNameView.setText(name.substring(name.length() - 10, name.length()));
		viewPager.setCurrentItem(position);
		viewerDialog.show();
	}
	
	private void closeViewer() {
		// Covers both the case where the viewer was never opened and the case where it is hidden.
		// The current list goes back as the "paths" extra with result code 332, so the caller sees
		// deletions.
		if (viewerDialog == null || !viewerDialog.isShowing()) {
			Intent intent = getIntent();
			intent.putStringArrayListExtra("paths", imagePaths);
			setResult(332, intent);
			finish();
		} else {
			viewerDialog.dismiss();
		}
	}
	
    @Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.public_title_left_button:
			closeViewer();
			break;
		case R.id.iv_back:
			closeViewer();
			break;
		case R.id.rl_delete_img:
			// Removing at the same index from both lists keeps pageViews aligned with imagePaths
			// before the adapters are told to rebuild.
			String path = imagePaths.remove(currentIndex);
			pageViews.remove(currentIndex);
			new File(path).delete();
			pagerAdapter.notifyDataSetChanged();
			pageIndicator.notifyDataSetChanged();
			if (imagePaths.size() > 1) {
				// Moves to the previous page, clamped at 0. For example, currentIndex 3 goes to
				// page 2, while currentIndex 1 gives 1-1=0, which is not >0, so it goes to page 0.
				viewPager.setCurrentItem(currentIndex - 1 > 0 ? currentIndex - 1 : 0);
			}
			// With nothing left, the empty list is returned at once and the activity ends.
			if (imagePaths.size() == 0) {
				setResult(332, getIntent().putStringArrayListExtra("paths", imagePaths));
				finish();
			}
			gridAdapter.notifyDataSetChanged();
			break;
		}
	}

    @Override
    protected void release() {}
    
    static class ViewHolder {
        ImageView imageView;
    }

    private class GridAdapter extends BaseAdapter {

        public int getCount() {
            return imagePaths.size();
        }

        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A holder is made only for newly inflated rows. Recycled rows reuse the holder in
                // their tag, which saves the findViewById call.
                convertView = View.inflate(EditPicAct.this.context, R.layout.item_image_choose, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String path = imagePaths.get(position);
            // The path is turned into a file URI and handed with the target view to e_2.a().a.
            e_2.a().a("file://" + path, holder.imageView);

            return convertView;
        }
    }

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

		public ImageView instantiatePage(ViewGroup container, int position) {
			// Reuses the prebuilt PhotoView for this index instead of creating one, which is why
			// pageViews must match imagePaths.
			ImageView iv = pageViews.get(position);
			e_2.a().a("file://" + imagePaths.get(position), iv);
			container.addView(iv);
			return iv;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager destroy and rebuild all pages on
			// notifyDataSetChanged. After a delete, the remaining pages bind to their shifted
			// indices.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return instantiatePage(container, position);
		}

	}
}
