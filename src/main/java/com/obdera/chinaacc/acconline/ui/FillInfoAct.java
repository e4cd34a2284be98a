/*
 * Lets the user attach photos to a group of bills, pick one of six usage categories, fill in the
 * form for that category, and save everything to the local database before handing off to
 * UploadAct. onCreate shows a progress dialog and runs a background task. When no group id was
 * passed, that task stores the incoming image paths as bill rows and creates the group. It then
 * starts GroupDetailLoader. onLoadFinished decides whether the group is editable, builds the
 * category form and fills the cover flow. The upload button collects the form through
 * viewCreator.encapsulateData and either copies the group into a new group (approved or refused
 * groups) or overwrites the existing one, then opens UploadAct. mSimpleGroup.bills is the single
 * in-memory list shared by the adapter, addBill, the pager hand-off and the save routines.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.FillInfoCoverFlowAdapter;
import com.obdera.chinaacc.acconline.camera.CameraActivity;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.provider.BillProvider;
import com.obdera.chinaacc.acconline.provider.UploadProvider;
import com.obdera.chinaacc.acconline.task.loader.GroupDetailLoader;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.BillInfoUtil;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow.OnItemSelectListener;
import com.obdera.chinaacc.acconline.widget.SelectDatePopWindow;
import com.obdera.chinaacc.acconline.widget.billviewcreator.BaseViewCreator;
import com.obdera.chinaacc.acconline.widget.billviewcreator.ViewCreatorFactory;
import com.obdera.chinaacc.acconline.widget.fancycoverflow.FancyCoverFlow;
import com.obdera.chinaacc.acconline.widget.fancycoverflow.FancyCoverFlow.IOnItemClickListener;
import com.obdera.chinaacc.acconline.widget.photoview.Location;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <ul>
 * <li>1. 根据报销用途选择相应的输入组件</li>
 * <li>2. 输入数据后, 将其录入本地并上传到服务器</li>
 * </ul>
 */
@SuppressLint("NewApi")
public class FillInfoAct extends FragmentActivity implements
		LoaderCallbacks<SimpleBillGroup>, OnClickListener,
		OnItemSelectListener, OnItemSelectedListener, IOnItemClickListener {
	/**
	 * Request code for CameraActivity; onActivityResult matches it and reads the single
	 * "picturePath" extra.
	 */
	public static final int CAMERA_REQUEST_CODE = 0x11;
	public static final int CAMERA_RESULT_CODE = 0x22;

	/**
	 * Request code for ListImageActivity; the result carries a list of paths under the PATHS key.
	 */
	public static final int PHOTO_REQUEST_CODE = 0x33;
	public static final int PHOTO_RESULT_CODE = 0x44;
	private LinearLayout content_root;
	/**
	 * Request code for BillPagerAct; on return, the bill count is compared with mBillCount to
	 * detect pictures removed in the pager.
	 */
	private static final int RECODE = 0x143;// 调用图片详情

	/**
	 * Written by onItemSelected and read by openViewPager, which passes it as "position" and does
	 * nothing when it equals bills.size(), the trailing add-photo slot. Being static, it keeps its
	 * value across instances of this activity.
	 */
	private static int imgInfoPosition = 0; // 当前选中的图片位置

	/**
	 * Intent extra with the existing group's row id; a missing extra gives -1, which means a new
	 * group is built from the PATHS extra.
	 */
	public static final String GROUP_ID = "group_id";
	/**
	 * Key for the list of image paths, used both for the launching intent (read as a Serializable
	 * ArrayList) and for the album result.
	 */
	public static final String PATHS = "paths";
	/**
	 * Preference flag; once the guide overlay has been tapped away this becomes true and showGuid
	 * adds nothing.
	 */
	private static final String SHOW_GUID = "show_guid";

	private FrameLayout fill_container;

	private LinearLayout ll_left_title;
	private TextView tv_mid_title;
	private ScrollView scroll;
	private RelativeLayout select_category;
	private TextView tv_category;
	private Button btn_upload;
	private FancyCoverFlow mCoverFlow;
	private ImageView iv_arrows_down, iv_arrows_up;

	/**
	 * Set to 1 when the pull-down area is opened and to 0 when it is closed, in step with the
	 * arrow icons.
	 */
	public int changeValue = 0;
	private Boolean isClickItem = true;
	private LinearLayout ll_image_info;
	int screenWidth = 0;
	int screenHeight = 0;
	private RelativeLayout rl_root_title;
	private TextView tv_img_name;
	private RelativeLayout rl_container;
	private ImageView iv_guid;
	private FrameLayout declayout;
	/**
	 * -1 until updateDbAfterCapture inserts a group row for a new group, after which it holds that
	 * row's id.
	 */
	private int mGroupID;// 附件分组的id
	private SelectBillOptionPopupWindow popupWindow;
	/**
	 * After the first load this is the same list object as mSimpleGroup.bills, so pictures added
	 * by addBill are visible here too.
	 */
	private List<BillBean> bills;

	/**
	 * Index i holds the label for usage id i + 1; showViewCreator subtracts one, so usage id 3
	 * shows "费用报销". onLoadFinished accepts only ids 1 to 6, matching the six entries.
	 */
	public static final String[] BILL_USE_CATEGORY = { "货物或劳务购进", "货物或劳务销售",
			"费用报销", "差旅费报销", "资金往来", "其他" };

	/**
	 * Group delivered by the loader on first load; its bills list is mutated in place by addBill
	 * and is what the save routines write.
	 */
	private SimpleBillGroup mSimpleGroup;
	private BillService mBillService;
	/**
	 * Null until a category is chosen; the upload button checks the placeholder category text
	 * before calling encapsulateData on it.
	 */
	private BaseViewCreator<SimpleBillGroup> viewCreator;
	private ProgressDialog pd;
	/**
	 * Later deliveries from the loader are ignored, so the in-memory group, including bills added
	 * or removed in this session, is not replaced.
	 */
	private boolean isFirstLoad = true;
	private ViewPager mPager;
	/**
	 * Flipped on every tap of rl_content; true means the next tap shows the up arrow and sets
	 * changeValue to 1.
	 */
	boolean isClickPullDown = true;
	private LinearLayout pic_container;
	private RelativeLayout rl_content;
	private RelativeLayout rl_delete_img;
	private FrameLayout fl_upload;
	private Window window;
	private Preference preference;
	/**
	 * Bill count recorded just before BillPagerAct opens, compared on return to detect deletions.
	 */
	private int mBillCount;

	/**
	 * False only when the group was uploaded (SUCCESS or SUCCESS_NO_ACCOUNT) and is neither
	 * approved nor refused; it reaches the form, the pager and the add-photo slot.
	 */
	private boolean isEditable;

	/**
	 * Set when the pager returns with fewer bills; makes uploadThisGroup delete and re-insert
	 * every bill row of the group.
	 */
	private boolean hasDelete;// 是否有组件删除
	/**
	 * Row id of the group inserted by insertNewGroupData; sent to UploadAct as "groudID".
	 */
	private int newGroupID;
	private boolean hasNew = false;
	private LinearLayout points_lay;

	private FillInfoCoverFlowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog is dismissed in onLoadFinished, so it stays up through the background inserts
		// and the first load. preference must be assigned before showGuid reads it, and findViews
		// must run before setListeners.
		super.onCreate(savedInstanceState);
		pd = new ProgressDialog(this);
		pd.setMessage("请稍后……");
		pd.show();
		mBillService = new BillService();
		preference = new Preference();
		mGroupID = getIntent().getIntExtra(GROUP_ID, -1);
		setContentView(R.layout.act_fill_info);
		showGuid();
		findViews();
		setListeners();
		getScreenWH();
		// Database inserts run off the main thread; the loader is started only in onPostExecute,
		// so GroupDetailLoader is created with the group id the inserts produced rather than -1.
		new AsyncTask<Intent, Void, Void>() {

			@Override
			protected Void doInBackground(Intent... params) {
				// 新建组时, 将传入的图片信息保存到数据库
				if (params != null) {
					Intent intent = params[0];
					if (intent != null) {
						// Only new groups save the passed paths. The first updateDbAfterCapture
						// call creates the group and sets mGroupID, and later calls take its
						// update branch: three paths give picNum 1, then 2, then 3.
						if (mGroupID == -1) {
							ArrayList<String> paths = (ArrayList<String>) intent
									.getSerializableExtra(PATHS);
							for (String path : paths) {
								AppUtil.getBitmap(getContentResolver(), path);
								String thumbnailPath = generateThumbnailImgPath(path);
								try {
									// Exceptions are caught per path, so a failing picture does
									// not stop the remaining ones from being stored.
									updateDbAfterCapture(path, thumbnailPath);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Loader id 0 with this activity as callbacks; onCreateLoader reads mGroupID at
				// this moment.
				getSupportLoaderManager().initLoader(0, null, FillInfoAct.this);
			};

		}.execute(new Intent[] { getIntent() });
	}

	/**
	 * 生成缩略图路径
	 */
	private String generateThumbnailImgPath(String path) {
		// Returns "" for a null or blank path; otherwise it swaps everything after the last dot
		// for "thumbnail.jpg", e.g. "/sd/IMG_1.jpg" becomes "/sd/IMG_1thumbnail.jpg". Callers must
		// pass a path containing a dot, because lastIndexOf returns -1 otherwise and substring
		// throws StringIndexOutOfBoundsException.
		String thumbnailPath = "";
		if (path != null && !TextUtils.isEmpty(path.trim())) {
			String tempStr = path.trim();
			thumbnailPath = tempStr.substring(0, tempStr.lastIndexOf("."))
					+ "thumbnail.jpg";
		}
		return thumbnailPath;
	}

	private void getScreenWH() {
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel size of the default display, stored in screenWidth and screenHeight.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * 保存图片信息到数据库
	 * 
	 * @param picturePath
	 */
	private void updateDbAfterCapture(String picturePath, String thumbnailPath) {
		// Per picture, writes an acc_bill row through BillProvider, an upload row through
		// UploadProvider, then creates or updates the group row, and finally links bill and group
		// in acc_group_bill. It runs on the background thread started in onCreate.
		Preference preference = Preference.getInstance();

		// 保存图片信息到acc_bill
		ContentValues values = new ContentValues();
		// 还未上传到服务器, 无id, 暂定为0
		values.put("billID", 0 + "");
		// The bill row starts with billID "0" and NOT_UPLOAD, with uid and companyID read from the
		// Preference singleton as strings.
		values.put("uid", preference.readUID()
				+ "");
		values.put("companyID",
				preference.readCompanyID() + "");

		values.put("uploadState",
				UploadState.NOT_UPLOAD.getValue() + "");

		// The bill name is the last path segment: "/sdcard/DCIM/a.jpg" gives "a.jpg".
		String[] split = picturePath.split("/");
		values.put("billName",
				split[split.length - 1]);
		values.put("localUrl", picturePath);
		values.put("thumbnailLocalUrl",
				thumbnailPath);
		values.put("createTime",
				DateUtil.getCurrentDate());

		// The returned Uri's last segment is the new row id, reused as billID in the upload and
		// link rows; if insert returns null, both of those rows are skipped.
		Uri billInsertUri = getContentResolver().insert(BillProvider.CONTENT_URI,
				values);
		String bill_id_str = null;
		if (billInsertUri != null) {
			bill_id_str = billInsertUri.getLastPathSegment();

			ContentValues uploadValues = new ContentValues();
			// java.io.File.length returns 0 for a missing file, so totalSize is 0 in that case.
			long totalSize = new File(picturePath).length();

			uploadValues.put("billID",
					bill_id_str);
			uploadValues.put(
					"uploadSize", 0);
			uploadValues.put(
					"totalSize",
					totalSize);
			uploadValues.put("uploadState",
					UploadState.NOT_UPLOAD.getValue());

			getContentResolver().insert(UploadProvider.CONTENT_URI, uploadValues);

		}

		// 更新组信息
		if (mGroupID == -1) {
			// First picture of a new group: the group row starts with picNum 1, zero money and
			// invoice counts, billUseID 0 (no category yet), and year and month from
			// SelectDatePopWindow.
			ContentValues groupValues = new ContentValues();
			groupValues.put("companyID",
					preference.readCompanyID());
			groupValues.put("uid",
					preference.readUID());
			groupValues.put("groupID", 0);
			groupValues.put("createTime",
					DateUtil.getCurrentDate());
			groupValues.put("year",
					SelectDatePopWindow.UPLOAD_YEAR);
			groupValues.put("month",
					SelectDatePopWindow.UPLOAD_MONTH);
			groupValues.put("invoiceMoney", 0 + "");
			groupValues.put("invoiceNum", 0);
			groupValues.put("picNum", 1);
			groupValues.put("uploadNum", 0);

			groupValues.put("billUseID", 0);
			groupValues.put("uploadState",
					UploadState.NOT_UPLOAD.getValue());
			groupValues.put("handleState",
					HandleState.NOT_HANDLED.getValue());
			groupValues.put("returnState",
					ReturnState.NORMAL.getValue());
			groupValues.put("hasInformation", 0 + "");

			Uri groupInsertUri = null;

			try {
				groupInsertUri = getContentResolver().insert(
						Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
								"acc_group"), groupValues);
				// mGroupID changes here, so later pictures in the onCreate loop take the update
				// branch and the link row below uses the new id. If the insert throws, the
				// exception is printed and mGroupID stays -1, so the next picture tries to create
				// the group again.
				mGroupID = AppUtil.parseInt(groupInsertUri.getLastPathSegment());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Existing group: picNum is set to the stored count plus one, and the upload, handle
			// and return states are reset.
			ContentValues groupValues = new ContentValues();

			// 查询已存在的组
			SimpleBillGroup simpleGroup = mBillService.getSimpleGroup(BaseColumns._ID, mGroupID);

			// A group not found by getSimpleGroup is left unchanged.
			if (simpleGroup != null) {
				groupValues.put("uploadState",
						UploadState.NOT_UPLOAD.getValue());
				groupValues.put("handleState",
						HandleState.NOT_HANDLED.getValue());
				groupValues.put("returnState",
						ReturnState.NORMAL.getValue());
				groupValues.put("picNum",
						simpleGroup.getPicNum() + 1);
				getContentResolver()
						.update(Uri.withAppendedPath(
								BillGroupProvider.CONTENT_URI,
								"acc_group"), groupValues,
								BaseColumns._ID + " = ?",
								new String[] { mGroupID + "" });
			}
		}

		// The link row is written only when the bill insert produced an id.
		if (!TextUtils.isEmpty(bill_id_str)) {
			ContentValues groupBillValues = new ContentValues();
			groupBillValues.put("uid",
					Preference.getInstance().readUID());
			groupBillValues.put(
					"companyID",
					Preference.getInstance().readCompanyID());
			groupBillValues.put("groupID",
					mGroupID);
			groupBillValues.put("billID", bill_id_str);
			mBillService.insert("acc_group_bill",
					groupBillValues);
		}
	}

	private void findViews() {
		rl_root_title = (RelativeLayout) findViewById(R.id.rl_head);
		pic_container = (LinearLayout) findViewById(R.id.pic_container);
		mCoverFlow = (FancyCoverFlow) findViewById(R.id.coverFlow);
		points_lay = (LinearLayout) findViewById(R.id.points_lay);
		// The negative spacing makes the covers overlap; at density 2.0, dip2px(110) is 220, so
		// the spacing is -220 px.
		mCoverFlow.setSpacing(-dip2px(110));

		iv_arrows_down = (ImageView) findViewById(R.id.iv_arrows_down);
		iv_arrows_up = (ImageView) findViewById(R.id.iv_arrows_up);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		fl_upload = (FrameLayout) findViewById(R.id.fl_upload);

		content_root = (LinearLayout) findViewById(R.id.content_root);

		rl_container = (RelativeLayout) findViewById(R.id.rl_container);

		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		ll_left_title.setVisibility(View.VISIBLE);
		scroll = (ScrollView) findViewById(R.id.scroll);

		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		tv_mid_title.setVisibility(View.VISIBLE);
		tv_mid_title.setText("票据上传");

		select_category = (RelativeLayout) findViewById(R.id.select_category);
		// Its text is compared with "选择票据类型" at upload time to tell whether a category has been
		// chosen.
		tv_category = (TextView) findViewById(R.id.tv_category);// "选择票据类型"
		fill_container = (FrameLayout) findViewById(R.id.fill_container);
		btn_upload = (Button) findViewById(R.id.btn_upload);

	}

	public void setListeners() {
		ll_left_title.setOnClickListener(this);
		select_category.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
		mCoverFlow.setOnItemClickListener(this);
		rl_content.setOnClickListener(this);

	}

	@Override
	public Loader<SimpleBillGroup> onCreateLoader(int id, Bundle args) {
		// Uses the mGroupID in effect when initLoader runs, which is after the background inserts
		// of onCreate.
		return new GroupDetailLoader(FillInfoAct.this, mGroupID);
	}

	@Override
	public void onLoadFinished(Loader<SimpleBillGroup> loader, SimpleBillGroup simpleGroup) {
		// Only the first result is applied; see isFirstLoad.
		if (isFirstLoad) {
			mSimpleGroup = simpleGroup;
			bills = mSimpleGroup.bills;
			// 判断是否可编辑
			UploadState uploadState = simpleGroup.getUploadState();
			// Uploaded groups become editable again only after APPROVED or REFUSED; otherwise they
			// are read-only and select_category is covered by an overlay.
			if (UploadState.SUCCESS == uploadState
					|| UploadState.SUCCESS_NO_ACCOUNT == uploadState) {
				ReturnState returnState = simpleGroup.getReturnState();
				if (ReturnState.APPROVED == returnState
						|| ReturnState.REFUSED == returnState) {
					isEditable = true;
				} else {
					isEditable = false;
					// 遮住票据类型选择, 使其不可点击
					View v = new View(this);
					// Returning true consumes every touch, so the category row underneath never
					// receives a click.
					v.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					select_category.addView(v, params);
				}
			} else {
				isEditable = true;
			}

			// Only usage ids 1 to 6 build a form; a new group is stored with 0, so its category
			// keeps the placeholder text until the user picks one.
			int billUserID = simpleGroup.getBillUserID();
			if (billUserID > 0 && billUserID < 7) {
				showViewCreator(billUserID, isEditable);
			}
			pd.dismiss();

			// The adapter gets the same bills list along with the dot indicator layout and the
			// cover flow; later changes are pushed through setAndNotifyData.
			adapter = new FillInfoCoverFlowAdapter(this, mSimpleGroup.bills,
					points_lay, mCoverFlow);
			mCoverFlow.setAdapter(adapter);
			isFirstLoad = false;

			// onItemSelected calls into adapter, so the listener is attached only after the
			// adapter exists.
			mCoverFlow.setOnItemSelectedListener(this);
		}
	}

	private void showGuid() {
		// Runs from onCreate after preference is created; adds a full-screen guide image over the
		// decor view until it is tapped once.
		boolean isShowguid = preference.getBoolean(SHOW_GUID, false);
		if (!isShowguid) {
			declayout = (FrameLayout) getWindow().getDecorView();
			iv_guid = new ImageView(FillInfoAct.this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			iv_guid.setBackgroundResource(R.drawable.bill_detail_guid1);
			iv_guid.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Tapping clears the image, saves the SHOW_GUID flag and removes the overlay,
					// so it never shows again.
					iv_guid.setBackground(null);
					preference.saveBoolean(SHOW_GUID, true);
					declayout.removeView(iv_guid);
				}
			});
			declayout.addView(iv_guid, params);
		}
	}

	@Override
	public void onLoaderReset(Loader<SimpleBillGroup> arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_left_title:
			finish();
			break;

		case R.id.btn_upload: {
			// 处理数据并且上传
			if (bills != null && bills.size() == 0) {
				Toast.makeText(getApplicationContext(), "请添加上传图片",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// The placeholder text means showViewCreator has never run and viewCreator is still
			// null.
			if ("选择票据类型".equals(tv_category.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请选择票据类型",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// SUCCESS and SUCCESS_NO_ACCOUNT both count as uploaded, as in onLoadFinished.
			if ((UploadState.SUCCESS == mSimpleGroup.getUploadState()
					|| UploadState.SUCCESS_NO_ACCOUNT == mSimpleGroup.getUploadState())
					&& ReturnState.APPROVED != mSimpleGroup.getReturnState()
					&& ReturnState.REFUSED != mSimpleGroup.getReturnState()) {
				Toast.makeText(getApplicationContext(), "票据已上传",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// encapsulateData reports invalid input as an IllegalStateException whose message
			// becomes the toast; in that case nothing is saved.
			try {
				SimpleBillGroup simpleGroup = viewCreator.encapsulateData();
				Logger.i("encapsulateData", simpleGroup.toString());
				// 上传
				if (ReturnState.APPROVED == simpleGroup.getReturnState()
						|| ReturnState.REFUSED == simpleGroup.getReturnState()) {
					// 已审核的组作为新组入库
					hasDelete = false;
					// Approved or refused groups are copied into a brand-new group, so hasDelete
					// is cleared. The cast requires encapsulateData to return a BillGroup
					// instance; any other group is overwritten in place by uploadThisGroup.
					uploadNewGroup((BillGroup) simpleGroup);
				} else {
					uploadThisGroup(simpleGroup);
				}
			} catch (IllegalStateException e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		// Each tap swaps the arrow icons, toggles changeValue and opens the picture pager.
		case R.id.rl_content:
			if (isClickPullDown) {
				changeValue = 1;
				iv_arrows_down.setVisibility(View.GONE);
				iv_arrows_up.setVisibility(View.VISIBLE);
			} else {
				changeValue = 0;
				iv_arrows_up.setVisibility(View.GONE);
				iv_arrows_down.setVisibility(View.VISIBLE);
			}
			isClickPullDown = isClickPullDown ? false : true;
			openViewPager();
			break;

		case R.id.select_category: {
			// The popup is built once and reused, with this activity receiving the chosen item in
			// onItemSelect.
			if (popupWindow == null) {
				popupWindow = new SelectBillOptionPopupWindow(this,
						Arrays.asList(BILL_USE_CATEGORY), "选择票据类型");
				popupWindow.setOnItemSelectListener(this);
			}

			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
		}
			break;

		default:
			break;

		}
	}

	/**
	 * <p>
	 * 说明: 新组入库后打开上传界面
	 */
	private void uploadNewGroup(final BillGroup simpleGroup) {

		// Inserts the copy in the background; onPostExecute runs after doInBackground, so
		// newGroupID is already set when UploadAct receives it and this activity finishes.
		new AsyncTask<BillGroup, Void, Void>() {

			@Override
			protected Void doInBackground(BillGroup... params) {
				// With no group passed, nothing is inserted and UploadAct opens with the current
				// newGroupID, which is 0 unless set earlier.
				if (params == null || params.length == 0 || params[0] == null) {
					return null;
				}

				BillGroup group = params[0];

				insertNewGroupData(group);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent uploadIntent = new Intent(FillInfoAct.this, UploadAct.class);
				uploadIntent.putExtra("groudID", newGroupID);
				startActivity(uploadIntent);
				finish();
			}

		}.execute(new BillGroup[] { simpleGroup });
	}

	private void insertNewGroupData(BillGroup group) {
		// 新组信息入库
		ContentValues groupValues = new ContentValues();
		groupValues.put("companyID",
				group.getCompanyID());
		groupValues.put("uid", group.getUid());
		groupValues.put("groupID", 0);
		groupValues.put("createTime",
				DateUtil.getCurrentDate());
		groupValues.put("year", Preference
				.getInstance().readYear());
		groupValues.put("month", Preference
				.getInstance().readMonth());
		groupValues.put("invoiceMoney",
				group.getInvoiceMoney());
		groupValues.put("invoiceNum",
				group.getInvoiceNum());
		groupValues.put("picNum",
				group.getPicNum());
		groupValues.put("uploadNum", 0);

		groupValues.put("billUseID",
				group.getBillUserID());
		groupValues.put("uploadState",
				UploadState.NOT_UPLOAD.getValue());
		groupValues.put("handleState",
				HandleState.NOT_HANDLED.getValue());
		groupValues.put("returnState",
				ReturnState.NORMAL.getValue());
		groupValues.put("hasInformation", 0 + "");

		Uri groupInsertUri = null;

		try {
			groupInsertUri = getContentResolver().insert(
					Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
							"acc_group"), groupValues);

			// The new group's id comes from the last segment of the inserted row's Uri.
			newGroupID = AppUtil.parseInt(groupInsertUri.getLastPathSegment());

			// 信息详情
			ContentValues detailValues = new ContentValues();

			detailValues.put("groupID",
					newGroupID);
			detailValues.put("billUseID",
					group.getBillUserID());
			detailValues.put("useful",
					group.getUseful());
			detailValues.put("project",
					group.getProject());
			detailValues.put("department",
					group.getDepartment());
			detailValues.put("product",
					group.getProduct());
			detailValues.put("other",
					group.getOther());
			detailValues.put("invoiceNum",
					group.getInvoiceNum());
			detailValues.put(
					"reimbursementAmount",
					group.getReimbursementAmount());

			detailValues.put("loanAmount",
					group.getLoanAmount());
			detailValues.put("refundAmount",
					group.getRefundAmount());
			detailValues.put("accessoryNum",
					group.getAccessoryNum());
			detailValues.put(
					"totalReimbursement",
					group.getTotalReimbursement());
			detailValues.put("travelPerson",
					group.getTravelPerson());
			detailValues.put("setOutTime",
					group.getSetOutTime());
			detailValues.put("arriveTime",
					group.getArriveTime());
			detailValues.put("vehicle",
					group.getVehicle());
			detailValues.put(
					"travelAllowanceDays",
					group.getTravelAllowanceDays());
			detailValues.put(
					"travelAllowanceAmount",
					group.getTravelAllowanceAmount());
			detailValues.put("amounBorrow",
					group.getAmounBorrow());
			detailValues.put(
					"replacementAmount",
					group.getReplacementAmount());
			detailValues.put("amountReturned",
					group.getAmountReturned());
			detailValues.put("otherExpenses",
					group.getOtherExpenses());
			detailValues.put("currentTypeID",
					group.getCurrentTypeID());
			detailValues.put(
					"borrowRepayPerson",
					group.getBorrowRepayPerson());
			detailValues.put("borrowAmount",
					group.getBorrowAmount());
			detailValues.put(
					"settlementTypeID",
					group.getSettlementTypeID());
			detailValues.put("fundProperty",
					group.getFundProperty());
			detailValues.put(
					"borrowingReasons",
					group.getBorrowingReasons());
			detailValues.put("beneficiaryParty",
					group.getBeneficiaryParty());
			detailValues.put("paymentAmount",
					group.getPaymentAmount());
			detailValues.put("fundPurpose",
					group.getFundPurpose());
			detailValues.put("fuKuanFang",
					group.getFuKuanFang());
			detailValues.put("collectionAmount",
					group.getCollectionAmount());
			detailValues.put("balanceTypeID",
					group.getBalanceTypeID());
			detailValues.put("paymentTypeID",
					group.getPaymentTypeID());
			detailValues.put("remark",
					group.getRemark());

			String detailWhereClause = "groupID"
					+ "=?";
			String[] detailWhereArgs = { newGroupID + "" };
			// Update first and insert only when no detail row matched the group id.
			int updateCnt = mBillService.update(
					"acc_group_detail", detailValues,
					detailWhereClause, detailWhereArgs);
			if (updateCnt <= 0) {
				mBillService.insert("acc_group_detail",
						detailValues);
			}

			// 删除组件
			String infoWhereClause = "groupID" + "=?";
			String[] infoWhereArgs = { newGroupID + "" };
			// Components for the group are deleted before re-inserting, so the stored list matches
			// group.getInfos(); a null list leaves none.
			mBillService.delete("acc_component",
					infoWhereClause, infoWhereArgs);

			if (group.getInfos() != null) {
				for (ComponentInfo info : group.getInfos()) {

					ContentValues componentValues = new ContentValues();
					componentValues.put("flag",
							info.getFlag());
					componentValues.put("groupID",
							newGroupID);
					componentValues.put("invoiceName",
							info.getInvoiceName());
					componentValues.put("invoiceMoney",
							info.getInvoiceMoney());
					componentValues.put("paymentTypeID",
							info.getPaymentTypeID());
					componentValues.put("taxRate",
							info.getTaxRate());
					componentValues.put("tax",
							info.getTax());
					componentValues.put("remark",
							info.getRemark());
					componentValues.put("reimbursementUseID",
							info.getReimbursementUseID());
					componentValues.put(
							"travelReasons",
							info.getTravelReasons());

					long insertID = mBillService.insert(
							"acc_component", componentValues);
					Logger.i("", insertID + "");
				}
			}

			// 单据入库
			if (group.bills != null) {
				// Every bill is inserted as a new acc_bill row whatever its old id, copying
				// imageUrl as well, and gets a fresh NOT_UPLOAD upload row and a link to
				// newGroupID.
				for (BillBean bill : group.bills) {
					ContentValues values = new ContentValues();
					// 还未上传到服务器, 无id, 暂定为0
					values.put("billID", 0 + "");
					values.put("uid", group.getUid());
					values.put("companyID",
							group.getCompanyID());

					values.put("uploadState",
							UploadState.NOT_UPLOAD.getValue() + "");

					values.put("billName",
							bill.getBillName());
					values.put("localUrl",
							bill.getLocalUrl());
					values.put("imageUrl",
							bill.getImageUrl());
					values.put("thumbnailLocalUrl",
							bill.getThumbnailUrl());
					values.put("createTime",
							DateUtil.getCurrentDate());

					Uri billInsertUri = getContentResolver().insert(
							BillProvider.CONTENT_URI, values);

					if (billInsertUri != null) {
						String bill_id_str = billInsertUri
								.getLastPathSegment();

						ContentValues uploadValues = new ContentValues();

						uploadValues
								.put("billID",
										bill_id_str);
						uploadValues.put(
								"uploadSize",
								0);
						uploadValues.put(
								"totalSize",
								bill.getTotalSize());
						uploadValues.put(
								"uploadState",
								UploadState.NOT_UPLOAD.getValue());

						getContentResolver().insert(UploadProvider.CONTENT_URI,
								uploadValues);

						ContentValues groupBillValues = new ContentValues();
						groupBillValues
								.put("uid",
										Preference.getInstance().readUID());
						groupBillValues
								.put("companyID",
										Preference.getInstance().readCompanyID());
						groupBillValues.put(
								"groupID",
								newGroupID);
						groupBillValues.put("billID",
								bill_id_str);
						mBillService.insert("acc_group_bill",
								groupBillValues);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 说明: 封装好填写的数据，携带这些信息展示上传列表
	 * 注意：此处只会入库本组内容，因为本组不为新组，故不应处理新组
	 */
	private void uploadThisGroup(final SimpleBillGroup simpleGroup) {
		// Overwrites the existing group in place, in up to two passes over the bills, then opens
		// UploadAct with mGroupID. Bills whose _id is -1 are the ones added in this session.
		new AsyncTask<SimpleBillGroup, Void, Void>() {

			// This field shadows the activity's mBillService inside the task.
			BillService mBillService = new BillService();

			@Override
			protected Void doInBackground(SimpleBillGroup... params) {
				if (params == null || params[0] == null) {
					return null;
				}
				BillGroup billGroup = (BillGroup) params[0];
				// 如果有组件被删除, 则删除组内的凭证并重新插入, 再同其他修改一起覆盖原数据
				if (hasDelete) {
					String[] columns = { "billID" };
					String groupBillWhere = "groupID"
							+ " = ?";
					String[] groupBillWhereArgs = { billGroup.get_id() + "" };

					Cursor cursor = mBillService.query(
							"acc_group_bill", columns,
							groupBillWhere, groupBillWhereArgs, null, null,
							null);
					// For each linked billID, the bill row is deleted by _id and its upload row by
					// billID.
					while (cursor.moveToNext()) {
						String billID = cursor.getString(0);

						String billWhere = BaseColumns._ID
								+ " = ?";
						String[] billArgs = { billID };
						// 删除原来的图片
						mBillService.delete("acc_bill",
								billWhere, billArgs);

						String uploadWhere = "billID"
								+ " = ?";
						String[] uploadArgs = new String[] { billID };
						mBillService.delete("acc_bill_upload",
								uploadWhere, uploadArgs);
					}
					cursor.close();

					// 删除组图表
					mBillService.delete("acc_group_bill",
							groupBillWhere, groupBillWhereArgs);

					// 重新插入图片数据
					if (billGroup.bills != null) {
						for (BillBean bill : billGroup.bills) {
							ContentValues values = new ContentValues();
							// 还未上传到服务器, 无id, 暂定为0
							values.put("billID",
									0 + "");
							values.put("uid",
									billGroup.getUid());
							values.put("companyID",
									billGroup.getCompanyID());

							values.put(
									"uploadState",
									UploadState.NOT_UPLOAD.getValue() + "");

							values.put("billName",
									bill.getBillName());
							values.put("localUrl",
									bill.getLocalUrl());
							values.put(
									"thumbnailLocalUrl",
									bill.getThumbnailUrl());
							values.put(
									"createTime",
									DateUtil.getCurrentDate());

							Uri billInsertUri = getContentResolver().insert(
									BillProvider.CONTENT_URI, values);

							if (billInsertUri != null) {
								String bill_id_str = billInsertUri
										.getLastPathSegment();
								// The bean takes its new row id, so the second pass sees an id
								// other than -1 and does not insert it again.
								bill.set_id(AppUtil.parseInt(bill_id_str));

								ContentValues uploadValues = new ContentValues();

								uploadValues
										.put("billID",
												bill_id_str);
								uploadValues.put(
										"uploadSize",
										0);
								uploadValues
										.put("totalSize",
												bill.getTotalSize());
								uploadValues.put(
										"uploadState",
										UploadState.NOT_UPLOAD.getValue());

								getContentResolver().insert(
										UploadProvider.CONTENT_URI,
										uploadValues);

								ContentValues groupBillValues = new ContentValues();
								groupBillValues
										.put("uid",
												Preference.getInstance()
														.readUID());
								groupBillValues
										.put("companyID",
												Preference.getInstance()
														.readCompanyID());
								groupBillValues
										.put("groupID",
												billGroup.get_id());
								groupBillValues.put(
										"billID",
										bill_id_str);
								mBillService.insert(
										"acc_group_bill",
										groupBillValues);
							}
						}
					}
				}
				{ // 新增或修改的数据, 覆盖原数据

					// Second pass: beans still at -1 are inserted and linked to the group; then
					// every bill's upload row is reset to NOT_UPLOAD with uploadSize 0 through
					// update-or-insert.
					for (BillBean bill : billGroup.bills) {

						// 属于新的单据
						if (bill.get_id() == -1) {
							ContentValues billValues = new ContentValues();

							// 还未上传到服务器, 无id, 暂定为0
							billValues.put(
									"billID", 0 + "");
							billValues.put("uid",
									Preference.getInstance().readUID() + "");
							billValues.put(
									"companyID",
									Preference.getInstance().readCompanyID() + "");

							billValues
									.put("uploadState",
											UploadState.NOT_UPLOAD.getValue()
													+ "");

							billValues.put(
									"billName",
									bill.getBillName());
							billValues.put(
									"localUrl",
									bill.getLocalUrl());
							billValues.put(
									"thumbnailLocalUrl",
									bill.getThumbnailLocalUrl());
							billValues.put(
									"createTime",
									DateUtil.getCurrentDate());

							Uri insertUri = getContentResolver().insert(
									BillProvider.CONTENT_URI, billValues);

							if (insertUri != null) {
								String billIDStr = insertUri
										.getLastPathSegment();

								try {
									// A non-numeric id is printed and the bean stays at -1, so the
									// upload row below is keyed to -1.
									int id = Integer.parseInt(billIDStr);
									bill.set_id(id);

									ContentValues groupBillValues = new ContentValues();
									groupBillValues
											.put("uid",
													Preference.getInstance()
															.readUID());
									groupBillValues
											.put("companyID",
													Preference.getInstance()
															.readCompanyID());
									groupBillValues
											.put("groupID",
													billGroup.get_id());
									groupBillValues
											.put("billID",
													id);
									mBillService
											.insert("acc_group_bill",
													groupBillValues);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}

						// 数据入库上传表
						ContentValues billUploadValues = new ContentValues();

						billUploadValues.put(
								"billID",
								bill.get_id());
						billUploadValues.put(
								"uploadSize",
								0);
						billUploadValues.put(
								"totalSize",
								bill.getTotalSize());
						billUploadValues.put(
								"uploadState",
								UploadState.NOT_UPLOAD.getValue());
						String where = "billID" + "=?";
						String[] selectionArgs = { bill.get_id() + "" };
						// Update the upload row for this bill; insert one when none exists.
						int updateCnt = getContentResolver().update(
								UploadProvider.CONTENT_URI, billUploadValues,
								where, selectionArgs);

						if (updateCnt <= 0) {
							getContentResolver().insert(
									UploadProvider.CONTENT_URI,
									billUploadValues);
						}

						// 已上传成功的票据不更新组信息
						if (UploadState.SUCCESS != bill.getUploadState()
								&& UploadState.SUCCESS_NO_ACCOUNT != bill
										.getUploadState()) {
							// Bills not yet uploaded rewrite the group's usage id, invoice money
							// and invoice count. Every bill writes the same values, so one such
							// bill is enough to update the group.
							ContentValues groupValues = new ContentValues();
							groupValues.put(
									"billUseID",
									billGroup.getBillUserID());
							groupValues.put(
									"invoiceMoney",
									billGroup.getInvoiceMoney());
							groupValues.put(
									"invoiceNum",
									billGroup.getInvoiceNum());

							String groupWhere = BaseColumns._ID + "=?";
							String[] groupSelectionArgs = { billGroup.get_id() + "" };
							int groupUpdateCnt = getContentResolver()
									.update(Uri.withAppendedPath(
											BillGroupProvider.BASE_URI,
											"acc_group"),
											groupValues, groupWhere,
											groupSelectionArgs);
							// 如果数据库没有对应的group, 则插入该group
							if (groupUpdateCnt <= 0) {
								getContentResolver().insert(BillGroupProvider.BASE_URI,
										groupValues);
							}

						}

						// picNum is rewritten with the list size on every iteration: three bills
						// give picNum 3 three times.
						ContentValues groupValues = new ContentValues();
						groupValues.put(
								"picNum",
								billGroup.bills.size());

						String groupWhere = BaseColumns._ID + "=?";
						String[] groupSelectionArgs = { billGroup.get_id() + "" };
						int groupUpdateCnt = getContentResolver().update(
								Uri.withAppendedPath(BillGroupProvider.BASE_URI,
										"acc_group"),
								groupValues, groupWhere, groupSelectionArgs);
						// 如果数据库没有对应的group, 则插入该group
						if (groupUpdateCnt <= 0) {
							getContentResolver().insert(BillGroupProvider.BASE_URI,
									groupValues);
						}

					}

					// 详情
					ContentValues detailValues = new ContentValues();

					// The detail row is written by update-or-insert keyed on groupID, then the
					// components are deleted and re-inserted from getInfos(), as in
					// insertNewGroupData.
					detailValues.put("groupID",
							billGroup.get_id());
					detailValues.put("billUseID",
							billGroup.getBillUserID());
					detailValues.put("useful",
							billGroup.getUseful());
					detailValues.put("project",
							billGroup.getProject());
					detailValues.put(
							"department",
							billGroup.getDepartment());
					detailValues.put("product",
							billGroup.getProduct());
					detailValues.put("other",
							billGroup.getOther());
					detailValues.put("invoiceNum",
							billGroup.getInvoiceNum());
					detailValues.put(
							"reimbursementAmount",
							billGroup.getReimbursementAmount());
					detailValues.put("loanAmount",
							billGroup.getLoanAmount());
					detailValues
							.put("refundAmount",
									billGroup.getRefundAmount());
					detailValues.put(
							"accessoryNum",
							billGroup.getAccessoryNum());
					detailValues.put(
							"totalReimbursement",
							billGroup.getTotalReimbursement());
					detailValues.put(
							"travelPerson",
							billGroup.getTravelPerson());
					detailValues.put("setOutTime",
							billGroup.getSetOutTime());
					detailValues.put("arriveTime",
							billGroup.getArriveTime());
					detailValues.put("vehicle",
							billGroup.getVehicle());
					detailValues.put(
							"travelAllowanceDays",
							billGroup.getTravelAllowanceDays());
					detailValues.put(
							"travelAllowanceAmount",
							billGroup.getTravelAllowanceAmount());
					detailValues.put(
							"amounBorrow",
							billGroup.getAmounBorrow());
					detailValues.put(
							"replacementAmount",
							billGroup.getReplacementAmount());
					detailValues.put(
							"amountReturned",
							billGroup.getAmountReturned());
					detailValues.put(
							"otherExpenses",
							billGroup.getOtherExpenses());
					detailValues.put(
							"currentTypeID",
							billGroup.getCurrentTypeID());
					detailValues.put(
							"borrowRepayPerson",
							billGroup.getBorrowRepayPerson());
					detailValues.put(
							"borrowAmount",
							billGroup.getBorrowAmount());
					detailValues.put(
							"settlementTypeID",
							billGroup.getSettlementTypeID());
					detailValues.put(
							"fundProperty",
							billGroup.getFundProperty());
					detailValues.put(
							"borrowingReasons",
							billGroup.getBorrowingReasons());
					detailValues.put(
							"beneficiaryParty",
							billGroup.getBeneficiaryParty());
					detailValues.put(
							"paymentAmount",
							billGroup.getPaymentAmount());
					detailValues.put(
							"fundPurpose",
							billGroup.getFundPurpose());
					detailValues.put("fuKuanFang",
							billGroup.getFuKuanFang());
					detailValues.put(
							"collectionAmount",
							billGroup.getCollectionAmount());
					detailValues.put(
							"balanceTypeID",
							billGroup.getBalanceTypeID());
					detailValues.put(
							"paymentTypeID",
							billGroup.getPaymentTypeID());
					detailValues.put("remark",
							billGroup.getRemark());

					String detailWhereClause = "groupID"
							+ "=?";
					String[] detailWhereArgs = { billGroup.get_id() + "" };
					int updateCnt = mBillService
							.update("acc_group_detail",
									detailValues, detailWhereClause,
									detailWhereArgs);
					if (updateCnt <= 0) {
						mBillService.insert(
								"acc_group_detail",
								detailValues);
					}

					String infoWhereClause = "groupID"
							+ "=?";
					String[] infoWhereArgs = { billGroup.get_id() + "" };
					mBillService.delete("acc_component",
							infoWhereClause, infoWhereArgs);

					if (billGroup.getInfos() != null) {
						for (ComponentInfo info : billGroup.getInfos()) {
							ContentValues componentValues = new ContentValues();
							componentValues.put(
									"flag",
									info.getFlag());
							componentValues.put(
									"groupID",
									billGroup.get_id());
							componentValues.put(
									"invoiceName",
									info.getInvoiceName());
							componentValues.put(
									"invoiceMoney",
									info.getInvoiceMoney());
							componentValues.put(
									"paymentTypeID",
									info.getPaymentTypeID());
							componentValues.put(
									"taxRate",
									info.getTaxRate());
							componentValues.put(
									"tax",
									info.getTax());
							componentValues.put(
									"remark",
									info.getRemark());
							componentValues.put(
									"reimbursementUseID",
									info.getReimbursementUseID());
							componentValues.put(
									"travelReasons",
									info.getTravelReasons());

							long insertID = mBillService
									.insert("acc_component",
											componentValues);
							Logger.i("", "" + insertID);

						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// UploadAct receives mGroupID, the id this activity was loaded with or created in
				// onCreate.
				Intent uploadIntent = new Intent(FillInfoAct.this,
						UploadAct.class);
				uploadIntent.putExtra("groudID", mGroupID);
				startActivity(uploadIntent);
				finish();
			}
		}.execute(new SimpleBillGroup[] { simpleGroup });
	}

	@Override
	public void onItemSelect(AdapterView<?> parent, View view, int position) {
		// The popup position is passed straight through as the usage id; showViewCreator subtracts
		// one to index BILL_USE_CATEGORY.
		showViewCreator(position, true);
	}

	/**
	 * @param position
	 *            票据用途, 从1开始
	 */
	private void showViewCreator(int position, boolean isEditable) {

		// Usage ids 1 to 6 map to indexes 0 to 5, so 4 shows "差旅费报销"; other values throw
		// ArrayIndexOutOfBoundsException. Each call creates a new form, fills it from mSimpleGroup
		// and stores the id on the group, replacing any earlier form.
		tv_category.setText(BILL_USE_CATEGORY[position - 1]);

		viewCreator = ViewCreatorFactory.createFragment(position, this, isEditable);
		viewCreator.setData(mSimpleGroup);
		View rootView = viewCreator.getRootView();

		mSimpleGroup.setBillUserID(position);

		// When getRootView returns null, the previously shown form stays in the container.
		if (rootView != null) {
			fill_container.removeAllViews();
			fill_container.addView(rootView);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the form views when the activity is destroyed.
		fill_container.removeAllViews();
	}

	/**
	 * 打开查看图片详情
	 */
	private void openViewPager() {
		// Does nothing when the add-photo slot is selected. The list reaches the pager through the
		// BillInfoUtil singleton, and the count is saved for the deletion check in
		// onActivityResult.
		if (imgInfoPosition != bills.size()) {
			mBillCount = mSimpleGroup.bills.size();
			BillInfoUtil.getInstance().setBills(bills);
			Intent intent = new Intent(this, BillPagerAct.class);

			int[] location = new int[2];
			mCoverFlow.getLocationOnScreen(location);
			Location locs = new Location();
			// The cover flow's screen box is inset by 20 px on each side: at x 0 with width 720 it
			// becomes locX 20 and width 680.
			locs.locX = location[0] + 20;
			locs.locY = location[1];
			locs.width = mCoverFlow.getWidth() - 40;
			locs.height = mCoverFlow.getHeight();
			intent.putExtra("locs", locs);
			intent.putExtra("position", imgInfoPosition); // 当前图片位置
			// 是否可编辑
			intent.putExtra("isEditable", isEditable);

			startActivityForResult(intent, RECODE);
			// Zero animations replace the default activity transition.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Moves the dot indicator to the new item; the position is then kept for openViewPager.
		adapter.changePointToCurrentPosition();

		// 保存当前选中的图片位置
		imgInfoPosition = position;
		if (mSimpleGroup.bills != null && !mSimpleGroup.bills.isEmpty()) {
			if (position <= mSimpleGroup.bills.size()) {

				if (position + 1 <= mSimpleGroup.bills.size()) {
					mSimpleGroup.bills.get(position).getBillName();
				}
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(int position) {
		// The item just past the last bill is the add-photo slot, which opens the picture dialog
		// only when editable. Other clicks open the pager at imgInfoPosition, the last selected
		// item, not the clicked position.
		if (position == mSimpleGroup.bills.size() && isEditable) {
			showPictureDialog();
		} else {
			openViewPager();
		}
	}

	public int dip2px(float dpValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel by adding 0.5 before truncating: 110 dp at density 2.75
		// gives 302.5 + 0.5 = 303.
		return (int) (dpValue * scale + 0.5f);
	}

	/*
	 * 显示拍照或从相册中选择
	 */
	private void showPictureDialog() {

		// A full-width dialog at the bottom with two buttons. Both start their activity for result
		// with "addPhoto" true and then dismiss the dialog.
		final Dialog dialog = new Dialog(FillInfoAct.this, R.style.mydialog);
		dialog.setContentView(R.layout.pop_select_photo);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

		dialogWindow.setWindowAnimations(R.style.AnimationPopup); // 添加动画
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.show();
		Button btn_now_shot = (Button) dialog.findViewById(R.id.now_shot_s);
		Button btn_photo = (Button) dialog.findViewById(R.id.select_photos);

		// 拍摄照片
		btn_now_shot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FillInfoAct.this, CameraActivity.class);
				intent.putExtra("addPhoto", true);
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
				dialog.dismiss();

			}
		});

		// 从相册中选择
		btn_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FillInfoAct.this, ListImageActivity.class);
				intent.putExtra("addPhoto", true);
				startActivityForResult(intent, PHOTO_REQUEST_CODE);
				dialog.dismiss();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Added pictures exist only in memory, as beans with id -1, until the upload button saves
		// them; hasNew records that some were added.
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (data != null && data.getStringExtra("picturePath") != null) {
				String picturePath = data.getStringExtra("picturePath");
				addBill(picturePath);
				adapter.setAndNotifyData(mSimpleGroup.bills);
				hasNew = true;
			}

		} else if (requestCode == PHOTO_REQUEST_CODE) {
			if (data != null && data.getStringArrayListExtra(PATHS) != null) {
				ArrayList<String> addrs = data
						.getStringArrayListExtra(PATHS);
				if (addrs != null) {
					for (String addr : addrs) {
						addBill(addr);
					}
					adapter.setAndNotifyData(mSimpleGroup.bills);
				}
				hasNew = true;
			}
		} else if (requestCode == RECODE) {
			// 查看图片后更新展示
			if (data != null) {

				// 更新位置
				int position = data.getIntExtra("position", 0);

				// 图片数少于跳转前时刷新
				if (mSimpleGroup.bills.size() < mBillCount) {
					// The list is compared with the size saved before the pager opened; a smaller
					// list sets hasDelete so uploadThisGroup rebuilds the group's bill rows.
					hasDelete = true;
					adapter.setAndNotifyData(mSimpleGroup.bills);
				}

				mCoverFlow.setSelection(position);
			} else {
				// With no result data, the cover flow is refreshed and returns to the first item.
				adapter.setAndNotifyData(mSimpleGroup.bills);
				mCoverFlow.setSelection(0);
			}
		}
	}

	private void addBill(String picturePath) {
		String[] split;
		File file = new File(picturePath);
		split = picturePath.split("/");
		String billName;
		// The else branch covers an empty split result: "/".split("/") returns an empty array, so
		// the bill name becomes "".
		if (split != null && split.length > 0) {
			billName = split[split.length - 1];
		} else {
			billName = "";
		}
		String thumbnailLocalUrl = generateThumbnailImgPath(picturePath);
		// Id -1 marks the bean as not yet stored; uploadThisGroup inserts such beans. The total
		// size comes from the file length, and uid and companyID come from Preference.
		BillBean bill = new BillBean(-1, UploadState.NOT_UPLOAD, 0L,
				file.length(), 0, Preference.getInstance()
						.readUID(), Preference.getInstance().readCompanyID(),
				billName, picturePath, "", thumbnailLocalUrl, "",
				DateUtil.getCurrentDate());
		// Appends to the shared list, so bills and the pager's list see the new picture; the
		// adapter is refreshed by the caller.
		mSimpleGroup.bills.add(bill);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
