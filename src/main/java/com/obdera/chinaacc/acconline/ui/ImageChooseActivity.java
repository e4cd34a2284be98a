/*
 * Shows a grid of images passed in the launching intent, lets the user select them, and on confirm
 * collects the paths of the selected images. The same list instance backs both the adapter and the
 * confirm loop, so each item's selected flag, toggled through the grid, is what the confirm step
 * reads. The "addPhoto" extra picks the exit path: either open UploadActivity with the paths and
 * broadcast "FinishListAct" locally, or hand the paths back to the caller as a result.
 */
package com.obdera.chinaacc.acconline.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.ImagePickAdapter;
import com.obdera.chinaacc.acconline.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends AppBaseActivity {
    private ImageChooseActivity context;
    private TextView rightTitleText;
    private ImageView leftButton;
    private GridView imageGrid;
    List<ImageItem> images = new ArrayList<>();
    ImagePickAdapter imageAdapter;
    private ArrayList<String> selectedPaths;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_image_choose);
        context = this;
        // The extra is cast unchecked, so the caller must put a serializable list of ImageItem
        // objects under "image_list".
        images = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        // A missing extra becomes an empty list, so the adapter and the confirm loop never see
        // null.
        if (images == null) {
            images = new ArrayList<ImageItem>();
        }
        // Views must be bound first because bindListeners attaches listeners to the views found
        // here.
        bindViews();
        bindListeners();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
    }

    private void bindViews() {
        leftButton = (ImageView) findViewById(R.id.public_title_left_button);
        rightTitleText = (TextView) findViewById(R.id.public_title_right_tv);
        imageGrid = (GridView) findViewById(R.id.gridview);
        // A ColorDrawable of 0 is fully transparent, so the grid draws no pressed highlight of its
        // own.
        imageGrid.setSelector(new ColorDrawable(0));
        imageAdapter = new ImagePickAdapter(context, images);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initListeners() {
    }

    private void bindListeners() {
        imageGrid.setOnItemClickListener(new ImageChooseItemClickListener(this));
        leftButton.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_title_right_tv:
                // The list is rebuilt on every tap, so a second confirm never carries duplicate
                // paths from an earlier one.
                selectedPaths = new ArrayList<String>();
                for (ImageItem image : images) {
                    if (image.selected) {
                        selectedPaths.add(image.getPath());
                    }
                }
                if (!selectedPaths.isEmpty()) {
                    // Without the extra the default is false, which takes the path that starts a
                    // fresh upload screen.
                    if (!getIntent().getBooleanExtra("addPhoto", false)) {
                    Intent intent1 = new Intent(this, UploadActivity.class);
                    intent1.putExtra("paths", selectedPaths);
                    startActivity(intent1);
                    finish();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FinishListAct"));

                    } else {
                        // The launching intent is reused as the result data, so the caller gets
                        // its own extras back plus "paths".
                        Intent intent = getIntent();
                        intent.putStringArrayListExtra("paths", selectedPaths);
                        // The caller must check for result code 68 to pick up the paths.
                        setResult(68, intent);
                        finish();
                    }

                } else {
                    // With nothing selected the screen stays open and only shows a toast.
                    Toast.makeText(ctx, "请选择图片", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.public_title_left_button:
                finish();
                break;

        }

    }

}
