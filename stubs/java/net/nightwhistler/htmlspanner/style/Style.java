/* Replacement written from its callers (stubs/java): HTML to spanned text: the CSS of a piece of text. */
package net.nightwhistler.htmlspanner.style;

public class Style {
    private Integer color;
    private Integer backgroundColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private float fontSize;
    private boolean fontSizeEm;

    public Style() {
    }

    private Style(Style other) {
        color = other.color;
        backgroundColor = other.backgroundColor;
        bold = other.bold;
        italic = other.italic;
        underline = other.underline;
        fontSize = other.fontSize;
        fontSizeEm = other.fontSizeEm;
    }

    public Integer getColor() {
        return color;
    }

    public Style setColor(Integer value) {
        Style s = new Style(this);
        s.color = value;
        return s;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public Style setBackgroundColor(Integer value) {
        Style s = new Style(this);
        s.backgroundColor = value;
        return s;
    }

    public boolean isBold() {
        return bold;
    }

    public Style setBold(boolean value) {
        Style s = new Style(this);
        s.bold = value;
        return s;
    }

    public boolean isItalic() {
        return italic;
    }

    public Style setItalic(boolean value) {
        Style s = new Style(this);
        s.italic = value;
        return s;
    }

    public boolean isUnderline() {
        return underline;
    }

    public Style setUnderline(boolean value) {
        Style s = new Style(this);
        s.underline = value;
        return s;
    }

    /** The font size, 0 when not set; in em when isFontSizeEm, else in px. */
    public float getFontSize() {
        return fontSize;
    }

    public boolean isFontSizeEm() {
        return fontSizeEm;
    }

    public Style setFontSize(float value, boolean em) {
        Style s = new Style(this);
        s.fontSize = value;
        s.fontSizeEm = em;
        return s;
    }
}
