/*
 * Drives the first tab of MainActivity through its process list, month picker, unsorted and sorted
 * bill groups, return and rejection screens, and finance page, against server data that each test
 * sets through Host.admin before opening the screen. Fragments and their lists are reached by
 * reflection, and rows are built straight from each list's adapter. settle waits a fixed 1.5 s so
 * that asynchronous loads finish before the asserts run. Keys passed to set carry 88 and either
 * the month read at setup or a fixed month.
 */
package com.obdera.chinaacc.acconline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.frame.db.DBHelper;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.frame.widget.XListView;
import com.obdera.chinaacc.acconline.entity.BillType;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Tab 0: the month's process, month switch, unsorted and sorted groups, returns, finance. */
@RunWith(RobolectricTestRunner.class)
public class AccCheckFragTest {
	private Application app;
	private String month;
	private AccCheckFrag acc;

	@Before
	public void setUp() throws Exception {
		Host.freshApp();
		app = RuntimeEnvironment.getApplication();
		// Read after freshApp, so keys built from it name the month the tab opens on.
		month = Preference.getInstance().readYearMonth();
	}

	private void set(String key, String value) throws Exception {
		// The value is URL-encoded because the values contain spaces, pipes, quotes and Chinese
		// text.
		Host.admin("/set", "key=" + key + "&value=" + java.net.URLEncoder.encode(value, "UTF-8"));
	}

	private static void settle() throws Exception {
		// A fixed 1.5 s pause, written as a waitFor condition that becomes true only after the
		// deadline.
		final long end = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > end);
	}

	private void open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// mCheckAccFrag is read after settle, so the tab's first loads have already run.
		acc = ReflectionHelpers.getField(main, "mCheckAccFrag");
	}

	/** a row of a list as its adapter makes it, with the row's listeners */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// The adapter inflates a new row on each call, so the row reflects the list's data at the
		// moment of the call.
		return adapter.getView(position, null, list);
	}

	private List<SimpleBillGroup> groups() {
		// bills is the list behind the unsorted-groups page; it is read anew on each call, so it
		// reflects the latest load.
		return ReflectionHelpers.getField(acc.mUploadFrag, "bills");
	}

	@Test
	public void uploadCompleteMarksTheMonthOnTheServer() throws Exception {
		Host.logIn();
		set("process.88." + month, "0,0,0,0,0,0");
		open();
		acc.setFragIndex(0);
		settle();
		ListView steps = (ListView) acc.mProcessFrag.getView().findViewById(R.id.list_process);
		// Row 1's status button acts on processes.get(0), which is the value the wait below
		// watches.
		row(steps, 1).findViewById(R.id.btn_status_process).performClick();
		PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.tv_confirm).performClick();
		List<AccProcess> processes = ReflectionHelpers.getField(acc.mProcessFrag, "processes");
		Host.waitFor(() -> processes.get(0).getProcessState() == AccProcess.ProcessState.COMPLETE);
		// the server holds it: a refresh shows the step done
		acc.mProcessFrag.onRefresh();
		settle();
		assertEquals(AccProcess.ProcessState.COMPLETE, processes.get(0).getProcessState());
	}

	@Test
	public void eachPullDownRefreshesTheProcess() throws Exception {
		Host.logIn();
		open();
		acc.setFragIndex(0);
		settle();
		XListView steps = (XListView) acc.mProcessFrag.getView().findViewById(R.id.list_process);
		// Each pass changes the first step's state on the server before pulling, so the wait
		// passes only if the pull really reloads: "0" must show NOT_COMPLETE and "1" COMPLETE.
		for (String state : new String[] { "0", "1" }) {
			set("process.88." + month, state + ",0,0,0,0,0");
			Host.pull(steps);
			Host.waitFor(() -> ((List<AccProcess>) ReflectionHelpers.getField(acc.mProcessFrag, "processes")).get(0)
					.getProcessState() == ("1".equals(state)
					? AccProcess.ProcessState.COMPLETE : AccProcess.ProcessState.NOT_COMPLETE));
			// Lets this pull's refresh finish before the next pass pulls again.
			settle();
		}
	}

	@Test
	public void uploadCompleteIsRefusedForAGuestAndForNoTickets() throws Exception {
		// No login before open, so the tab runs as a guest and the first click is refused with a
		// toast before any popup appears.
		open();
		acc.setFragIndex(0);
		settle();
		ListView steps = (ListView) acc.mProcessFrag.getView().findViewById(R.id.list_process);
		row(steps, 1).findViewById(R.id.btn_status_process).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		Host.logIn();
		set("process.88." + month, "0,0,0,0,0,0");
		set("group.88.*.5001", "");
		set("group.88.*.5002", "");
		// Both groups are emptied, so the month has no uploaded tickets when the confirm button is
		// pressed.
		acc.mProcessFrag.onRefresh();
		settle();
		row(steps, 1).findViewById(R.id.btn_status_process).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm)
				.performClick();
		assertEquals("本月未上传票据", ShadowToast.getTextOfLatestToast());

		// once a group is uploaded, a refresh lets the same popup mark the month complete
		set("group.88.*.5002", "2026-12-06 11:30:00|1|0|0|0|1");
		acc.mProcessFrag.onRefresh();
		settle();
		row(steps, 1).findViewById(R.id.btn_status_process).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm)
				.performClick();
		Host.waitFor(() -> ((List<AccProcess>) ReflectionHelpers.getField(acc.mProcessFrag, "processes")).get(0)
				.getProcessState() == AccProcess.ProcessState.COMPLETE);
	}

	@Test
	public void documentsAreSentWhenTheFirstFiveStepsAreDone() throws Exception {
		Host.logIn();
		set("process.88." + month, "1,1,1,1,1,0");
		open();
		acc.setFragIndex(0);
		settle();
		View download = acc.mProcessFrag.getView().findViewById(R.id.tv_download);
		assertEquals(View.VISIBLE, download.getVisibility());
		download.performClick();
		// The toast is the only sign checked that the send request succeeded.
		Host.waitFor(() -> "资料已发送".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchingTheMonthReloadsThePages() throws Exception {
		Host.logIn();
		set("group.88.2026-03.6001", "2026-03-02 09:00:00|5|0|0|2|3");
		open();
		acc.getView().findViewById(R.id.ll_right_title).performClick();
		ViewGroup picker = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		// year row first: go back to 2026 if needed, then March
		while (!((TextView) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getText().toString().startsWith("2026")) {
			((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
		}
		((ViewGroup) picker.getChildAt(1)).getChildAt(2).performClick();
		// Index 2 of the month row is March, counting January as 0, and the choice is written to
		// Preference at once, before any reload.
		assertEquals("2026-03", Preference.getInstance().readYearMonth());
		settle();
		// The tab's title area must now show the new month.
		assertTrue(Host.texts(acc.getView()).contains("2026-03"));
		assertEquals(1, groups().size());
		assertEquals(6001, groups().get(0).getGroupID());
	}

	@Test
	public void unsortedGroupsShowAndOpenTheirForm() throws Exception {
		Host.logIn();
		open();
		// With no group set by the test, the server's own data yields exactly one unsorted group.
		assertEquals(1, groups().size());
		assertEquals("货物或劳务购进", groups().get(0).billUserName);
		ListView list = acc.mUploadFrag.listView;
		row(list, 0).findViewById(R.id.rl_container).performClick();
		Intent form = shadowOf(app).getNextStartedActivity();
		assertEquals(FillInfoAct.class.getName(), form.getComponent().getClassName());
		// get_id is the group's local key; the same value names its rows in acc_component below.
		assertEquals(groups().get(0).get_id(), form.getIntExtra("group_id", -1));

		// a group of two components keeps both when its form loads the detail, which it loads
		// again once a stale token is renewed
		Preference.getInstance().writeToken("stale");
		set("detail.5002", "{\"reimburseDetail\":[{\"invoiceName\":\"纸\"},{\"invoiceName\":\"笔\"}]}");
		Robolectric.buildActivity(FillInfoAct.class, form).setup();
		String[] group = { "" + groups().get(0).get_id() };
		Host.waitFor(() -> {
			// Counts the group's rows straight from SQLite; exactly two means that across both
			// loads no component was lost or stored twice.
			Cursor c = DBHelper.getInstance().getDatabase().rawQuery(
					"select count(*) from acc_component where groupID = ?", group);
			c.moveToFirst();
			int rows = c.getInt(0);
			// The cursor is closed on every poll because the condition can run many times.
			c.close();
			return rows == 2;
		});
	}

	@Test
	public void groupWithAnUnknownReturnStateIsStillListed() throws Exception {
		Host.logIn();
		set("group.88." + month + ".5004", "2026-12-07 10:00:00|3|0|0|1|0");
		open();
		assertEquals(1, groups().size());
		assertEquals(5004, groups().get(0).getGroupID());
	}

	@Test
	public void returnIsAppliedForThenCancelled() throws Exception {
		Host.logIn();
		open();
		ListView list = acc.mUploadFrag.listView;
		// The undo button of a group with no return starts UndoReasonAct to collect a reason.
		row(list, 0).findViewById(R.id.rl_undo).performClick();
		Intent apply = shadowOf(app).getNextStartedActivity();
		UndoReasonAct undo = Robolectric.buildActivity(UndoReasonAct.class, apply).setup().get();
		((EditText) undo.findViewById(R.id.et_remarkAct)).setText("金额填错了");
		// Submitting sends the return request and finishes the activity, so the wait is on
		// finishing.
		undo.findViewById(R.id.exit).performClick();
		Host.waitFor(() -> undo.isFinishing());
		// The reload fetches the new return state; the wait covers the asynchronous load.
		acc.mUploadFrag.reloadBills();
		Host.waitFor(() -> groups().get(0).getReturnState() == ReturnState.APPLYED);

		// Pressing the same button on an applied return must now cancel it.
		row(list, 0).findViewById(R.id.rl_undo).performClick();
		Host.waitFor(() -> groups().get(0).getReturnState() == ReturnState.CANCELED);
	}

	@Test
	public void rejectionReasonIsShownOrItsAbsenceSaid() throws Exception {
		Host.logIn();
		set("group.88." + month + ".5003", "2026-12-07 10:00:00|3|0|0|5|1");
		set("reject.5003", "请补充发票原件");
		open();
		row(acc.mUploadFrag.listView, 0).findViewById(R.id.rl_refuseReason).performClick();
		Intent reason = shadowOf(app).getNextStartedActivity();
		// The extra is compared as a raw value taken from the group's data.
		assertEquals(3, reason.getIntExtra("refuseType", 0));
		RefuseAct refuse = Robolectric.buildActivity(RefuseAct.class, reason).setup().get();
		TextView text = (TextView) refuse.findViewById(R.id.tv_remarkAct);
		Host.waitFor(() -> text.getText().toString().contains("请补充发票原件"));

		set("reject.5003", "");
		// A second RefuseAct from the same intent, opened after the reason is cleared, so the text
		// it shows comes from a fresh request.
		refuse = Robolectric.buildActivity(RefuseAct.class, reason).setup().get();
		TextView empty = (TextView) refuse.findViewById(R.id.tv_remarkAct);
		Host.waitFor(() -> empty.getText().toString().contains("未填写驳回理由"));
	}

	@Test
	public void sortedBatchOpensWithItsGroups() throws Exception {
		Host.logIn();
		open();
		// Row 1 of the sorted list must be the 办公费用 batch, as the extra's type name checks below.
		ListView batches = (ListView) acc.getSortFragment().getView().findViewById(R.id.list_sort);
		row(batches, 1).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("办公费用", ((BillType) open.getSerializableExtra("type")).getBillTypeName());
		BillSortAct sorted = Robolectric.buildActivity(BillSortAct.class, open).setup().get();
		settle();
		// The first fragment of BillSortAct is an UploadFrag that must list only this batch's
		// groups.
		UploadFrag batch = (UploadFrag) sorted.getSupportFragmentManager().getFragments().get(0);
		List<SimpleBillGroup> inBatch = ReflectionHelpers.getField(batch, "bills");
		assertEquals(1, inBatch.size());
		assertEquals(5001, inBatch.get(0).getGroupID());
	}

	@Test
	public void financeShowsTheTextOrTheServersMessage() throws Exception {
		Host.logIn();
		open();
		// The finance page is a WebView held by the fragment's adapter, reached through two
		// reflective reads.
		WebView page = ReflectionHelpers.getField(ReflectionHelpers.getField(acc.mFanFragment, "mAdapter"), "webView");
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("本月应缴增值税"));
		set("finance.88.*", "");
		acc.mFanFragment.onRefresh();
		settle();
		// With no finance text on the server, the page's whole data is this message.
		assertEquals("本月财税信息尚未生成", shadowOf(page).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void staleTokenIsRenewedAndThePagesStillLoad() throws Exception {
		Host.logIn();
		Preference.getInstance().writeToken("stale");
		open();
		// Seeing 办公费用 proves the sorted list loaded even though the token started stale.
		assertTrue(Host.texts(acc.getSortFragment().getView()).contains("办公费用"));
		assertTrue(!"stale".equals(Preference.getInstance().readToken()));
	}
}
