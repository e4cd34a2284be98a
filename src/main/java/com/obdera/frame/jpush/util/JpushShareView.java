/*
 * Share panel for a push message. It is a RelativeLayout that inflates a grid of share targets fed
 * by ShareAdapter. showSharePop puts this panel in a focusable PopupWindow at the bottom of the
 * activity and maps the clicked grid position to a share call. Position 0 is WeChat chat and 3 is
 * WeChat moments, 1 is QQ (app or web share by type) and 2 is Qzone. The popup closes after any
 * click. WeChat and QQ app IDs, the share image URL and the app name all come from BaseConfig.
 */
package com.obdera.frame.jpush.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdera.R;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.adapter.ShareAdapter;
import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.share.QQ;
import com.obdera.frame.share.WeChat;

import java.util.ArrayList;

/**
 * 分享UI
 */
public class JpushShareView extends RelativeLayout {

    private GridView mGV;
    /**
     * Both app IDs are read once when the class is initialized, so BaseConfig must already hold
     * its configuration by then. Later changes are not picked up.
     */
    private static final String WEIXIN_APP_ID = BaseConfig.getInstance().getConfig().getProperty("wxappid");
    private static final String QQ_APP_ID = BaseConfig.getInstance().getConfig().getProperty("qqappid");

    public JpushShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor runs init, so mGV is set before setOnItemClickListener can be called.
        init();
    }

    public JpushShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JpushShareView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout to this view, so the grid is looked up
        // inside it.
        View view = View.inflate(getContext(), R.layout.jpush_board_view, this);
        mGV = (GridView) view.findViewById(R.id.grid);
        // The switch in showSharePop relies on position numbers, so the adapter's item order must
        // stay WeChat chat, QQ, Qzone, WeChat moments.
        mGV.setAdapter(new ShareAdapter(getContext()));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mGV.setOnItemClickListener(l);
    }

    /**
     * share
     *
     * @param message  推送
     * @param type     1为app推送属性 2为web推送属性
     */
    public static void showSharePop(final Activity activity, final PushMessage message, final int type) {
        // The popup is built fresh on every call, and the click listener closes over it to dismiss
        // it.
        final PopupWindow pop = new PopupWindow(activity);
        pop.setAnimationStyle(R.style.style_anim_pop);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A transparent background set together with focusable and outside-touchable lets a tap
        // outside the panel dismiss it.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        JpushShareView shareBoard = new JpushShareView(activity);
        shareBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                switch (position) {
                    case 0:// 微信朋友
                        // The first argument to shareWebPage selects the WeChat target: 0 here for
                        // a chat, 1 in the moments case below.
                        WeChat weChat = new WeChat(activity, WEIXIN_APP_ID);
                        weChat.shareWebPage(0, message.getPushTitle(),
                                message.getPushContent(),
                                message.getUrl(), R.drawable.ic_launcher);
                        break;
                    case 1:// qq 分享
                        QQ qq = new QQ(activity, QQ_APP_ID);
                        String imageUrl = BaseConfig.getInstance().getConfig()
                                .getProperty("APP_SHARE_IMAGE_URL");
                        // Only type 1 uses shareApp. Any other value, not just 2, falls to
                        // shareUrl.
                        if (type == 1) {
                            qq.shareApp(message.getPushTitle(),
                                    message.getPushContent(),
                                    message.getUrl(), imageUrl,
                                    BaseConfig.getInstance().getConfig()
                                            .getProperty("APP_NAME"), null);
                        } else {
                            qq.shareUrl(message.getPushTitle(),
                                    message.getPushContent(),
                                    message.getUrl(), imageUrl,
                                    BaseConfig.getInstance().getConfig()
                                            .getProperty("APP_NAME"), null);
                        }

                        break;

                    case 2:// qq空间

                        QQ q = new QQ(activity, QQ_APP_ID);
                        String imageUrl2 = BaseConfig.getInstance().getConfig()
                                .getProperty("APP_SHARE_IMAGE_URL");
                        // Qzone takes a list of image URLs, so the single configured image is
                        // wrapped in one.
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(imageUrl2);
                        q.shareToQzone(message.getPushTitle(), message.getPushContent(),
                                message.getUrl(), imageUrls, null);
                        break;
                    case 3:// 微信朋友圈
                        WeChat wx = new WeChat(activity, WEIXIN_APP_ID);
                        wx.shareWebPage(1, message.getPushTitle(), message.getPushContent(), message.getUrl(),
                                R.drawable.ic_launcher);
                        break;
                    default:
                        break;
                }
                // Dismissal runs for every position, including unmatched ones, so the panel always
                // closes after a tap.
                pop.dismiss();
            }
        });
        pop.setContentView(shareBoard);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Full width, content height, anchored to the bottom of the activity's decor view.
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
