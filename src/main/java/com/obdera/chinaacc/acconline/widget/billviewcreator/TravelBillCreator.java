/*
 * Builds and runs the form for a travel reimbursement bill: a fixed set of inputs, a payment-type
 * popup, and a growing list of extra reason rows. initView inflates the layout, fills the field
 * references and wires the listeners, so it must run before freshView, getData or checkData.
 * freshView copies a stored BillGroup into the inputs and adds one row per extra reason. getData
 * reads the inputs back, either into that BillGroup or into a new one wrapping the current value.
 * The payment type travels as the tag on tv_pay, and the two date fields check each other when a
 * date is picked.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillGroup;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.util.ValueAUtils;
import com.obdera.chinaacc.acconline.widget.EditTextWithDate;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;
import com.obdera.frame.widget.MyToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TravelBillCreator extends BaseViewCreator<SimpleBillGroup>
        implements View.OnClickListener {

    private EditText et_sum;
    private EditText et_reason;

    private SelectBillOptionPopupWindow sel;
    private TextView tv_pay;
    private ImageView iv_add;

    /**
     * Thirteen inputs in this order: traveller, project, department, start date, end date,
     * vehicle, invoice count, allowance days, allowance amount, amount borrowed, replacement
     * amount, amount returned and other expenses. Entries 3 and 4 must be EditTextWithDate in the
     * layout, because setListener casts them.
     */
    private EditText[] edits;

    private LinearLayout ll_pull_show;
    private ImageView arrow;
    private LinearLayout ll_billdetail;

    private LinearLayout add_container;


    /**
     * The index is the payment type ID minus 2, so IDs 2, 3 and 4 map to the three entries. Both
     * the popup handler and freshView depend on this offset.
     */
    public static final String[] PAYMENT_TYPES = new String[]{"现金付款", "银行付款", "往来"};

    /**
     * Extra reason rows in the order they were added. Each row holds this same list so it can take
     * itself out when deleted.
     */
    private List<TravelBillItem> items;

    private RelativeLayout rl_select;

    public TravelBillCreator(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        items = new ArrayList<TravelBillItem>();
        sel = new SelectBillOptionPopupWindow(mContext, Arrays.asList(PAYMENT_TYPES), "请选择");
        View view = View.inflate(mContext, R.layout.view_travlbill, null);
        // Sized before findViews so the thirteen lookups have slots to fill.
        edits = new EditText[13];
        findViews(view);
        setListener();
        return view;
    }

    private void findViews(View view) {
        et_sum = (EditText) view.findViewById(R.id.et_sum);
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);

        add_container = (LinearLayout) view.findViewById(R.id.add_container);

        ll_billdetail = (LinearLayout) view.findViewById(R.id.ll_billdetail);

        edits[0] = (EditText) view.findViewById(R.id.et_1);
        edits[1] = (EditText) view.findViewById(R.id.et_2);
        edits[2] = (EditText) view.findViewById(R.id.et_3);
        edits[3] = (EditText) view.findViewById(R.id.et_4);
        edits[4] = (EditText) view.findViewById(R.id.et_5);
        edits[5] = (EditText) view.findViewById(R.id.et_6);
        edits[6] = (EditText) view.findViewById(R.id.et_7);
        edits[7] = (EditText) view.findViewById(R.id.et_8);
        edits[8] = (EditText) view.findViewById(R.id.et_9);
        edits[9] = (EditText) view.findViewById(R.id.et_10);
        edits[10] = (EditText) view.findViewById(R.id.et_11);
        edits[11] = (EditText) view.findViewById(R.id.et_12);
        edits[12] = (EditText) view.findViewById(R.id.et_13);
        ll_pull_show = (LinearLayout) view.findViewById(R.id.ll_pull_show);
        arrow = (ImageView) view.findViewById(R.id.arrow);
    }

    /**
     * Returns true when the stored date is later than the chosen one: the month counts only within
     * the same year, the day only within the same month. The chosen month is 0-based, hence the +1.
     * The stored text must have three numeric parts separated by "-", or parsing throws.
     */
    private static boolean checkYear(String[] selected, int year, int month, int day) {
        boolean isBack = false;
        if (Integer.parseInt(selected[0]) > year) {
            isBack = true;
        } else if (Integer.parseInt(selected[0]) == year && Integer.parseInt(selected[1]) > month + 1) {
            isBack = true;
        } else if (Integer.parseInt(selected[0]) == year && Integer.parseInt(selected[1]) == month + 1
                && Integer.parseInt(selected[2]) > day) {
            isBack = true;
        }
        return isBack;
    }

    /**
     * Returns true when the stored date is earlier than the chosen one, compared as checkYear does.
     * The input needs the same "a-b-c" numeric form.
     */
    private static boolean checkYear2(String[] selected, int year, int month, int day) {
        boolean isBack = false;
        if (Integer.parseInt(selected[0]) < year) {
            isBack = true;
        } else if (Integer.parseInt(selected[0]) == year && Integer.parseInt(selected[1]) < month + 1) {
            isBack = true;
        } else if (Integer.parseInt(selected[0]) == year && Integer.parseInt(selected[1]) == month + 1
                && Integer.parseInt(selected[2]) < day) {
            isBack = true;
        }
        return isBack;
    }

    private void setListener() {

        ((EditTextWithDate) edits[3]).setDateCallback(new EditTextWithDate.DateCallback() {
            @Override
            public boolean canSelect(int year, int month, int day) {
                // Picking a start date: when an end date is already entered, checkYear2 tests
                // whether that end lies before the chosen start. If it does, a toast is shown and
                // true is returned; otherwise false is returned. For example, end text Y-3-5
                // against year Y, month index 2 and day 8 gives the same year and month and 5 < 8,
                // so the result is true.
                boolean isRight = true;
                if (!TextUtils.isEmpty(edits[4].getText().toString())) {
                    String selectedTime = edits[4].getText().toString();
                    String[] selected = selectedTime.split("-");
                    boolean yearTrue = checkYear2(selected, year, month, day);
                    if (yearTrue) {
                        isRight = false;
                        MyToast.show(mContext, "日期选择错误");
                    }
                }
                return !isRight;
            }
        });

        ((EditTextWithDate) edits[4]).setDateCallback(new EditTextWithDate.DateCallback() {
            @Override
            public boolean canSelect(int year, int month, int day) {
                // Picking an end date mirrors the start check: checkYear asks whether the entered
                // start lies after the chosen end, and in that case a toast is shown and true is
                // returned.
                boolean isRight = true;
                if (!TextUtils.isEmpty(edits[3].getText().toString())) {
                    String selectedTime = edits[3].getText().toString();
                    String[] selected = selectedTime.split("-");
                    boolean yearTrue = checkYear(selected, year, month, day);
                    if (yearTrue) {
                        isRight = false;
                        MyToast.show(mContext, "日期选择错误");
                    }
                }
                return !isRight;
            }
        });
        rl_select.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        sel.setOnItemSelectListener(new SelectBillOptionPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position) {
                // The popup position is one past the array index, and the tag is one past the
                // position. So position 1 shows the first entry (index 0) and stores tag 2, which
                // freshView maps back to index 0.
                tv_pay.setText(AppUtil.processNull(PAYMENT_TYPES[position - 1]));
                tv_pay.setTag(position + 1);
            }
        });

        ll_pull_show.setOnTouchListener(new View.OnTouchListener() {
            // Y of the ACTION_DOWN that began the current gesture, kept across calls.
            private int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getY();
                        // Stops ancestors from taking over the gesture, so the matching UP event
                        // still reaches this listener.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        int endY = (int) event.getY();
                        // Positive when the finger moved up. A lift more than 10 px above the
                        // press opens the details: down at 200 and up at 185 gives 15 and
                        // animates. Up at 195 gives 5 and does nothing, and neither does any
                        // downward move.
                        int dex = startY - endY;
                        if (dex > 0) {
                            if (dex > 10) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                showAnim();
                            }

                        }
                        break;
                }
                // Returning true consumes every event, which keeps the UP coming after the DOWN.
                return true;
            }
        });

    }

    /**
     * 展开时显示动画
     */
    private void showAnim() {
        // Turns the arrow half a turn about its own centre over 400 ms; fillAfter keeps it in the
        // flipped position.
        RotateAnimation ro = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ro.setDuration(400);
        arrow.startAnimation(ro);
        ro.setFillAfter(true);
        ro.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The detail section is shown only after the rotation finishes, by handing both
                // layouts to ValueAUtils.showDetail.
                ValueAUtils.showDetail(ll_billdetail, ll_pull_show);
            }
        });
    }


    @Override
    public void freshView() {
        // Does nothing unless the bound value is a BillGroup; a plain SimpleBillGroup leaves every
        // input as inflated.
        if (t instanceof BillGroup) {
            String sumCost = ((BillGroup) t).getTotalReimbursement();
            // An empty or "0" total shows as a blank field instead of a zero.
            if (TextUtils.isEmpty(sumCost) || "0".equals(sumCost))
                et_sum.setText("");
            else
                et_sum.setText(sumCost);
            // Only IDs 2 to 4 pass this bound. Any other ID leaves tv_pay's tag and label as they
            // were.
            if (((BillGroup) t).getPaymentTypeID() - 2 >= 0 && ((BillGroup) t).getPaymentTypeID() - 2 < PAYMENT_TYPES.length) {
                tv_pay.setTag(((BillGroup) t).getPaymentTypeID());
                tv_pay.setText(AppUtil.processNull(PAYMENT_TYPES[((BillGroup) t).getPaymentTypeID() - 2]));
            }
            List<ComponentInfo> infos = ((BillGroup) t).getInfos();
            // The first info carries the main reason and each later one adds a row, so three infos
            // give the main reason plus two rows. An empty list does neither.
            for (int i = 0; i != infos.size(); i++) {
                ComponentInfo info = infos.get(i);
                if (i != 0) {
                    TravelBillItem item = addComponent();
                    item.setData(info);
                } else {
                    et_reason.setText(AppUtil.processNull(info.getTravelReasons()));
                }
            }
            edits[0].setText(AppUtil.processNull(((BillGroup) t).getTravelPerson()));
            edits[1].setText(AppUtil.processNull(((BillGroup) t).getProject()));
            edits[2].setText(AppUtil.processNull(((BillGroup) t).getDepartment()));
            edits[3].setText(AppUtil.processNull(((BillGroup) t).getSetOutTime()));
            edits[4].setText(AppUtil.processNull(((BillGroup) t).getArriveTime()));
            edits[5].setText(AppUtil.processNull(((BillGroup) t).getVehicle()));
            // Zero invoice counts and zero allowance days show as blank fields rather than 0.
            edits[6].setText(AppUtil.processNull(((BillGroup) t).getInvoiceNum() != 0 ? ((BillGroup) t).getInvoiceNum() + "" : ""));
            edits[7].setText(AppUtil.processNull(((BillGroup) t).getTravelAllowanceDays() != 0 ? ((BillGroup) t).getTravelAllowanceDays() + "" : ""));
            edits[8].setText(AppUtil.processNull(((BillGroup) t).getTravelAllowanceAmount()));
            edits[9].setText(AppUtil.processNull(((BillGroup) t).getAmounBorrow()));
            edits[10].setText(AppUtil.processNull(((BillGroup) t).getReplacementAmount()));
            edits[11].setText(AppUtil.processNull(((BillGroup) t).getAmountReturned()));
            edits[12].setText(AppUtil.processNull(((BillGroup) t).getOtherExpenses()));
        }
    }

    @Override
    public SimpleBillGroup getData() {
        // The two counts go through AppUtil.parseInt and the money fields through
        // AppUtil.processMoney. The allowance amount is kept as typed.
        String totalPrice = AppUtil.processMoney(et_sum.getText().toString());
        // The cast needs a tag set earlier by a popup choice or by freshView.
        int payType = (int) tv_pay.getTag();
        String trevelP = edits[0].getText().toString();
        String projectName = edits[1].getText().toString();
        String department = edits[2].getText().toString();
        String trevelTStart = edits[3].getText().toString();
        String trevelTEnd = edits[4].getText().toString();
        String vehicle = edits[5].getText().toString();
        int invoiceNum = AppUtil.parseInt(edits[6].getText().toString());
        int allowanceDays = AppUtil.parseInt(edits[7].getText().toString());
        String allowancefee = edits[8].getText().toString();
        String amounBorrow = AppUtil.processMoney(edits[9].getText().toString());
        String replacementAmount = AppUtil.processMoney(edits[10].getText().toString());
        String amountReturned = AppUtil.processMoney(edits[11].getText().toString());
        String otherExpense = AppUtil.processMoney(edits[12].getText().toString());
        String reason = et_reason.getText().toString();

        List<ComponentInfo> infos = new ArrayList<ComponentInfo>();
        // The main reason is always element 0. This matches freshView, which reads element 0 into
        // et_reason and turns the rest into rows.
        ComponentInfo info0 = new ComponentInfo(0, 3, "", "", -1, -1, "", "", -1, reason);
        infos.add(info0);
        // Row data follow in list order, which addComponent keeps in step with the container's
        // order.
        for (TravelBillItem item : items) {
            ComponentInfo componentInfo = item.encapsulateData();
            infos.add(componentInfo);
        }


        t.setBillUserID(4);

        SimpleBillGroup billGroup;
        if (t instanceof BillGroup) {//先前如果填写过，则进行相应的数据设置
            ((BillGroup) t).setTotalReimbursement(totalPrice);
            ((BillGroup) t).setPaymentTypeID(payType);
            ((BillGroup) t).setTravelPerson(trevelP);
            ((BillGroup) t).setProject(projectName);
            ((BillGroup) t).setDepartment(department);
            ((BillGroup) t).setSetOutTime(trevelTStart);
            ((BillGroup) t).setArriveTime(trevelTEnd);
            ((BillGroup) t).setVehicle(vehicle);
            ((BillGroup) t).setInvoiceNum(invoiceNum);
            ((BillGroup) t).setTravelAllowanceDays(allowanceDays);
            ((BillGroup) t).setTravelAllowanceAmount(allowancefee);
            ((BillGroup) t).setAmounBorrow(amounBorrow);
            ((BillGroup) t).setReplacementAmount(replacementAmount);
            ((BillGroup) t).setAmountReturned(amountReturned);
            ((BillGroup) t).setOtherExpenses(otherExpense);
            ((BillGroup) t).setInfos(infos);
            // Updated in place, so the caller gets back the same object it bound.
            billGroup = t;
        } else {
            // The invoice count is set on t itself. The other values go into the new BillGroup,
            // whose slots with no input on this form get "" or -1.
            t.setInvoiceNum(invoiceNum);
            //先前未填写，则新建
            billGroup = new BillGroup(t, "", projectName, department, "", "", "", "",
                    "", -1, totalPrice, trevelP,
                    trevelTStart, trevelTEnd, vehicle, allowanceDays, allowancefee, amounBorrow,
                    replacementAmount, amountReturned, otherExpense, -1, "", "", -1, "", "", "", "",
                    "", "", "", -1, payType, "", infos);
        }
        return billGroup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select:
                // The popup is anchored to the window holding the clicked view.
                sel.showAtLocation(v, Gravity.FILL, 0, 0);
                break;
            case R.id.iv_add:
                addComponent();
                break;
        }
    }

    private TravelBillItem addComponent() {
        // The row gets the shared list so its delete handler can take itself out. List and
        // container are appended together so their orders match.
        TravelBillItem item = new TravelBillItem(mContext, items);
        items.add(item);
        add_container.addView(item.getRootView());
        return item;
    }

    @Override
    public void checkData() throws IllegalStateException {
        // Only the main reason and the payment choice are checked here. A payment label still
        // equal to the prompt string counts as no choice.
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            throw new IllegalStateException("请输入出差事由");
        } else if (tv_pay.getText().toString().equals("选择付款情况")) {
            throw new IllegalStateException("请选择付款情况");
        }
    }
}
