/*
 * Lists accounting process steps as rows that draw a connector to the next step and show each
 * step's state. The ticket-upload row shows a ticket count and, while not complete, a button that
 * opens a shared popup; confirming it sends an uploadComplete request through the app's Volley
 * queue. A success reply flips the step's state, updates the row and sets the shared
 * ProcessInfoUtil.isUploadCompleted flag, which getView also sets whenever it draws that row. The
 * data-download row reads "暂无" until every step before the last is complete.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.config.Preference;
import com.obdera.chinaacc.acconline.entity.AccProcess;
import com.obdera.chinaacc.acconline.entity.AccProcess.ProcessState;
import com.obdera.chinaacc.acconline.task.WriteRemarkRequest;
import com.obdera.chinaacc.acconline.ui.ProcessFrag;
import com.obdera.chinaacc.acconline.ui.UploadFrag;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.ProcessInfoUtil;
import com.obdera.chinaacc.acconline.widget.ProcessRelativeLayout;
import com.obdera.chinaacc.acconline.widget.UploadCompletePopupWindow;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.MD5;
import com.obdera.frame.log.Logger;
import com.obdera.frame.utils.DateUtil;
import com.obdera.frame.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class ProcessAdapter extends BaseAdapter {

	private List<AccProcess> processes;
	private Context context;
	/**
	 * Created on the first button click and reused for every row afterwards.
	 */
	private UploadCompletePopupWindow mUploadCompletePopupWindow;
	/**
	 * May be null; when set, it shows and hides a loading dialog around the request.
	 */
	private ProcessFrag mProcessFrag;

	public ProcessAdapter(Context context, List<AccProcess> processes, ProcessFrag processFrag) {
		this.context = context;
		this.processes = processes;
		mProcessFrag = processFrag;
	}

	@Override
	public int getCount() {
		// processes must not be null here, although allComplete accepts null.
		return processes.size();
	}

	@Override
	public Object getItem(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {

		final AccProcess accProcess = processes.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_process, null);
		}
		ProcessRelativeLayout prl_process = ViewHolder.get(convertView, R.id.prl_process);
		final TextView tv_ticketCnt_process = ViewHolder.get(convertView, R.id.tv_ticketCnt_process);
		// The last row has no tail and passes false for the next step; other rows pass whether the
		// following step is complete, e.g. row 2 of 5 checks row 3.
		boolean isNextComplete = false;
		if ((position + 1) == processes.size()) {
			prl_process.setHasTail(false);
		} else {
			isNextComplete = isNextCompleted(position);
			prl_process.setHasTail(true);
		}
		prl_process.setComplete(accProcess.getProcessState() == ProcessState.COMPLETE, isNextComplete);

		TextView tv_name_process = ViewHolder.get(convertView, R.id.tv_name_process);
		tv_name_process.setText(accProcess.getProcessName());

		final TextView tv_status_process = ViewHolder.get(convertView, R.id.tv_status_process);
		final Button btn_status_process = ViewHolder.get(convertView, R.id.btn_status_process);

		final ProcessState processState = accProcess.getProcessState();
		// This check compares the raw name, while the status check below trims it first.
		if ("票据上传".equals(accProcess.getProcessName())) {
			tv_ticketCnt_process.setVisibility(View.VISIBLE);
			String billCntStr = "";
			// When logged in, the count comes from the step itself; otherwise it comes from
			// UploadFrag's static billCnt.
			if (AppUtil.isLogin()) {
				String format = context.getResources().getString(R.string.ticket_cnt);
				billCntStr = String.format(format, accProcess.getTickekCnt());
			} else {
				String format = context.getResources().getString(R.string.ticket_cnt);
				billCntStr = String.format(format, UploadFrag.billCnt);

			}
			tv_ticketCnt_process.setText(billCntStr);
		} else {
			tv_ticketCnt_process.setVisibility(View.GONE);
		}

		// 界面刷新时默认隐藏完成按钮
		btn_status_process.setVisibility(View.GONE);
		// A new listener is attached on every bind so a recycled row always acts on its current
		// step.
		btn_status_process.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Preference.getInstance().hasLogin()) {
					showUploadCompletePopupWindow();
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			}

			private void showUploadCompletePopupWindow() {
				// The popup is created once and kept; each show gives it a listener with the
				// accProcess and views of the row that shows it.
				if (mUploadCompletePopupWindow == null) {
					mUploadCompletePopupWindow = new UploadCompletePopupWindow(context);
				}
				mUploadCompletePopupWindow.setCompleteListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A step with no uploaded tickets is refused before any request, and the
						// popup stays open.
						if (accProcess.getTickekCnt() <= 0) {
							Toast.makeText(context, "本月未上传票据", Toast.LENGTH_SHORT).show();
							return;
						}
						if (mProcessFrag != null) {
							mProcessFrag.showLoadingDialog("请稍后..");
						}
						// The loading dialog shown above is hidden by the request's response or
						// error listener.
						setUploadNotComplete(accProcess, tv_status_process, btn_status_process, processState);
						mUploadCompletePopupWindow.dismiss();
					}
				});
				// context must be an Activity, since the popup is anchored to its window's decor
				// view.
				View decorView = ((Activity) context).getWindow().getDecorView();
				mUploadCompletePopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
			}
		});

		if ("资料下载".equals(accProcess.getProcessName().trim())) {
			btn_status_process.setVisibility(View.GONE);
			tv_status_process.setVisibility(View.VISIBLE);
			// Shows "暂无" until every step except the last is complete.
			if (!allComplete()) {
				tv_status_process.setText("暂无");
			} else {
				tv_status_process.setText(processState.getName());
			}
		} else if ("票据上传".equals(accProcess.getProcessName().trim())) {
			if (processState == ProcessState.NOT_COMPLETE) {
				btn_status_process.setVisibility(View.VISIBLE);
				tv_status_process.setVisibility(View.GONE);
				// getView writes the shared upload flag each time this row is drawn, keeping it in
				// step with the list data.
				ProcessInfoUtil.getInstance().isUploadCompleted = false;
			} else {
				btn_status_process.setVisibility(View.GONE);
				tv_status_process.setVisibility(View.VISIBLE);
				tv_status_process.setText(processState.getName());
				ProcessInfoUtil.getInstance().isUploadCompleted = true;
			}
		} else {
			tv_status_process.setVisibility(View.VISIBLE);
			tv_status_process.setText(processState.getName());
		}
		return convertView;
	}

	// 查看后一步流程状态是否已经完成
	private boolean isNextCompleted(int position) {
		// The bounds check keeps the last row from reading past the end of the list.
		return (position < (processes.size() - 1)) ? processes.get(position + 1).getProcessState() == ProcessState.COMPLETE
				: false;
	}

	// 判断除最后一步外的流程是否全部完成
	public boolean allComplete() {
		// A null or empty list counts as not complete; a one-element list counts as complete
		// because the loop skips its only (last) step.
		if (processes == null || processes.isEmpty()) {
			return false;
		}
		// Stops before index size-1, so the final step's state is never checked.
		for (int i = 0; i != processes.size() - 1; i++) {
			AccProcess process = processes.get(i);
			if (process.getProcessState() != ProcessState.COMPLETE) {
				return false;
			}
		}
		return true;
	}

	public void setProcesses(List<AccProcess> processes) {
		this.processes = processes;
	}

	/**
	 * Caches a row's child views in a SparseArray stored as the row's tag, keyed by view id.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}

			// A view id missing from the row is stored as null and searched again on the next
			// call.
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}

			return (T) childView;
		}

	}

	private void setUploadNotComplete(final AccProcess accProcess, final TextView tv_status_process,
			final Button btn_status_process, final ProcessState processState) {
		// The status sent and then applied is (current value + 1) % 2, so a value of 0 becomes 1
		// and 1 becomes 0.
		String url = AppUtil.getMemberApi() + "/cloud/account/uploadComplete.shtm";
		WriteRemarkRequest request = new WriteRemarkRequest(url, new Listener<Map<String, Object>>() {
			@Override
			public void onResponse(Map<String, Object> response) {
				// code must be a String; a reply without a code changes nothing but still hides
				// the loading dialog.
				String code = (String) response.get("code");
				if (code != null && !StringUtil.isEmpty(code.trim())) {
					if ("1".equals(code.trim())) {
						ProcessState newProcessState = ProcessState.getUploadState((processState.getValue() + 1) % 2);
						accProcess.setProcessState(newProcessState);

						if (newProcessState == ProcessState.COMPLETE) {
							btn_status_process.setVisibility(View.GONE);
							tv_status_process.setVisibility(View.VISIBLE);
							ProcessInfoUtil.getInstance().isUploadCompleted = true;
						} else {
							btn_status_process.setVisibility(View.VISIBLE);
							tv_status_process.setVisibility(View.GONE);
							ProcessInfoUtil.getInstance().isUploadCompleted = false;
						}
						// Redraws all rows from the updated list, including the data-download row
						// that depends on allComplete.
						notifyDataSetChanged();
					} else {
						String s = (String) response.get("msg");
						// When not logged in, the server message is replaced by a login prompt.
						String str = Preference.getInstance().hasLogin() ? s : "请先登录";
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					}

				}
				if (mProcessFrag != null) {
					mProcessFrag.hideLoadingDialog();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (mProcessFrag != null) {
					mProcessFrag.hideLoadingDialog();
				}
				Toast.makeText(context, "操作失败，请联网重试。", Toast.LENGTH_SHORT).show();
			}
		});
		// If reading preferences or building the parameters throws, the exception is printed and
		// the request is still queued with whatever params were set.
		Map<String, String> map = null;
		try {
			Preference preference = Preference.getInstance();

			String companyID = preference.readCompanyID() + "";
			String year = preference.readYear();
			String month = preference.readMonth();

			String ticketStatus = (processState.getValue() + 1) % 2 + "";
			String time = DateUtil.getCurrentDate();
			String longtime = preference.readLongTime();
			String platformSource = AppUtil.getPlatformSource();
			String version = AppUtil.getVersionCode() + "";
			// pkey is the MD5 of the company ID, time and stored token, concatenated in that
			// order.
			String pkey = MD5.getMD5(companyID + time + preference.readToken());

			// The values are written into the map returned by the request's getParams, the same
			// map used for the logged URL.
			map = request.getParams();
			map.put("companyID", companyID);
			map.put("year", year);
			map.put("month", month);
			map.put("ticketStatus", ticketStatus);
			map.put("time", time);
			map.put("longtime", longtime);
			map.put("platformSource", platformSource);
			map.put("version", version);
			map.put("pkey", pkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The joined URL is built only for the log line; the request object is what gets queued.
		String requestUrl = StringUtil.getRequestUrl(url, map);
		Logger.i("changeUploadStatu", requestUrl);
		BaseApplication.getInstance().getRequestQueue().add(request);
	}
}
