/*
 * Shows the reason text for one group, fetched by GetReticketReasonRequest. When refuseType is 3
 * it shows the rejection reason, otherwise the refund reason. init reads the group ID and type
 * from the launching intent, findViews picks the matching title, and handleMessage runs the
 * request. The back area or a request error closes the screen.
 */
package com.obdera.chinaacc.acconline.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.task.GetReticketReasonRequest;

import java.util.Map;

/**
 * 退票理由
 */
public class RefuseAct extends AppBaseActivity {

    private TextView tv_remarkAct;
    private LinearLayout ll_left_title;
    private TextView tv_mid_title;
    /**
     * 3 selects the rejection reason; any other value, including the default 0 read from the
     * intent, selects the refund reason.
     */
    private int refuseType = -1;
    private int groupID = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_refuse);
    }

    @Override
    protected void init() {
        // -1 means the intent carried no group ID, and the activity finishes.
        groupID = getIntent().getIntExtra("groupID", -1);
        refuseType = getIntent().getIntExtra("refuseType", 0);
        if (groupID == -1) {
            this.finish();
        }
    }

    @Override
    protected void findViews() {
        ll_left_title = (LinearLayout) findViewById(R.id.ll_left_title);
        tv_mid_title = (TextView) findViewById(R.id.tv_mid_title);
        tv_remarkAct = (TextView) findViewById(R.id.tv_remarkAct);
        ll_left_title.setVisibility(View.VISIBLE);
        if (refuseType == 3) {
            tv_mid_title.setText("查看驳回理由");
        } else {
            tv_mid_title.setText("查看退票理由");
        }
    }

    @Override
    protected void setListeners() {
        ll_left_title.setOnClickListener(this);
    }

    @Override
    protected void handleMessage() {
        // The group ID is sent as a string; success fills the text view, and error closes the
        // activity.
        GetReticketReasonRequest request = new GetReticketReasonRequest(
                groupID + "", new GetReticketReasonRequest.GetParamListener() {

                    @Override
                    public void successResponse(Map<String, String> map) {
                        StringBuilder sb = new StringBuilder();

                        if (refuseType == 3) {
                            String rejectReason = map.get("rejectReason");
                            // An empty value, or the literal text "null" after trimming, counts as
                            // no reason and is replaced by a placeholder line.
                            if (!TextUtils.isEmpty(rejectReason) && !"null".equals(rejectReason.trim())) {
                                sb.append(rejectReason + "\n");
                            } else {
                                sb.append("未填写驳回理由\n");
                            }
                        } else {
                            String applyReason = map.get("applyReason");
                            if (!TextUtils.isEmpty(applyReason) && !"null".equals(applyReason.trim())) {
                                sb.append(applyReason + "\n");
                            } else {
                                sb.append("未填写退票理由\n");
                            }
                        }

                        tv_remarkAct.setText(sb.toString());
                    }

                    @Override
                    public void errorResponse(String message) {
                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_SHORT).show();
                        RefuseAct.this.finish();
                    }
                });
        request.doRequest();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled.
        switch (v.getId()) {
        case R.id.ll_left_title:
            finish();
            break;
        default:
            break;
        }
    }

}
