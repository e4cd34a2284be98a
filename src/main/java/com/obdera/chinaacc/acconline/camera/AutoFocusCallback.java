/*
 * Relays the camera's auto-focus result to a Handler. setHandler stores the Handler and a message
 * code. Each onAutoFocus call then posts AUTOFOCUS_SUCCESS or AUTOFOCUS_FAILED to that Handler, or
 * only logs when setHandler has not been called yet.
 */
package com.obdera.chinaacc.acconline.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.obdera.chinaacc.acconline.config.Constants.CameraConstants;
import com.obdera.frame.log.Logger;

//相机自动 聚焦
final class AutoFocusCallback implements Camera.AutoFocusCallback {
  private static final String TAG = AutoFocusCallback.class.getSimpleName();
  private Handler autoFocusHandler;
  private int autoFocusMessage;

  void setHandler(Handler autoFocusHandler, int autoFocusMessage, Context mContext) {
    this.autoFocusHandler = autoFocusHandler;
    this.autoFocusMessage = autoFocusMessage;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera) {
      Logger.i("ak47", "正在聚焦");
      if (autoFocusHandler != null) {
          if (success){
              autoFocusHandler.sendEmptyMessage(CameraConstants.AUTOFOCUS_SUCCESS);
          }else{
              Logger.i("ak47", "聚焦失败");
              // The stored message code and the false result seed the Message, but what is then
              // replaced, so receivers see AUTOFOCUS_FAILED with obj set to Boolean false.
              Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
              message.what = CameraConstants.AUTOFOCUS_FAILED;
              autoFocusHandler.sendMessage(message);
          }
      } else {
          Logger.d(TAG, "Got auto-focus callback, but no handler for it");
      }
  }
    
}
