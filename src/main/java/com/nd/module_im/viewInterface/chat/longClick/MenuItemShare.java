/*
 * Long-click entry that shares text or picture messages through the system share chooser. Text is
 * sent as emotion-decoded plain text, with the raw text under an extra key. A picture is shared
 * from its original file or, failing that, from the image loader's disc-cache copy, which gets the
 * MIME type appended to its name when needed. getLabel must run before onClick, since it sets the
 * chooser title and subject, and isEnable records the message to share.
 */
package com.nd.module_im.viewInterface.chat.longClick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.sdp.im.common.emotion.library.EmotionManager;
import com.nd.module_im.IMConst;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.common.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import nd.sdp.android.im.core.im.imUtils.IMFileUtils;
import nd.sdp.android.im.sdk.im.enumConst.ContentType;
import nd.sdp.android.im.sdk.im.file.PictureFile;
import nd.sdp.android.im.sdk.im.message.PictureMessage;
import nd.sdp.android.im.sdk.im.message.SDPMessage;
import nd.sdp.android.im.sdk.im.message.TextMessage;

public class MenuItemShare implements IChatListLongClickMenu {
    /**
     * Filled by getLabel; until getLabel runs, null is used as the subject and chooser title.
     */
    private String mLabel;
    private SDPMessage mMessage;

    @Override
    public String getLabel(Context ctx) {
        mLabel = ctx.getString(R.string.chat_share);
        return mLabel;
    }

    private void shareText(TextMessage message, Context context) {

        String text = message.getText();
        // Converts the emotion-coded text to plain text for receiving apps.
        String tipText = EmotionManager.getInstance().decodeToText(context, text);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mLabel);
        intent.putExtra(Intent.EXTRA_TEXT, tipText);
        // Other apps read EXTRA_TEXT, while ND_IM_TEXT carries the original undecoded text.
        intent.putExtra(ND_IM_TEXT, text);
        context.startActivity(Intent.createChooser(intent, mLabel));
    }

    private void sharePicture(PictureMessage message, Context context) {
        if (message != null && message.getOriPicture() != null && context != null) {

            PictureFile picFile = message.getOriPicture();

            String path = picFile.getPath();
            // The local original is preferred; the disc cache is searched only when the path is
            // null or the file no longer exists.
            if (path == null || !(new File(path).exists())) {

                // 1. find the file in imageloader cache
                String url = IMStringUtils.getFullImageUrl(picFile.getUrl(), IMConst.DEFAULT_BIG_SIZE);
                // The cache lookup key is the full image URL at DEFAULT_BIG_SIZE under
                // chatDisplayOptions.
                path = ImageLoader.getInstance().getDiscCacheFileAbsPath(IMGlobalVariable.chatDisplayOptions, url);
                if (!(new File(path).exists())) {

                    // A null path leads to the missing-file toast below.
                    path = null;
                }
            }

            if (TextUtils.isEmpty(path)) {
                // 2. if not exists, tell the user the original file is missing
                ToastUtils.display(context, R.string.chat_org_file_not_exist);
            } else {
                // 3. if exists, share

                // make sure the file extension matches the mime type
                if (!path.endsWith(picFile.getMimeType())) {
                    String oldPath = path;
                    // The MIME type is appended as a suffix to a copy, so the cached file keeps
                    // its name; the copy is made only when absent and is reused on later shares.
                    path = path + "." + picFile.getMimeType();
                    if (!new File(path).exists()) {
                        IMFileUtils.copyFile(oldPath, path);
                    }
                }

                // Prefixing the file scheme makes Uri.parse yield a file URI for EXTRA_STREAM.
                if (!path.startsWith("file://")) {
                    path = "file://" + path;
                }

                Uri uri = Uri.parse(path);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, mLabel);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, mLabel));
            }

        }


    }

    @Override
    public void onClick(Context context) {
        // 支持文字
        if (mMessage instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) mMessage;
            shareText(textMessage, context);
        }

        // 支持图片
        else if (mMessage instanceof PictureMessage) {
            PictureMessage picMsg = (PictureMessage) mMessage;
            sharePicture(picMsg, context);
        }
    }

    @Override
    public boolean isEnable(SDPMessage message) {
        // The item is enabled by content type, while onClick dispatches by Java class, so a
        // message whose type and class disagree does nothing on click.
        mMessage = message;
        String contentType = message.getContentType();
        ContentType type = ContentType.getTypeByString(contentType);
        return (type == ContentType.TEXT || type == ContentType.PICTURE);
    }

    /**
     * Extra key that carries the undecoded text next to EXTRA_TEXT.
     */
    private static final String ND_IM_TEXT = "content";
}
