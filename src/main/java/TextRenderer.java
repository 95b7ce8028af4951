/*
 * Draws, measures and colours text through either bitmap fonts or MIDP system fonts, chosen by
 * variant in the two-argument constructor, which also sets layout constants on ItemListView,
 * MessageMenu and ScrollableText. The fonts live in static fields shared by all instances, so the
 * two-argument constructor must run before any instance from createTextRenderer draws or measures.
 * Every operation picks one font from two keys: colorMode (0 or 1, where 1 selects the bold
 * normal-size fonts) and the active family's style field (0, or 8 for the small fonts). This keeps
 * drawText, measureText, getHeight and the colour accessors consistent.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    public static int defaultSize = 23;
    private int colorMode;
    private static BitmapFont mediumFont = null;
    private static BitmapFont mediumBoldFont = null;
    private static BitmapFont smallFont = null;
    /**
     * Assigned the same object as smallFont, so a colour set on one shows through the other.
     */
    private static BitmapFont smallFontAlt = null;
    private static Font plainFont = null;
    private static Font boldFont = null;
    private static Font underlinedFont = null;
    private static Font boldUnderlinedFont = null;
    /**
     * Colours for the system-font path, held per instance; the bitmap path stores colour on the
     * shared font objects instead.
     */
    private int plainColor = 0;
    private int plainColorAlt = 0;
    private int underlinedColor = 0;
    private int underlinedColorAlt = 0;
    /**
     * Static, so it reports the last colour set through any instance.
     */
    private static int lastColor = 0;
    /**
     * Read only by the two-argument constructor: 3 uses one bitmap font for everything, 2 uses
     * system fonts, and any other value uses three bitmap fonts.
     */
    public static int variant = 1;
    private int textStyle = 0;
    private int altTextStyle = 0;
    /**
     * Set to 2 by lockStyle, after which setStyle ignores every call.
     */
    private int initState = 1;
    /**
     * True on the bitmap-font paths, where every accessor reads altTextStyle instead of textStyle.
     */
    private static boolean useArialFonts = true;
    /**
     * Filled by MessageUtils.findSmileyAt in measureFormatted; index 0 is where a match starts and
     * index 1 is where plain text resumes.
     */
    private int[] metrics = new int[3];

    /**
     * Each call reloads the fonts shared by all instances and sets layout constants for the given
     * screen width.
     */
    public TextRenderer(int width, int height) {
        if (variant == 3) {
            useArialFonts = true;
            smallFontAlt = smallFont = BitmapFont.getFont("/Arial_11", 0, 0);
            mediumFont = smallFont;
            mediumBoldFont = smallFont;
        } else if (variant == 2) {
            useArialFonts = false;
            // Font.getFont(64, style, size) requests FACE_PROPORTIONAL, with STYLE_BOLD when style
            // is 1 and SIZE_SMALL when size is 8. The two underlined-named fonts are therefore
            // small plain and small bold fonts.
            plainFont = Font.getFont(64, 0, 0);
            boldFont = Font.getFont(64, 1, 0);
            underlinedFont = Font.getFont(64, 0, 8);
            boldUnderlinedFont = Font.getFont(64, 1, 8);
        } else {
            useArialFonts = true;
            smallFontAlt = smallFont = BitmapFont.getFont("/Arial_11", 0, 0);
            mediumFont = BitmapFont.getFont("/Arial_12", 0, 0);
            mediumBoldFont = BitmapFont.getFont("/Arial_12_bold", 0, 0);
        }

        // At the 176-pixel threshold, narrower screens get smaller top, left and bottom margins
        // and a 1-pixel border.
        if (width < 176) {
            ItemListView.resetPending(false);
            ItemListView.headerBaseline = 3;
            ItemListView.marginTop = 0;
            ItemListView.marginLeft = 8;
            ItemListView.marginRight = 4;
            ItemListView.borderWidth = 1;
            ItemListView.spacing = 3;
            ItemListView.marginBottom = 0;
        } else {
            ItemListView.borderWidth = 3;
            ItemListView.resetPending(false);
            ItemListView.headerBaseline = 5;
            ItemListView.marginTop = 20;
            ItemListView.marginLeft = 10;
            ItemListView.marginRight = 4;
            ItemListView.borderWidth = 3;
            ItemListView.spacing = 2;
            ItemListView.marginBottom = 3;
        }

        // Only ScrollableText.indentX differs between the two widths: 5 versus 7.
        if (width < 176) {
            MessageMenu.defaultStyle = 1;
            ScrollableText.scrollbarInset = 7;
            ScrollableText.indentX = 5;
        } else {
            MessageMenu.defaultStyle = 1;
            ScrollableText.scrollbarInset = 7;
            ScrollableText.indentX = 7;
        }
    }

    /**
     * Loads nothing and relies on fonts already loaded by the two-argument constructor.
     */
    public TextRenderer() {
    }

    /**
     * Forces both style fields to 8, the small fonts, and freezes them, because setStyle returns
     * early once initState is 2.
     */
    public final void lockStyle(int style) {
        initState = 2;
        if (initState == 2) {
            textStyle = 8;
            altTextStyle = 8;
        }
    }

    public static TextRenderer createTextRenderer() {
        return new TextRenderer();
    }

    public final int getStyle() {
        return useArialFonts ? altTextStyle : textStyle;
    }

    /**
     * Only 0 and 8 are kept; any other value, for example 4, is stored as 0. Only the style field
     * of the active font family changes.
     */
    public final void setStyle(int style) {
        if (initState == 2) {
            return;
        }
        if (useArialFonts) {
            if (initState != 2) {
                if (style == 0) {
                    this.altTextStyle = style;
                } else if (style == 8) {
                    this.altTextStyle = style;
                } else {
                    this.altTextStyle = 0;
                }
            }
        } else if (style == 0) {
            this.textStyle = style;
        } else if (style == 8) {
            this.textStyle = style;
        } else {
            this.textStyle = 0;
        }
    }

    public final int getColorMode() {
        return this.colorMode;
    }

    public final void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    private boolean isColorModeB() {
        return this.colorMode == 1;
    }

    private boolean isColorModeA() {
        return this.colorMode == 0;
    }

    public static int getLastColor() {
        return lastColor;
    }

    /**
     * Routes the colour to the store for the current colorMode and style. On the system path it
     * goes to per-instance fields, with style 8 using the underlined-named field and anything else
     * the plain one. On the bitmap path it goes to the shared font object, so it applies to every
     * renderer drawing with that font. It also writes a trace string to MainCanvas.debugText.
     */
    public final void setLastColor(int color) {
        lastColor = color;
        if (!useArialFonts) {
            if (this.isColorModeA()) {
                if (this.textStyle == 0) {
                    this.plainColor = color;
                } else if (this.textStyle == 8) {
                    this.underlinedColor = color;
                } else {
                    this.plainColor = color;
                }
            } else if (this.isColorModeB()) {
                // Style 0 falls through to the plain colour, like any style other than 8.
                if (this.textStyle == 0) {
                    ;
                } else if (this.textStyle == 8) {
                    this.underlinedColorAlt = color;
                    return;
                }

                this.plainColorAlt = color;
            }
        } else if (this.isColorModeA()) {
            if (this.altTextStyle == 0) {
                MainCanvas.debugText = MainCanvas.debugText + "chooseColor 1";
                mediumFont.setColor(color);
            } else if (this.altTextStyle == 8) {
                MainCanvas.debugText = "chooseColor 2";
                smallFont.setColor(color);
            } else {
                MainCanvas.debugText = "chooseColor 3";
                mediumFont.setColor(color);
            }
        } else if (this.isColorModeB()) {
            if (this.altTextStyle == 0) {
                MainCanvas.debugText = "chooseColorB 1";
                mediumBoldFont.setColor(color);
            } else if (this.altTextStyle == 8) {
                MainCanvas.debugText = "chooseColorB 2";
                smallFontAlt.setColor(color);
            } else {
                MainCanvas.debugText = "chooseColorB 3";
                mediumBoldFont.setColor(color);
            }
        }
    }

    /**
     * Reads the same store setLastColor writes. A colorMode other than 0 or 1 gives 16777215 for
     * system fonts and 0 for bitmap fonts.
     */
    public final int getColor() {
        if (!useArialFonts) {
            if (this.isColorModeA()) {
                return this.textStyle == 0 ? this.plainColor : (this.textStyle == 8 ? this.underlinedColor : this.plainColor);
            } else if (this.isColorModeB()) {
                return this.textStyle == 0 ? this.plainColorAlt : (this.textStyle == 8 ? this.underlinedColorAlt : this.plainColorAlt);
            } else {
                return 16777215;
            }
        } else if (this.isColorModeA()) {
            if (this.altTextStyle == 0) {
                MainCanvas.debugText = "getColorType 1";
                return mediumFont.getColor();
            } else if (this.altTextStyle == 8) {
                MainCanvas.debugText = "getColorType 2";
                return smallFont.getColor();
            } else {
                MainCanvas.debugText = "getColorType 3";
                return mediumFont.getColor();
            }
        } else if (this.isColorModeB()) {
            if (this.altTextStyle == 0) {
                MainCanvas.debugText = "getColorTypeB 1";
                return mediumBoldFont.getColor();
            } else if (this.altTextStyle == 8) {
                MainCanvas.debugText = "getColorTypeB 2";
                return smallFontAlt.getColor();
            } else {
                MainCanvas.debugText = "getColorTypeB 3";
                return mediumBoldFont.getColor();
            }
        } else {
            return 0;
        }
    }

    /**
     * Uses the same font choice as drawText, so row spacing matches the drawn text. A colorMode
     * other than 0 or 1 gives 0.
     */
    public final int getHeight() {
        if (useArialFonts) {
            if (this.isColorModeA()) {
                if (this.altTextStyle == 0) {
                    MainCanvas.debugText = MainCanvas.debugText + "getHeightIF 1";
                    return mediumFont.getHeight();
                } else if (this.altTextStyle == 8) {
                    MainCanvas.debugText = "getHeightIF 2";
                    return smallFont.getHeight();
                } else {
                    MainCanvas.debugText = "getHeightIF 3";
                    return mediumFont.getHeight();
                }
            } else if (this.isColorModeB()) {
                if (this.altTextStyle == 0) {
                    MainCanvas.debugText = "getHeightIFB 1";
                    return mediumBoldFont.getHeight();
                } else if (this.altTextStyle == 8) {
                    MainCanvas.debugText = "getHeightIFB 2";
                    return smallFontAlt.getHeight();
                } else {
                    MainCanvas.debugText = "getHeightIFB 3";
                    return mediumBoldFont.getHeight();
                }
            } else {
                return 0;
            }
        } else if (this.isColorModeA()) {
            if (this.textStyle == 0) {
                MainCanvas.debugText = "gH 1";
                return plainFont.getHeight();
            } else if (this.textStyle == 8) {
                MainCanvas.debugText = "gH 2";
                return underlinedFont.getHeight();
            } else {
                MainCanvas.debugText = "gH 3";
                return plainFont.getHeight();
            }
        } else if (this.isColorModeB()) {
            return this.textStyle == 0 ? boldFont.getHeight() : (this.textStyle == 8 ? boldUnderlinedFont.getHeight() : boldFont.getHeight());
        } else {
            return 0;
        }
    }

    /**
     * The bitmap path hands the characters to the chosen BitmapFont; the system path sets the
     * chosen font and per-instance colour on the Graphics. A colorMode other than 0 or 1 draws
     * nothing.
     */
    public final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        if (useArialFonts) {
            if (this.isColorModeA()) {
                if (this.altTextStyle == 0) {
                    mediumFont.drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
                } else if (this.altTextStyle == 8) {
                    smallFont.drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
                } else {
                    mediumFont.drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
                }
            } else if (this.isColorModeB()) {
                // Style 0 falls through to mediumBoldFont, as does any style other than 8.
                if (this.altTextStyle == 0) {
                    ;
                } else if (this.altTextStyle == 8) {
                    smallFontAlt.drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
                    return;
                }

                mediumBoldFont.drawChars(graphics, text.toCharArray(), 0, text.length(), x, y, anchor);
            }
        } else {
            // the system font path changes the graphics color, so restore it afterwards
            int savedColor = graphics.getColor();
            if (this.isColorModeA()) {
                if (this.textStyle == 0) {
                    graphics.setFont(plainFont);
                    graphics.setColor(this.plainColor);
                    graphics.drawString(text, x, y, anchor);
                } else if (this.textStyle == 8) {
                    graphics.setFont(underlinedFont);
                    graphics.setColor(this.underlinedColor);
                    graphics.drawString(text, x, y, anchor);
                } else {
                    graphics.setFont(plainFont);
                    graphics.setColor(this.plainColor);
                    graphics.drawString(text, x, y, anchor);
                }
            } else if (this.isColorModeB()) {
                // Style 0 falls through to the bold font and plainColorAlt, as does any style
                // other than 8.
                if (this.textStyle == 0) {
                    ;
                } else if (this.textStyle == 8) {
                    graphics.setFont(boldUnderlinedFont);
                    graphics.setColor(this.underlinedColorAlt);
                    graphics.drawString(text, x, y, anchor);
                    graphics.setColor(savedColor);
                    return;
                }

                graphics.setFont(boldFont);
                graphics.setColor(this.plainColorAlt);
                graphics.drawString(text, x, y, anchor);
            }

            graphics.setColor(savedColor);
        }
    }

    /**
     * Measures with the same font drawText would use, so widths match what is drawn. Any colorMode
     * other than 0 or 1 gives 0.
     */
    public final int measureText(String text) {
        if (useArialFonts) {
            if (this.isColorModeA()) {
                if (this.altTextStyle == 0) {
                    BitmapFont font = mediumFont;
                    char[] chars = text.toCharArray();
                    text.length();
                    return font.measureWidth(chars);
                } else if (this.altTextStyle == 8) {
                    BitmapFont font = smallFont;
                    char[] chars = text.toCharArray();
                    text.length();
                    return font.measureWidth(chars);
                } else {
                    BitmapFont font = mediumFont;
                    char[] chars = text.toCharArray();
                    text.length();
                    return font.measureWidth(chars);
                }
            } else {
                if (this.isColorModeB()) {
                    if (this.altTextStyle == 0) {
                        BitmapFont font = mediumBoldFont;
                        char[] chars = text.toCharArray();
                        text.length();
                        return font.measureWidth(chars);
                    } else if (this.altTextStyle == 8) {
                        BitmapFont font = smallFontAlt;
                        char[] chars = text.toCharArray();
                        text.length();
                        return font.measureWidth(chars);
                    } else {
                        BitmapFont font = mediumBoldFont;
                        char[] chars = text.toCharArray();
                        text.length();
                        return font.measureWidth(chars);
                    }
                }

                return 0;
            }
        } else if (this.isColorModeA()) {
            return this.textStyle == 0 ? plainFont.stringWidth(text) : (this.textStyle == 8 ? underlinedFont.stringWidth(text) : plainFont.stringWidth(text));
        } else if (this.isColorModeB()) {
            return this.textStyle == 0 ? boldFont.stringWidth(text) : (this.textStyle == 8 ? boldUnderlinedFont.stringWidth(text) : boldFont.stringWidth(text));
        } else {
            return 0;
        }
    }

    // Width of text that may contain embedded elements: plain segments plus each element's own width.
    public final int measureFormatted(String text) {
        // Each pass measures the plain text from segmentStart up to the match at metrics[0], adds
        // the element's own width, and resumes at metrics[1]. Example: with one element spanning
        // indices 2 to 5 of an 8-character string, the width is characters 0 to 1, plus the
        // element, plus characters 5 to 7. If the first search leaves -11 in metrics[2], the whole
        // string is measured in one call. Any exception, including one from a null text, returns
        // 0.
        try {
            int totalWidth = 0;
            int segmentStart = 0;
            int length = text.length();
            MenuItem2 match = MessageUtils.findSmileyAt(0, text, this.metrics);
            if (this.metrics[2] == -11) {
                return this.measureText(text);
            } else {
                while (match != null) {
                    totalWidth = totalWidth + this.measureText(text.substring(segmentStart, this.metrics[0])) + match.measure(this);
                    segmentStart = this.metrics[1];
                    match = MessageUtils.findSmileyAt(segmentStart, text, this.metrics);
                }

                // Adds the plain tail after the last element; this is skipped when an element ends
                // the string.
                if (segmentStart < length) {
                    totalWidth += this.measureText(text.substring(segmentStart));
                }

                return totalWidth;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
