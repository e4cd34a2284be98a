/*
 * Runs one bill's upload job: it owns an UploadRunnable built with itself as the callback, takes
 * state changes from that runnable, stores them on the bill and reports the task to UploadService.
 * init must supply a bill before the runnable runs, and recycle detaches the bill so the task can
 * be set up again with init.
 */
package com.obdera.chinaacc.acconline.task;

import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.service.UploadService;

public class UploadTask implements UploadRunnable.TaskRunnableUploadMethods {
    
    // 每个上传任务都有一个Runnable
    private UploadRunnable mUploadRunnable;
    
    private BillBean mBill;
    // 当前正在上传的票据的线程
    private Thread currThread;
    // 上传服务对象
    private UploadService mUploadService;
    
    private int mGroupID;
    
    public UploadTask(UploadService uploadService) {
        mUploadRunnable = new UploadRunnable(this);
        this.mUploadService = uploadService;
    }
    
    public void init(BillBean bill, int groupID) {
        this.mBill = bill;
        this.mGroupID = groupID;
    }
    
    public UploadState getUploadState() {
        return mBill.getUploadState();
    }
    

    public Runnable getmUploadRunnable() {
        return mUploadRunnable;
    }

    @Override
    public BillBean getBill() {
        return mBill;
    }

    @Override
    public void handleUploadState(UploadState uploadState) {
        // A NullPointerException here, for example after recycle has cleared mBill, is dropped,
        // and the service is then not told of the change.
        try {
            mBill.setUploadState(uploadState);
            mUploadService.handleState(this);
        } catch(NullPointerException e) {}
    }
    
    @Override
    public void setUploadThread(Thread thread) {
        setCurrThread(thread);
    }

    private void setCurrThread(Thread thread) {
        // The task's monitor guards currThread, so getCurrThread called from another thread sees
        // the latest thread set by the runnable.
        synchronized(this) {
            currThread = thread;
        }
    }

    public Thread getCurrThread() {
        synchronized(this) {
            return currThread;
        }
    }

    public void recycle() {
        // The bill's back reference to this task is cleared first, so the bill does not keep
        // pointing at a task that may be given another bill.
        if (mBill != null) {
            mBill.setCurrTask(null);
            mBill = null;
        }
    }
    
    

    public int getGroupID() {
        return mGroupID;
    }


    @Override
    public String toString() {
        return "UploadTask [mUploadRunnable=" + mUploadRunnable + ", currThread=" + currThread
                + "]";
    }
    
}
