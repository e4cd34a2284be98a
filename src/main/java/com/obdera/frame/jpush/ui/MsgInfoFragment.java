/*
 * Shows the user's push messages as a paged list. onCreateView binds the views in init, then
 * getNetData decides the path. Online, and when the ONLINE_MESSAGE_FLAG config property is "1", a
 * Volley request fetches messages, saves them to the local database and rebuilds the list.
 * Offline, it shows the error pager plus any stored messages. updateDatesource builds the list
 * from the database and pages it locally, and each load-more raises curPage. Tapping a row marks
 * the message read and hands it to JpushTools.
 */
package com.obdera.frame.jpush.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.R;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.DatabaseTools;
import com.obdera.frame.jpush.core.JpushTools;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.util.GetMsgListRequest;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.widget.MyToast;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送信息Fragment
 * 
 */
public class MsgInfoFragment extends BaseMsgPagerFragment {

	private static final String TAG = "jpush";
	private LoadErrMsgPager errMsgPager;
	private LoadMsgProgress msgProgress;
	private XListView mListView;
	private NoneMsgPager noneMsg;
	private GetMsgListRequest mRequest;
	private PushMessageListAdapter adapter;

	private Context context;
	private String uid;
	private ArrayList<PushMessage> messageList;
	private String pushId = null;
	/**
	 * Rows added to the local list per page; it sets both the page count and how many rows a page
	 * shows.
	 */
	public final int PAGING_COUNT = 6;// 分页加载条数
	private boolean loadFlag = false;
	/**
	 * fromRow and toRow are sent as the row window of every server request made here.
	 */
	public int fromRow = 0;// 从哪条数据开始
	public int toRow = 30;// 加载多少条数据
	public int curPage = 1;// 当前页
	public static final String ONLINE_MESSAGE_SUPPORT = "1";

	/** the one the system calls when it makes the fragment again; the uid comes back in onAttach */
	public MsgInfoFragment() {
		super(null);
	}

	/**
	 * Also keeps uid in the arguments bundle, because onAttach reads it back from there and
	 * overwrites the field.
	 */
	public MsgInfoFragment(Context mContext, String uid) {
		super(mContext);
		this.context = mContext;
		this.uid = uid;
		Bundle args = new Bundle();
		args.putString("uid", uid);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = mContext = activity;
		// Context and uid are set again on every attach, so later calls use the activity the
		// fragment is attached to now.
		uid = getArguments().getString("uid");
	}

	/**
	 * 从本地获取数据
	 */
	public void updateDatesource() {
		messageList = DatabaseTools.getMessageData(context);
		if (messageList != null && messageList.size() > 0) {
			hideLoadingLayer();
			ArrayList<PushMessage> tempMessageList = new ArrayList<PushMessage>();
			// Ceiling division, for example 14 stored messages give 14 % 6 = 2, so 14 / 6 + 1 = 3
			// pages.
			int totalPage = messageList.size() % PAGING_COUNT == 0 ? messageList
					.size() / PAGING_COUNT : messageList.size() / PAGING_COUNT
					+ 1;
			// With 14 messages and curPage 1, 3 > 1 shows the first 6 and keeps load-more on; at
			// curPage 3 the full list shows and load-more turns off. The loop stays in range
			// because totalPage > curPage means size > curPage * 6.
			if (totalPage > curPage) {
				for (int i = 0; i < curPage * PAGING_COUNT; i++) {
					tempMessageList.add(this.messageList.get(i));
				}
				mListView.setPullLoadEnable(true);
			} else {
				mListView.setPullLoadEnable(false);
				// The adapter then shares the same list object as messageList.
				tempMessageList = messageList;
			}
			adapter = new PushMessageListAdapter(context, tempMessageList);
			mListView.setAdapter(adapter);
			errMsgPager.setVisibility(View.GONE);
			noneMsg.setVisibility(View.GONE);
		} else {
			// Offline, getNetData already shows the error pager, so the empty-state pager stays
			// hidden.
			if (!NetUtil.detectAvailable(mContext)) {
				noneMsg.setVisibility(View.GONE);
			} else {
				noneMsg.setVisibility(View.VISIBLE);
			}
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jpush_msg_list, container, false);
		init(view);

		getNetData();

		return view;
	}

	/**
	 * 请求网络数据
	 * 
	 */
	@Override
	public void getNetData() {
		// Read only to decide whether the offline branch can still show stored messages.
		ArrayList<PushMessage> messageData = DatabaseTools
				.getMessageData(context);

		// 有网
		if (NetUtil.detectAvailable(mContext)) {
			showLoadingLayer();
			firstGetNetData();
		} else {
			// 网络错误处理
			errMsgPager.setVisibility(View.VISIBLE);
			msgProgress.setVisibility(View.INVISIBLE);
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
			if (messageData != null && messageData.size() > 0) {
				this.updateDatesource();
			}
		}
	}

	/** 请求网络数据 **/
	private void firstGetNetData() {
		if (ONLINE_MESSAGE_SUPPORT.equals(BaseConfig.getInstance().getConfig()
				.getProperty("ONLINE_MESSAGE_FLAG"))) {
			// Cancelling the earlier request means a stale response cannot rebuild the list after
			// a newer request starts.
			if (mRequest != null) {
				mRequest.cancel();
			}
			mRequest = null;
			mRequest = new GetMsgListRequest(context, uid, pushId, fromRow,
					toRow, new Response.ErrorListener() {
						// On failure only the progress layer goes away, and whatever list is on
						// screen stays.
						public void onErrorResponse(VolleyError error) {
							msgProgress.setVisibility(View.GONE);
						}
					}, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							ArrayList<PushMessage> netList = new ArrayList<PushMessage>();
							try {
								JSONArray msgListJA = response
										.getJSONArray("pushMsgList");
								// A missing or non-array pushMsgList throws JSONException instead.
								// The catch then leaves netList empty or part-filled, and the save
								// and refresh below still run.
								if (msgListJA != null) {
									for (int i = 0; i < msgListJA.length(); i++) {
										PushMessage message = new PushMessage();
										message.fillObject(msgListJA
												.optJSONObject(i));
										netList.add(message);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The save must come first, because updateDatesource reads the list
							// back from the database.
							DatabaseTools.saveMessageList(mContext, netList);
							updateDatesource();
							msgProgress.setVisibility(View.GONE);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest);
		}
	}

	private void init(View view) {
		errMsgPager = (LoadErrMsgPager) view.findViewById(R.id.load_err);
		msgProgress = (LoadMsgProgress) view.findViewById(R.id.layerProgress);
		noneMsg = (NoneMsgPager) view.findViewById(R.id.load_msg);
		mListView = (XListView) view.findViewById(R.id.lv);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);

		// 初始化
		msgProgress.setVisibility(View.GONE);
		noneMsg.setVisibility(View.GONE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shown list is a prefix of messageList, so the shifted position points at the
				// same message in both.
				PushMessage message = messageList.get(position - 1);
				DatabaseTools.updateState(mContext, message, true);
				JpushTools.execute(mContext, message);
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// When offline this only stops the animation and shows a toast, and the fetch
				// below is still attempted.
				checkNetRefresh();
				loadFlag = false;
				firstGetNetData();
			}

			@Override
			public void onLoadMore() {
				// No network call here, since paging only shows more of the messages already
				// stored.
				curPage += 1;
				updateDatesource();
			}
		}, new String[] { "jpush" });
		// 长按监听
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * 删除消息弹出框
	 */
	protected void showDeleteDialog(final PushMessage msgItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("是否删除该条消息");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the message from the database only. The screen changes the next time
				// updateDatesource runs.
				DatabaseTools.deleteMsg(mContext, msgItem);
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 停止刷新的动画
	 */
	private void stopRefresh() {
		mListView.stopRefresh();
		// Both animations are stopped, because either pull gesture may be running.
		mListView.stopLoadMore();
	}

	/**
	 * 如果其没有打开网络设置，则提交提示消息
	 */
	private void checkNetRefresh() {
		// 无可用网络的提示
		if (!NetUtil.detectAvailable(mContext)) {
			MyToast.show(mContext, "请检查网络");
			stopRefresh();
		}
	}

	/** 显示加载progress */
	private void showLoadingLayer() {
		msgProgress.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载progress */
	private void hideLoadingLayer() {
		msgProgress.setVisibility(View.GONE);
	}

	/**
	 * These overrides are left empty, and setup happens in init and onCreateView instead.
	 */
	@Override
	public void handleLocalData() {
	}

	@Override
	public void findViews() {
	}

	@Override
	public void setListners() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

}
