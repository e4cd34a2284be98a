/*
 * Hands a file download to the system DownloadManager so it lands in a folder under external
 * storage. It does nothing when external storage is not mounted. It creates the target folder,
 * takes the file name from the last URL segment, then builds and enqueues the DownloadManager
 * request through reflection.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLDecoder;

public class DownloadUtils {
    /**
     * @param downUrl 下载地址
     * @param path    路径
     */
    public static void downloadFile(Context context, String downUrl, String path) {

        String sdStatus = Environment.getExternalStorageState();
        // Returns without any signal to the caller, so an unmounted card means no download and no
        // error.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            return;
        }

        String path1 = Environment.getExternalStorageDirectory().getPath() + File.separator + path;

        File path2 = new File(path1);
        if (path2 == null || !path2.exists()) {
            // mkdir creates only the last folder level, so a nested path whose parent folders are
            // missing is not created here.
            path2.mkdir();
        }

        // The name is everything after the final slash, then URL-decoded. For example
        // ".../files/my%20app.apk" becomes "my app.apk", and URLDecoder also turns any plus sign
        // into a space.
        String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        fileName = URLDecoder.decode(fileName);

        try {
            Object downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE); // 获得系统下载服务
            Class<?> requestClass = Class.forName("android.app.DownloadManager$Request"); // 反射Request类
            if (downloadManager != null && requestClass != null) { // 判断是否获得下载服务
                Object request = requestClass.getConstructor(Uri.class).newInstance(
                        Uri.parse(downUrl)); // 获得Request实例
                requestClass.getDeclaredMethod("setShowRunningNotification", boolean.class)
                        .invoke(request, true);
                requestClass.getDeclaredMethod("setVisibleInDownloadsUi", boolean.class).
                        invoke(request, true); // 设置在系统下载页是否显示
                // The destination is resolved by DownloadManager relative to the public external
                // directory, using the same relative path and the decoded file name.
                requestClass.getDeclaredMethod("setDestinationInExternalPublicDir",
                        String.class, String.class).invoke(request, path + "/", fileName); // 设置存储位置
                Class<?> downloadManagerClass = Class
                        .forName("android.app.DownloadManager");
                // enqueue is looked up with the request's own runtime class as the parameter type.
                // Calling it starts the download in the system service.
                downloadManagerClass.getDeclaredMethod("enqueue", request.getClass()).invoke(
                        downloadManager, request); // 进行下载
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
