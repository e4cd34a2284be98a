/*
 * Drives the bill-entry flow under Robolectric. Pictures written to the app's files directory
 * become a group in FillInfoAct, and the form is filled through its popups and fields. The upload
 * button starts UploadAct, which starts UploadService; the test then runs that service by hand and
 * polls the server's state through Host.admin. Each test starts from Host.freshApp, a logged-in
 * user and a connected Wi-Fi network. The helpers share the Application field and Robolectric's
 * shadows, and several checks read private fields by name through ReflectionHelpers, so renaming
 * those fields in the screens breaks these tests.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.camera.CameraActivity;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.service.UploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** New bills: a group from pictures, its form, the upload, and the group opened again. */
@RunWith(RobolectricTestRunner.class)
public class NewBillsTest {
	/**
	 * The test application, used for system services, the files directory and the shadow's record
	 * of started activities, started services and popups.
	 */
	private Application app;

	/**
	 * Runs before each test; the network is set last, so every test starts on a connected Wi-Fi
	 * network unless it calls network again.
	 */
	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		Host.logIn();
		app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Replaces the active network on the shadowed ConnectivityManager with a connected one of the
	 * given type, which is the type any Wi-Fi-only check in the app reads.
	 */
	private void network(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Returns the absolute paths in creation order, so index 0 is bill0.jpg.
	 */
	private ArrayList<String> pictures(int count) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Names depend only on the index, so a second call in the same test overwrites the
			// files of the first.
			File file = new File(app.getFilesDir(), "bill" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// A 40 by 30 bitmap compressed to JPEG at quality 90 gives each path a real, decodable
			// image file.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}

	/**
	 * Takes either a "paths" extra for new pictures or a "group_id" extra for a saved group.
	 */
	private FillInfoAct fill(Intent intent) throws Exception {
		FillInfoAct fill = Robolectric.buildActivity(FillInfoAct.class, intent).setup().get();
		// setup can return before the group is built, so this polls until the private mSimpleGroup
		// is non-null; only non-null is awaited, not the number of bills in it.
		Host.waitFor(() -> ReflectionHelpers.getField(fill, "mSimpleGroup") != null);
		return fill;
	}

	/** picks the bill use in the type popup (1 = first) */
	private void choose(FillInfoAct fill, int use) {
		// The click must show the type popup at once, because the next line reads Robolectric's
		// latest popup window.
		fill.findViewById(R.id.select_category).performClick();
		ListView options = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		// Item positions are passed straight through, so use 6 clicks position 6 in the popup's
		// list.
		shadowOf(options).performItemClick(use);
	}

	/** picks the first payment in the form's payment popup */
	private void pay(View form) {
		// Works on any view that contains the payment field, so the same helper serves the whole
		// window and a single added row.
		form.findViewById(R.id.rl_select).performClick();
		shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(1);
	}

	/** keeps the group as "其他" with the sum and sends it: the upload screen that it opens */
	private Intent send(FillInfoAct fill, String sum) throws Exception {
		// Position 6 is the use every send-based test uploads with, matching the listed group that
		// the first test finds by bill user id 6.
		choose(fill, 6);
		((EditText) fill.findViewById(R.id.et_sum)).setText(sum);
		fill.findViewById(R.id.btn_upload).performClick();
		// peekNextStartedActivity leaves the intent queued, so polling here does not consume it.
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so a later peek in the same test sees only
		// activities started after this one.
		return shadowOf(fill).getNextStartedActivity();
	}

	@Test
	public void groupFromTwoPicturesIsUploadedAndOpensAgainWithItsFields() throws Exception {
		// Two pictures must give a group of two bills, one per path.
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(2)));
		SimpleBillGroup group = ReflectionHelpers.getField(fill, "mSimpleGroup");
		assertEquals(2, group.bills.size());
		choose(fill, 6);
		((EditText) fill.findViewById(R.id.et_sum)).setText("128");
		((EditText) fill.findViewById(R.id.et_remark)).setText("快递+邮费");
		fill.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		Intent progress = shadowOf(fill).getNextStartedActivity();
		assertEquals(UploadAct.class.getName(), progress.getComponent().getClassName());

		// Building UploadAct only records a service start; Robolectric does not run started
		// services, so the next lines build UploadService from that recorded intent.
		Robolectric.buildActivity(UploadAct.class, progress).setup();
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// startCommand takes flags 0 and start id 1, the first start of this service.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		// The server's state must report two received files, one per picture, before the list is
		// checked.
		Host.waitFor(() -> Host.admin("/state", "").contains("\"files\":2"));

		// the list shows it, as the server holds it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// There is no field to wait on while MainActivity loads its list, so the test polls the
		// clock for a fixed 1.5 seconds.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		AccCheckFrag acc = ReflectionHelpers.getField(main, "mCheckAccFrag");
		ArrayList<SimpleBillGroup> listed = ReflectionHelpers.getField(acc.mUploadFrag, "bills");
		SimpleBillGroup uploaded = null;
		// Picks the listed group whose bill user id is 6, the use chosen above; if several match,
		// the last one wins.
		for (SimpleBillGroup g : listed) {
			if (g.getBillUserID() == 6) {
				uploaded = g;
			}
		}
		assertEquals(UploadState.SUCCESS, uploaded.getUploadState());
		// the server holds it complete, and the month's process counts it
		assertTrue(Host.admin("/state", "").contains("\"completeGroups\":[\"" + uploaded.getGroupID() + "\""));
		// Index 0 switches to the process tab; its list is filled after the switch, hence the wait
		// for all six processes.
		acc.setFragIndex(0);
		Host.waitFor(() -> ((List<?>) ReflectionHelpers.getField(acc.mProcessFrag, "processes")).size() == 6);
		List<AccProcess> steps = ReflectionHelpers.getField(acc.mProcessFrag, "processes");
		// The first process counts exactly one ticket, which is the group uploaded above.
		assertEquals(1, steps.get(0).getTickekCnt());

		// Reopens by the local row id from get_id, not by the server's group id used in the state
		// check above.
		FillInfoAct again = fill(new Intent().putExtra("group_id", uploaded.get_id()));
		// fill only waits for a non-null group, so this also waits until both bills of the saved
		// group are loaded.
		Host.waitFor(() -> ((SimpleBillGroup) ReflectionHelpers.getField(again, "mSimpleGroup")).bills.size() == 2);
		// Compares the sum as a number with zero tolerance, so any text that parses to 128, such
		// as "128" or "128.0", passes.
		assertEquals(128f, Float.parseFloat(((EditText) again.findViewById(R.id.et_sum)).getText().toString()), 0);
		assertEquals("快递+邮费", ((EditText) again.findViewById(R.id.et_remark)).getText().toString());
	}

	@Test
	public void formChecksStopTheUpload() throws Exception {
		// The first click has no type chosen, so the type prompt must appear; after choosing a
		// type with an empty sum, the sum prompt must appear.
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		fill.findViewById(R.id.btn_upload).performClick();
		assertEquals("请选择票据类型", ShadowToast.getTextOfLatestToast());
		choose(fill, 6);
		((EditText) fill.findViewById(R.id.et_sum)).setText("");
		fill.findViewById(R.id.btn_upload).performClick();
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// Neither refused click may start the upload screen.
		assertTrue(shadowOf(fill).peekNextStartedActivity() == null);
	}

	@Test
	public void everyFormOpensAsksForItsPaymentAndSaves() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		// The prompt each use shows when name or reason and sum are filled but no payment is
		// chosen, indexed by use minus one; null marks the uses the loop only passes through.
		String[] asked = { "请选择付款情况", "请选择收款情况", null, "请选择付款情况", null, null };
		// Walks the uses from 6 down to 1, so the form left open after the loop is use 1; for
		// example use 4 reads asked[3] and fills the reason field instead of the name field.
		for (int use = 6; use >= 1; use--) {
			choose(fill, use);
			if (asked[use - 1] != null) {
				((EditText) fill.findViewById(use == 4 ? R.id.et_reason : R.id.et_name)).setText("办公用品");
				((EditText) fill.findViewById(R.id.et_sum)).setText("300");
				fill.findViewById(R.id.btn_upload).performClick();
				assertEquals(asked[use - 1], ShadowToast.getTextOfLatestToast());
			}
		}
		// Choosing a payment on that last form, use 1, is what lets its upload go through.
		pay(fill.getWindow().getDecorView());
		fill.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
	}

	@Test
	public void goodsSaleWithAnAddedRowOpensAgainInItsOrder() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		choose(fill, 2);
		((EditText) fill.findViewById(R.id.et_name)).setText("办公用品");
		((EditText) fill.findViewById(R.id.et_sum)).setText("300");
		pay(fill.getWindow().getDecorView());
		// Adds one extra row; it is the first child of add_container, and it needs its own name,
		// sum and payment before the upload is accepted.
		fill.findViewById(R.id.iv_add).performClick();
		View row = ((ViewGroup) fill.findViewById(R.id.add_container)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_name)).setText("纸");
		((EditText) row.findViewById(R.id.et_sum)).setText("20");
		pay(row);
		fill.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		// The extra key is spelled "groudID"; -1 comes back if the started intent lacks it.
		int id = shadowOf(fill).getNextStartedActivity().getIntExtra("groudID", -1);

		FillInfoAct again = fill(new Intent().putExtra("group_id", id));
		assertEquals("办公用品", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
		// The added row must come back as the first child with its own name, so rows keep their
		// order across saving and loading.
		View added = ((ViewGroup) again.findViewById(R.id.add_container)).getChildAt(0);
		assertEquals("纸", ((EditText) added.findViewById(R.id.et_name)).getText().toString());
	}

	@Test
	public void goodsInOpenedAgainKeepsItsEditedInvoiceNumber() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		choose(fill, 1);
		((EditText) fill.findViewById(R.id.et_name)).setText("办公用品");
		((EditText) fill.findViewById(R.id.et_sum)).setText("300");
		((EditText) fill.findViewById(R.id.et_6)).setText("2");
		pay(fill.getWindow().getDecorView());
		fill.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
		int id = shadowOf(fill).getNextStartedActivity().getIntExtra("groudID", -1);

		FillInfoAct again = fill(new Intent().putExtra("group_id", id));
		((EditText) again.findViewById(R.id.et_6)).setText("5");
		// Uploading the reopened group a second time must store the edited invoice field, so the
		// third opening shows the value from the second save, not the first.
		again.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		FillInfoAct third = fill(new Intent().putExtra("group_id", id));
		assertEquals("5", ((EditText) third.findViewById(R.id.et_6)).getText().toString());
	}

	@Test
	public void uploadScreenOpenedTwiceSendsEachPictureOnce() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(2)));
		Intent progress = send(fill, "80");
		// Two upload screens are built from the same intent, as when the screen is opened twice.
		Robolectric.buildActivity(UploadAct.class, progress).setup();
		Robolectric.buildActivity(UploadAct.class, progress).setup();
		// Two start commands with start ids 1 and 2 reach one service instance.
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).startCommand(0, 2);
		Host.waitFor(() -> Host.admin("/state", "").contains("\"files\":2"));
		// After both files arrive the test waits three more seconds; a repeated send of any
		// picture would raise the count above 2.
		final long end = System.currentTimeMillis() + 3000;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(Host.admin("/state", "").contains("\"files\":2"));
	}

	@Test
	public void wifiOnlySwitchHoldsTheUploadOnMobileData() throws Exception {
		// Switches to mobile data before the form opens, so the upload screen sees a mobile
		// network.
		network(ConnectivityManager.TYPE_MOBILE);
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		UploadAct progress = Robolectric.buildActivity(UploadAct.class, send(fill, "20")).setup().get();
		assertEquals("已设置仅在WiFi下上传, 请连接WiFi", ShadowToast.getTextOfLatestToast());
		// With the Wi-Fi-only setting on, the screen shows the toast and starts no service.
		assertTrue(shadowOf(app).getNextStartedService() == null);

		// One click on the setting row must turn Wi-Fi-only off, since the retry below starts the
		// service while still on mobile data.
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.ll_setWifi).performClick();
		progress.findViewById(R.id.btn_reupload).performClick();
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void failedUploadEndsInFailAndARetryWorks() throws Exception {
		// Sets a server key, files.refuse, to true so that picture uploads fail.
		Host.admin("/set", "key=files.refuse&value=true");
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(2)));
		UploadAct progress = Robolectric.buildActivity(UploadAct.class, send(fill, "20")).setup().get();
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Reads the local group by its _id after each step, independent of any screen.
		final BillService bills = new BillService();
		final int id = progress.getIntent().getIntExtra("groudID", -1);
		Host.waitFor(() -> bills.getSimpleGroup("_id", id).getUploadState() == UploadState.FAIL);
		// The retry button appears only once the failure is shown on the upload screen.
		Host.waitFor(() -> progress.findViewById(R.id.btn_reupload).getVisibility() == android.view.View.VISIBLE);

		// the retry reaches the service that is still running
		Host.admin("/set", "key=files.refuse&value=false");
		progress.findViewById(R.id.btn_reupload).performClick();
		// The retry's new start intent goes to the same controller with start id 2, so the already
		// running service handles it.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		Host.waitFor(() -> bills.getSimpleGroup("_id", id).getUploadState() == UploadState.SUCCESS);
		assertTrue(Host.admin("/state", "").contains("\"files\":2"));
		// a stopped service leaves the uploaded group as it is
		service.destroy();
		// Destroying the service after success must not change the stored state.
		assertEquals(UploadState.SUCCESS, bills.getSimpleGroup("_id", id).getUploadState());
	}

	/** picks the day in the date field's dialog, as a finger does */
	private void pickDate(FillInfoAct fill, int field, int year, int month, int day) {
		// An ACTION_UP at point (1, 1) reaches the field's own touch handler, which opens the date
		// dialog; the dialog is then read as Robolectric's latest dialog.
		fill.findViewById(field).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void tripAcrossAMonthEndIsDatedAndSaves() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		choose(fill, 4);
		// Months passed to the dialog are zero-based, so month 10 is the eleventh month.
		pickDate(fill, R.id.et_4, 2026, 10, 28);
		pickDate(fill, R.id.et_5, 2026, 11, 2);
		// Month 11 shows as the twelfth month, and day 2 is written with a leading zero.
		assertEquals("2026-12-02", ((EditText) fill.findViewById(R.id.et_5)).getText().toString());
		// a departure after the return is refused
		pickDate(fill, R.id.et_4, 2026, 11, 3);
		// A departure later than the return is refused with a toast, and the departure field keeps
		// its earlier value.
		assertEquals("日期选择错误", ShadowToast.getTextOfLatestToast());
		assertEquals("2026-11-28", ((EditText) fill.findViewById(R.id.et_4)).getText().toString());
		((EditText) fill.findViewById(R.id.et_reason)).setText("出差");
		((EditText) fill.findViewById(R.id.et_sum)).setText("300");
		pay(fill.getWindow().getDecorView());
		fill.findViewById(R.id.btn_upload).performClick();
		Host.waitFor(() -> shadowOf(fill).peekNextStartedActivity() != null);
	}

	@Test
	public void tokenLostDuringAnUploadEndsInFail() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(1)));
		UploadAct progress = Robolectric.buildActivity(UploadAct.class, send(fill, "20")).setup().get();
		// The token is overwritten after the upload screen has started the service, so the service
		// itself runs with the lost token.
		Preference.getInstance().writeToken("lost");
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		final int id = progress.getIntent().getIntExtra("groudID", -1);
		Host.waitFor(() -> new BillService().getSimpleGroup("_id", id).getUploadState() == UploadState.FAIL);
		// the refused completion notice is sent again twice at most
		final long end = System.currentTimeMillis() + 1500;
		// Waits a fixed 1.5 seconds so any repeated completion notices can reach the server.
		Host.waitFor(() -> System.currentTimeMillis() > end);
		// Three notices means the first one plus two repeats.
		assertTrue(Host.admin("/state", "").contains("\"completeNotices\":3"));
	}

	@Test
	public void cameraInAddModeReturnsThePicture() throws Exception {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("addPhoto", true)).setup().get();
		camera.findViewById(R.id.btn_takephotos).performClick();
		// Robolectric's camera never focuses by itself, so the test fires the autofocus callback
		// with success true, which lets the picture be taken.
		shadowOf((android.hardware.Camera) ReflectionHelpers.getField(camera, "camera")).invokeAutoFocusCallback(true,
				(android.hardware.Camera) ReflectionHelpers.getField(camera, "camera"));
		Host.waitFor(() -> camera.findViewById(R.id.rl_overpicture).getVisibility() == android.view.View.VISIBLE);
		camera.findViewById(R.id.iv_over).performClick();
		// The result intent carries the saved file's path, and the file must exist on disk.
		String path = shadowOf(camera).getResultIntent().getStringExtra("picturePath");
		assertTrue(new File(path).exists());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void albumListOpensTheAlbumsPictures() throws Exception {
		// Registers Media under the MediaStore authority, so the album screen's image queries
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ListImageActivity albums = Robolectric.buildActivity(ListImageActivity.class).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.listViews);
		// Three rows make two list entries, one per distinct value in the second column.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent show = shadowOf(albums).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		// The first album opens with two picture paths, matching the two rows that share one album
		// value.
		assertEquals(2, show.getStringArrayListExtra("data").size());
	}

	@Test
	public void photoDeletedInThePagerIsLeftOutOfTheUpload() throws Exception {
		FillInfoAct fill = fill(new Intent().putExtra("paths", pictures(3)));
		// Tapping the first picture opens the pager with an intent that this test also uses as the
		// request for receiveResult.
		fill.onItemClick(0);
		Intent view = shadowOf(fill).getNextStartedActivity();
		assertEquals(BillPagerAct.class.getName(), view.getComponent().getClassName());
		BillPagerAct pager = Robolectric.buildActivity(BillPagerAct.class, view).setup().get();
		pager.findViewById(R.id.rl_delete_img).performClick();
		// Deleting in the pager changes the form's group at once, before any result is delivered.
		assertEquals(2, ((SimpleBillGroup) ReflectionHelpers.getField(fill, "mSimpleGroup")).bills.size());
		// Delivers the pager's result with request code 234 and position 0.
		shadowOf(fill).receiveResult(view, 234, new Intent().putExtra("position", 0));

		Robolectric.buildActivity(UploadAct.class, send(fill, "50")).setup();
		Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
		Host.waitFor(() -> Host.admin("/state", "").contains("\"files\":2"));
		// Waits three more seconds after two files arrive, so a send of the deleted third picture
		// would show up as a higher count.
		final long end = System.currentTimeMillis() + 3000;
		Host.waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(Host.admin("/state", "").contains("\"files\":2"));
		int id = ReflectionHelpers.getField(fill, "mGroupID");
		// The stored group's picture count must also drop to 2.
		assertEquals(2, new BillService().getSimpleGroup("_id", id).getPicNum());
	}

	/** the device's pictures: two albums */
	public static class Media extends ContentProvider {
		/**
		 * Ignores the uri, selection, arguments and order, and returns every row.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection; each row has two values, so a projection
			// of any other length makes MatrixCursor.addRow throw IllegalArgumentException.
			MatrixCursor images = new MatrixCursor(projection);
			images.addRow(new Object[] { "/sdcard/DCIM/a.jpg", "Camera" });
			images.addRow(new Object[] { "/sdcard/DCIM/b.jpg", "Camera" });
			images.addRow(new Object[] { "/sdcard/Pictures/c.jpg", "Pictures" });
			return images;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the system the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
