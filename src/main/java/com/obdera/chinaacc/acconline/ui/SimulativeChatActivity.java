/*
 * Messages live in SimulateService and are reloaded as a whole by loadMsgs, which queries on a
 * worker thread and posts LOAD_COMPLEATE to handler. The handler binds the list, scrolls to the
 * end and restores a trailing draft into the input box. Only the last message is treated as a
 * possible draft. onPause updates, deletes or inserts it from the input text. sendText turns it
 * into a sent message before adding the canned reply.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.SimulativeAdapter;
import com.obdera.chinaacc.acconline.engine.SimulateService;
import com.obdera.chinaacc.acconline.entity.MessageSimulative;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：演示账户的模拟在线交流页面，消息和草稿都保存在本地数据库中，
 * 发送消息后自动插入一条固定的回复。
 */
public class SimulativeChatActivity extends AppBaseActivity  {

	
	private EditText mEditTextContent;// 消息内容编辑框
	private Button btn_send;// 发送消息按钮
	private LinearLayout ll_left_title;
	private TextView tv_mid_title;
	private View bar_bottom;
	private static final int LOAD_COMPLEATE = 10;
	private List<MessageSimulative> msgs;
	private SimulateService mSimulateService;
	private SimulativeAdapter mAdapter;
	private ListView listView;
	private Vibrator mVibrator;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_COMPLEATE:
				if (mAdapter == null) {
					mAdapter = new SimulativeAdapter(SimulativeChatActivity.this,msgs);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter.setAndNotify(msgs);
				}
			
				int lastPostion=0;
				if(msgs!=null&&!msgs.isEmpty()){
					lastPostion =msgs.size()-1;
				}
				
				listView.setSelection(lastPostion);//定位到最后一条记录
				
				MessageSimulative lastMsg=null;
				if(msgs != null && !msgs.isEmpty()){
					lastMsg=msgs.get(msgs.size() - 1);
				}
				
				// Only a trailing draft is restored, with the cursor placed after its last
				// character.
				if(lastMsg!=null&&lastMsg.isDraft()){
					mEditTextContent.setText(lastMsg.getMsg());
					mEditTextContent.setSelection(lastMsg.getMsg().length());
				
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.frag_chat);
		
	}

	@Override
	protected void init() {
		mSimulateService = new SimulateService(this);
		msgs = new ArrayList<MessageSimulative>();
		loadMsgs();
	}

	@Override
	protected void findViews() {

		tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		tv_mid_title.setText("在线交流");
		ll_left_title.setVisibility(View.VISIBLE);
		// 先加载到stub 再bar_bottom
		ViewStub stub = (ViewStub) findViewById(R.id.bar_bottom);
		bar_bottom = stub.inflate();

		mEditTextContent = (EditText) bar_bottom
				.findViewById(R.id.et_sendmessage);
		btn_send = (Button) bar_bottom.findViewById(R.id.btn_send);
		listView = (ListView) findViewById(R.id.list);

	}

	@Override
	protected void setListeners() {

		ll_left_title.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_left_title:
			finish();
			break;
		case R.id.btn_send:
			
			String content = mEditTextContent.getText().toString();
			if (!StringUtil.isEmpty(content)) {
				sendText(content);
			} else {
				Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/***
	 *  方法描述： 这里是编写消息用草稿箱来处理的
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// can holds the update or delete result. It stays -1 when there is no trailing draft,
		// which leads to the insert branch below if the box has text.
		int can;
		MessageSimulative draft,msg;
		msg = null;
		draft=null;
		if (msgs != null && !msgs.isEmpty()) {
			// 以最后一条消息的id构造草稿
			msg = new MessageSimulative(msgs.get(msgs.size() - 1).get_id(),
					mEditTextContent.getText().toString(), 0, true);
			draft=msgs.get(msgs.size() - 1);
		}
		
		can=-1;
		if(draft!=null&&draft.isDraft()&&msg!=null){
			// With a trailing draft, non-empty text overwrites it under the same id and empty text
			// deletes it. Example: draft "hel" with the box now "hello" gives an update; a cleared
			// box gives a delete.
			if (!AppUtil.isStrEmpty(msg.getMsg())) {
				// 更新已有的消息数据
				can = mSimulateService.update(msg);
			}else{
				can = mSimulateService.delete(msg);//删除草稿
			}
			
		}
		
		if (msg == null) {
			msg = new MessageSimulative("0", mEditTextContent.getText().toString(),
					0, true);
		}
		
		// Inserts a new draft when nothing was updated or deleted, for example when the last
		// message was already sent and the user typed "hi"; an empty box never creates a draft.
		if (can <= 0 && !AppUtil.isStrEmpty(msg.getMsg())) {
			mSimulateService.insert(msg);
			loadMsgs();
		}
	}
	
	
	private void sendText(String content) {
		if (content.length() > 0) {
			MessageSimulative draft,msg;
			draft=null;
			try {
				// On an empty list get(-1) throws and is swallowed, leaving draft null so a fresh
				// message is inserted.
				draft=msgs.get(msgs.size() - 1);
			} catch (Exception e) {
				
			}
			msg=null;
		
		    int can =-1;
			// A trailing draft is rewritten as a sent message (draft flag false) under its own id;
			// only a negative update result falls through to inserting a new row.
			if(draft!=null&&draft.isDraft()){
				 msg = new MessageSimulative(draft.get_id(), mEditTextContent
						.getText().toString(), 0,false);
				can = mSimulateService.update(msg);
			}
			if(can<0){
				msg = new MessageSimulative("0", mEditTextContent
						.getText().toString(), 0,false);
				mSimulateService.insert(msg);
			}
				
			mEditTextContent.setText("");
			
			//模拟的客服回复
			MessageSimulative message =new MessageSimulative("", "您在使用演示账户操作，想了解更多资讯，请拨打服务咨询电话：4001234567", 1,false);
			mSimulateService.insert(message);
			startVibration();
			
			loadMsgs();
		
		}
	}

	// 振动，接受到消息震动提示
		private void startVibration() {
			if (mVibrator == null) {
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}

			try {
				// Vibrates for 500 ms; any exception is printed and the send still completes.
				mVibrator.vibrate(500);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void loadMsgs() {
			Thread loadThread = new Thread() {
				@Override
				public void run() {
					msgs = mSimulateService.query();

					handler.obtainMessage(LOAD_COMPLEATE).sendToTarget();
				}
			};
			loadThread.start();

		}
}
