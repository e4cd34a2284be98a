/*
 * Adapter that lists BillType batches by name and time. Tapping a row opens BillSortAct with that
 * BillType passed as the "type" extra. A null list shows as empty.
 */
package com.obdera.chinaacc.acconline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillType;
import com.obdera.chinaacc.acconline.ui.BillSortAct;

import java.util.List;

/**
 * 已整理票据（批次）列表，点击打开该批次的票据组
 */
public class SortAdapter extends BaseAdapter {
	private final Context context;
	private List<BillType> billTypes;

	public SortAdapter(Context context, List<BillType> billTypes) {
		this.context = context;
		this.billTypes = billTypes;
	}

	public void setBillTypes(List<BillType> billTypes) {
		this.billTypes = billTypes;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView does not ask getItem or getView for any
		// position.
		return billTypes == null ? 0 : billTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return billTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sort, null);
		}
		final BillType type = billTypes.get(position);
		((TextView) convertView.findViewById(R.id.tv_sort_name)).setText(type.getBillTypeName());
		((TextView) convertView.findViewById(R.id.tv_sort_time)).setText(type.getTime());
		// The listener is set again on every bind, so a recycled row opens the batch it now shows,
		// captured through the final type.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BillSortAct.class);
				// putExtra compiles here only because BillType is Serializable or Parcelable.
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
