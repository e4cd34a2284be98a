package com.obdera.chinaacc.acconline.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.provider.BillProvider;

import java.util.ArrayList;
import java.util.List;

public class BillLoader extends AsyncTaskLoader<List<BillBean>> {

	private List<BillBean> bills;
	private BillObserver mBillObserver;

	public BillLoader(Context context) {
		super(context);
	}

	@Override
	public List<BillBean> loadInBackground() {
		if (bills == null) {
			bills = new ArrayList<BillBean>();
		}

		bills.clear();

		return bills;
	}

	@Override
	public void onCanceled(List<BillBean> data) {
		super.onCanceled(data);
		bills = null;
	}

	@Override
	public void deliverResult(List<BillBean> data) {
		if (isReset()) {
			// An async query came in while the loader is reset
			bills = null;
		}

		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		bills = null;

		if (mBillObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mBillObserver);
			mBillObserver = null;
		}
	}

	@Override
	protected void onStartLoading() {
		if (bills != null) {
			deliverResult(bills);
		}

		if (mBillObserver == null) {
			mBillObserver = new BillObserver(null);
			getContext().getContentResolver().registerContentObserver(
					BillProvider.CONTENT_URI, true, mBillObserver);
		}

		if (takeContentChanged() || bills == null) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	private final class BillObserver extends ContentObserver {

		public BillObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			forceLoad();
		}
	}

}
