/*
 * Lists stored push messages from a content-provider URI read from BaseConfig, newest first by
 * pushDate, and reloads them when that URI changes. A JPushContentObserver registered in onCreate
 * is given handler, which calls update on message code 12357001; onResume also calls update.
 * update closes the previous cursor and binds a new SimpleCursorAdapter showing the title column.
 * Clicking an item builds a Command from that row and executes it; deleteMsg removes a row by _id.
 */
package com.obdera.frame.jpush.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.obdera.R;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtils;
import com.obdera.frame.log.Logger;

/** 推送消息列表 */
public class MsgFragment extends BaseListFragment {

	private Cursor cursor;
	private PushMessageListAdapter adapter;

	/**
	 * Set in onCreate; update, deleteMsg and the observer all depend on it, so onCreate must run
	 * first.
	 */
	private Uri sURI_JPUSH_HISTORY;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 12357001 triggers a reload; any other message is ignored.
			switch (msg.what) {
			// 推送记录有变化
			case 12357001:
				update();
				break;
			default:
				break;
			}
		}

	};

	private JPushContentObserver observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setNoneDataTips("暂无消息");

		String uri = BaseConfig.getInstance().getConfig()
				.getProperty("URI_JPUSH_HISTORY");
		sURI_JPUSH_HISTORY = Uri.parse(uri);
		ContentResolver contentResolver = this.getActivity()
				.getContentResolver();
		observer = new JPushContentObserver(handler);
		// Passing true also reports changes on descendant URIs, such as a single row under this
		// one.
		contentResolver.registerContentObserver(sURI_JPUSH_HISTORY, true,
				observer);
	}

	@Override
	public void onDestroy() {
		// Closes the cursor and unregisters the observer before super.onDestroy so no later change
		// notification calls update on a destroyed fragment.
		if (null != cursor) {
			cursor.close();
		}
		this.cursor = null;
		if (null != observer) {
			Context context = this.getActivity();
			context.getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		if (null != cursor) {
			cursor.close();
		}
		this.cursor = null;
		Context context = this.getActivity();
		cursor = context.getContentResolver().query(sURI_JPUSH_HISTORY, null,
				null, null, "pushDate DESC");

		// The list gets a fresh SimpleCursorAdapter with flags 0, which does not requery by
		// itself; reloads come only through update.
		adapter = null;
		this.getListView().setAdapter(new SimpleCursorAdapter(context, R.layout.jpush_msg_list_item, cursor,
				new String[] { "title" }, new int[] { R.id.jpush_msg_title }, 0));
		// 注册一个菜单，长按列表项弹出的
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		exeCommand(position);
	}

	public void exeCommand(int position) {
		// For a cursor-backed list, getItemAtPosition returns the cursor moved to that row, so the
		// column reads below refer to the clicked item.
		Cursor c = (Cursor) this.getListView().getItemAtPosition(position);
		String action = c.getString(c.getColumnIndex("action"));
		String data = c.getString(c.getColumnIndex("data"));
		String msgId = c.getString(c.getColumnIndex("msg_id"));
		String title = c.getString(c.getColumnIndex("title"));
		Command command = CommandFactory.getInstance(action, data, msgId);
		// The row's title is copied onto the command after the factory builds it.
		command.title = title;
		CommandUtils.execute(this.getActivity(), command);
		Logger.v("jpush", String.format("exeCommand action=%s,data=%s,msgId=%s.",
				action, data, msgId));
	}

	/**
	 * Returns true only when the provider reports at least one deleted row; the list refreshes
	 * only if the provider's change notification reaches the observer.
	 */
	public boolean deleteMsg(int position) {
		boolean ret = true;
		Cursor c = (Cursor) this.getListView().getItemAtPosition(position);
		int _id = c.getInt(c.getColumnIndex("_id"));
		ContentResolver contentResolver = this.getActivity()
				.getContentResolver();
		int count = contentResolver.delete(sURI_JPUSH_HISTORY,
				"_id=?", new String[] { String.valueOf(_id) });
		if (count > 0) {
			Log.v("jpush", "delete msg");
		} else {
			ret = false;
		}
		return ret;
	}
}
