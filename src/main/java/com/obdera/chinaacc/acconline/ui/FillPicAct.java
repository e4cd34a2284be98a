/*
 * Shows the bill pictures of one group in a cover flow, lets the user add pictures, and stores the
 * group, its bills and the links between them. onCreate shows a progress dialog and starts
 * FillPicInitTask with the launch intent. onLoadFinished handles the GroupLoader result only once:
 * it keeps the group and its bills, decides whether editing is allowed, and installs the
 * cover-flow adapter. Added pictures arrive through activity results 17 and 51 and go through
 * addBill and insertBill, which write a bill row, create or update the group row, and link the
 * two. When the group was approved or refused, uploading copies it into a new group through
 * FillPicSaveTask, and the bills left out of selectedBills are unlinked from the old group.
 */
package com.obdera.chinaacc.acconline.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.acconline.R;
import com.obdera.chinaacc.acconline.adapter.CoverFlowAdapter;
import com.obdera.chinaacc.acconline.db.GroupDbManager;
import com.obdera.chinaacc.acconline.session.UserSession;
import com.obdera.chinaacc.acconline.data.loader.GroupLoader;
import com.obdera.chinaacc.acconline.util.AppConfig;
import com.obdera.chinaacc.acconline.util.PhotoListStore;
import com.obdera.chinaacc.acconline.entity.Bill;
import com.obdera.chinaacc.acconline.entity.Bill2;
import com.obdera.chinaacc.acconline.entity.HandleState;
import com.obdera.chinaacc.acconline.entity.ReturnState;
import com.obdera.chinaacc.acconline.entity.UploadState;
import com.obdera.chinaacc.acconline.provider.BillGroupProvider;
import com.obdera.chinaacc.acconline.provider.BillProvider;
import com.obdera.chinaacc.acconline.widget.BillPeriod;
import com.obdera.chinaacc.acconline.widget.fancycoverflow.FancyCoverFlow;
import com.obdera.chinaacc.acconline.widget.photoview.PhotoLocation;
import com.obdera.frame.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FillPicAct extends FragmentActivity implements
                  LoaderManager.LoaderCallbacks<Bill>, View.OnClickListener, AdapterView.OnItemSelectedListener, FancyCoverFlow.a_2 {
      private FancyCoverFlow coverFlow;
      private ImageView backButton;
      private TextView titleView;
      private Button uploadButton;
      private CoverFlowAdapter coverFlowAdapter;
    
      /**
       * Set on the first load from the group's upload and return states. It controls whether the
       * upload button shows, what the adapter allows, and whether the trailing slot opens the
       * add-photo dialog.
       */
      private boolean editable;

      /**
       * Filled only on the approved-or-refused path of onLoadFinished, with every bill of the
       * group. Later code treats bills missing from it as removed.
       */
      public List<Bill2> selectedBills;

      int newGroupId;
      int groupId;

      /**
       * Static, so it is shared by all instances and outlives the activity. It holds the
       * cover-flow position last reported by onItemSelected.
       */
      private static int selectedPosition = 0;

      private ProgressDialog progressDialog;

      private GroupDbManager database;


      boolean ready = true;

      private LinearLayout pointsLayout;

      private List<Bill2> bills;

      Bill group;

      /**
       * Makes onLoadFinished act only on the first delivery, so later reloads do not rebuild the
       * adapter.
       */
      private boolean firstLoad = true;
      public int index = 0;
      /**
       * Bill count taken when the viewer opens. onActivityResult compares against it to see
       * whether pictures were removed there.
       */
      private int pictureCount;

     
      private RelativeLayout contentLayout;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后……");
            progressDialog.show();
            database = GroupDbManager.getInstance();
            groupId = getIntent().getIntExtra("group_id", -1);
            setContentView(R.layout.act_fill_uppic);
            initViews();
            initListeners();
            Intent data_intent = getIntent();
            // The progress dialog shown above stays up until onLoadFinished dismisses it.
            new FillPicInitTask(this).execute(data_intent);

      }

      final String thumbnailPath(String path) {
            String thumb_path = "";
            // A null or blank path gives an empty thumbnail path.
            if (path == null || TextUtils.isEmpty(path.trim())) {
                  return thumb_path;
            }
            String src_path = path.trim();
            int lastIndex = src_path.lastIndexOf(".");
            // Drops the extension and appends a fixed suffix: "/a/b/pic.jpg" becomes
            // "/a/b/picthumbnail.jpg".
            thumb_path = src_path.substring(0, lastIndex) + "thumbnail.jpg";
            return thumb_path;
      }

      private String insertBill(String url, String insertImage) {
            UserSession session = UserSession.getInstance();
            ContentValues recordData = new ContentValues();
            recordData.put("billID", "0");
            recordData.put("uid", "" + session.getUid());
            recordData.put("companyID", "" + session.getCompanyId());
            recordData.put("uploadState", ""
                        + UploadState.NOT_UPLOAD.getValue());
            String[] split = url.split("/");
            // The bill name is the last path segment, so "/sdcard/x/p1.jpg" gets the name
            // "p1.jpg".
            recordData.put("billName", split[split.length - 1]);
            recordData.put("localUrl", url);
            recordData.put("thumbnailLocalUrl", insertImage);
            recordData.put("createTime", DateUtil.getCurrentTime());
            Uri newRecUri = getContentResolver().insert(BillProvider.CONTENT_URI,
                        recordData);
            // The id of the new bill row is the last segment of the returned URI. It becomes the
            // link's billID and is returned to addBill.
            String id = newRecUri.getLastPathSegment();
            // -1 means no group exists yet (the "group_id" extra was missing). A new group row is
            // created with picNum 1, and its id is adopted as groupId so later inserts update that
            // group.
            if (groupId == -1) {
                  ContentValues groupData = new ContentValues();
                  groupData.put("companyID", session.getCompanyId());
                  groupData.put("uid", session.getUid());
                  groupData.put("groupID", 0);
                  groupData.put("createTime", DateUtil.getCurrentTime());

                  groupData.put("year", BillPeriod.year);
                  groupData.put("month", BillPeriod.month);

                  groupData.put("invoiceMoney", "0");
                  groupData.put("invoiceNum", 0);
                  groupData.put("picNum", 1);
                  groupData.put("uploadNum", 0);
                  groupData.put("billUseID", 0);
                  groupData.put("uploadState",
                              UploadState.NOT_UPLOAD.getValue());

                  groupData.put("handleState", HandleState.NOT_HANDLED.getValue());
                  groupData.put("returnState", ReturnState.NORMAL.getValue());

                  groupData.put("hasInformation", "0");

                  try {
                        Uri uri = getContentResolver().insert(
                                    Uri.withAppendedPath(
                                                BillGroupProvider.CONTENT_URI, "acc_group"),
                                    groupData);
                        // If the insert throws, the exception is caught and groupId stays -1, so
                        // the link row below is written with groupID -1.
                        groupId = AppConfig.toInt(uri.getLastPathSegment());

                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            } else {
                  ContentValues groupData = new ContentValues();
                  // For an existing group, picNum goes up by one and the upload, handle and return
                  // states are reset so the group counts as unsent again. Nothing is written if
                  // the group is not found.
                  Bill group = database.queryGroup(groupId);
                  if (group != null) {
                        groupData.put("uploadState", UploadState.NOT_UPLOAD.getValue());

                        groupData.put("handleState",
                                    HandleState.NOT_HANDLED.getValue());

                        groupData.put("returnState", ReturnState.NORMAL.getValue());

                        groupData.put("picNum", group.getPicNum() + 1);

                        getContentResolver().update(
                                    Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
                                                "acc_group"),
                                    groupData,
                                    "_id = ?",
                                    new String[] { "" + groupId });
                  }
            }
            // The bill is linked to the group through acc_group_bill only when the bill insert
            // produced an id.
            if (!TextUtils.isEmpty(id)) {
                  ContentValues values = new ContentValues();
                  values.put("uid", UserSession.getInstance().getUid());
                  values.put("companyID", UserSession.getInstance().getCompanyId());
                  values.put("groupID", groupId);
                  values.put("billID", id);
                  database.insert("acc_group_bill", values);
            }
            return id;

      }

      private void initViews() {
            coverFlow = (FancyCoverFlow) findViewById(R.id.coverFlow);
            pointsLayout = (LinearLayout) findViewById(R.id.points_lay);
            // Negative spacing overlaps neighbouring items. At density 2.0, dpToPx(110) is 220, so
            // the spacing is -220 px.
            coverFlow.setSpacing(-dpToPx(110));

            backButton = (ImageView) findViewById(R.id.iv_left_title);
            backButton.setVisibility(View.VISIBLE);
            titleView = (TextView) findViewById(R.id.tv_mid_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("票据上传");
            uploadButton = (Button) findViewById(R.id.btn_upload);
            contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
      }

      public void initListeners() {
            backButton.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
            coverFlow.setOnItemClickListener(this);
            contentLayout.setOnClickListener(this);
      }

      @Override
      public Loader<Bill> onCreateLoader(int id, Bundle data) {
            return new GroupLoader(this, groupId);
      }

      @Override
      public void onLoadFinished(Loader<Bill> loader, Bill data) {
            if (firstLoad == true) {
                  group = data;
                  bills = group.bills;
                  UploadState uploadState = data.getUploadState();
                  // Three cases. Uploaded and then approved or refused: editable, with every bill
                  // preselected. Uploaded with any other return state: read-only and the upload
                  // button hidden. Not yet uploaded: editable.
                  if (UploadState.SUCCESS == uploadState
                              || UploadState.SUCCESS_NO_ACCOUNT == uploadState) {
                        ReturnState returnState = data.getReturnState();
                        if (ReturnState.APPROVED == returnState
                                    || ReturnState.REFUSED == returnState) {
                              editable = true;
                              selectedBills = new ArrayList<Bill2>();

                              for (Bill2 bill : bills) {
                                    selectedBills.add(bill);
                              }
                              uploadButton.setVisibility(View.VISIBLE);

                        } else {
                              editable = false;
                              uploadButton.setVisibility(View.GONE);

                        }
                  } else {
                        editable = true;
                        uploadButton.setVisibility(View.VISIBLE);

                  }
                  data.getBillUseId();
                  progressDialog.dismiss();
                  // The adapter gets the live group.bills list, so bills that addBill appends
                  // later show up after setData.
                  coverFlowAdapter = new CoverFlowAdapter(FillPicAct.this,
                              group.bills, pointsLayout, coverFlow, editable);
                  coverFlow.setAdapter(coverFlowAdapter);
                  firstLoad = false;
                  coverFlow.setOnItemSelectedListener(FillPicAct.this);
            }
      }

      @Override
      public void onLoaderReset(Loader<Bill> loader) {

      }

      @Override
      public void onClick(View view) {
            switch (view.getId()) {
            case R.id.iv_left_title:
                  syncSelectedBills();
                  finish();
                  break;

            case R.id.rl_content:
                  openPhotoViewer();

                  break;

            case R.id.btn_upload:

                  // The toast appears only when the list is loaded but empty. A null bills list
                  // passes this check.
                  if (bills != null && bills.size() == 0) {

                        Toast.makeText(getApplicationContext(),
                                    "请添加上传图片", Toast.LENGTH_SHORT).show();
                        return;
                  }
                  // An approved or refused group goes through the copy-and-save task. Any other
                  // group only has its picNum set to the current bill count before the page
                  // closes.
                  if (ReturnState.APPROVED == group.getReturnState()
                              || ReturnState.REFUSED == group.getReturnState()) {
                        startUpload();
                  } else {
                        ContentValues values = new ContentValues();
                        values.put("picNum", group.bills.size());
                        database.update("acc_group", values,
                                    "_id = ?",
                                    new String[] { "" + groupId });
                        finishPage();
                  }
                  break;
            default:
                  break;
            }
      }

      @Override
      public void onBackPressed() {
            // Unlinks any bills that were deselected before leaving, the same as the title back
            // button.
            syncSelectedBills();
            super.onBackPressed();
      }

      private void syncSelectedBills() {
            // Runs only for an editable approved-or-refused group, which is also the only case
            // where onLoadFinished created selectedBills.
            if (editable
                        && (ReturnState.APPROVED == group.getReturnState() || ReturnState.REFUSED == group
                                    .getReturnState())) {
                  for (Bill2 bill : group.bills) {
                        // For each bill not in selectedBills, the group's picNum is set to 1 and
                        // the bill's link to groupId is deleted.
                        if (!selectedBills.contains(bill)) {
                              ContentValues values = new ContentValues();
                              values.put("picNum", 1);
                              database.update("acc_group", values,
                                          "_id=?",
                                          new String[] { "" + group.getId() });
                              database.delete("acc_group_bill",
                                          "groupID=? and billID=?", new String[] {
                                                      "" + groupId,
                                                      "" + bill.getId() });
                        }
                  }
            }
      }

      private void startUpload() {
            new FillPicSaveTask(this).execute();
      }

      /**
       * All writes run between beginTransaction and endTransaction. setTransactionSuccessful is
       * reached only when no exception occurs, and on failure newGroupId is set to 0.
       */
      protected void saveGroupAndBills() {
            try {
                  database.beginTransaction();
                  ContentValues values = new ContentValues();
                  values.put("companyID", group.getCompanyId());
                  values.put("uid", group.getUid());
                  // The copy starts as a fresh unsent group, with groupID 0, the session's year
                  // and month, and counts equal to the old group's bill count.
                  values.put("groupID", 0);
                  values.put("createTime", DateUtil.getCurrentTime());

                  values.put("year", UserSession.getInstance().getYear());
                  values.put("month", UserSession.getInstance().getMonth());

                  values.put("invoiceMoney", group.getInvoiceMoney());
                  values.put("invoiceNum", group.bills.size());
                  values.put("picNum", group.bills.size());
                  values.put("uploadNum", 0);
                  values.put("billUseID", group.getBillUseId());

                  values.put("uploadState",
                              UploadState.NOT_UPLOAD.getValue());

                  values.put("handleState",
                              HandleState.NOT_HANDLED.getValue());
                  values.put("returnState", ReturnState.NORMAL.getValue());
                  values.put("hasInformation", "0");

                  Uri newUri = getContentResolver()
                              .insert(Uri.withAppendedPath(
                                          BillGroupProvider.CONTENT_URI, "acc_group"),
                                          values);
                  // The new group's id is read from the insert URI and used to link every copied
                  // bill.
                  newGroupId = AppConfig.toInt(newUri.getLastPathSegment());

                  if (group.bills != null) {

                        for (Bill2 bill : group.bills) {
                              ContentValues recordData = new ContentValues();
                              recordData.put("billID", "0");
                              recordData.put("uid", group.getUid());
                              recordData.put("companyID",
                                          group.getCompanyId());
                              // A bill whose upload succeeded keeps that state in its copy. Every
                              // other bill is copied as not uploaded.
                              if (bill.getUploadState() == UploadState.SUCCESS) {
                                    recordData.put("uploadState", ""
                                                + UploadState.SUCCESS
                                                            .getValue());
                              } else {
                                    recordData.put("uploadState", ""
                                                + UploadState.NOT_UPLOAD
                                                            .getValue());

                              }
                              recordData.put("billName", bill.getBillName());
                              recordData.put("localUrl", bill.getLocalUrl());
                              recordData.put("imageUrl", bill.getImageUrl());
                              recordData.put("thumbnailLocalUrl", bill.getThumbnailLocalUrl());
                              recordData.put("createTime", DateUtil.getCurrentTime());

                              Uri newRecUri = getContentResolver().insert(
                                          BillProvider.CONTENT_URI, recordData);
                              // The copied bill is linked to the new group only if its insert
                              // returned a URI.
                              if (newRecUri != null) {
                                    String id = newRecUri.getLastPathSegment();

                                    ContentValues rs_values = new ContentValues();
                                    rs_values.put("uid", UserSession.getInstance()
                                                .getUid());
                                    rs_values.put("companyID", UserSession.getInstance()
                                                .getCompanyId());

                                    rs_values.put("groupID", newGroupId);

                                    rs_values.put("billID", id);
                                    database.insert("acc_group_bill",
                                                rs_values);
                              }

                              // Bills the user deselected lose their link to the old group, while
                              // the copy above still links them to the new group.
                              if (!selectedBills.contains(bill)) {
                                    database.delete("acc_group_bill",
                                                "groupID=? and billID=?",
                                                new String[] {
                                                            "" + groupId,
                                                            "" + bill.getId() });
                              }
                        }
                  }

                  values.clear();
                  // The old group's picNum becomes the number of selected bills.
                  values.put("picNum", selectedBills.size());
                  getContentResolver().update(
                              Uri.withAppendedPath(BillGroupProvider.CONTENT_URI,
                                          "acc_group"),
                              values,
                              "_id = ?",
                              new String[] { "" + groupId });

                  database.setTransactionSuccessful();
            } catch (Exception e) {
                  newGroupId = 0;
                  e.printStackTrace();
            } finally {
                  database.endTransaction();
            }

      }

      private void finishPage() {
            finish();
      }
      
      @Override
      protected void onDestroy() {
            super.onDestroy();
      }

      private synchronized void openPhotoViewer() {
            // Position bills.size() is the trailing slot after the last bill, so with 3 bills,
            // position 3 opens nothing. Any other position opens the pager.
            if (selectedPosition != bills.size()) {
                  // The cover flow is disabled while the viewer runs, and onResume turns it back
                  // on.
                  coverFlow.setClickable(false);
                  coverFlow.setFocusable(false);
                  coverFlow.getParent().requestDisallowInterceptTouchEvent(true);
                  pictureCount = group.bills.size();
                  // The bill list goes to the viewer through PhotoListStore rather than the
                  // intent.
                  PhotoListStore.getInstance().setBills(bills);
                  Intent intent = new Intent(this, BillPagerAct.class);
                  int[] location = new int[2];
                  coverFlow.getLocationOnScreen(location);
                  PhotoLocation photoLocation = new PhotoLocation();
                  // The start bounds are the cover flow's screen rectangle inset by 20 px on each
                  // side. The position and editable flag also go to the viewer, and its result
                  // comes back under request code 323.
                  photoLocation.x = location[0] + 20;
                  photoLocation.y = location[1];
                  photoLocation.width = coverFlow.getWidth() - 40;
                  photoLocation.height = coverFlow.getHeight();
                  intent.putExtra("locs", photoLocation);
                  intent.putExtra("position", selectedPosition);
                  intent.putExtra("isEditable", editable);
                  startActivityForResult(intent, 323);
                  overridePendingTransition(0, 0);
            }
      }

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position,
                  long id) {
            coverFlowAdapter.refreshPoints();
            // Recorded here so openPhotoViewer and the click callback know which item is centred.
            selectedPosition = position;
            if (group.bills != null && group.bills.isEmpty()) {

            }
      }
      
      @Override
      public void a(int position) {
            // A tap on the already selected trailing slot (position == bill count) opens the
            // add-photo dialog when editable. Otherwise it goes to openPhotoViewer, which does
            // nothing for that slot.
            if (position == selectedPosition&&position==group.bills.size()) {
                  if (editable) {
                        showPhotoDialog();

                  } else {
                        openPhotoViewer();
                  }
            } 
            else {
                  openPhotoViewer();
            }

      }
      
     public int dpToPx(float dp) {
          float scale = getResources().getDisplayMetrics().density;
          // Adding 0.5 before the int cast rounds to the nearest pixel: 110 dp at density 1.5
          // gives 165.5, which becomes 165.
          return (int) (dp * scale + 0.5f);
     }
  

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }


      private void showPhotoDialog() {

            final Dialog dialog = new Dialog(FillPicAct.this,
                        R.style.dia_add_pic);
            dialog.setContentView(R.layout.pop_select_photo);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Full width, anchored to the bottom, with the popup animation.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

            window.setWindowAnimations(R.style.AnimationPopup);
            window.setGravity(Gravity.BOTTOM);

            dialog.show();

            Button shootBtn = (Button) dialog.findViewById(R.id.now_shot_s);
            Button selectBtn = (Button) dialog.findViewById(R.id.select_photos);

            // The shoot and select buttons each get a listener holding this activity and the
            // dialog.
            shootBtn.setOnClickListener(new FillPicShootClickListener(this, dialog));

            selectBtn.setOnClickListener(new FillPicSelectClickListener(this, dialog));
      }

      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 17 returns one picture path and request 51 returns a list of paths; each
            // path becomes a bill before the adapter is refreshed. Request 17 is skipped when it
            // returns no data or no path.
            if (requestCode == 17) {
                  String picturePath = data == null ? null : data
                              .getStringExtra("picturePath");
                  if (picturePath != null) {
                        addBill(picturePath);
                        coverFlowAdapter.setData(group.bills);
                  }
            } else if (requestCode == 51) {
                  if (data == null || data.getStringArrayListExtra("paths") == null) {

                  } else {
                        ArrayList<String> paths = data
                                    .getStringArrayListExtra("paths");
                        if (paths != null) {
                              for (String string : paths) {

                                    addBill(string);

                              }
                              coverFlowAdapter.setData(group.bills);
                        }
                  }
            } else if (requestCode == 323) {
                  if (data != null) {
                        int position = data.getIntExtra("position", 0);
                        // Returning from the viewer, the adapter reloads only if the bill count
                        // fell below pictureCount. The returned position is then selected. With no
                        // data, the adapter reloads and the first item is selected.
                        if (group.bills.size() < pictureCount) {
                              coverFlowAdapter.setData(group.bills);
                        }
                        coverFlow.setSelection(position);
                  } else {
                        coverFlowAdapter.setData(group.bills);
                        coverFlow.setSelection(0);
                  }

            }
      }

      private void addBill(String canonicalPath) {
            // The file length is read when the Bill2 is built and stored in it.
            File photo = new File(canonicalPath);
            String[] split = canonicalPath.split("/");
            String picName = "";
            if (split != null && split.length > 0) {
                  picName = split[split.length - 1];
            }
            String thumbnailPath = thumbnailPath(canonicalPath);
            try {
                  // insertBill writes the database rows first. If the returned id cannot be parsed
                  // or building the bill throws, the error is printed and the bill is not added to
                  // group.bills.
                  String billId = insertBill(canonicalPath, thumbnailPath);
                  Bill2 addedBill = new Bill2(
                              Integer.parseInt(billId),
                              UploadState.NOT_UPLOAD, 0,
                              photo.length(), 0, UserSession.getInstance()
                                          .getUid(), UserSession.getInstance()
                                          .getCompanyId(), picName, canonicalPath,
                              "", thumbnailPath, "",
                              DateUtil.getCurrentTime());
                  // Appending to group.bills also grows the list the adapter holds. Callers still
                  // call setData to refresh the view.
                  group.bills.add(addedBill);
            } catch (Exception e) {
                  e.printStackTrace();

            }
      }

      @Override
      protected void onResume() {
            super.onResume();
            // Restores the click and focus that openPhotoViewer turned off.
            if (coverFlow != null) {
                  coverFlow.setClickable(true);
                  coverFlow.setFocusable(true);
                  coverFlow.getParent().requestDisallowInterceptTouchEvent(true);
            }
      }

      @Override
      protected void onRestart() {
            super.onRestart();

      }

}
