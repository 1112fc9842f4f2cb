/*
 * Chat bottom-menu item that launches the system camera to write a JPEG into the app's external
 * "photo" directory. The file URI is handed to the switcher so the caller can find the picture
 * when the result returns under request code 18. A click flag ignores repeat taps until the
 * activity resumes, which normally follows the camera returning. The item is offered in every
 * conversation.
 */
package com.nd.module_im.viewInterface.chat.bottomMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.CommonUtils;

import java.io.File;

import nd.sdp.android.im.core.utils.SdCardUtils;
import nd.sdp.android.im.sdk.im.conversation.Conversation;

public class BottomFunction_Camera implements IBottomFunction {

    /**
     * Cleared on click and reset in onActivityResume, so a second tap before the camera screen
     * takes over is ignored.
     */
    private boolean isClickEnable = true;

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.chat_attach_take_pic);
    }

    @Override
    public int getAppResId() {
        return R.drawable.chat_takepic_selector;
    }

    @Override
    public boolean isEnable(Conversation conversation) {
        return true;
    }

    @Override
    public void onActivityResume(Context context) {
        isClickEnable = true;
    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onClick(Context context, IBottomFunctionDataSwitcher switcher) {
        if (isClickEnable && context != null) {
            isClickEnable = false;
            selectPicFromCamera(context,switcher);
        }
    }

    /**
     *
     * 启动相机选择照片
     */
    public void selectPicFromCamera(Context ctx, IBottomFunctionDataSwitcher switcher) {
        // Without external storage only a toast is shown. The click flag stays false until the
        // next resume.
        if (!SdCardUtils.isSdCardExist()) {
            CommonUtils.displayToast(ctx, R.string.chat_no_sdcard);
            return;
        }
        File storageDir = ctx.getExternalFilesDir("photo");
        // mkdir creates only the last path level, and failure only shows a toast.
        if (!storageDir.exists()) {

                if (!storageDir.mkdir()) {
                    CommonUtils.displayToast(ctx, R.string.chat_create_dir);
                    return;
                }

        }
        File mCameraFile;
        // The file name is the current user URI followed by the current time in milliseconds, so
        // shots taken in different milliseconds get different names.
        mCameraFile = new File(storageDir.getAbsolutePath(),
                IMGlobalVariable.getCurrentUri() + System.currentTimeMillis()
                        + ".jpg");
        Uri camera_uri = Uri.fromFile(mCameraFile);
        ((Activity) ctx).startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, camera_uri),
                18);
        // The switcher is optional. When present, it gets the output URI right after the camera
        // activity is requested.
        if(switcher!=null){
            switcher.dataSwitch(camera_uri);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any BottomFunction_Camera is treated as equal, so the factory's contains check keeps at
        // most one camera item.
        return o != null && o instanceof BottomFunction_Camera || super.equals(o);
    }
}
