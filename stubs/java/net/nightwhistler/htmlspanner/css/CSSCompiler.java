/* Replacement written from its callers (stubs/java): HTML to spanned text: reads CSS values. */
package net.nightwhistler.htmlspanner.css;

import android.graphics.Color;

import net.nightwhistler.htmlspanner.style.Style;

import java.util.Locale;

public final class CSSCompiler {
    private CSSCompiler() {
    }

    /** A CSS colour (#rgb, #rrggbb, #aarrggbb, rgb(), rgba() or a name) as ARGB; null when not one. */
    public static Integer parseCSSColor(String colorString) {
        if (colorString == null) {
            return null;
        }
        String c = colorString.trim().toLowerCase(Locale.US);
        try {
            if (c.startsWith("#") && c.length() == 4) {
                c = "#" + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2) + c.charAt(3) + c.charAt(3);
            }
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(c);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The style with one CSS declaration added (the ones text spans can show). */
    public static Style applyDeclaration(Style style, String property, String value) {
        String p = property.trim().toLowerCase(Locale.US);
        String v = value.trim().toLowerCase(Locale.US);
        if (p.equals("color")) {
            Integer color = parseCSSColor(v);
            return color == null ? style : style.setColor(color);
        } else if (p.equals("background-color") || p.equals("background")) {
            Integer color = parseCSSColor(v);
            return color == null ? style : style.setBackgroundColor(color);
        } else if (p.equals("font-weight")) {
            return style.setBold(v.equals("bold") || v.equals("bolder") || v.matches("[6-9]00"));
        } else if (p.equals("font-style")) {
            return style.setItalic(v.equals("italic") || v.equals("oblique"));
        } else if (p.equals("text-decoration")) {
            return style.setUnderline(v.contains("underline"));
        } else if (p.equals("font-size")) {
            try {
                if (v.endsWith("em")) {
                    return style.setFontSize(Float.parseFloat(v.substring(0, v.length() - 2)), true);
                } else if (v.endsWith("px")) {
                    return style.setFontSize(Float.parseFloat(v.substring(0, v.length() - 2)), false);
                }
            } catch (NumberFormatException e) {
                return style;
            }
        }
        return style;
    }
}
