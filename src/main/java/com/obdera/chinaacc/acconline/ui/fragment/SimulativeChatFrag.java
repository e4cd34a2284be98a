/*
 * Shows a chat history list under a title bar whose left icon places a phone call and whose right
 * area opens a chat activity. Each resume reads messages from a ChatService on a new background
 * thread and passes them to a handler. The handler replaces the message list, builds a new adapter
 * and scrolls to the end. The service and the list are created in onActivityCreated, which runs
 * before onResume, so the loader and handler find them set.
 */
package com.obdera.chinaacc.acconline.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.AppConfig;
import com.obdera.chinaacc.acconline.ui.SimulativeChatActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.widget.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟聊天室
 */
public class SimulativeChatFrag extends AppBaseFragment implements View.OnClickListener
{

	private View					rootView;
	ListView						chatList;
	com.obdera.chinaacc.acconline.service.ChatService						chatHelper;
	com.obdera.chinaacc.acconline.adapter.ChatAdapter						chatAdapter;
	List<com.obdera.chinaacc.acconline.entity.ChatMessage>	chatMessages;
	private ImageView		rightIcon;
	private TextView		titleText;
	private ImageView		leftIcon;
	private LinearLayout	rightTitleLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView is kept in a field because initViews looks views up from it. initViews must run
		// before bindClickListeners, which uses the fields it sets.
		rootView = inflater.inflate(R.layout.frag_chat, container, false);
		rootFrame = (FrameLayout) rootView.findViewById(R.id.root_frag);

		initViews();
		bindClickListeners();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		chatHelper = new com.obdera.chinaacc.acconline.service.ChatService(getActivity());
		chatMessages = new ArrayList<com.obdera.chinaacc.acconline.entity.ChatMessage>();
	}

	private void bindClickListeners()
	{

		rightTitleLayout.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading on every resume makes the list reflect the service's messages each time the
		// screen returns to the foreground.
		loadChatHistory();
	}

	private void initViews()
	{
		rightIcon = (ImageView) rootView.findViewById(R.id.iv_right_title);
		titleText = (TextView) rootView.findViewById(R.id.tv_mid_title);
		leftIcon = (ImageView) rootView.findViewById(R.id.iv_left_title);
		rightTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_right_title);
		chatList = (ListView) rootView.findViewById(R.id.list);
		
		titleText.setText("在线交流");
		leftIcon.setImageResource(R.drawable.callphone);
		rightIcon.setImageResource(R.drawable.askquestion);
		leftIcon.setVisibility(View.VISIBLE);
		rightTitleLayout.setVisibility(View.VISIBLE);

	}

	@SuppressLint("HandlerLeak")
	Handler	handler	= new Handler()
					{
						public void handleMessage(Message msg)
						{
							switch (msg.what)
							{
								// -1 is the what code loadChatHistory sends with a loaded history;
								// other codes are ignored.
								case -1:
									if (msg.obj != null && msg.obj instanceof List<?>)
									{
										// The list is cleared before the history is added, so each
										// resume shows the full history once.
										chatMessages.clear();
										chatMessages.addAll((List<com.obdera.chinaacc.acconline.entity.ChatMessage>) msg.obj);
										// A fresh adapter is built and set on each load instead of
										// updating an existing one.
										chatAdapter = new com.obdera.chinaacc.acconline.adapter.ChatAdapter(getActivity(), chatMessages, SimulativeChatFrag.this);
										chatList.setAdapter(chatAdapter);
										chatAdapter.notifyDataSetChanged();
										// Selecting by the list size moves to the end of the list
										// so the newest message is in view.
										chatList.setSelection(chatMessages.size());
									}
									break;
								default:
							}
						}
					};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_left_title:
				// Placing a call requires a SIM; without one, a toast is shown. The number is read
				// from the "service_tel" config property.
				if (AppConfig.hasSimCard(getActivity()))
				{
					Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ConfigManager.getInstance().getProperties().getProperty("service_tel")));
					startActivity(intentCall);
				}

				else
				{
					Toaster.show(getActivity(), "电话功能无法使用，请插入SIM卡");
				}
				break;
			case R.id.ll_right_title:
				Intent client = new Intent(getActivity(), SimulativeChatActivity.class);
				getActivity().startActivity(client);
				break;
			default:
				break;
		}
	}

	public void loadChatHistory()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs off the main thread. A null result sends no message, so the current list
				// stays as it is.
				List<com.obdera.chinaacc.acconline.entity.ChatMessage> list = chatHelper.getMessages();
				if (list != null)
				{
					handler.sendMessage(handler.obtainMessage(-1, list));
				}
			}
		}).start();
	}
}
