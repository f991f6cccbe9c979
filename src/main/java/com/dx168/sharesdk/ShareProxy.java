/*
 * Opens the ShareSDK one-key share panel with a title, text, image and link. When no image URL is
 * given, share calls getShareIconPath, which copies a bundled default icon from the assets into a
 * file so it can be passed as a local image path.
 */
package com.dx168.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareProxy {

    private static final String TAG = "ShareProxy";

    public static void share(Context context, String title, String content, String imageUrl, String url) {
        //每个调用 ShareSDK 的方法地方，首先都要调用这个方法初始化 Context
        ShareSDK.initSDK(context);
        //选择平台显示
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        String appName = context.getString(R.string.app_name);
        // title标题
        oks.setTitle(title);
        // text是分享文本，内容为空时使用标题
        oks.setText(TextUtils.isEmpty(content)?title:content);
        // 没有网络图片时使用本地默认分享图标
        if (TextUtils.isEmpty(imageUrl)) {
            Log.d(TAG, "---------------------------imagePath: " + ShareProxy.getShareIconPath(context));
            oks.setImagePath(ShareProxy.getShareIconPath(context));
        } else {
            oks.setImageUrl(imageUrl);
        }
        if(!TextUtils.isEmpty(url)) {
            //url拼接os=android
            if (url.contains("?"))
                url = url + "&os=android&share=true";
            else
                url = url + "?os=android&share=true";
            // When url is empty, setUrl is skipped, but the unchanged value still goes to titleUrl
            // and siteUrl below.
            oks.setUrl(url);
        }
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(appName);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        oks.show(context);

    }

    // 将 assets 中的默认分享图标复制到存储中，返回其路径
    public static String getShareIconPath(Context context) {
        String fileName = "ic_yg_share_default.png";
        String path = null;
        try {
            // Prefers the external storage root when it is mounted and exists, otherwise uses the
            // app's internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + fileName;
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
            }

            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(fileName);
                File file = new File(path);
                // An existing file is kept as is, so the asset is written once per location and
                // later changes to the asset are not copied over.
                if (!file.exists()) {
                    out = new FileOutputStream(file);
                    // Decodes the asset to a bitmap and re-encodes it as a PNG at quality 100
                    // instead of copying the raw bytes.
                    Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }

            Log.d(TAG, "Copy file into sd card:" + path);
        } catch (Exception e) {
            Log.e(TAG, "Copy file into sd card fail", e);
        }
        // The path is returned even when copying failed, so the file may not exist; it is null
        // only if the failure came before a path was chosen.
        return path;
    }

}
