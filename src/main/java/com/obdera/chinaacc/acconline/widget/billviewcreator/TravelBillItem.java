/*
 * One removable row of the travel form, holding a single extra reason. TravelBillCreator creates
 * it with the creator's shared row list, adds it to that list and to its container, and later
 * reads it back through encapsulateData. Tapping the delete icon takes the row out of the list at
 * once. The row is then animated and detached from its parent through a Handler message.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.ComponentInfo;
import com.obdera.chinaacc.acconline.widget.SelectBillOptionPopupWindow;

import java.util.List;

public class TravelBillItem extends BaseViewCreator<ComponentInfo> implements View.OnClickListener {

    private View view;

    private EditText et_reason;


    private SelectBillOptionPopupWindow pop;


    private ImageView iv_delete;

    private LinearLayout parent;

    public TravelBillItem(Context context, List<TravelBillItem> items) {
        super(context);
        // The list reference is stored, not copied, so a removal here also shows up in the
        // creator.
        this.items = items;
    }

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.view_travlbill_item, null);
        findViews(view);
        setListener();
        return view;
    }

    private void setListener() {
        iv_delete.setOnClickListener(this);
    }

    private void findViews(View view) {
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
    }

    @Override
    public void freshView() {
        et_reason.setText(t.getTravelReasons());
    }

    @Override
    public ComponentInfo getData() {
        String reason = et_reason.getText().toString();
        // Uses the same constant arguments as the creator's main-reason entry, so entries differ
        // only in their reason text.
        ComponentInfo componentInfo = new ComponentInfo(0, 3, "", "", -1, -1, "", "", -1, reason);
        return componentInfo;
    }

    List<TravelBillItem> items;

    @Override
    public void onClick(View v) {//删除本组件
        // Once the icon is hidden it cannot be tapped, so a second tap cannot start another
        // removal.
        iv_delete.setVisibility(View.GONE);
        // The row must already sit in a LinearLayout, as the creator's container is, or this cast
        // fails.
        parent = (LinearLayout) view.getParent();
        int count = parent.getChildCount();
        if(count>0){
            for(int i = 0; i<count; i++){
                // The row is removed from items by identity, so the list need not match the
                // container's order.
                if(parent.getChildAt(i) == view){
                    items.remove(this);
                    removeView(i);
                    break;
                }
            }
        }
    }

    /**
     * The row fades and shrinks toward its top-left corner over 500 ms. The view is then removed
     * through the handler.
     */
    private void removeView(final int i) {
        // Opacity rises from 0.1 to full while the scale falls from 1 to 0 on both axes, pivoted
        // at the row's top-left.
        AlphaAnimation alph = new AlphaAnimation(0.1f, 1f);
        alph.setDuration(500);
        alph.setRepeatCount(0);
        ScaleAnimation anim = new ScaleAnimation(1f, 0, 1f, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setRepeatCount(0);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alph);
        set.addAnimation(anim);
        // The set's duration is passed to both children, so the scale, which has no duration of
        // its own, also runs 500 ms.
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (parent != null) {
                    // Removal is posted as a message, so it runs after this animation callback
                    // returns.
                    Message msg = Message.obtain();
                    msg.what = i;
                    handler.sendMessage(msg);
                }
            }
        });
        view.startAnimation(set);
    }

    /**
     * Created at construction with that thread's looper, so messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            // Other rows may have been removed while the animation ran, so the view itself is
            // removed rather than the index captured before it started.
            parent.removeView(view);
        }
    };

    @Override
    public void checkData() throws IllegalStateException {
        // Each row needs a reason, the same rule the creator applies to its main reason.
        if (TextUtils.isEmpty(et_reason.getText().toString())) {
            throw new IllegalStateException("请输入出差事由");
        }
    }
}
