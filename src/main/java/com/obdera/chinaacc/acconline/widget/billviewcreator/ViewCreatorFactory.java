/*
 * Builds a new bill form view creator for a numbered tab and can make its form read-only.
 * createFragment picks the creator class from the TAB_ constant. It then finds the cover view in
 * the creator's root layout and shows that view only when editing is off, so the overlay sits over
 * the form and takes its input.
 */
package com.obdera.chinaacc.acconline.widget.billviewcreator;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.SimpleBillGroup;

import java.util.HashMap;
import java.util.Map;

public class ViewCreatorFactory {

    private static Map<Integer, BaseViewCreator> mFragmentMap = new HashMap<Integer, BaseViewCreator>();

    public static final int TAB_GOODSIN = 1;

    public static final int TAB_GOODSALE = 2;

    public static final int TAB_COST = 3;

    public static final int TAB_TRAVEL = 4;

    public static final int TAB_FUNDS = 5;

    public static final int TAB_ELSE = 6;

    /**
     * Each call constructs a new creator, and nothing here caches or reuses it. Expects index to
     * be one of TAB_GOODSIN through TAB_ELSE (1 to 6).
     */
    public static BaseViewCreator createFragment(int index, Context context,boolean isEditable) {
        BaseViewCreator<SimpleBillGroup> creator = null;
        switch (index) {
            case TAB_GOODSIN:
                creator = new GoodsInCreator(context);
                break;
            case TAB_GOODSALE:
                creator = new GoodsSaleCreator(context);
                break;
            case TAB_COST:
                creator = new UseBillCreator(context);
                break;
            case TAB_TRAVEL:
                creator = new TravelBillCreator(context);
                break;
            case TAB_FUNDS:
                creator = new FundsBillCreator(context);
                break;
            case TAB_ELSE:
                creator = new ElseBillCreator(context);
                break;
        }
        // The creator's root layout must contain a view with the id cover.
        View cover = creator.getRootView().findViewById(R.id.cover);
        // A cover that is GONE receives no touches, so the listener below only acts when editing
        // is off; for example, isEditable false gives VISIBLE.
        cover.setVisibility(isEditable?View.GONE:View.VISIBLE);
        // 不可编辑时由遮罩吞掉所有触摸事件
        cover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return creator;

    }

}
