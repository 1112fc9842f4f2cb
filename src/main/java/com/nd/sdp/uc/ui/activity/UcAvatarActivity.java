/*
 * Lets the signed-in user change their own avatar and shows anyone else's avatar full size.
 * onCreate compares the uid extra with the current user's uid and either offers a choice dialog or
 * goes straight to the viewer. The camera and gallery results both go to ClipPictureActivity. The
 * clipped file it returns is uploaded on a background task, which either fires the change event or
 * shows a failure toast, and finishes the activity in both cases. The activity holds no screen of
 * its own.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.utils.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.io.File;

/**
 * 点击头像：自己的头像可拍照或从相册选图、剪切后上传（成功后发出 uc_on_change_avatar_success），也可查看大图；
 * 别人的头像直接查看大图.
 */
public class UcAvatarActivity extends FragmentActivity {
    /**
     * Intent extra key for the avatar owner's uid. The same key is used for the extra given to
     * BigAvatarActivity and for the event parameter.
     */
    public static final String KEY_UID = "uid";
    private static final String EVENT_CHANGE_AVATAR_SUCCESS = "uc_on_change_avatar_success";
    /**
     * Request codes that onActivityResult uses to tell which step has returned: camera, gallery or
     * clip.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CLIP = 3;

    /**
     * The avatar owner's uid from the intent. It is 0 when the extra is missing, so only a current
     * user whose uid is 0 would then get the choice dialog.
     */
    private long mUid;
    /**
     * Cache file that the camera writes the photo into. Its path is also handed to the clip screen
     * for both camera and gallery pictures.
     */
    private File mPictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getIntent().getLongExtra(KEY_UID, 0);
        mPictureFile = new File(getCacheDir(), UcComponentUtils.getImageFileName());
        CurrentUser me = UCManager.getInstance().getCurrentUser();
        // A missing current user or user record falls through to the viewer, as does any uid that
        // differs from the one signed in.
        if (me != null && me.getUser() != null && me.getUser().getUid() == mUid) {
            showChoices();
        } else {
            viewBigAvatar();
        }
    }

    private void showChoices() {
        String[] items = {getString(R.string.uc_component_take_from_camera),
                getString(R.string.uc_component_choose_from_gallery),
                getString(R.string.uc_component_view_big_avatar)};
        // Picking an item does not finish the activity, because the camera and gallery choices
        // wait in onActivityResult. Only a cancel, or the viewer choice, ends it here.
        new AlertDialog.Builder(this)
                .setTitle(R.string.uc_component_change_avatar)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The indices follow the items array: 0 is the camera, 1 is the gallery
                        // and anything else opens the viewer.
                        if (which == 0) {
                            // The camera app writes to mPictureFile through a content URI from
                            // this package's ".fileprovider" authority. The write-grant flag is
                            // what lets the other app write to that URI.
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UcAvatarActivity.this,
                                            getPackageName() + ".fileprovider", mPictureFile))
                                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
                        } else if (which == 1) {
                            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
                        } else {
                            viewBigAvatar();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Backing out of the dialog closes the activity, because it has nothing
                        // else on screen.
                        finish();
                    }
                })
                .show();
    }

    private void viewBigAvatar() {
        // The uid travels as a String here, unlike the long extra this activity reads. Finishing
        // right away means returning from the viewer does not land back here.
        startActivity(new Intent(this, BigAvatarActivity.class).putExtra(KEY_UID, String.valueOf(mUid)));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result ends the flow, whichever step it came from, so cancelling the camera,
        // gallery or clip screen closes the activity.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera result carries no data, so the picture is read back from the file named
            // in EXTRA_OUTPUT. A plain file URI is used because the clip screen belongs to this
            // app.
            clip("camera", Uri.fromFile(mPictureFile));
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // A gallery result with no data or no URI falls to the final else and finishes the
            // activity.
            clip("gallery", data.getData());
        } else if (requestCode == REQUEST_CLIP && data != null) {
            // The clip screen returns the path of the clipped image under RESULT_KEY, and that
            // path is the upload task's only argument.
            new UploadAvatarTask().execute(data.getStringExtra(ClipPictureActivity.RESULT_KEY));
        } else {
            finish();
        }
    }

    private void clip(String type, Uri uri) {
        // The "type" extra tells the clip screen whether the picture came from the camera or the
        // gallery.
        startActivityForResult(new Intent(this, ClipPictureActivity.class)
                .putExtra("type", type)
                .putExtra(ClipPictureActivity.PRIMARY_BITMAP_URI, uri.toString())
                .putExtra(ClipPictureActivity.PRIMARY_BITMAP_PATH, mPictureFile.getPath()), REQUEST_CLIP);
    }

    /**
     * 上传剪切后的头像.
     */
    private class UploadAvatarTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Progress dialog shown from onPreExecute until onPostExecute, both on the main thread.
         */
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = ProgressDialog.show(UcAvatarActivity.this, null, getString(R.string.uc_component_uploading_avatar));
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            // Reads the whole clipped file into memory before the upload.
            byte[] bytes = UcComponentUtils.getBytes(new File(paths[0]));
            try {
                // Any exception thrown by the upload call is turned into false, which leads to the
                // failure toast rather than a crash.
                UCManager.getInstance().getCurrentUser().getUser().setAvatar(null, bytes);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // The dialog is dismissed before finish so that it does not outlive the activity.
            mDialog.dismiss();
            if (ok) {
                MapScriptable<String, Object> param = new MapScriptable<String, Object>();
                // The event carries the uid as a long under the same "uid" key.
                param.put(KEY_UID, mUid);
                AppFactory.instance().triggerEvent(UcAvatarActivity.this, EVENT_CHANGE_AVATAR_SUCCESS, param);
            } else {
                GlobalToast.showToast(UcAvatarActivity.this, R.string.uc_component_upload_avatar_fail, Toast.LENGTH_SHORT);
            }
            finish();
        }
    }
}
