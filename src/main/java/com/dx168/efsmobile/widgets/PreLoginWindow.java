/*
 * Shows a full-screen login prompt popup with an image that is scaled to the display width, a
 * close icon, and login and register buttons. The constructor inflates the layout, sets the scaled
 * bitmap and wires the listeners. showAtLocation(View) adds bottom padding on some devices,
 * applies the entry animation and shows the popup at the bottom of the parent. Back, close, login
 * and register all dismiss the popup, and login and register then start their activity with the
 * stored context.
 */
package com.dx168.efsmobile.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nortevio.tools.DensityUtil;
import com.dx168.efsmobile.R;
import com.dx168.efsmobile.me.LoginActivity;
import com.dx168.efsmobile.me.RegisterActivity;

public class PreLoginWindow extends PopupWindow{

    private Context context;
    /**
     * Tracking values set through setTrack; they default to empty strings.
     */
    private String sourceType = "";
    private String sourceId = "";

    public PreLoginWindow(final Context context, int resId) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_pre_login, null);
        setContentView(contentView);

        ImageView iv = (ImageView) contentView.findViewById(R.id.iv_advertisement);

        iv.setImageBitmap(getResizedImage(context, resId));
        setOutsideTouchable(true);
        // The popup must be focusable so the root view's key listener receives the back key.
        setFocusable(true);
        setListener();
    }
    public void setTrack(String sourceType, String sourceId){
        this.sourceType = sourceType;
        this.sourceId = sourceId;
    }

    /**
     * Scales the resource uniformly to the display width, so the aspect ratio is kept. Example: a
     * 540x300 image on a 1080-wide display gets scale 2.0 and becomes 1080x600.
     */
    private static Bitmap getResizedImage(Context context, int resId){
        Bitmap bmp= BitmapFactory.decodeResource(context.getResources(),resId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect rc = new Rect();
        wm.getDefaultDisplay().getRectSize(rc);
        Matrix matrix = new Matrix();
        float scale = rc.width()/(float)bmp.getWidth(); //需要拉伸的比例
        matrix.postScale(scale,scale);
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(), bmp.getHeight(),matrix,true);
        // createBitmap can hand back the source bitmap itself, so the original is recycled only
        // when a new bitmap was made; recycling a shared instance would break the returned image.
        if (resizeBmp != bmp) {
            bmp.recycle();
        }
        return resizeBmp;
    }

    private void setListener() {
        View rootView = getContentView();

        // Lets the content view hold focus in touch mode, which it needs before its OnKeyListener
        // receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of back are consumed so the host activity never sees
                // them. Dismissal happens on ACTION_UP only, so one press closes the popup exactly
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        PreLoginWindow.this.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        ImageView closeClick = (ImageView) rootView.findViewById(R.id.iv_close);
        closeClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button showLogin = (Button) rootView.findViewById(R.id.btn_login);
        showLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before starting the activity, so the popup is not left over the screen
                // when the user returns.
                dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        Button showRegister = (Button) rootView.findViewById(R.id.btn_register);
        showRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent(context, RegisterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public void showAtLocation(View parent){
        boolean key = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);//是否有返回键
        boolean home = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);//是否有home
        // When the device reports no hardware back key or no hardware home key, the content gets
        // 48dp of bottom padding (e.g. 144px at a density of 3.0). Otherwise the padding is left
        // unchanged.
        if (!key || !home) {//没有返回键或没有home键
            View contentView = getContentView();
            int paddingButton= (int)DensityUtil.dp2px(context.getResources(),48);
            contentView.setPadding(0, 0, 0, paddingButton);
        }
        // The animation style is set before showing because it applies when the window appears.
        setAnimationStyle(R.style.animation_prelogin);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
