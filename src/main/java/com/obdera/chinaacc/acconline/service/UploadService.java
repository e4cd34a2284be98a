/*
 * Uploads a bill group's bills in the background and keeps their database state in step.
 * onStartCommand reads a group id, resets that group's unfinished bills to START_UPLOADING on an
 * AsyncTask, then on the main thread registers them in mGroupBills and hands each bill not already
 * in mBills to startUpload, which queues a pooled UploadTask runnable. Upload threads report back
 * through handleState, which throttles progress writes; on a final state it posts the bill and
 * group updates to a single HandlerThread, tells the server when the group is done and recycles
 * the task. A connectivity receiver interrupts running uploads when the network drops, and
 * onDestroy marks unfinished bills and their groups FAIL.
 */
package com.obdera.chinaacc.acconline.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.SparseArray;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.engine.BillService;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.provider.BillProvider;
import com.obdera.chinaacc.acconline.task.UpFinishRequest;
import com.obdera.chinaacc.acconline.task.UploadTask;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.NetUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadService extends Service {

	/**
	 * Intent extra carrying the group to upload; a missing extra reads as -1 and nothing is
	 * started.
	 */
	public static final String GROUP_ID = "group_id";

	private NetworkChangeReceiver mNetworkChangeReceiver;

	// *******************上传相关*************************//
	// 按组保存正在上传的账单
	private SparseArray<List<BillBean>> mGroupBills;
	/**
	 * Group id from the latest start command; each AsyncTask copies it into its own groupID field,
	 * so a later command does not change a group already being loaded.
	 */
	private int mGroupID;
	private BillService mBillService; // 用来操作数据库的服务
	/**
	 * Synchronized set because upload threads remove bills through handleState while the main
	 * thread adds them in onPostExecute.
	 */
	private Set<BillBean> mBills; // 用来保存要上传的账单

	// 限制上传进度写入数据库的频率
	private final int REFRESH_PERIOD = 666;
	/**
	 * Time of the last throttled progress write; it starts at 0, so the first progress report is
	 * always written.
	 */
	private long startMillies;
	private long currMillies;
	
	/************线程池相关************/
	private final int MAXIMUM_POOL_SIZE = 10;
	private final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS; // 时间单位
	//当前存活线程的有效时间
	private final int KEEP_ALIVE_TIME = 1;
	/**
	 * With this core size and the unbounded mUploadWorkQueue, ThreadPoolExecutor does not add
	 * threads beyond the core, so uploads run one at a time and MAXIMUM_POOL_SIZE is not reached.
	 */
	private int NUMBER_OF_CORES = 1; //核心线程数
	/*********************************/
	
	//网络断开时用来中断上传任务
	private Set<UploadTask> tasks = new HashSet<UploadTask>();
	private final Queue<UploadTask> taskQueue = new LinkedBlockingQueue<UploadTask>(); //回收的上传任务，供复用
	//用来存放 Upload Runnable的任务队列
	private final BlockingQueue<Runnable> mUploadWorkQueue = new LinkedBlockingQueue<Runnable>();
	//用来管理上传线程池
	private final ThreadPoolExecutor mUploadThreadPool = new ThreadPoolExecutor(NUMBER_OF_CORES, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mUploadWorkQueue);

	/**
	 * Handler on the "uploadService" HandlerThread; every database write from handleState is
	 * posted here, so the writes run in order and off the upload threads.
	 */
	private Handler workHandler;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Raises the priority of the thread running onCreate, the main thread, not that of the
		// pool's upload threads.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
		mBillService = new BillService();
		mBills = Collections.synchronizedSet(new HashSet<BillBean>());
		mGroupBills = new SparseArray<List<BillBean>>();
		//创建一个handler所绑定的线程
		HandlerThread handlerThread = new HandlerThread("uploadService");
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());
		// 注册网络监听广播
		mNetworkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkChangeReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		if(intent != null)
		{
			mGroupID = intent.getIntExtra(GROUP_ID, -1);
			if(mGroupID != -1)
			{
				new AsyncTask<Integer, Void, List<BillBean>>(){
					int groupID;
					BillService mBillService = new BillService();
					
					@Override
					protected List<BillBean> doInBackground(Integer... params) {
						groupID = params[0];
						List<BillBean> bills = mBillService.getBillsByGroupID(groupID);
						Logger.i("UploadRunnable", "bills' size = " + bills.size());
						for (Iterator<BillBean> iterator = bills.iterator(); iterator.hasNext();) 
						{
							BillBean bill = iterator.next();
							// Bills already uploaded are dropped from the list; each other bill is
							// reset to START_UPLOADING with zero uploaded size, and the group row
							// is set to START_UPLOADING as well, once for each such bill.
							if(UploadState.SUCCESS != bill.getUploadState() && UploadState.SUCCESS_NO_ACCOUNT != bill.getUploadState())
							{
								bill.setUploadState(UploadState.START_UPLOADING);
								bill.setUploadSize(0L);
								mBillService.updateBillUpload(UploadService.this, bill);
								mBillService.updateBill(UploadService.this, bill);
								ContentValues values = new ContentValues();
								values.put("uploadState", UploadState.START_UPLOADING.getValue());
								mBillService.updateSimpleGroup(UploadService.this, "_id", groupID, values);
							}
							else
							{
								iterator.remove();
							}
						}
						return bills;
					}
					
					@Override
					protected void onPostExecute(List<BillBean> bills) {
						if(bills != null && !bills.isEmpty())
						{
							List<BillBean> uploadBills = new ArrayList<BillBean>();
							// Replaces any earlier list for the same group, so handleState and
							// onDestroy see only the bills of the latest start for that group.
							mGroupBills.put(groupID, uploadBills);
							for (BillBean bill : bills) 
							{
								// mBills spans all groups and holds a bill while its upload runs, so a
								// bill that is already uploading is not started a second time.
								if(!mBills.contains(bill))
								{
									UploadTask task = startUpload(bill, groupID);
									tasks.add(task);
									if(task != null)
										mBills.add(bill);
									// The bill joins the group's list even when startUpload
									// returned null because the network was down.
									uploadBills.add(bill);
								}
							}
						}
					}
				}.execute(mGroupID);
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the check
		// above turns into a no-op.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		//取消广播注册
		unregisterReceiver(mNetworkChangeReceiver);
		// When the service stops, every tracked bill that has not succeeded, and the group holding
		// it, is marked FAIL through the providers.
		for(int i=0; i<mGroupBills.size(); i++)
		{
			int group_id = mGroupBills.keyAt(i);
			List<BillBean> list = mGroupBills.get(group_id);
			boolean failed = false;
			for (BillBean bill : list) {
				if(UploadState.SUCCESS == bill.getUploadState() || UploadState.SUCCESS_NO_ACCOUNT == bill.getUploadState())
					continue;
				failed = true;
				ContentValues billValues = new ContentValues();
				billValues.put("uploadState", UploadState.FAIL.getValue());
				String billWhere = "_id=?";
				String[] billArgs = new String[]{"" + bill.get_id()};
				getContentResolver().update(BillProvider.CONTENT_URI, billValues, billWhere, billArgs);
			}
			// A group row is set to FAIL only when at least one of its bills was not successful; a
			// group whose bills all succeeded is left as it is.
			if(!failed)
				continue;
			ContentValues groupValues = new ContentValues();
			groupValues.put("uploadState", UploadState.FAIL.getValue());
			String groupWhere = "_id=?";
			String[] groupArgs = new String[]{"" + group_id};
			getContentResolver().update(Uri.parse(BillGroupProvider.CONTENT_URI + "acc_group"), groupValues, groupWhere, groupArgs);
		}
		tasks = null;
	}
	
    /**
     * 开始上传账单：复用回收的上传任务或新建任务，交给线程池执行；
     * 网络不可用时提示并返回null
     * 
     * 这个方法必须在主线程中调用
     * 
     * @param bill
     */
    private UploadTask startUpload(BillBean bill,int groupID) {
		UploadTask uploadTask = null;
		if(NetUtil.detectAvailable(getApplicationContext()))
		{
			uploadTask = taskQueue.poll();
			if(uploadTask == null)
			{
				uploadTask = new UploadTask(this);
			}
			// A reused task is initialized with the new bill and group before its runnable goes to
			// the pool.
			uploadTask.init(bill, groupID);
			mUploadThreadPool.execute(uploadTask.getmUploadRunnable());
		}
		else
		{
			Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		return uploadTask;
	}
	
    /**
     * 中断线程并取出任务
     * 
     * @param uploadTask
     */
	public  void removeTask(UploadTask uploadTask) 
	{
		if(uploadTask != null)
		{
			// Locks the service, the same lock handleState holds, so the interrupt cannot
			// interleave with a state report.
			synchronized (this) {
				Thread currThread = uploadTask.getCurrThread();
				if(currThread != null)
					currThread.interrupt();
			}
			// ThreadPoolExecutor.remove only takes the runnable out of the work queue; a runnable
			// that is already running is left to the interrupt above.
			mUploadThreadPool.remove(uploadTask.getmUploadRunnable());
		}
	}
	
    /**
     * 处理上传状态，上传线程通过此方法报告状态
     * 
     * 通过这个进行bill数据库的操作,上传结束时回收task
     * @param uploadTask
     */
    public synchronized void handleState(final UploadTask uploadTask) 
    {
        UploadState uploadState = uploadTask.getUploadState();
        final BillBean bill = uploadTask.getBill();
        final int groupID = uploadTask.getGroupID();
        
        // These four states end a bill's upload; any other state is treated as a progress report.
        if (uploadState == UploadState.SUCCESS || uploadState == UploadState.FAIL || uploadState == UploadState.PAUSE || uploadState == UploadState.SUCCESS_NO_ACCOUNT) 
        {
        	workHandler.post(new Runnable() {
				@Override
				public void run() 
				{
					// Runs on the work thread; the group row is loaded so its getGroupID value can
					// go into the completion notice.
					BillGroup mGroup = mBillService.getBillGroup(groupID);
					mBillService.updateBillUpload(getApplicationContext(), bill);
					mBillService.updateBill(getApplicationContext(), bill);
					// E.g. for a group of three bills, a FAIL from the first while the others
					// upload writes FAIL to the group and sends the notice at once; otherwise the
					// group is written only when the last bill ends, and it takes that bill's
					// final state.
					if(!hasBillUploading(mGroupBills.get(groupID)) || UploadState.FAIL == uploadState || UploadState.PAUSE == uploadState)
					{
						ContentValues values = new ContentValues();
						values.put("uploadState", bill.getUploadState().getValue());
						values.put("handleState", HandleState.NOT_HANDLED.getValue());
						values.put("returnState", ReturnState.NORMAL.getValue());
						mBillService.updateSimpleGroup(getApplicationContext(), "_id", groupID, values);
						noticeUploadFinis(mGroup.getGroupID());
					}
				}
				
				
				
				/** the notices sent for this group */
				private int notices;

				// Sends an upload-complete notice for groupId through the application's Volley
				// RequestQueue; the response listener may call this again to resend it.
				private void noticeUploadFinis(final int groupId) {
					String url = AppUtil.getMemberApi() + "/cloud/account/uploadCompleteGroup.shtm";
					UpFinishRequest finishRequest = new UpFinishRequest(url, new Response.Listener<Map<String,Object>>() 
					{
						@Override
						public void onResponse(Map<String, Object> response) {
							// "1" means success. Any code other than the ones handled below causes
							// the notice to be sent again, at most twice.
							String code = ((String) response.get("code")).trim();
							if("1".equals(code)){
							}
							else if("0".endsWith(code)){
								// This branch asks for a new dynamic token and shows a toast if
								// that request does not return "1"; the notice itself is not
								// resent.
								AppUtil.getDynamicToken(new Response.Listener<Map<String, Object>>() {
									@Override
									public void onResponse(
											Map<String, Object> response) {
										String code = (String) response.get("code");
										if("1".equals(code)){
										}
										else{
											Toast.makeText(UploadService.this, "动态密钥失效", 0).show();
										}
									}
								});
							}
							else if (++notices < 3) {
								// 其他返回码时重新通知
								noticeUploadFinis(groupId);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
					
					Preference preference = Preference.getInstance();
					String time = DateUtil.getString(new Date());
					String longtime = preference.readLongTime();
					// pkey is the MD5 of the group id, the formatted time and the stored token
					// joined in that order, e.g. group 12 gives MD5("12" + time + token).
					String pkey=MD5.getMD5(groupId + time +preference.readToken());
					String version = "" + AppUtil.getVersionCode();
					String platformSource =AppUtil.getPlatformSource();
					Map<String, String> paramas = null;
					try
					{
						// The parameters go into the map that getParams() returns; if it throws
						// AuthFailureError, paramas stays null and the request is still queued.
						paramas = finishRequest.getParams();
						paramas.put("pkey", pkey);
						paramas.put("invoice_group_id", "" + groupId);
						paramas.put("time", time);
						paramas.put("longtime", longtime);
						paramas.put("platformSource",platformSource);
						paramas.put("version", version);
					} catch (AuthFailureError e)
					{
						e.printStackTrace();
					}
					Logger.i("NOTyfyFinish", StringUtil.getRequestUrl(url, paramas));
					BaseApplication.getInstance().getRequestQueue().add(finishRequest);
				}
				
				/**
				 * 看是否有上传中和等待上传的任务
				 * 
				 * 
				 * @param list
				 * @return
				 */
				private boolean hasBillUploading(List<BillBean> list)
				{
					// Receives the group's list from mGroupBills; any bill in a state other than
					// the four final ones counts as still uploading.
					for (BillBean billBean : list) 
					{
						UploadState uploadState = billBean.getUploadState();
						if(uploadState != UploadState.SUCCESS && uploadState != UploadState.FAIL && uploadState != UploadState.PAUSE && uploadState != UploadState.SUCCESS_NO_ACCOUNT)
						{
							return true;
						}
					}
					return false;
				}
			});
            // Runs right after posting, before the posted database writes have run, so a later
            // start command may start this bill again.
            mBills.remove(bill);
            recycleTask(uploadTask);
        }
        else
        {
        	// Progress reports only write the bill's upload row, and only when the throttle allows
        	// it; otherwise the report is dropped.
        	if(shouldRefreshDb())
        	{
        		workHandler.post(new Runnable() {
					@Override
					public void run() 
					{
						mBillService.updateBillUpload(getApplicationContext(), bill);
					}
				});
        	}
        }
    }
    
    /**
     * 回收task
     * @param uploadTask
     */
    public void recycleTask(UploadTask uploadTask)
    {
    	if(uploadTask != null)
    	{
    		uploadTask.recycle();
    		// The task's runnable is removed from the pool before the task goes back into the
    		// reuse queue.
    		removeTask(uploadTask);
    		taskQueue.offer(uploadTask);
    	}
    }
    
    /**
     * One timestamp is shared by all tasks, so at most one progress write per 666 ms is posted in
     * total, not per bill. E.g. with the last write at 1000 ms, a report at 1500 ms is skipped and
     * one at 1700 ms is written and becomes the new start.
     */
    private boolean shouldRefreshDb(){
    	currMillies = System.currentTimeMillis();
    	if(currMillies - startMillies >= REFRESH_PERIOD)
    	{
    		startMillies = currMillies;
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
	
	/**
	 * 网络改变的广播接受器，主要用来在断网时中断上传线程
	 * 
	 * 
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver 
	{
		private int lastType = -1;

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			//取消当前的上传任务
			if(!NetUtil.detectAvailable(getApplicationContext()))
			{
				// Any exception from a task, such as one whose getCurrThread returns null, is
				// swallowed so the loop still reaches the remaining tasks.
				for (UploadTask uploadTask : tasks) 
				{
					try
					{
						uploadTask.getCurrThread().interrupt();
					} catch (Exception e)
					{
					}
				}
				// Cleared tasks are not interrupted again on a later change; only tasks from newer
				// start commands are added back.
				tasks.clear();
			}
		}
	}
	
}
