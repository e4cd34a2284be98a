/*
 * Manages one group of bill images to upload, shown in a grid whose last cell is an add tile.
 * Image paths arrive from the launch intent or from activity results, and are saved in the
 * background by SavePathsTask. The upload button either starts UploadIntentService for the group
 * or, with no account, runs a simulated upload through UploadAllTask. uploadState, uploadedCount
 * and uploadItems drive both the button text and each cell's progress or result icon. uploadMap
 * and positionMap link a bill id to its entity and grid index; they are filled when an upload
 * starts and cleared on every adapter refresh.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.UserSession;
import com.obdera.chinaacc.acconline.db.GroupDbManager;
import com.obdera.chinaacc.acconline.entity.Bill2;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.service.AbstractUploadIntentServiceReceiver;
import com.obdera.chinaacc.acconline.service.UploadIntentService;
import com.obdera.chinaacc.acconline.ui.fragment.UploadFrag;
import com.obdera.chinaacc.acconline.util.AppConfig;
import com.obdera.chinaacc.acconline.util.BackgroundTaskRunner;
import com.obdera.chinaacc.acconline.util.PhotoListStore;
import com.obdera.chinaacc.acconline.widget.DialogAddPic;
import com.obdera.chinaacc.acconline.widget.NetworkTipPopup;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoLocation;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.net.NetUtil;
import com.obdera.frame.widget.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UploadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	Animation loadingAnim;
	UploadAdapter adapter;
	// 要上传的图片集合
	List<Bill2> uploadItems;
	/**
	 * Set when the session uid is 0; uploads then skip the network checks and the service.
	 */
	private boolean demoMode;
	// 网络监测提示框
	NetworkTipPopup networkTipPopup;

	// 添加图片的弹出框
	Dialog photoDialog;
	int pendingCount;
	/**
	 * Maps a bill id to that bill's index in uploadItems, which is also its grid position, as
	 * recorded when the upload started.
	 */
	ConcurrentMap<Integer, Integer> positionMap;
	/**
	 * Maps a bill id to its entity for the bills taking part in the current upload.
	 */
	ConcurrentHashMap<Integer, Bill2> uploadMap;
	GroupDbManager uploadManager;
	// 已经上传成功的图片数
	int uploadedCount;
	UploadState uploadState;
	TextView toastText;
	ImageView progressIcon;
	private ImageView leftTitleIcon;
	private TextView midTitleText;
	/**
	 * Item count recorded when the pager was opened for request 85, compared on return to decide
	 * whether the grid needs a refresh.
	 */
	int lastSize;
	GridView photoGrid;
	Button uploadButton;

	/**
	 * Holds one inflated item view per grid position; it is created by the UploadAdapter
	 * constructor.
	 */
	private HashMap<Integer, View> viewCache;

	/**
	 * Holds -1 when the intent carries no group id, which means a new group built from the "paths"
	 * extra.
	 */
	int groupId;
	// 弹出框
	DialogAddPic addPicDialog;

	private DisplayImageOptions displayOptions;

	/**
	 * Stays true until an upload starts; it decides whether the pager opens editable and whether
	 * the add tile responds.
	 */
	boolean editable;

	@Override
	protected void initLayout() {
		setContentView(R.layout.act_upload);
	}

	@Override
	protected void initData() {
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).b().c()
				.imageScaleType(ImageScaleType.EXACTLY).a()
				.d();
		uploadState = UploadState.NOT_UPLOAD;
		if (UserSession.getInstance().getUid() == 0) {
			demoMode = true;
		}
		editable = true;
		uploadMap = new ConcurrentHashMap<Integer, Bill2>();
		positionMap = new ConcurrentHashMap<Integer, Integer>();
		uploadItems = new ArrayList<Bill2>();
		uploadManager = GroupDbManager.getInstance();
		// A missing extra passes 0 to fromValue, replacing the NOT_UPLOAD set just above.
		uploadState = UploadState.fromValue(getIntent().getIntExtra("uploadState", 0));
		groupId = getIntent().getIntExtra("group_id", -1);
		// The receiver comes from a field initializer, so it exists by now; onUnregister releases
		// it.
		uploadReceiver.register(this);
	}

    private AbstractUploadIntentServiceReceiver uploadReceiver = new UploadStatusReceiver(this);


	@Override
	protected void initViews() {
		photoGrid = (GridView) findViewById(R.id.gv);
		uploadButton = (Button) findViewById(R.id.btn_upload);
		midTitleText = (TextView) findViewById(R.id.tv_mid_title);
		midTitleText.setVisibility(View.VISIBLE);
		midTitleText.setText("票据确认");
		toastText = (TextView) findViewById(R.id.tv_toast);
		leftTitleIcon = (ImageView) findViewById(R.id.iv_left_title);
		leftTitleIcon.setVisibility(View.VISIBLE);
		progressIcon = (ImageView) findViewById(R.id.iv_pb);
		loadingAnim = AnimationUtils.loadAnimation(ctx,
				R.anim.loading_anim);
		// Reopening the screen during an upload restarts the spinner at once.
		if (uploadState == UploadState.UPLOADING) {
			progressIcon.setVisibility(View.VISIBLE);
			progressIcon.setAnimation(loadingAnim);
			loadingAnim.start();
		}
		// This needs uploadState from initData; with it unset the switch would get null.
		updateUploadButton();

	}

	@Override
	protected void initListeners() {
		leftTitleIcon.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		photoGrid.setOnItemClickListener(this);
		photoGrid.setOnScrollListener(new UploadScrollListener(this));



	}

	@Override
	protected void loadData() {
		// With no group, the picked paths are saved; for an existing group, "returnState" chooses
		// a loader callback over a background status query.
		if (groupId == -1) {
			List<String> paths = getIntent().getStringArrayListExtra("paths");
			if ((paths != null) && !paths.isEmpty()) {
				uploadPaths(groupId, paths);
			} else {
				Toast.makeText(ctx, "解析图片失败", Toast.LENGTH_SHORT).show();
			}

		} else {
			if (getIntent().getBooleanExtra("returnState", false)) {
				g().a(353, null, new UploadLoaderCallbacks(this));
			} else {
				queryUploadStatus();
			}

		}
	}

	final void loadPicsFromServer() {
		BackgroundTaskRunner.getInstance().execute(new LoadServerPicsTask(this));

	}

	private void queryUploadStatus() {
		BackgroundTaskRunner.getInstance().execute(new QueryUploadStatusTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The static flag on UploadFrag is set on every return, whatever the request code.
		UploadFrag.firstResume = true;
		uploadButton.setText("上传(" + uploadItems.size() + "张)");
		// Requests 17 and 51 both return picked paths, which are appended to this group; request
		// 85 comes back from the pager.
		if (data != null
				&& (requestCode == 17 || requestCode == 51)) {
			List<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null && !paths.isEmpty()) {
				uploadPaths(groupId, paths);
			}
		} else if (requestCode == 85) {

			// The grid is refreshed only when the pager changed the number of bills, for example
			// after a deletion.
			if (lastSize != uploadItems.size()) {
				adapter.notifyDataSetChanged();
			}
		}

	}


	/**
	 * 添加-选择-图片路径
	 */
	private void uploadPaths(final int groupId, final List<String> paths) {
		BackgroundTaskRunner.getInstance().execute(new SavePathsTask(this, groupId, paths));
	}

	final void updateUploadButton() {

		// States other than these three, such as SUCCESS, leave the button text as it is.
		switch (uploadState) {

			case UPLOADING:
				uploadButton.setText("上传中（" + uploadedCount + "/"
						+ uploadItems.size() + ")");
				break;
			case NOT_UPLOAD:
				uploadButton.setText("上传(" + uploadItems.size() + "张)");
				break;

			case FAIL:
				SpannableString str = new SpannableString(
						"继续上传 (传输异常)");
				// The text is 11 characters long; characters 0–3 get 18dip, the space at index 4
				// keeps the default size, and indices 5–10 (the bracketed part) get 12dip.
				str.setSpan(new AbsoluteSizeSpan(18, true), 0,
						4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.setSpan(new AbsoluteSizeSpan(12, true), 5,
						11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				uploadButton.setText(str);
				break;

		}

	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * 处理按返回键的情况
	 */
	private void handleBack() {
		// During or after a failed upload the screen just closes, with no confirmation.
		if (uploadState == UploadState.UPLOADING
				|| uploadState == UploadState.FAIL) {
			finish();

		} else {
			// An empty list closes at once and runs BackPressedTask; otherwise the user must
			// confirm in a dialog.
			if (uploadItems.size() == 0) {
				finish();
				BackgroundTaskRunner.getInstance().execute(new BackPressedTask(this));

			} else {
				showBackDialog();
			}
		}

	}

	/**
	 * 显示返回按钮时候的dialog
	 */
	private void showBackDialog() {
		// The dialog and its listener are built once and reused on later back presses.
		if (addPicDialog == null) {
			addPicDialog = new DialogAddPic();
			addPicDialog.setListener(new BackDialogListener(this));
		}
		addPicDialog.a(f(), "back");
	}

	@Override
	protected void onUnregister() {
        uploadReceiver.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_title:
				handleBack();
				break;
			case R.id.btn_upload:
				// Demo mode fills the maps from the current list order and simulates the upload,
				// skipping the network checks and the service.
				if (demoMode) {
					ToastUtil.show(ctx, "无账号演示上传");
					int i = 0;
					for (Bill2 entity : uploadItems) {
						uploadMap.put(entity.getId(), entity);
						positionMap.put(entity.getId(), i);
						i++;
					}
					startUploadAll();
					return;
				}
				int i = 0;
				// The checks run in order (network, mobile-data permission, mobile warning, empty
				// list, already uploading), and each one that fails stops the upload.
				if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
					ToastUtil.show(ctx, "请检查网络");
					return;
				}
				if (AppConfig.checkMobileNet(false)
						&& !UserSession.getInstance().isMobileUploadAllowed()) {
					showNetworkTip();
					return;
				}
				if (!NetUtil.isWifi(ctx)) {
					ToastUtil.show(ctx, "正在使用3G/4G上传");
				}
				if (uploadItems.isEmpty()) {
					ToastUtil.show(ctx, "请选择照片");
					return;
				}

				if (uploadState == UploadState.UPLOADING) {
					ToastUtil.show(ctx, "正在上传");
					return;
				}
				progressIcon.setVisibility(View.VISIBLE);
				progressIcon.setAnimation(loadingAnim);
				loadingAnim.startNow();
				Intent intent = new Intent(getApplicationContext(),
						UploadIntentService.class);
				intent.putExtra("group_id", groupId);
				startService(intent);
				uploadButton.setText("上传中" + uploadedCount + "/"
						+ uploadItems.size());

				// The maps are filled after the service starts; i follows list order, so each id
				// maps to its grid position.
				for (Bill2 entity : uploadItems) {
					uploadMap.put(entity.getId(), entity);
					positionMap.put(entity.getId(), i);
					i++;
				}
				// Editing is locked for the rest of this upload, both in the pager and on the add
				// tile.
				editable = false;
				uploadState = UploadState.UPLOADING;
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getCount adds one extra cell, so every position below the list size is a bill and the
		// last one is the add tile.
		if (position < uploadItems.size()) {
			// The bill list is handed to the pager through a shared store, not through intent
			// extras.
			PhotoListStore.getInstance().setBills(uploadItems);

			Intent intent = new Intent(this,
					BillPagerAct.class);
			// The tapped cell's screen position and size go to the pager as "locs".
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			PhotoLocation photoLocation = new PhotoLocation();
			photoLocation.x = location[0];
			photoLocation.y = location[1];
			photoLocation.width = view.getWidth();
			photoLocation.height = view.getHeight();
			intent.putExtra("locs", photoLocation);
			intent.putExtra("position", position);
			intent.putExtra("isEditable", editable);
			// Only the editable case waits for a result, so onActivityResult can react to changes
			// through request 85.
			if (editable) {
				startActivityForResult(intent, 85);
			} else {
				startActivity(intent);
			}
			// The size is recorded after launch and checked against the list size when request 85
			// returns.
			lastSize = uploadItems.size();
		} else {
			if (!editable) {
				ToastUtil.show(ctx, "目前不可编辑");
				return;
			}
			if (uploadState == UploadState.UPLOADING) {
				ToastUtil.show(ctx, "正在上传");
				return;
			}
			showAddPicDialog();
		}
	}

	/**
	 * 添加图片弹出框
	 */
	private void showAddPicDialog() {
		// The dialog is built once, stretched to full width at the bottom of the screen, and
		// reused.
		if (photoDialog == null) {
			photoDialog = new Dialog(this, R.style.dia_add_pic);
			photoDialog.setContentView(R.layout.pop_select_photo);
			photoDialog.setCanceledOnTouchOutside(true);
			Window mWindow = photoDialog.getWindow();
			WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
			mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mWindow.setGravity(Gravity.BOTTOM);
			Button takePhotoButton = (Button) photoDialog
					.findViewById(R.id.now_shot_s);
			Button selectPhotosButton = (Button) photoDialog
					.findViewById(R.id.select_photos);
			takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
			selectPhotosButton.setOnClickListener(new SelectPhotosClickListener(this));

		}
		photoDialog.show();

	}

	private void showNetworkTip() {
		// The popup and its two listeners are built once and reused.
		if (networkTipPopup == null) {
			networkTipPopup = new NetworkTipPopup(this);
			networkTipPopup
					.setCancelListener(new NetworkTipCancelListener(this));
			networkTipPopup
					.setConfirmListener(new NetworkTipConfirmListener(this));
		}
		networkTipPopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Kept as each item view's tag so cached views can be rebound without repeated view lookups.
	 */
	public static class ViewHolder {
		// 图片
		ImageView imageView;
		// 蒙板
		View transBg;
		ImageView hintView;
		// 进度条
		ContentLoadingProgressBar progressBar;
	}

	/**
	 * 开始上传
	 */
	private void startUploadAll() {
		BackgroundTaskRunner.getInstance().execute(new UploadAllTask(this));

	}

	/**
	 * All three broadcasts share one action; receivers tell them apart by the "status" extra (2
	 * here, 1 for progress, 4 for finish).
	 */
	private void sendFailBroadcast(int id) {
		Intent broadcast = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
		broadcast.putExtra("id", id);
		broadcast.putExtra("status", 2);
		sendBroadcast(broadcast);
	}

	private void sendProgressBroadcast(int id, int progress) {
		Intent broadcast = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
		broadcast.putExtra("id", id);
		broadcast.putExtra("status", 1);
		broadcast.putExtra("progress", progress);
		sendBroadcast(broadcast);
	}

	final void sendFinishBroadcast(int groupId) {
		Intent broadcast = new Intent("com.obdera.chinaacc.acconline. broadcast.status");
		broadcast.putExtra("status", 4);
		broadcast.putExtra("group_id", groupId);
		sendBroadcast(broadcast);
		// The broadcast is also sent locally, but only while UploadFrag reports that it is
		// visible.
		if (UploadFrag.isVisible) {
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
					broadcast);
		}
	}

	class UploadAdapter extends BaseAdapter {
		ViewHolder holder = null;

		public UploadAdapter() {
			viewCache = new HashMap<Integer, View>();
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile at index uploadItems.size().
			return uploadItems.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return getEntity(position);
		}

		@Override
		public int getViewTypeCount() {
			// With the base count of 1 this gives two view types: 0 for a bill and 1 for the add
			// tile.
			return super.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// 列表最后一个显示加号
			if (position == uploadItems.size()) {
				return 1;
			}
			return 0;
		}

		public Bill2 getEntity(int position) {
			return uploadItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int viewtype = getItemViewType(position);
			if (viewtype == 0) {
				View v;
				// Views are kept per position in viewCache, not recycled through convertView, so
				// each bill keeps its own view and holder.
				if (viewCache.containsKey(position)
						&& viewCache.get(position) != null) {
					v = viewCache.get(position);
					holder = (ViewHolder) v.getTag();
				} else {
					v = View.inflate(getApplicationContext(), R.layout.item_upload_pic, null);
					holder = new ViewHolder();
					holder.imageView = (ImageView) v
							.findViewById(R.id.iv);
					holder.progressBar = (ContentLoadingProgressBar) v.findViewById(R.id.pb);
					holder.hintView = (ImageView) v
							.findViewById(R.id.iv_hint);
					holder.transBg = v.findViewById(R.id.transBG);
					v.setTag(holder);
					viewCache.put(position, v);
				}
				// Above 20 cached views, entries outside the visible range plus a margin are
				// dropped. With 10–25 visible and 41 cells, indices 1–6 and 28–40 are removed.
				if (viewCache.size() > 20) {
					synchronized (v) {

						for (int i = 1; i < photoGrid.getFirstVisiblePosition() - 3; i++) {
							viewCache.remove(i);
						}
						for (int i = photoGrid.getLastVisiblePosition() + 3; i < getCount(); i++) {
							viewCache.remove(i);
						}
					}
				}

				Bill2 entity = uploadItems.get(position);
				// Loaded bills attach load listeners, while other states load the image plainly;
				// in both cases an empty local path falls back to the remote URL.
				if (entity.getState() == UploadState.SUCCESS) {
					if (com.obdera.analysis.util.StringUtil.isEmpty(entity.getLocalPath())) {

						ImageLoader.getInstance().displayImage(entity.getUrl(), holder.imageView,
								displayOptions, new RemoteImageLoadListener(this));
					} else {
						ImageLoader
								.getInstance()
								.displayImage("file://" + entity.getLocalPath(), holder.imageView,
										displayOptions, new LocalImageLoadListener(this));
					}
				} else {
					if (com.obdera.analysis.util.StringUtil.isEmpty(entity.getLocalPath())) {
						ImageLoader.getInstance().displayImage(entity.getUrl(), holder.imageView,
								displayOptions);
					} else {
						ImageLoader.getInstance()
								.displayImage("file://" + entity.getLocalPath(), holder.imageView,
										displayOptions);
					}
				}
				// The hint icon reflects the state: a warning for FAIL and a tick for SUCCESS, and
				// it is hidden for UPLOADING, NOT_UPLOAD and WAIT_CONFIRM.
				if (entity.getState() == UploadState.FAIL) {
					holder.progressBar.a();
					holder.hintView.setVisibility(View.VISIBLE);
					holder.hintView.setImageResource(R.drawable.warning);
				} else if (entity.getState() == UploadState.SUCCESS) {
					holder.hintView.setVisibility(View.VISIBLE);
					holder.hintView.setImageResource(R.drawable.green_ok);
					holder.progressBar.a();
				} else if (entity.getState() == UploadState.UPLOADING) {
					holder.progressBar.b();
					holder.hintView.setVisibility(View.INVISIBLE);
				} else if (entity.getState() == UploadState.NOT_UPLOAD || entity.getState() == UploadState.WAIT_CONFIRM) {
					holder.hintView.setVisibility(View.INVISIBLE);
					holder.progressBar.a();
				}
				return v;
			} else {
				// The add tile is inflated fresh on every call and is never cached.
				return View.inflate(ctx, R.layout.item_add, null);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Every refresh empties both upload maps, so they must be filled again (as the upload
			// click does) before anything relies on them.
			super.notifyDataSetChanged();
			if (uploadMap != null) {
				uploadMap.clear();
				positionMap.clear();
			}
		}
	}
}
