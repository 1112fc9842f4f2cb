/*
 * Lets the user pan and pinch-zoom a camera or gallery photo beneath a fixed clipping mask, then
 * saves the part under the mask. onCreate reads the source type, path and URI from the intent and
 * decodes the bitmap. It then calls initClipView, which waits until the mask view has a size,
 * rotates the bitmap by its stored orientation and fits it into the view through a shared matrix.
 * onTouch edits that matrix in drag or zoom mode. The title bar callback either cancels, or
 * screenshots the window, crops it through the mask, writes the crop to the source path and
 * returns that path as the result.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.GlobalToast;
import com.nd.sdp.uc.ui.view.ClipView;
import com.nd.sdp.uc.utils.ClipUtils;
import com.nd.sdp.uc.utils.UcActivityTitle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片剪切界面
 */
public class ClipPictureActivity extends FragmentActivity implements View.OnTouchListener {
    /**
     * Intent extras. The file path is the camera source and also the destination the crop is
     * written to. The URI is the gallery source and is also passed in when reading the picture's
     * rotation.
     */
    public static final String PRIMARY_BITMAP_PATH = "primary_bitmap_path";
    public static final String PRIMARY_BITMAP_URI = "primary_bitmap_uri";
    /**
     * Result extra key; its value is the saved file path, not bitmap data.
     */
    public static final String RESULT_KEY = "BITMAP";
    private static final String KEY_TYPE = "type";//用来获取图片来源类型
    private static final String VALUE_CAMERA = "camera";//用来表示从拍照界面获取图片
    private static final String VALUE_GALLERY = "gallery";//用来表示从相册界面获取图片
    private Uri mBitmapUri;// 用来保存图像的URI
    private String mBitmapPath;// 用来保存图像的绝对路径
    private Activity mActivity;
    private Bitmap mPrimaryBitmap;// 保存被旋转的图片
    private UcActivityTitle mTitle;
    private ImageView mIvPicture;// 显示图片控件
    /**
     * mMatrix is the live image transform applied on every touch event. mSavedMatrix is a snapshot
     * taken when a gesture starts, so each move is computed from the start state rather than
     * accumulated step by step.
     */
    private Matrix mMatrix = new Matrix();// 控制原图缩放和移动的矩阵
    private Matrix mSavedMatrix = new Matrix();// 同上
    private static final String TAG = "ClipPictureActivity";// 日志
    private static final int OBTAIN_VIEW = 1;// 用来区分消息
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Holds NONE, DRAG or ZOOM. It is set when the first or second finger goes down and cleared
     * when any finger lifts.
     */
    private int mMode = NONE;// 记录原图当前的状态
    private PointF mStart = new PointF();// 原图平移时的初始位置
    private PointF mMid = new PointF();// 两指的中间点，用来缩放
    /**
     * Finger distance captured when the second finger lands; the zoom factor during a move is the
     * current distance divided by this one.
     */
    private float mOldDist = 1f;// 原始距离比较，用来获取新的距离
    private ClipView mClipView;

    /**
     * 点击标题栏的按钮的回调函数
     */
    protected UcActivityTitle.TitleBtnCallback mTitleBtnCallback = new UcActivityTitle.TitleBtnCallback() {

        @Override
        public void onBtnClick(int clickType) {
            // Click type 257 is handled as cancel and 258 as save; any other value is ignored.
            if (257 == clickType) {// 取消剪切
                setResult(RESULT_CANCELED);
                ClipPictureActivity.this.finish();
            } else if (258 == clickType) {// 将图片保存到指定路径
                // Without a network the crop is neither produced nor saved, and the screen stays
                // open.
                if (!ClipUtils.JudgeNetWorkStatus(mActivity)) {
                    GlobalToast.showToast(ClipPictureActivity.this,
                            getString(R.string.uc_component_network_unavailable), Toast.LENGTH_SHORT);
                } else {
                    // The crop is cut from a screenshot of the window, so it contains what is
                    // drawn under the mask, including the current zoom and offset.
                    Bitmap finaBitmap = mClipView.getClipBitmap(ClipUtils.takeScreenShot(ClipPictureActivity.this));// 获取剪切后的图片
                    try {
                        // Overwrites the file at the source path. On failure the screen stays open
                        // and no result is set.
                        ClipUtils.compressImageAndSave(finaBitmap, mBitmapPath, 0);
                    } catch (IOException e) {
                        GlobalToast.showToast(ClipPictureActivity.this,
                                getString(R.string.uc_component_network_unavailable), Toast.LENGTH_SHORT);
                        e.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY, mBitmapPath);
                    setResult(RESULT_OK, intent);
                    ClipPictureActivity.this.finish();
                }
            }
        }
    };

    /**
     * 用来重新调整界面
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTAIN_VIEW:
                    // Re-runs initClipView from the message queue, which lets layout proceed
                    // first. initClipView keeps posting this message until the mask view reports a
                    // nonzero width.
                    initClipView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化界面
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc_component_activity_clip_picture);
        mActivity = this;
        initView();// 查找控件
        initDataFromIntent();// 初始化数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity = null;
        // Frees the decoded pixels now rather than waiting for garbage collection.
        if (mPrimaryBitmap != null && !mPrimaryBitmap.isRecycled()) {
            mPrimaryBitmap.recycle();
        }
        mPrimaryBitmap = null;
        mIvPicture = null;
        mMatrix.reset();
        mMatrix = null;
        mSavedMatrix.reset();
        mSavedMatrix = null;
        mStart = null;
        mMid = null;
    }

    private void initView() {
        mIvPicture = (ImageView) findViewById(R.id.iv_picture);
        mTitle = (UcActivityTitle) findViewById(R.id.clip_title);
    }

    /**
     * 初始化数据
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else {
            if (VALUE_CAMERA.equals(intent.getStringExtra(KEY_TYPE))) {// 从相机界面获取图片
                mBitmapPath = intent.getStringExtra(PRIMARY_BITMAP_PATH);
                mBitmapUri = Uri.parse(intent.getStringExtra(PRIMARY_BITMAP_URI));
                // With an empty path no decode happens, so mPrimaryBitmap stays null and the check
                // below closes the screen.
                if (!TextUtils.isEmpty(mBitmapPath)) {
                    try {
                        // 读取图片数据
                        mPrimaryBitmap = BitmapFactory.decodeStream(new FileInputStream(mBitmapPath));
                    } catch (FileNotFoundException e) {
                        // A missing file leaves mPrimaryBitmap null, which the next check turns
                        // into closing the screen.
                        e.printStackTrace();
                    }
                }
                // 判断图片是否读取成功
                if (null == mPrimaryBitmap) {
                    finish();
                    return;
                }

                // 设置图像
                mIvPicture.setImageBitmap(mPrimaryBitmap);
                mIvPicture.postInvalidate();
                initEvent();// 注册事件
                // Usually the mask is still unmeasured during onCreate, so this call defers itself
                // through mHandler.
                initClipView();
            } else if (VALUE_GALLERY.equals(intent.getStringExtra(KEY_TYPE))) {// 从相册界面获取图片
                mBitmapPath = intent.getStringExtra(PRIMARY_BITMAP_PATH);
                mBitmapUri = Uri.parse(intent.getStringExtra(PRIMARY_BITMAP_URI));
                if (null != mBitmapUri) {
                    // 读取图片数据
                    mPrimaryBitmap = ClipUtils.decodeUriAsBitmap(this, mBitmapUri);
                }

                // 判断图片是否读取成功
                if (null == mPrimaryBitmap) {
                    finish();
                    return;
                }

                // 设置图像
                mIvPicture.setImageBitmap(mPrimaryBitmap);
                mIvPicture.postInvalidate();
                initEvent();// 注册事件
                initClipView();
            }
            // 判断图片是否读取成功
            if (null == mPrimaryBitmap) {
                finish();
            }
        }
    }

    /**
     * 注册图片触摸事件
     */
    protected void initEvent() {
        // Touch and title-button handling are registered only after a bitmap was decoded, so
        // neither can act on a missing picture.
        mIvPicture.setOnTouchListener(this);
        mIvPicture.requestFocus();
        mTitle.setTitleBtnCallback(mTitleBtnCallback);
    }

    /**
     * 初始化遮罩
     */
    private void initClipView() {
        if (mClipView == null) {
            mClipView = (ClipView) findViewById(R.id.clip_circle_view);
        }
        // 读取遮罩的宽和高
        int mContentW = mClipView.getWidth();
        int mContentH = mClipView.getHeight();
        if (mContentW != 0 && mClipView != null) {
            int statusBarHeight = ClipUtils.getStatusBarHeight(this);
            //标题栏高度
            mClipView.initBg(ClipUtils.readDisplayMetrics(this).x, ClipUtils.readDisplayMetrics(this).y,
                    mTitle.getMeasuredHeight(), statusBarHeight);
            // 对被旋转过的图片进行判断，如果图片被选转则恢复到初始状态
            Matrix matrix = new Matrix();
            int degree = ClipUtils.getPirtureDegree(this, mBitmapUri, mBitmapPath);// 获取图片的旋转角度
            Log.d(TAG, "degree = " + degree);
            // Rotation pivots on the bitmap centre; a 400x300 bitmap turns around (200, 150), and
            // integer division truncates odd sizes.
            matrix.postRotate(degree, mPrimaryBitmap.getWidth() / 2, mPrimaryBitmap.getHeight() / 2);// 调整旋转角
            ClipUtils.reSetImageMatrix(matrix, mPrimaryBitmap, mContentW, mContentH);
            try {
                // Bakes the rotation and fit into a new bitmap so later touch scaling starts from
                // an upright image. If memory runs out, the unrotated bitmap is kept and shown.
                mPrimaryBitmap =
                        Bitmap.createBitmap(mPrimaryBitmap, 0, 0, mPrimaryBitmap.getWidth(), mPrimaryBitmap.getHeight(),
                                matrix, true);// 生成被旋转以后的图片
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            mIvPicture.setImageBitmap(mPrimaryBitmap);

            // 保存刚开始调整好的图片
            ClipUtils.reSetImageMatrix(mMatrix, mPrimaryBitmap, mContentW, mContentH);
            mIvPicture.getImageMatrix().reset();
            mIvPicture.setImageMatrix(mMatrix);
            mIvPicture.invalidate();
        } else {
            Message msg = mHandler.obtainMessage();
            msg.what = OBTAIN_VIEW;
            mHandler.sendMessage(msg);
        }
    }

    // 图片的触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking strips the pointer index bits, so a second finger's ACTION_POINTER_DOWN matches
        // its case whatever index it has.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts from a snapshot of the current transform and the finger's start
                // position.
                mSavedMatrix.set(mMatrix);
                mStart.set(event.getX(), event.getY());
                mMode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mOldDist = ClipUtils.spacing(event);
                // A start distance of 10 pixels or less is ignored, which avoids huge scale
                // factors from dividing by a tiny distance. The gesture then stays in drag mode.
                if (mOldDist > 10f) {
                    mSavedMatrix.set(mMatrix);
                    ClipUtils.midPoint(mMid, event);
                    mMode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a finger still down does not move the
                // image until it is pressed again.
                mMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.set(mSavedMatrix);
                    // The offset is measured from the gesture start, so the image follows the
                    // finger without drift.
                    mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
                } else if (mMode == ZOOM) {
                    // The candidate starts as a copy of the live matrix, so if the fingers come
                    // within 10 pixels the current transform is tested unchanged.
                    Matrix mtx = new Matrix(mMatrix);
                    float newDist = ClipUtils.spacing(event);
                    if (newDist > 10f) {
                        mtx.set(mSavedMatrix);
                        // Scale is relative to the saved start state. Fingers that started 100
                        // pixels apart and are now 150 apart give 1.5, applied about the midpoint
                        // captured at pointer down.
                        float scale = newDist / mOldDist;
                        mtx.postScale(scale, scale, mMid.x, mMid.y);// 缩小放大
                    }
                    float[] values = new float[9];
                    mtx.getValues(values);
                    // The candidate is accepted only while both scale entries stay between 0.1 and
                    // 2. For example, a saved scale of 1.5 times a gesture factor of 1.5 gives
                    // 2.25, so the image keeps its last accepted size.
                    if (values[Matrix.MSCALE_X] > 2 || values[Matrix.MSCALE_Y] > 2 || values[Matrix.MSCALE_X] < 0.1f
                            || values[Matrix.MSCALE_Y] < 0.1f) {
                        // 缩放超出范围，保持原矩阵
                    } else {
                        mMatrix = new Matrix(mtx);
                    }
                }
                break;
        }
        // The matrix is applied on every event. Returning true keeps the view receiving the rest
        // of the gesture.
        view.setImageMatrix(mMatrix);
        return true;
    }

    /**
     * 操作失败返回
     */
    private void resultFail() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
