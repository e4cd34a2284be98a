/*
 * Shows the upload screen for one bill type. The type comes from the "type" extra, and its name
 * becomes the title. An UploadFrag placed in fl_container gets the type's ID as the "batchID"
 * argument. The left title bar closes the activity.
 */
package com.obdera.chinaacc.acconline.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.UploadAdapter;
import com.obdera.chinaacc.acconline.entity.BillType;
import com.obdera.chinaacc.acconline.util.AppUtil;

/**
 * 样式分类
 */
public class BillSortAct extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_left_title;
	private TextView tv_name;
	private FrameLayout fl_container;
	private BillType type;
	UploadAdapter uploadAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sortbill);
		// Has to be read before findViews, which uses it for the title and the fragment arguments.
		type = (BillType) getIntent().getSerializableExtra("type");
		findViews();
		setListeners();
	}

	protected void findViews() {
		ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
		ll_left_title.setVisibility(View.VISIBLE);
		tv_name = (TextView) findViewById(R.id.tv_mid_title);
		if (type != null)
			tv_name.setText(type.getBillTypeName());
		fl_container = (FrameLayout) findViewById(R.id.fl_container);
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		UploadFrag uploadFrag = new UploadFrag();
		Bundle bundle = new Bundle();
		// batchID is passed only when a type was supplied.
		if (type != null)
			bundle.putInt("batchID",AppUtil.parseInt(type.getBillTypeID()));
		uploadFrag.setArguments(bundle);
		// The fragment is added only when the container does not already hold a restored one.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null)
			ft.add(R.id.fl_container, uploadFrag);
		// When a restored fragment is already in the container, this commits an empty transaction.
		ft.commit();
	}

	protected void setListeners() {
		ll_left_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_title:
			finish();
			break;
		}

	}

}
