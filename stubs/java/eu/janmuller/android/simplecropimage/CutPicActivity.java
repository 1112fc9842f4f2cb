/* Replacement written from its callers (stubs/java): the crop screen. Shows the picture at the
 * path in the "bitmappath" extra with its centred square marked; Done writes that square (at most
 * 480 px a side) as a JPEG to PickPictureConfig.pickPath and ends with RESULT_OK, Cancel ends
 * with RESULT_CANCELED. */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pickpicture.PickPictureConfig;
import com.nd.android.pickpicture.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CutPicActivity extends Activity {
    private static final int MAX_DECODE = 1024;
    private static final int MAX_OUTPUT = 480;

    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = decode(getIntent().getStringExtra("bitmappath"));
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.cropimage);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(markSquare(mBitmap));
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.cut_pic_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(save() ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= MAX_DECODE || opts.outHeight / (sample * 2) >= MAX_DECODE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** The picture with the parts outside its centred square dimmed. */
    private static Bitmap markSquare(Bitmap src) {
        Bitmap shown = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(shown);
        Paint dim = new Paint();
        dim.setColor(Color.argb(0x80, 0, 0, 0));
        int size = Math.min(src.getWidth(), src.getHeight());
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        canvas.drawRect(0, 0, src.getWidth(), top, dim);
        canvas.drawRect(0, top + size, src.getWidth(), src.getHeight(), dim);
        canvas.drawRect(0, top, left, top + size, dim);
        canvas.drawRect(left + size, top, src.getWidth(), top + size, dim);
        return shown;
    }

    private boolean save() {
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2, (mBitmap.getHeight() - size) / 2, size, size);
        if (size > MAX_OUTPUT) {
            square = Bitmap.createScaledBitmap(square, MAX_OUTPUT, MAX_OUTPUT, true);
        }
        File out = new File(PickPictureConfig.pickPath);
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                return square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
