package com.nd.smartcan.appfactory.demo.host;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The screen as a PNG where Robolectric's native graphics do not run (e.g. on Linux/Arm): each
 * view's box at its place, its solid background colour, images as grey boxes, texts in their
 * colour and size, clickable views outlined.
 */
final class Wireframe {
    private Wireframe() {
    }

    static void write(List<View> windows, int width, int height, File file) throws IOException {
        BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (View root : windows) {
            paint(g, root);
        }
        g.dispose();
        ImageIO.write(img, "png", file);
    }

    private static void paint(Graphics2D g, View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        int x = at[0], y = at[1], w = v.getWidth(), h = v.getHeight();
        Integer bg = color(v, v.getBackground());
        if (bg != null) {
            g.setColor(new Color(bg, true));
            g.fillRect(x, y, w, h);
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            Integer c = color(v, ((ImageView) v).getDrawable());
            g.setColor(c != null ? new Color(c, true) : new Color(0xdddddd));
            g.fillRect(x + v.getPaddingLeft(), y + v.getPaddingTop(),
                    w - v.getPaddingLeft() - v.getPaddingRight(), h - v.getPaddingTop() - v.getPaddingBottom());
        }
        if (v.isClickable()) {
            g.setColor(Color.GRAY);
            g.drawRect(x, y, w - 1, h - 1);
        }
        if (v instanceof TextView) {
            text(g, (TextView) v, x, y);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                paint(g, ((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void text(Graphics2D g, TextView t, int x, int y) {
        boolean hint = t.length() == 0;
        CharSequence text = hint ? t.getHint() : t.getText();
        Layout layout = hint ? null : t.getLayout();
        if (text == null || text.length() == 0) {
            return;
        }
        g.setColor(new Color(hint ? t.getCurrentHintTextColor() : t.getCurrentTextColor(), true));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(t.getTextSize()))));
        g.setClip(x, y, t.getWidth(), t.getHeight());
        try {
            int left = x + t.getCompoundPaddingLeft(), top = y + t.getExtendedPaddingTop();
            if (layout == null) {
                g.drawString(text.toString(), left, y + t.getBaseline());
            } else {
                for (int i = 0; i < layout.getLineCount(); i++) {
                    String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString().trim();
                    g.drawString(line, left + (int) layout.getLineLeft(i), top + layout.getLineBaseline(i));
                }
            }
        } catch (RuntimeException | Error noFonts) {
            // a machine without fonts: the boxes alone
        } finally {
            g.setClip(null);
        }
    }

    /** The colour of a plain drawable (solid colour or shape, per the view's state), or null. */
    private static Integer color(View v, Drawable d) {
        d = d == null ? null : d.getCurrent();
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getColorForState(v.getDrawableState(), 0);
        }
        return null;
    }
}
