/*
 * Shows the user's message reminders in a slide-expandable, pull-to-refresh list. When logged in
 * it loads pages of ten through GetMessageRequest; when logged out it shows a single demo message.
 * Each result, from requestResponse or showSimulativeMsg, goes into the shared UpdateUiRunnable,
 * which is posted to the handler. On the first non-empty result that runnable builds the adapter;
 * on later results it merges into the list or replaces it. Expanding an item marks it read and
 * sends an UpdateMessageStatusRequest, while a local date-change broadcast only sets shouldRefresh
 * so that the next onShow reloads.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.MessageReminderAdapter;
import com.obdera.chinaacc.acconline.entity.MessageReminder;
import com.obdera.chinaacc.acconline.task.GetMessageRequest;
import com.obdera.chinaacc.acconline.task.UpdateMessageStatusRequest;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.listanim.AbstractSlideExpandableListAdapter;
import com.obdera.chinaacc.acconline.widget.listanim.ActionSlideExpandableListView;
import com.obdera.chinaacc.acconline.widget.listanim.SlideExpandableListAdapter;
import com.obdera.chinaacc.acconline.widget.xlist.XListView;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 */
public class MessageFragment extends Fragment implements GetMessageRequest.GetMessageListener,
        MainActivity.OnShowListener, XListView.IXListViewListener {

    /**
     * Set in onCreateView; findViews looks up children in it, so it must exist before
     * onActivityCreated runs.
     */
    private View view;
    private TextView tv_mid_title;

    /**
     * Created in initData with this fragment as listener, so every doRequest answers through
     * requestResponse.
     */
    private GetMessageRequest request;
    /**
     * Replaced on every item expansion; only the latest status request is referenced.
     */
    private UpdateMessageStatusRequest updateRequest;

    private MessageReminderAdapter adapter;
    /**
     * After the first non-empty result this is the very list object delivered in that result, and
     * later pages are appended to it.
     */
    private List<MessageReminder> messageList;
    private LocalBroadcastManager sLocalBroadcastmanager;
    private DateChangeReceiver mDateChangeReceiver;
    private ActionSlideExpandableListView listView;
    /**
     * Paging bounds passed to doRequest, reset to 1 and 10 for a fresh load and moved by
     * messageOffset on load-more, e.g. 1–10, then 11–20, then 21–30.
     */
    private int startIndex;
    private int endIndex;

    private int messageOffset = 10;
    /**
     * Set by onRefresh so that the next merge clears old items before appending; reset after that
     * merge or when the adapter is first built.
     */
    private boolean isRefesh = false;
    /**
     * Set by DateChangeReceiver and consumed by onShow, which reloads and clears it.
     */
    public boolean shouldRefresh = false;
    /**
     * One shared instance whose msgTemp is overwritten before each post; if two results are posted
     * before it runs, both runs see the later list.
     */
    private UpdateUiRunnable updateUiRunnable = new UpdateUiRunnable();
    /**
     * All list updates are posted through this handler.
     */
    private Handler handler = new Handler();

    public void setShouldRefresh(boolean shouldRefresh) {
		this.shouldRefresh = shouldRefresh;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so date changes are noticed for the
        // fragment's whole life, not only while it is shown.
        sLocalBroadcastmanager = LocalBroadcastManager.getInstance(getActivity());
        mDateChangeReceiver = new DateChangeReceiver();
        IntentFilter changeDateFilter = new IntentFilter("com.cdeledu.intent.action.CHANGE_DATE");
        sLocalBroadcastmanager.registerReceiver(mDateChangeReceiver, changeDateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_message, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
        initData();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        sLocalBroadcastmanager.unregisterReceiver(mDateChangeReceiver);
	}

    private void findViews() {
        tv_mid_title = (TextView) view.findViewById(R.id.tv_mid_title);
        listView = (ActionSlideExpandableListView) view.findViewById(R.id.message_list);
        // When the list gains focus it waits 200 ms, hides the progress title, then calls
        // onRefresh, which shows it again and reloads from page one.
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.hiddenProgressTitle();
                            onRefresh();
                        }
                    }, 200);
                }
            }
        });
    }

    private void setListener() {

    }

    /**
     * Resets paging to the first window and reloads. Runs from onActivityCreated and again from
     * onShow. On the second run messageList becomes a new empty list and a new request is made,
     * but the existing adapter is kept.
     */
    private void initData() {
        tv_mid_title.setText("消息提醒");
        messageList = new ArrayList<MessageReminder>();
        request = new GetMessageRequest(getActivity(), this);

        startIndex = 1;
        endIndex = 10;
        initList();

    }

    private void initList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // When logged in and an adapter already exists, the shown list is emptied before the
        // request so stale items disappear while it runs.
        if (AppUtil.isLogin()) {
            if (messageList != null && adapter != null) {
                messageList.clear();
                adapter.setList(messageList);
                listView.getAdapter().notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            request.doRequest(startIndex, endIndex);
        } else {
            // Logged out: a single demo item is placed in messageList and delivered as that same
            // list object.
            messageList.clear();
            messageList.add(new MessageReminder("", "", "演示消息", "演示消息", "2018.08.18", 0, 1));
            showSimulativeMsg();
        }
    }

    /**
     * After one second the demo list goes through the same UpdateUiRunnable path as a server
     * result; because msgTemp is messageList itself, the identity checks there neither clear nor
     * append it.
     */
    private void showSimulativeMsg() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.hiddenProgressTitle();
                updateUiRunnable.msgTemp = messageList;
                handler.post(updateUiRunnable);
            }
        }, 1000);
    }

    @Override
    public void requestResponse(List<MessageReminder> msgTemp) {
        updateUiRunnable.msgTemp = msgTemp;
        handler.post(updateUiRunnable);
    }

    @Override
    public void onShow() {
         // Reloads only if a date-change broadcast arrived since the last time this flag was
         // consumed.
         if (shouldRefresh) {
    	 	initData();
    	 	shouldRefresh = false;
         }
    }

    @Override
    public void onRefresh() {
        listView.showProgressTitle();
        startIndex = 1;
        endIndex = 10;
        if (AppUtil.isLogin()) {
            request.doRequest(startIndex, endIndex);
        } else {
            initList();
        }
        isRefesh = true;
    }

    @Override
    public void onLoadMore() {
        startIndex += messageOffset;
        endIndex += messageOffset;
        if (AppUtil.isLogin()) {
            request.doRequest(startIndex, endIndex);
        } else {
            showSimulativeMsg();
        }
    }

    /**
     * Applies one delivered result to the list and the pull-load state.
     */
    private class UpdateUiRunnable implements Runnable {
        public List<MessageReminder> msgTemp;

        @Override
        public void run() {
            // Load-more starts disabled and is re-enabled at the end only when a full page
            // arrived.
            listView.setPullLoadEnable(false);
            if (msgTemp.size() != 0) {
                // First non-empty result: the delivered list becomes the backing list, the adapter
                // is created, and the expand listener is attached to the wrapping slide adapter.
                if (adapter == null) {
                    messageList = msgTemp;
                    isRefesh = false;
                    adapter = new MessageReminderAdapter(getActivity(), messageList);
                    listView.setAdapter(adapter);
                    SlideExpandableListAdapter seladapter = listView.getAdapter();
                    seladapter.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {

                        // Expanding hides the item's unread indicator, sets message state 1, and
                        // reports it to the server; position indexes messageList, so it must match
                        // the adapter's order.
                        @Override
                        public void onExpand(View itemView, int position) {
                            ((View) itemView.getParent()).findViewById(R.id.iv_message_state).setVisibility(View.GONE);
                            MessageReminder message = messageList.get(position);
                            message.setMessageState(1);
                            updateRequest = new UpdateMessageStatusRequest(getActivity(), message);
                            updateRequest.doRequest();
                        }

                        @Override
                        public void onCollapse(View itemView, int position) {

                        }
                    });
                } else {
                    // After a refresh, old items are dropped before the new page is added, unless
                    // the delivered list is the backing list itself, as on the demo path.
                    if (isRefesh) {
                        if (messageList != msgTemp) {
                            messageList.clear();
                        }
                        isRefesh = false;
                    }
                    if (messageList != msgTemp) {
                        messageList.addAll(msgTemp);
                    }
                    // Both the wrapping slide adapter and the inner adapter are notified so the
                    // rebound list is redrawn.
                    adapter.setList(messageList);
                    listView.getAdapter().notifyDataSetChanged();
                    adapter.notifyDataSetInvalidated();
                }
            } else {
                // An empty result leaves the current items in place and shows a "no reminders yet"
                // toast.
                listView.setPullLoadEnable(false);
                MyToast.show(getActivity(), "您好！您暂时还没有消息提醒。");
            }
            listView.hiddenProgressTitle();
            listView.stopLoadMore();
            listView.stopRefresh();
            // A page shorter than ten counts as the last: e.g. 7 items turn load-more off and show
            // an "all messages updated" toast, while exactly 10 turn it on.
            if (msgTemp.size() != 0) {
                if (msgTemp.size() < 10) {
                    listView.setPullLoadEnable(false);
                    MyToast.show(getActivity(), "已更新所有消息");
                } else {
                    listView.setPullLoadEnable(true);
                }
            }
        }
    }

    /**
     * Only flags the change; the reload waits for onShow.
     */
    public final class DateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("UploadFrag", "DateChangeReceiver onReceive");
            shouldRefresh = true;
        }
    }
}
