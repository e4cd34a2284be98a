/*
 * Shows one bill image full-screen in a zoomable PhotoView, and a tap on the image closes the host
 * activity. The bill comes in through the two-argument constructor. onActivityCreated picks the
 * image source: a local file path first, then a remote URL, otherwise a toast. The listener
 * callbacks show and hide the loading dialog, and on completion the loaded bitmap is rotated 90
 * degrees and faded in.
 */
package com.obdera.chinaacc.acconline.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.entity.BillBean;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.util.AppUtil;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoView;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoViewAttacher;
import com.obdera.frame.utils.StringUtil;
import com.obdera.frame.widget.MyToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片放大（编辑界面）
 * 
 * 
 */
public class ImageZoomFrag extends AppBaseFragment implements ImageLoadingListener {

    /**
     * Assigned in onCreateView, which a fragment runs before onActivityCreated, so it is ready
     * when the image is requested.
     */
    private PhotoView imageView;

    private BillBean mBill;
    private DisplayImageOptions options;
    private int imgPosition;

    /**
     * Android rebuilds fragments with the no-argument constructor, so after a rebuild mBill is
     * null and onActivityCreated closes the screen.
     */
    public ImageZoomFrag() {
        super();
    }

    public ImageZoomFrag(BillBean bill, int position) {
        super();
        this.mBill = bill;
        this.imgPosition = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mBill == null) {
            getActivity().finish();
            return;
        }

        // RGB_565 uses two bytes per pixel instead of four and drops alpha. The image is cached in
        // memory and on disk, scaled exactly to the view, and the view is cleared before each
        // load.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading()
                .build();
        String localUrl = mBill.getLocalUrl();
        String imageUrl = mBill.getImageUrl();
        if (!StringUtil.isEmpty(localUrl)) {
            String localImgPath = "file://" + localUrl;
            ImageLoader.getInstance().displayImage(localImgPath, imageView,
                    options);
        } else if (!StringUtil.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        } else {
            // With neither source set, nothing is displayed and only a toast appears.
            MyToast.show(mActivity, "图片地址错误");
        }
        
        if (mBill.getUploadState() != UploadState.SUCCESS && mBill.getUploadState() == UploadState.SUCCESS_NO_ACCOUNT) {
           
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.act_zoom_pic, container, false);
        imageView = (PhotoView) root.findViewById(R.id.image);
        setListeners();
        return root;
    }

    protected void setListeners() {
        
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Any tap on the image closes the host activity and, with it, this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        showLoadingDialog("正在加载");

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // 当前imageview加载成功
        Bitmap bitmap = AppUtil.rotate90(loadedImage);
        if (bitmap != null) {
            // 渐变显示
            FadeInBitmapDisplayer fDisplayer = new FadeInBitmapDisplayer(1000);
            fDisplayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.NETWORK);
        }
        // The dialog is closed whether or not a rotated bitmap was displayed.
        hideLoadingDialog();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load also closes the dialog, so it does not stay on screen.
        hideLoadingDialog();
    }

   

}
