/*
 * Holds the state of one row of a scrolling form or list and paints it. The row can carry a title,
 * hint, bottom and caption lines, wrapped sub text, image, badge, slider, button, icon rows or an
 * icon grid, and the integer item type picks which of these are used. Callers set fields through
 * setters and public flags. setCaption, setInlineInfo and setIconText then build ScrollableText
 * children from what is already set, so the type, image, width and texts have to be set first.
 * updateHeight derives the row height from those same fields, and paint calls it again before
 * drawing, so a change to a field shows up in the next paint. A flat row is filled in alternating
 * colours chosen by index; otherwise the row gets a framed selected look. paint moves the top
 * field down as it draws, and setTouch hit-tests against the position that setPosition2 stored.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * paint checks itemType in this order: 19 draws nothing; 16 comes next; then headerMode takes any
 * remaining type; then 14, 13, 15, 18, 17, 12, 11, 10, 9, 8, 7, 6, 5 and 4. Types 3, 1 and 2, and
 * any other value, share the tail at the end. updateHeight tests the types in its own order, so a
 * new type needs a branch in both methods.
 */
public final class FormItem {
    public boolean active = false;
    /**
     * Read by paint and updateHeight. For type 5, kind 1 or 2 gives a bold title followed by sub
     * text, kind 0 gives a hint and bottom line, and kind 11 gives the sub text only. For type 12
     * and the shared tail, kind 11 or 15 draws the title with drawClipped and appends secondText2;
     * any other kind cuts the title with an inline ellipsis.
     */
    public int kind = 0;
    /**
     * Row geometry in screen pixels. top is the row's y, and paint keeps adding to it as it draws
     * lines, so after a paint it points below the row; a second paint without setPosition2 would
     * start lower. height is written by updateHeight, setHeight, setCaption and setAnimation, and
     * each of them overwrites the others' result.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Overwritten by paint with the flat row's current fill colour. Unselected rows in types 15,
     * 12, 9, 11, 10, 8, 7, 4 and the shared tail use it as the image frame colour, so the frame
     * blends into the row.
     */
    private int textColor = 44799;
    /**
     * Background given to subItem while the row has the selected (non-flat) look, in types 11, 10,
     * 9, 8, 7, 5, 4 and the shared tail.
     */
    private int highlightColor = 9743800;
    /**
     * Fill colour for parity 0. resetBackColor replaces it. In bubbleMode the shared tail copies
     * it into foreColor, so after that both parities paint the same colour.
     */
    private int backColor = 15859673;
    private int foreColor = 16777215;
    /**
     * Parity picked by paint, either index % 2 or forcedColorIndex. Type 18 does not compute it
     * and reuses whatever value the last paint or the initial 1 left in it, unless
     * forcedColorIndex is set.
     */
    private int colorIndex = 1;
    /**
     * True paints the plain alternating row; false paints the selected look with selectionColor
     * step bars and a borderColor rounded outline, and sets the local selected flag that several
     * types use to switch text colours.
     */
    private boolean flat = true;
    /**
     * Gate for every use of image in layout and painting. setHasImage may refuse it (layout mode
     * 5, outside types 13 and 16), in which case the image is kept but ignored by updateHeight.
     */
    private boolean hasImage = false;
    private int scrollX = 0;
    private int scrollY = 0;
    private String text = null;
    private String hint = null;
    /**
     * One renderer per item. paint changes its colour mode, colour and style while drawing, and
     * saves and restores those values around each branch, so callers sharing nothing with this
     * item still see the font unchanged.
     */
    private TextRenderer font = null;
    public boolean highlightText = false;
    /**
     * Wrapped caption built by setCaption; its getHeight feeds updateHeight. paint repositions it
     * on every call and sets its colours and layout flags, which can change its height; that is
     * why most branches call updateHeight after touching it.
     */
    private ScrollableText subItem = null;
    private Image image = null;
    private Sprite sprite = null;
    /**
     * Frame shown when the strip is idle. It equals frameCount, the first frame of the strip's
     * second row, and paint puts the sprite back on it after drawing every frame.
     */
    private int baseFrame;
    private int frameIndex;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    /**
     * Without it nextFrame, prevFrame and paint leave the sprite alone, even when setAnimation has
     * built it.
     */
    private boolean animated = false;
    private boolean expanded = false;
    /**
     * Label text per icon row, indexed like icons and iconPanels. setIconText measures
     * labels[index], so this array has to be set and filled before the panel text is.
     */
    private String[] labels = null;
    private boolean shown = false;
    /**
     * Makes types 15 and 12 (and 17, which paints nothing without it) draw a centred gradient
     * button behind the title. The shared tail centres the title instead.
     */
    public boolean highlighted = false;
    /**
     * Type 16 switch. When it is set, itemTexts[0] and itemTexts[1] sit at the ends of a
     * three-line groove with a knob placed by value; otherwise the row shows up to two labels and
     * an icon.
     */
    public boolean sliderMode = false;
    /**
     * Knob position between minValue and maxValue. paint clamps it in place, so an out-of-range
     * value is corrected in the field itself, not only on screen.
     */
    public int value = 0;
    public int minValue = 0;
    public int maxValue = 10;
    /**
     * Colours for the three one-pixel lines of the type 16 slider groove, drawn top to bottom.
     * They are static, so every slider uses the same groove.
     */
    private static int shadowColor = 10331793;
    private static int lightColor = 14936292;
    private static int darkColor = 13489600;
    /**
     * Selects the layout and painting branch. setImage, setHasImage and setCaption read it, so it
     * must be set before them.
     */
    private int itemType = 1;
    /**
     * Copied into every ScrollableText child when it is created or re-laid out. Changing it later
     * does not reach children that already exist until setCaption, setInlineInfo or setIconText
     * runs again.
     */
    private boolean bordered = true;
    /**
     * In the shared tail it replaces the parity colour with markColor. In types 15 and 12 combined
     * with multiLine it switches to centred rich-text lines and skips the rest of the painting.
     */
    public boolean marked = false;
    private int markColor = 6652133;
    /**
     * Passed as the font colour mode for the title in types 15, 12 and the shared tail.
     * setUnderline puts it at 1.
     */
    private int underlineStyle = 0;
    private int offsetValue = 0;
    /**
     * Read only in the constructor. Setting it to 2 locks new items' fonts to style 2; items built
     * earlier keep their own setting.
     */
    public static int fontSet = 1;
    /**
     * Static vertical shift added to the type 14 hint and hintSuffix, which sit on the coloured
     * bar.
     */
    public static int hintOffset = 0;
    private int anchorX = 0;
    private int anchorY = 0;
    private String label = "";
    private String subLabel = "";
    public String title = null;
    private String extra = "";
    private String extraTwo = "";
    private String unitText = "";
    /**
     * Starts as "0" so getNumber gives 0 until splitValue finds a space.
     */
    private String numberText = "0";
    /**
     * Icon used by type 16 when image is null. spriteFrame picks its frame, and paint centres it
     * vertically in the row.
     */
    private Sprite sprite2 = null;
    private int spriteFrame = 0;
    private Image image2 = null;
    /**
     * With it set, setAnimation treats the image as a single row of exactly two frames, and paint
     * shows only the current frame next to the title instead of the whole strip. fixFrames must
     * run before setAnimation for this to take effect.
     */
    private boolean fixedFrames = false;
    public boolean autoFit = false;
    /**
     * Hit-test origin written by setPosition2: startY2 keeps the left edge and startX the top
     * edge, already moved down one pixel. Unlike top, paint does not move them.
     */
    private int startX;
    private int startY2;
    public boolean clickable = false;
    /**
     * Centres the text block vertically. updateHeight stores the offset in textOffset; when
     * compact is off, textOffset is 0 before extraOffset is added.
     */
    public boolean compact = false;
    public int extraOffset = 0;
    /**
     * Vertical shift computed by updateHeight and added to the title, hint and sub text y in types
     * 10 and 9.
     */
    private int textOffset = 0;
    /**
     * Static gap added to the image height wherever the image sets the row's minimum height. For
     * example, a 40-pixel image with the padding of 6 gives at least 46.
     */
    public static int imagePadding = 6;
    /**
     * Extra height added at the end of the type 15 branch of updateHeight; lineGapTwo plays the
     * same part for type 12.
     */
    public int lineGap = 0;
    public int lineGapTwo = 0;
    /**
     * Set by updateHeight when the title is too long to share a line with secondText2 in layout
     * modes 2 and 5. paint then draws secondText2 on its own line. splitLineTwo is the type 11
     * counterpart.
     */
    private boolean splitLine = false;
    private boolean splitLineTwo = false;
    /**
     * Static height added by the generic branch of updateHeight (types 7, 9 and 10) when the image
     * has not already set the height.
     */
    public static int extraHeight = 0;
    /**
     * Extra lines. footerA goes under bottomText for type 5 kind 0 in layout modes 2 and 5.
     * footerB goes under itemTexts[5] in type 13. footerC follows itemTexts[6] and its hint in
     * type 13.
     */
    public String footerA = null;
    public String footerB = null;
    public String footerC = null;
    /**
     * -1 means unset. For type 9 with smallTitle it replaces the default height of 24.
     */
    private int prefHeight = -1;
    /**
     * Type 9 switch. It turns on the left badge column and centres the sub text vertically in the
     * row; updateHeight also lets a taller subItem raise the smallTitle height.
     */
    private boolean numberShown = false;
    /**
     * For type 9 with numberShown: the sub text is bold when the row is selected (secondaryShown)
     * or when it is not (tertiaryShown).
     */
    public boolean secondaryShown = false;
    private boolean tertiaryShown = false;
    /**
     * Height that type 13 reserves below the captions when digitValues is set. paint draws the
     * icon grid in this space and does not measure it itself.
     */
    private int textGap;
    /**
     * Sentinel for "no cached height". updateHeight only short-circuits when cachedHeight holds
     * something else.
     */
    private static int unsetHeight = -1000;
    private int cachedHeight = unsetHeight;
    /**
     * Set by updateHeight in bubbleMode when the title passes the layout mode's length limit. The
     * shared tail then moves altText to the next line and trims two characters from each end of
     * it.
     */
    private boolean hintSplitFlag = false;
    /**
     * Text drawn after the title, two pixels past its measured width, in types 15, 12 and the
     * shared tail. When it has to wrap there, hintSplitFlag moves it to a line of its own.
     */
    private String altText = null;
    /**
     * Preferred over text by getDisplayText. The painting code only ever draws text, never
     * secondText.
     */
    private String secondText = null;
    private String detailText = null;
    private String bottomText = null;
    /**
     * Drawn three pixels after the hint on the type 13 and 14 bars, and only when the hint itself
     * fitted without an ellipsis.
     */
    public String hintSuffix = null;
    public String captionA = null;
    public String captionB = null;
    private String titleA = null;
    private String titleB = null;
    private boolean dirty = false;
    /**
     * Returned by getTitle. setCaption stores it before deciding whether to build subItem, so
     * getTitle reflects the last call even when subItem was dropped.
     */
    private String caption = "";
    /**
     * Static width of the bubble icon, subtracted from the sub text width in setCaption when
     * bubbleMode is on and there is no image.
     */
    public static int iconSize = 25;
    public boolean richText = false;
    public boolean boldFlag = false;
    public boolean multiColumn = false;
    /**
     * For type 12 it widens both the caption layout (screen width minus 20) and the selected panel
     * (screen width minus 10).
     */
    public boolean checked = false;
    public int indentA = 0;
    /**
     * For types 12 and 15 in scroll position 2 it lifts the highlighted label and button by this
     * many pixels. Type 12 subtracts it from the button y and then adds it back when drawing, so
     * only the label actually moves.
     */
    public int indentB = 0;
    /**
     * Type 13 text laid out after itemTexts[2] by setInlineInfo. It adds its height to
     * updateHeight and is painted under that label.
     */
    private ScrollableText inlineInfo = null;
    public boolean fitWidth = false;
    public boolean trimSubText = false;
    public boolean focusable = true;
    /**
     * Parallel to digitValues; index i of one matches index i of the other. Empty slots are filled
     * by loadDigitIcons and drawn with a stock image until then.
     */
    private Image[] digitIcons = null;
    private int[] digitValues = null;
    /**
     * Header text drawn on the coloured bar above the type 13 icon grid.
     */
    public String packLabel = "Подарки";
    /**
     * Makes types 12 and 9 set flat to true at the start of paint. The change stays in the field,
     * so the row keeps the flat look after forceFlat is cleared.
     */
    public boolean forceFlat = false;
    /**
     * Graphics colour set for the text on selected rows (textColorSel) and in header mode
     * (textColorAlt). The font's own colour is set separately through setLastColor.
     */
    private int textColorSel = 16777215;
    private int textColorAlt = 16777215;
    /**
     * For types other than 19 and 16, paint draws only a filled band and the title at
     * TextRenderer.defaultSize, then returns. Types 15 and 12 also use it to move their title left
     * to that same x.
     */
    public boolean headerMode = false;
    /**
     * Shared tail only: on a flat row it gives subItem the selected background and multi-line
     * layout, then measures again.
     */
    public boolean selectedLook = false;
    /**
     * Shared tail: the row is drawn as a speech bubble with an arrow sprite, inset 7 pixels top
     * and bottom, with the text pushed inside. bubbleArrowRight puts the arrow on the right edge;
     * otherwise it sits on the left and the bubble starts further in.
     */
    public boolean bubbleMode = false;
    public boolean bubbleArrowRight = true;
    public boolean compactLayout = false;
    /**
     * Copied into subItem.boldText at the start of every paint. For type 9 with numberShown it is
     * overwritten later in the same paint.
     */
    public boolean highlightSub = false;
    public boolean wrapped = false;
    /**
     * Second part of the title, drawn three pixels after it when it fits. In the split layouts it
     * goes on its own line with its outer characters removed: one from each end in types 10, 9, 7
     * and 5, two in type 11.
     */
    public String secondText2 = null;
    public int titleColor = 0;
    private static int borderColor = 3109959;
    /**
     * Static colour for the selected-look step bars and image frames. It is public, so one
     * assignment restyles every item.
     */
    public static int selectionColor = 3707997;
    private static int imageBorderColor = 13816272;
    /**
     * Static line-step corrections. They are added to font height when moving to the next line, so
     * consecutive lines overlap by 2 or 3 pixels.
     */
    private static int lineAdjust = -2;
    private static int lineAdjustTwo = -3;
    /**
     * Type 13 styling for the value after itemTexts[3] (bold, accent colour) and for the label
     * itemTexts[4] (bold or not).
     */
    public boolean valueBold = false;
    public boolean valueAccent = false;
    public boolean labelBold = true;
    // Sub Items Texts
    public String[] itemTexts = new String[8];
    // Sub Items Descriptions/Hints
    public String[] itemHints = new String[8];
    /**
     * Types 15 and 12: every non-null itemTexts entry adds a line to the height. Together with
     * marked, it also selects the centred multi-line painting path.
     */
    public boolean multiLine = false;
    private boolean collapsed = false;
    /**
     * Highlighted types 15, 12 and 17 use (index - 1) % 2 as the parity, so the button row follows
     * the parity of the row above it.
     */
    public boolean alternateRows = false;
    /**
     * Fill for the hint bar and the grid header bar in types 13 and 14.
     */
    private int panelColor = 2978633;
    public boolean plainImageBorder = true;
    public boolean topPadding = true;
    /**
     * Static height of the highlighted buttons and of type 17 and 18 rows. Type 17's updateHeight
     * uses it as the row height when text is set.
     */
    public static int cellSize = 15;
    public boolean ready = false;
    /**
     * Type 9 badge. setBadge caches its width and height, and both setCaption and updateHeight
     * read the cached values, so setBadge should come before them.
     */
    private Image badge = null;
    private int badgeWidth;
    private int badgeHeight;
    /**
     * Static y shift added to the text baseline offset in types 11, 10, 8, 7 and 5.
     */
    public static int textShift = 0;
    public boolean tightLines = false;
    /**
     * -1 means use the index parity. Any other value replaces the parity in the types that read it
     * (16, 14, 15, 18, 17, 12 and 10).
     */
    public int forcedColorIndex = -1;
    /**
     * Type 9: the height comes from prefHeight (or 24) rather than from the text lines, and the
     * title is drawn in colour mode 0.
     */
    public boolean smallTitle = false;
    public int titleColorOverride = -1;
    /**
     * Type 15: the sub text is laid out as wrapped bold link text, and the title sits four pixels
     * below the top instead of being centred vertically.
     */
    public boolean tightFlag = false;
    /**
     * Extra pixels added to the type 15 background fill below the computed height.
     */
    public int extraFill = 0;
    private boolean touched = false;
    public boolean narrowMode = false;
    public boolean wide = false;
    /**
     * Type 11: the thumbnail replaces the sub text, and nothing is drawn while thumb is null.
     */
    private boolean thumbShown = false;
    private Image thumb = null;
    /**
     * Lets setTouch pick the frame under the touch point as the current frameIndex.
     */
    private boolean frameTouch = false;
    // Row state read by ItemListView: the key its re-sync matches against field 3 of the entry
    // line, the touch lock, and for a placeholder row (anchorX holds its rebuild state 7, 10 or
    // 11) the list it is rebuilt from.
    public String key = null;
    public boolean locked = false;
    private int source = 0;
    private boolean placeholder = true;

    /**
     * Creates a new form item.
     */
    public FormItem() {
        // Each item owns its renderer. fontSet is read only here, so changing it later does not
        // affect items that already exist.
        font = TextRenderer.createTextRenderer();
        if (fontSet == 2) {
            font.lockStyle(2);
        }
        // Starts the font in colour mode 0 with colour 0; paint saves and restores these around
        // its own changes.
        font.setColorMode(0);
        font.setLastColor(0);
    }

    public final void setAnchorY(int y) {
        anchorY = y;
    }

    public final int getAnchorY() {
        return anchorY;
    }

    public final void setAnchorX(int x) {
        anchorX = x;
    }

    public final int getAnchorX() {
        return anchorX;
    }

    public final void setLabel(String text) {
        label = text;
    }

    public final String getLabel() {
        return label;
    }

    public final void setSubLabel(String text) {
        subLabel = text;
    }

    public final String getSubLabel() {
        return subLabel;
    }

    public final void setExtra(String text) {
        extra = text;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtraTwo(String text) {
        extraTwo = text;
    }

    public final String getExtraTwo() {
        return extraTwo;
    }

    /**
     * Splits at the first space only: "25 km" gives numberText "25" and unitText "km", and "1 2 3"
     * gives "1" and "2 3". Null input, or a value without a space, leaves both fields as they
     * were.
     */
    public final void splitValue(String value) {
        if (value == null) {
            return;
        }
        int spaceIndex = value.indexOf(" ");
        if (spaceIndex == -1) {
            return;
        }
        numberText = value.substring(0, spaceIndex);
        unitText = value.substring(spaceIndex + 1);
    }

    public final String getUnitText() {
        return unitText;
    }

    public final String getNumberText() {
        return numberText;
    }

    /**
     * Parses numberText as an integer; a non-numeric text such as "abc" returns 0 instead of
     * throwing.
     */
    public final Integer getNumber() {
        try {
            return Integer.valueOf(numberText);
        } catch (NumberFormatException e) {
            return new Integer(0);
        }
    }

    public final void setSprite(Sprite sprite, int frameIndex) {
        sprite2 = sprite;
        spriteFrame = frameIndex;
    }

    /**
     * Types 13 and 16 always keep the image. In layout mode 5 the others store null instead, so
     * setItemType has to come first. setHasImage follows the same rule.
     */
    public final void setImage(Image img) {
        if (itemType != 13 && itemType != 16) {
            if (MessageUtils.layoutMode == 5) {
                image = null;
            } else {
                image = img;
            }
        } else {
            image = img;
        }
    }

    public final Image getImage() {
        return image;
    }

    public final void setItemType(int type) {
        itemType = type;
    }

    public final int getItemType() {
        return itemType;
    }

    public final void highlight(boolean enabled) {
        highlighted = true;
    }

    public final void fixFrames(boolean enabled) {
        fixedFrames = true;
    }

    /**
     * Builds the frame strip. Needs fixFrames, text, hint, hasImage and image to be set
     * beforehand, because it reads them, and it overwrites height.
     */
    public final void setAnimation(Image img, int numFrames) {
        if (fixedFrames) {
            frameHeight = img.getHeight();
        } else {
            // The strip has two rows, a normal row and a highlighted row, so each frame is half
            // the image height. With fixedFrames it is a single row.
            frameHeight = img.getHeight() / 2;
        }

        frameCount = numFrames;
        if (fixedFrames) {
            frameCount = 2;
        }

        // Example: a 60x40 image with 3 frames gives 20x20 frames, six in all; frames 3 to 5 form
        // the second row. A fixed-frame image 60x40 gives two 30x40 frames.
        frameWidth = img.getWidth() / frameCount;
        sprite = new Sprite(img, frameWidth, frameHeight);
        // The idle frame is the first frame of the second row, so the strip starts with its first
        // cell drawn from that row.
        baseFrame = frameCount;
        frameIndex = 0;
        if (fixedFrames) {
            sprite.setFrame(0);
        } else {
            sprite.setFrame(baseFrame);
        }

        // Height is one font line each for text and hint, plus the sprite height and 2, measured
        // in style 0, with the caller's style restored afterwards. For example, with a font 14
        // high, text, hint and 20-pixel frames: 14 + 14 + 22 = 50.
        int style = font.getStyle();
        font.setStyle(0);
        height = 0;

        if (text != null) {
            height += font.getHeight();
        }

        font.setStyle(0);
        if (hint != null) {
            height += font.getHeight();
        }

        height += sprite.getHeight() + 2;
        font.setStyle(style);

        // When the image is at least as tall as the content, the image height plus 4 wins. Note
        // that this bump uses 4, where updateHeight uses imagePadding.
        if (hasImage && image != null && height <= image.getHeight()) {
            height = image.getHeight() + 4;
        }
    }

    public final void animate(boolean enabled) {
        animated = true;
    }

    public final void removeBorder(boolean enabled) {
        bordered = false;
    }

    public final void setFrameIndex(int offset) {
        frameIndex = offset;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Steps forward only while animated, wrapping from the last frame to 0; with 3 frames the
     * index goes 2 → 0.
     */
    public final void nextFrame() {
        if (animated) {
            frameIndex++;
            if (frameIndex >= frameCount) {
                frameIndex = 0;
            }
        }
    }

    /**
     * Steps back only while animated, wrapping from 0 to frameCount - 1; with 3 frames the index
     * goes 0 → 2.
     */
    public final void prevFrame() {
        if (animated) {
            frameIndex--;
            if (frameIndex < 0) {
                frameIndex = frameCount - 1;
            }
        }
    }

    /**
     * Places the row. top is one pixel below y, and both coordinates are also copied to startY2
     * (x) and startX (top) for setTouch, which paint does not move.
     */
    public final void setPosition2(int x, int y) {
        left = x;
        top = y + 1;
        startX = top;
        startY2 = left;
    }

    /**
     * In scroll position 2 the row is made two pixels wider than asked; the width feeds
     * setCaption's wrap width and the fills in paint.
     */
    public final void setWidth(int w) {
        if (MessageUtils.scrollPosition == 2) {
            w += 2;
        }
        width = w;
    }

    /**
     * Returns the last height written by updateHeight, setHeight, setCaption or setAnimation,
     * without recomputing it.
     */
    public final int getHeight2() {
        return height;
    }

    public final void setPrefHeight(int h) {
        prefHeight = h;
    }

    public final void enableNumber(boolean enabled) {
        numberShown = true;
    }

    public final void enableSecondary(boolean enabled) {
        secondaryShown = true;
    }

    public final void enableTertiary(boolean enabled) {
        tertiaryShown = true;
    }

    public final void setTextGap(int gap) {
        textGap = gap;
    }

    // Recomputes the item height from its type and the texts, sub items and image it holds.
    public final void updateHeight() {
        // Returns early with the cached height whenever cachedHeight differs from unsetHeight,
        // skipping all type logic below.
        if (cachedHeight != unsetHeight) {
            height = cachedHeight;
            return;
        }

        // All lines are measured in style 0. The caller's style is put back only in the type 5 and
        // type 7, 8 and plain-text branches that reach their restore calls.
        int savedStyle = font.getStyle();
        font.setStyle(0);
        height = 0;

        if (itemType != 19) {
            // Type 18 is the sub text height plus 4, or just 4 when there is no subItem.
            if (itemType == 18) {
                if (subItem != null) {
                    height += subItem.getHeight();
                }
                height += 4;
                return;
            }
            // Type 17 is cellSize plus 4 with text, and 4 without. With cellSize 15 that is 19.
            if (itemType == 17) {
                if (text != null) {
                    height = cellSize;
                }
                height += 4;
                return;
            }
            // Type 16 in slider mode is one line if either end label is set. Otherwise each of
            // itemTexts 0, 1 and 2 adds a line, so three labels give three lines.
            if (itemType == 16) {
                if (sliderMode) {
                    if (itemTexts[0] != null || itemTexts[1] != null) {
                        height += font.getHeight();
                        return;
                    }
                } else {
                    if (itemTexts[0] != null) {
                        height += font.getHeight();
                    }
                    if (itemTexts[1] != null) {
                        height += font.getHeight();
                    }
                    if (itemTexts[2] != null) {
                        height += font.getHeight();
                        return;
                    }
                }
            } else if (itemType == 9 && smallTitle) {
                if (text != null) {
                    height += font.getHeight();
                }
                int textHeight = height;
                if (prefHeight != -1) {
                    height = prefHeight;
                    // A badge at least as tall as prefHeight raises the height to its height plus
                    // 8. For example, prefHeight 30 with a 32-pixel badge gives 40.
                    if (badgeHeight >= height) {
                        height = badgeHeight + 8;
                    }
                } else {
                    height = 24;
                }
                int contentHeight;
                // With numberShown, a subItem taller than the chosen height raises the row to the
                // sub text height.
                if (numberShown && subItem != null && (contentHeight = subItem.getHeight()) > height) {
                    height = contentHeight;
                }
                if (!compact) {
                    textOffset = 0;
                    return;
                }
                // Example: height 24 and a 14-pixel title give (24 - 14 - 2) / 2 = 4. A negative
                // result is clamped to 0.
                textOffset = (height - textHeight - 2) / 2;
                if (textOffset < 0) {
                    textOffset = 0;
                    return;
                }
            } else if (itemType == 13) {
                int remainder = 0;
                if (hasImage && image != null) {
                    // At this point height is still 0, so adding the padded image height has the
                    // same effect as setting it.
                    int imageHeight = image.getHeight() + imagePadding;
                    if (height < imageHeight) {
                        height += imageHeight;
                    }
                    // remainder is the padded image height modulo 10. For example, 47 gives 7,
                    // which is added near the end together with the fixed 20.
                    remainder = imageHeight - imageHeight / 10 * 10;
                }
                if (text != null) {
                    height += font.getHeight();
                }
                if (itemTexts[0] != null) {
                    height += font.getHeight();
                }
                if (subItem != null) {
                    height += subItem.getHeight();
                }
                if (inlineInfo != null) {
                    height += inlineInfo.getHeight();
                }
                for (int i = 0; iconPanels != null && i < iconPanels.length; i++) {
                    if (iconPanels[i] != null) {
                        height += iconPanels[i].getHeight();
                    }
                }
                if (itemTexts[3] != null) {
                    height += font.getHeight();
                }
                if (itemTexts[4] != null) {
                    height += font.getHeight();
                }
                if (itemTexts[5] != null) {
                    height += font.getHeight();
                }
                if (footerB != null) {
                    height += font.getHeight();
                }
                if (itemTexts[6] != null) {
                    height += font.getHeight();
                }
                if (hint != null) {
                    height += font.getHeight();
                }
                if (bottomText != null) {
                    height += font.getHeight();
                }
                if (captionA != null) {
                    height += font.getHeight();
                }
                if (captionB != null) {
                    height += font.getHeight();
                }
                // Fixed bottom padding of 20, plus another 20 in renderer variant 2.
                height += remainder + 20;
                if (TextRenderer.variant == 2) {
                    height += 20;
                }
                // The icon grid adds textGap, plus 15 in variant 2.
                if (digitValues != null) {
                    height += textGap;
                    if (TextRenderer.variant == 2) {
                        height += 15;
                        return;
                    }
                }
            } else {
                // Type 14 counts one line for the title and one for each non-null itemTexts entry,
                // along with the hint, bottom and captions, adds the sub text, and finishes with
                // 15.
                if (itemType == 14) {
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height += imageHeight;
                        }
                    }
                    if (text != null) {
                        height += font.getHeight();
                    }
                    // All eight slots are counted, unlike type 13, which counts only the slots it
                    // paints as plain lines.
                    for (int i = 0; i < itemTexts.length; i++) {
                        if (itemTexts[i] != null) {
                            height += font.getHeight();
                        }
                    }
                    if (hint != null) {
                        height += font.getHeight();
                    }
                    if (bottomText != null) {
                        height += font.getHeight();
                    }
                    if (captionA != null) {
                        height += font.getHeight();
                    }
                    if (captionB != null) {
                        height += font.getHeight();
                    }
                    if (subItem != null) {
                        height += subItem.getHeight();
                    }
                    if (itemType == 14) {
                        height += 15;
                        return;
                    }
                    height += 20;
                    return;
                }
                // Type 15 optionally counts every itemTexts line. tightFlag rows then add the sub
                // text and 4; other rows add the title line and 12. The image can only raise the
                // height, and lineGap is added last.
                if (itemType == 15) {
                    if (multiLine) {
                        for (int i = 0; i < itemTexts.length; i++) {
                            if (itemTexts[i] != null) {
                                height += font.getHeight();
                            }
                        }
                    }
                    if (tightFlag) {
                        if (subItem != null) {
                            height += subItem.getHeight();
                        }
                        height += 4;
                    } else {
                        if (text != null) {
                            height += font.getHeight();
                        }
                        height += 12;
                    }
                    // The image is a minimum and not an addition: a taller padded image replaces
                    // the text height. For example, 30 of text and a 40-pixel image with padding 6
                    // give 46.
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height = imageHeight;
                        }
                    }
                    height += lineGap;
                    return;
                }
                // Type 12 is like type 15: optional itemTexts lines, the title, the sub text, 4,
                // an image minimum, and then lineGapTwo.
                if (itemType == 12) {
                    if (multiLine) {
                        for (int i = 0; i < itemTexts.length; i++) {
                            if (itemTexts[i] != null) {
                                height += font.getHeight();
                            }
                        }
                    }
                    if (text != null) {
                        height += font.getHeight();
                    }
                    if (subItem != null) {
                        height += subItem.getHeight();
                    }
                    height += 4;
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height = imageHeight;
                        }
                    }
                    height += lineGapTwo;
                    return;
                }
                // Type 11 starts from one title line. In layout mode 1, a title over 12 characters
                // with secondText2 marks the split, and adds a line when the sub text has several
                // lines or there is a detail line.
                if (itemType == 11) {
                    int offset = 0;
                    if (text != null) {
                        height = font.getHeight();
                        if (MessageUtils.layoutMode != 2 && MessageUtils.layoutMode != 5 && MessageUtils.layoutMode != 4) {
                            if (MessageUtils.layoutMode == 1 && text.length() > 12 && secondText2 != null) {
                                splitLineTwo = true;
                                if (subItem != null) {
                                    if (subItem.getLineCount() > 1) {
                                        height += font.getHeight();
                                    } else if (detailText != null) {
                                        height += font.getHeight();
                                    }
                                }
                            }
                        } else {
                            // Length limits for splitting the title from secondText2: 5 characters
                            // in mode 2, 7 in mode 4, and 4 in mode 5. Mode 5 also sets offset,
                            // which makes even a one-line sub text count at full height.
                            int limit = 5;
                            if (MessageUtils.layoutMode == 5) {
                                limit = 4;
                                offset = 1;
                            } else if (MessageUtils.layoutMode == 4) {
                                limit = 7;
                            }
                            if (text.length() > limit && secondText2 != null) {
                                splitLineTwo = true;
                                if (subItem != null) {
                                    if (subItem.getLineCount() > 1) {
                                        height += font.getHeight();
                                    } else if (detailText != null) {
                                        height += font.getHeight();
                                    }
                                }
                            }
                        }
                        // The detail line is counted in every layout mode once text is set, in
                        // addition to any line counted by the split rule above.
                        if (detailText != null) {
                            height += font.getHeight();
                        }
                    }
                    // A one-line sub text counts as one font line. Otherwise its full height plus
                    // 1 is used, as it is whenever mode 5 set offset.
                    if (subItem != null) {
                        if (offset == 0 && subItem.getLineCount() == 1) {
                            height += font.getHeight();
                        } else {
                            height += subItem.getHeight();
                            height++;
                        }
                    }
                    // Renderer variant 2 overlaps the sub text by 3 pixels.
                    if (TextRenderer.variant == 2 && subItem != null) {
                        height -= 3;
                    }
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height = imageHeight;
                            return;
                        }
                    }
                } else if (itemType == 8) {
                    if (hint != null) {
                        height += font.getHeight();
                    }
                    if (subItem != null) {
                        height += subItem.getHeight() + 1;
                    }
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height = imageHeight;
                            return;
                        }
                    }
                } else if (itemType != 7 && itemType != 9 && itemType != 10) {
                    // Type 5 with kind 1 or 2 is the two-line layout: title, optional split line,
                    // sub text minus 1. The hint and bottom lines are counted only when they are
                    // painted too.
                    if (itemType == 5) {
                        if (this.kind != 1 && this.kind != 2) {
                            if (text != null) {
                                height += font.getHeight();
                            }
                            font.setStyle(0);
                            if (hint != null) {
                                height += font.getHeight();
                            }
                            if (bottomText != null) {
                                height += font.getHeight();
                            }
                            if ((MessageUtils.layoutMode == 5 || MessageUtils.layoutMode == 2) && footerA != null) {
                                height += font.getHeight();
                            }
                        } else {
                            if (text != null) {
                                height += font.getHeight();
                                // In layout modes 2 and 5, a title over 9 characters with
                                // secondText2 takes a second line, and the split is recorded for
                                // paint.
                                if ((MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 5) && text.length() > 9
                                        && secondText2 != null) {
                                    height += font.getHeight();
                                    splitLine = true;
                                }
                            }
                            font.setStyle(0);
                            if (subItem != null) {
                                height += subItem.getHeight() - 1;
                            }
                            // A flat row outside scroll position 2 shows the hint and bottom lines
                            // only when there is no sub text. That matches paint's unselected
                            // path, so the height follows what is drawn.
                            if (flat && MessageUtils.scrollPosition != 2) {
                                if (subItem == null) {
                                    if (hint != null) {
                                        height += font.getHeight();
                                    }
                                    if (bottomText != null) {
                                        height += font.getHeight();
                                    }
                                }
                            } else {
                                if (hint != null) {
                                    height += font.getHeight();
                                }
                                if (bottomText != null) {
                                    height += font.getHeight();
                                }
                            }
                        }
                        if (hasImage && image != null) {
                            int imageHeight = image.getHeight() + imagePadding;
                            if (height < imageHeight) {
                                height = imageHeight;
                            }
                        }
                        font.setStyle(savedStyle);
                        return;
                    }
                    // Shared-tail types: title, optional bubble split, hint, bottom text, sub text
                    // plus 2, an image minimum, and 18 more in bubbleMode.
                    if (text != null) {
                        height += font.getHeight();
                        // The bubble moves altText to its own line when the title is longer than 8
                        // characters (mode 2) or 2 characters (mode 5). Other modes never split.
                        if (bubbleMode) {
                            int limit = -1;
                            if (MessageUtils.layoutMode == 2) {
                                limit = 8;
                            } else if (MessageUtils.layoutMode == 5) {
                                limit = 2;
                            }
                            if (limit != -1 && text.length() > limit && altText != null) {
                                hintSplitFlag = true;
                                height += font.getHeight();
                            }
                        }
                    }
                    font.setStyle(0);
                    if (hint != null) {
                        height += font.getHeight();
                    }
                    if (bottomText != null) {
                        height += font.getHeight();
                    }
                    if (subItem != null) {
                        height += subItem.getHeight() + 2;
                    }
                    font.setStyle(savedStyle);
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            height = imageHeight;
                        }
                    }
                    // The bubble adds 18 pixels so its 7-pixel insets top and bottom do not eat
                    // into the text.
                    if (bubbleMode) {
                        height += 18;
                    }
                } else {
                    if (text != null) {
                        height += font.getHeight();
                        if (itemType != 10 && itemType != 7) {
                            if (itemType == 9 && (MessageUtils.layoutMode == 5 || MessageUtils.layoutMode == 2)
                                    && text.length() > 4) {
                                height += font.getHeight();
                                splitLine = true;
                            }
                        } else if ((MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 5) && text.length() > 9
                                && secondText2 != null) {
                            height += font.getHeight();
                            splitLine = true;
                        }
                    }
                    font.setStyle(0);
                    if (hint != null) {
                        height += font.getHeight();
                    }
                    // contentGap is the space after the sub text: 2 by default, -1 for type 10,
                    // and for type 7 either 1 without a hint or -1 with one.
                    int contentGap = 2;
                    if (itemType != 10) {
                        if (itemType == 7) {
                            if (hint == null) {
                                contentGap = 1;
                            } else {
                                contentGap = -1;
                            }
                        }
                    } else {
                        contentGap = -1;
                    }
                    if (subItem != null) {
                        height += subItem.getHeight() + contentGap;
                    }
                    // contentHeight keeps the text-only height for centring. imageHeightUsed
                    // records whether the image set the height.
                    int contentHeight = height;
                    int imageHeightUsed = 0;
                    if (hasImage && image != null) {
                        int imageHeight = image.getHeight() + imagePadding;
                        if (height < imageHeight) {
                            imageHeightUsed = imageHeight;
                            height = imageHeight;
                        }
                    }
                    // extraHeight is added unless the image set the height; without an image
                    // imageHeightUsed is 0, so it is always added when height is positive.
                    if (height > imageHeightUsed) {
                        height += extraHeight;
                    }
                    // Example: height 46 set by an image, text 30: (46 - 30 - 2) / 2 = 7 pixels of
                    // top offset, to which extraOffset is then added.
                    if (compact) {
                        textOffset = (height - contentHeight - 2) / 2;
                        if (textOffset < 0) {
                            textOffset = 0;
                        }
                    } else {
                        textOffset = 0;
                    }
                    textOffset += extraOffset;
                    // A split type 9 title in modes 2 and 5 uses a fixed offset of 8 in place of
                    // the computed one.
                    if (itemType == 9 && splitLine && (MessageUtils.layoutMode == 5 || MessageUtils.layoutMode == 2)) {
                        textOffset = 8;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Type 19 accepts any height. For other types a set image keeps the height at least the image
     * height plus imagePadding; for example, asking for 20 with a 40-pixel image and padding 6
     * gives 46.
     */
    public final void setHeight(int h) {
        if (itemType == 19) {
            height = h;
            return;
        }
        if (hasImage && image != null) {
            int minHeight = image.getHeight() + imagePadding;
            if (h < minHeight) {
                h = minHeight;
            }
        }
        height = h;
    }

    /**
     * Sets a fixed background; the argument is not read.
     */
    public final void resetBackColor(int idx) {
        backColor = 2978633;
    }

    public final void setFlat(boolean isFlat) {
        flat = isFlat;
    }

    /**
     * Mirrors setImage: only types 13 and 16 honour the flag in layout mode 5, so the item type
     * must already be set.
     */
    public final void setHasImage(boolean hasImg) {
        if (itemType == 13 || itemType == 16) {
            hasImage = hasImg;
        } else if (MessageUtils.layoutMode == 5) {
            hasImage = false;
        } else {
            hasImage = hasImg;
        }
    }

    public final void setUnderline(int enabled) {
        underlineStyle = 1;
    }

    public final void setAltText(String altText) {
        this.altText = altText;
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * Returns secondText when set, otherwise text; either may be null.
     */
    public final String getDisplayText() {
        return secondText != null ? secondText : text;
    }

    public final void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public final void setSecondText2(String secondText2) {
        this.secondText2 = secondText2;
    }

    public final void setDetailText(String text) {
        detailText = text;
    }

    public final void setHint(String text) {
        hint = text;
    }

    public final String getHint() {
        return hint;
    }

    public final void setBottomText(String text) {
        bottomText = text;
    }

    /**
     * Returns the caption last given to setCaption, or "" if it was never called.
     */
    public final String getTitle() {
        return caption;
    }

    /**
     * Builds or updates the type 13 panel shown after itemTexts[2]. For any other type, or for
     * null info, the panel is dropped.
     */
    public final void setInlineInfo(String info) {
        if (info != null && itemType == 13) {
            if (inlineInfo == null) {
                inlineInfo = new ScrollableText();
            }
            inlineInfo.setLineSpacing(multiColumn);
            inlineInfo.bordered = bordered;
            inlineInfo.richText = richText;
            inlineInfo.setText(info);
            inlineInfo.clearFillHeight(false);
            inlineInfo.setAutoSize(false);
            inlineInfo.setPosition(left, top);
            int mode = font.getColorMode();
            font.setColorMode(1);
            // Measures itemTexts[2] in bold (colour mode 1), the mode paint draws that label in,
            // so the first line of the panel starts right after it. The label must be set before
            // this call.
            inlineInfo.setLeftIndent(font.measureText(itemTexts[2]));
            font.setColorMode(0);
            inlineInfo.indentFirstLine = true;
            // The panel wraps to the screen width minus 20, matching the 8-pixel left margin paint
            // uses for type 13.
            inlineInfo.layoutText(MainCanvas.screenWidth2 - 20, 1);
            font.setColorMode(mode);
            return;
        }
        inlineInfo = null;
    }

    public final boolean isFocusable() {
        return focusable;
    }

    public final int getSource() {
        return source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    // False once the row's real image has been found in storage.
    public final void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Also passes the new focusable value to an existing subItem, which then does not keep room
     * for a scrollbar. A subItem created later by setCaption does not get this call.
     */
    public final void setNotFocusable(boolean notFocusable) {
        focusable = false;
        if (subItem != null) {
            subItem.setScrollbarReserved(focusable);
        }
    }

    /**
     * Stores the caption and lays it out as subItem. Type, image, width, title, hint, badge and
     * the sub text flags are all read now, so they have to be set first. Height is recomputed only
     * on the general path.
     */
    public final void setCaption(String caption) {
        this.caption = caption;
        // Three outcomes: a null caption, or any caption on type 14, drops subItem; type 13 gets
        // an indented panel; every other type gets the general layout below.
        if (this.caption == null || itemType != 14) {
            // Type 13 indents the first line by the bold width of itemTexts[1], the label paint
            // draws in front of it, and wraps to the screen width minus 20. height is not touched
            // here.
            if (this.caption != null && itemType == 13) {
                if (subItem == null) {
                    subItem = new ScrollableText();
                }
                subItem.setLineSpacing(multiColumn);
                subItem.bordered = bordered;
                subItem.richText = richText;
                subItem.setText(this.caption);
                subItem.clearFillHeight(false);
                subItem.setAutoSize(false);
                subItem.setPosition(left, top);
                int mode = font.getColorMode();
                font.setColorMode(1);
                subItem.setLeftIndent(font.measureText(itemTexts[1]));
                font.setColorMode(0);
                subItem.indentFirstLine = true;
                subItem.layoutText(MainCanvas.screenWidth2 - 20, 1);
                font.setColorMode(mode);
                return;
            }
            if (this.caption != null) {
                // indent is the wrap width: the row width minus the image and margins.
                // Type-specific widths below replace it.
                int indent = width;
                if (hasImage) {
                    if (image != null) {
                        // Example: width 200 and a 40-pixel image give 200 - 44 - 2 = 154. The
                        // bubble case gives 200 - 6 - 25 = 169, and the plain case gives 194.
                        indent = width - (2 + 2 + image.getWidth()) - 2;
                    }
                } else if (bubbleMode) {
                    indent = width - 2 - 2 - iconSize - 2;
                } else {
                    indent = width - 2 - 2 - 2;
                }
                // Type 12 uses the screen width minus 20 when checked. Otherwise it uses the
                // button width: on a 240-pixel screen that is 240 - 160 + 10 = 90.
                if (itemType == 12) {
                    indent = checked
                            ? MainCanvas.screenWidth2 - 20
                            : MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 10;
                }
                if (itemType == 6) {
                    indent = MainCanvas.screenWidth2;
                } else if (itemType == 9) {
                    if (badge != null) {
                        indent -= badgeWidth + 1;
                    }
                } else if (itemType == 15) {
                    // Type 15 puts the sub text in the right half when there is a title, and gives
                    // it the screen width minus 20 when there is not.
                    indent = text != null ? MainCanvas.screenWidth2 / 2 : MainCanvas.screenWidth2 - 20;
                }
                // An existing subItem is reused and reconfigured, so the flags below always
                // reflect the current fields.
                if (subItem == null) {
                    subItem = new ScrollableText();
                }
                subItem.autoFitEnabled = autoFit;
                subItem.trimLines = trimSubText;
                subItem.expandToLines = narrowMode;
                subItem.setAutoFit(fitWidth);
                subItem.setLineSpacing(multiColumn);
                subItem.boldText = false;
                subItem.highlightText = highlightText;
                subItem.indentFirstLine = false;
                subItem.hasIcon = clickable;
                subItem.richText = richText;
                subItem.setText(this.caption);
                subItem.clearFillHeight(false);
                subItem.setAutoSize(false);
                subItem.setPosition(left, top);
                subItem.bordered = bordered;
                subItem.flushLeft = true;
                // Types other than 8, 9, 10, 13 and 14 start as a single line, or in compact
                // layout, which is skipped in scroll position 2. paint changes this per state
                // later.
                if (itemType != 8 && itemType != 9 && itemType != 10 && itemType != 13 && itemType != 14) {
                    if (compactLayout) {
                        if (MessageUtils.scrollPosition != 2) {
                            subItem.setCompactLayout(true);
                        }
                    } else {
                        subItem.setSingleLine(true);
                    }
                }
                int savedStyle = font.getStyle();
                font.setStyle(0);
                // height becomes one title line plus one hint line plus the sub text height plus
                // 2. For example, with a font 14 high and 28 pixels of sub text: 14 + 14 + 28 + 2
                // = 58.
                height = 0;
                if (text != null) {
                    height += font.getHeight();
                    // Type 8 draws the sub text starting on the title line, so its first line is
                    // indented by the bold title width.
                    if (itemType == 8) {
                        int mode = font.getColorMode();
                        font.setColorMode(1);
                        subItem.setLeftIndent(font.measureText(text));
                        font.setColorMode(mode);
                        subItem.indentFirstLine = true;
                    }
                }
                font.setStyle(0);
                subItem.layoutText(indent, 1);
                if (hint != null) {
                    height += font.getHeight();
                }
                height += subItem.getHeight() + 2;
                font.setStyle(savedStyle);
                // A padded image at least as tall as the text block sets the height to the image
                // height plus 4.
                if (hasImage && image != null && height <= image.getHeight()) {
                    height = image.getHeight() + 4;
                }
                return;
            }
        }
        subItem = null;
    }

    /**
     * The two arrays are parallel. loadDigitIcons and paint use them only when they are the same
     * length.
     */
    public final void setDigitIcons(int[] values, Image[] icons) {
        digitValues = values;
        digitIcons = icons;
    }

    /**
     * Fills every null icon slot from SyncWorker.extraLines, using the matching value boxed as an
     * Integer as the key. Slots already filled are left alone, and unknown keys stay null.
     */
    public final void loadDigitIcons() {
        if (digitValues == null || digitIcons == null) {
            return;
        }
        // Arrays of different lengths are left untouched.
        if (digitValues.length != digitIcons.length) {
            return;
        }
        for (int i = 0; i < digitValues.length; i++) {
            if (digitIcons[i] != null) {
                continue;
            }
            Integer key = new Integer(digitValues[i]);
            digitIcons[i] = (Image) SyncWorker.extraLines.get(key);
        }
    }

    /**
     * Empties all eight label slots; itemHints is left as is, so clearValues is the matching call
     * for the hints.
     */
    public final void clearItems() {
        for (int i = 0; i < itemTexts.length; i++) {
            itemTexts[i] = null;
        }
    }

    public final void clearValues() {
        for (int i = 0; i < itemHints.length; i++) {
            itemHints[i] = null;
        }
    }

    /**
     * Caches the badge size for setCaption and updateHeight; null resets both to 0, so a removed
     * badge no longer adds width or height.
     */
    public final void setBadge(Image img) {
        badge = img;
        if (badge != null) {
            badgeWidth = badge.getWidth();
            badgeHeight = badge.getHeight();
        } else {
            badgeWidth = 0;
            badgeHeight = 0;
        }
    }

    /**
     * Turns on thumbShown, so type 11 paints thumb in place of the sub text.
     */
    public final void showBadge(boolean visible) {
        thumbShown = true;
    }

    public final void setThumb(Image img) {
        thumb = img;
    }

    // Paints the item according to its type; index picks the alternating row colour.
    public final void paint(Graphics g, int index) {
        if (itemType == 19) {
            return;
        }
        // Graphics colour and font style, colour and mode are saved here; most branches restore
        // them just before returning.
        int savedColor = g.getColor();
        int savedStyle = font.getStyle();
        int fontColor = font.getColor();
        int colorMode = font.getColorMode();
        // The sub text's bold flag is reset from highlightSub on every paint, before any branch
        // changes it.
        if (subItem != null) {
            subItem.boldText = highlightSub;
        }

        // Type 16: slider or label row with an optional icon on the left.
        if (itemType == 16) {
            boolean dark = false;
            int imageX = 4;
            int textX = 5;

            // An image or sprite moves the labels to its width plus 9; for example, a 24-pixel
            // icon puts the text at x 33.
            if (hasImage) {
                if (image != null) {
                    int imageWidth = image.getWidth();
                    imageX = 5;
                    textX = imageWidth + 5 + 4;
                } else if (sprite2 != null) {
                    int spriteWidth = sprite2.getWidth();
                    imageX = 5;
                    textX = spriteWidth + 5 + 4;
                }
            }

            if (flat) {
                // Even rows use backColor and odd rows foreColor, unless forcedColorIndex is set.
                // The row is filled across the full screen width.
                colorIndex = index % 2;
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                }
                // Measured before filling, so the fill covers the current texts.
                updateHeight();
                g.fillRect(0, top, MainCanvas.screenWidth2, height + 1);
            } else {
                // The selected look sets dark, which switches the labels to the face colour.
                int prevColor = g.getColor();
                dark = true;
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                int bw = width;
                // In scroll position 2 setWidth added 2, so the outline is drawn one pixel
                // narrower.
                if (MessageUtils.scrollPosition == 2) {
                    bw--;
                }
                BorderPainter.drawRoundedA(g, left + 1, top, bw - 2, height);
                g.setColor(prevColor);
            }

            int modeSave = font.getColorMode();
            int cSave = font.getColor();

            // Slider: left label, right label, and between them a groove and a knob.
            if (sliderMode) {
                int txR = MainCanvas.screenWidth2 - 5;
                int txL = 5;
                int txR2 = txR;

                if (itemTexts[0] != null) {
                    font.setColorMode(0);
                    if (dark) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    font.drawText(g, itemTexts[0], 5, top, 20);
                    // The groove starts 3 pixels after the left label, at its width plus 8.
                    txL = 8 + font.measureText(itemTexts[0]);
                }
                if (itemTexts[1] != null) {
                    font.setColorMode(0);
                    if (dark) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    // The right label ends 5 pixels from the screen edge, and the groove stops 3
                    // pixels before it.
                    int textLeft = txR - font.measureText(itemTexts[1]);
                    font.drawText(g, itemTexts[1], textLeft, top, 20);
                    txR2 = textLeft - 3;
                }
                // Three one-pixel lines centred on the label height form the groove; py ends on
                // the bottom line.
                int py = top - 1 + font.getHeight() / 2;
                g.setColor(shadowColor);
                g.drawLine(txL, py, txR2, py);
                py++;
                g.setColor(lightColor);
                g.drawLine(txL, py, txR2, py);
                py++;
                g.setColor(darkColor);
                g.drawLine(txL, py, txR2, py);

                // Nothing is drawn for the knob when no slider image is loaded, although the
                // groove still is.
                if (MainCanvas.sliderImage != null) {
                    int iy = py - MainCanvas.sliderImage.getHeight() / 2;
                    if (value < minValue) {
                        value = minValue;
                    }
                    if (value > maxValue) {
                        value = maxValue;
                    }
                    int ix;
                    // The ends are pinned: value at minValue puts the knob at the groove start,
                    // and value at maxValue puts it flush with the groove end. Between them, with
                    // min 0, max 10, value 5, groove 40 to 200 and a 12-pixel knob: 40 - 6 + 5 *
                    // 160 / 10 = 114. When min equals max, the clamped value hits the first case,
                    // so the division below is never reached.
                    if (value == minValue) {
                        ix = txL;
                    } else if (value == maxValue) {
                        ix = txR2 - MainCanvas.sliderImage.getWidth();
                    } else {
                        ix = txL
                            - MainCanvas.sliderImage.getWidth() / 2
                            + (value - minValue) * (txR2 - txL) / (maxValue - minValue);
                    }
                    g.drawImage(
                        MainCanvas.sliderImage, ix, iy, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // Label mode: itemTexts[0] bold and itemTexts[1] plain, both at textX. The icon is
                // drawn at imageX.
                if (itemTexts[0] != null) {
                    font.setColorMode(1);
                    font.setLastColor(0);
                    font.drawText(g, itemTexts[0], textX, top, 20);
                }
                if (itemTexts[1] != null) {
                    font.setColorMode(0);
                    if (dark) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    font.drawText(g, itemTexts[1], textX, top, 20);
                }
                if (image != null) {
                    g.drawImage(
                        image, imageX, top, Graphics.TOP | Graphics.LEFT);
                } else if (sprite2 != null) {
                    // Centres the sprite vertically, rounding down and then adding 1 for an odd
                    // remainder. For example, height 25 and a 16-pixel sprite: my = 4, 2*4 + 16 =
                    // 24 < 25, so my becomes 5.
                    int my = (height - sprite2.getHeight()) / 2;
                    if ((my << 1) + sprite2.getHeight() < height) {
                        my++;
                    }
                    sprite2.setFrame(spriteFrame);
                    sprite2.setRefPixelPosition(imageX, top + my);
                    sprite2.paint(g);
                }
            }

            // Only the font mode and colour are restored here; the graphics colour keeps whatever
            // the fill left.
            font.setColorMode(modeSave);
            font.setLastColor(cSave);
            return;
        }

        // Header band: filled with backColor, with the title at the renderer's default x. It skips
        // all type-specific drawing.
        if (headerMode) {
            g.setColor(backColor);
            int fillWidth = width;
            if (MessageUtils.scrollPosition == 2) {
                // In scroll position 2 the band is widened by 4 so it reaches the screen edge.
                fillWidth += 4;
            }
            g.fillRect(left, top + 1, fillWidth, height - 2);
            if (text != null && headerMode) {
                int textX = TextRenderer.defaultSize;
                font.setColorMode(0);
                font.setLastColor(BitmapFont.colorFace);
                font.drawText(g, text, textX, top + 1, 20);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 14: centred card with an image, title, label rows, a hint bar, captions and sub
        // text, drawn 12 pixels below top.
        if (itemType == 14) {
            int imageX = 4;
            int imageY = top + 12;
            if (hasImage && image != null) {
                int imageWidth = image.getWidth();
                // A shown image is centred; for example, an 80-pixel image on a 240-pixel screen
                // sits at x 80.
                imageX = (MainCanvas.screenWidth2 - imageWidth) / 2;
            }
            int textRight = MainCanvas.screenWidth2 - 5;
            if (flat) {
                colorIndex = index % 2;
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                // Measured and then filled one pixel taller than the row across the full screen
                // width.
                updateHeight();
                g.fillRect(0, top, MainCanvas.screenWidth2, height + 1);
            } else {
                int prevColor = g.getColor();
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, imageX, imageY, 20);
                // plainImageBorder draws a rounded frame around the image; otherwise only its
                // corners are dotted in the text background colour.
                if (plainImageBorder) {
                    g.setColor(imageBorderColor);
                    BorderPainter.drawRoundedA(g, imageX - 1, imageY - 1, image.getWidth() + 1,
                            image.getHeight() + 2);
                } else {
                    BorderPainter.drawCornerDots(g, MainCanvas.textBackgroundColor, imageX, imageY, image.getWidth(),
                            image.getHeight());
                }
                // top moves below the image and its 4-pixel gap, and the field keeps the moved
                // value.
                top += image.getHeight() + 4;
            }
            if (text != null) {
                font.setColorMode(0);
                font.setLastColor(0);
                // The title is centred by its own width. secondText2 follows 3 pixels after it,
                // within the width left, and only when the title was not cut.
                int textX = (MainCanvas.screenWidth2 - font.measureText(text)) / 2;
                int drawn = drawClipped(g, text, textX, top + 12, textRight);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, secondText2, textX + drawn + 3, top + 12, textRight - textX - drawn - 3);
                }
                top += font.getHeight();
            }
            font.setColorMode(0);
            font.setLastColor(0);
            int lineHeight = font.getHeight();
            int rowY = top;
            // Each non-null label is centred by itself. Its hint follows 3 pixels after the label,
            // which pushes the pair off centre. Null slots take no space.
            for (int i = 0; i < itemTexts.length; i++) {
                if (itemTexts[i] != null) {
                    int rowX = (MainCanvas.screenWidth2 - font.measureText(itemTexts[i])) / 2;
                    font.drawText(g, itemTexts[i], rowX, rowY + 12, 20);
                    if (itemHints[i] != null) {
                        int labelWidth = font.measureText(itemTexts[i]);
                        font.drawText(g, itemHints[i], rowX + labelWidth + 3, rowY + 12, 20);
                    }
                    rowY += lineHeight;
                }
            }
            top = rowY + 4;
            // Bar height is 15, or 25 in variant 2, where the sub text also drops 10 and the bar
            // offset cancels MessageUtils.minWidth.
            int barHeight = 15;
            int subShift = 0;
            int barOffset = 0;
            if (TextRenderer.variant == 2) {
                barHeight = 25;
                subShift = 10;
                barOffset = -MessageUtils.minWidth;
            }
            font.setColorMode(0);
            font.setLastColor(BitmapFont.colorFace);
            if (hint != null) {
                g.setColor(panelColor);
                g.fillRect(0, top + 12, barOffset + MainCanvas.screenWidth2 + MessageUtils.minWidth, barHeight);
                // The hint is cut to the screen width minus the left inset. hintSuffix is drawn
                // only when the hint was not cut.
                int drawn = drawClipped(g, hint, TextRenderer.defaultSize, hintOffset + top + 12,
                        MainCanvas.screenWidth2 - TextRenderer.defaultSize);
                if (hintSuffix != null && drawn != -1) {
                    drawClipped(g, hintSuffix, TextRenderer.defaultSize + drawn + 3, hintOffset + top + 12,
                            textRight - drawn - 3);
                }
                top += font.getHeight();
            }
            font.setColorMode(0);
            font.setLastColor(0);
            if (bottomText != null) {
                font.drawText(g, bottomText, 5, top + 12, 20);
                top += font.getHeight();
            }
            if (captionA != null) {
                font.drawText(g, captionA, 5, top + 12, 20);
                top += font.getHeight();
            }
            if (captionB != null) {
                font.drawText(g, captionB, 5, top + 12, 20);
                top += font.getHeight();
            }
            font.setColorMode(0);
            font.setLastColor(BitmapFont.colorFace);
            font.setColorMode(0);
            font.setLastColor(0);
            // The sub text is drawn 2 pixels left of the edge, 12 below the current top, after the
            // variant shift.
            if (subItem != null) {
                top += subShift;
                subItem.setPosition(-2, top + 12);
                subItem.paintText(g);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 13: profile-style card with a framed image, label/value lines, caption and inline
        // panels, icon rows, a hint bar, captions and an icon grid.
        if (itemType == 13) {
            int imageX = 4;
            int imageY = top + 12;
            if (hasImage && image != null) {
                int imageWidth = image.getWidth();
                imageX = (MainCanvas.screenWidth2 - imageWidth) / 2;
            }
            int textRight = MainCanvas.screenWidth2 - 8;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                updateHeight();
                // The fill goes 15 pixels past the height, on top of the padding updateHeight
                // adds.
                g.fillRect(0, top, MainCanvas.screenWidth2, height + 15);
            } else {
                int prevColor = g.getColor();
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                int framedWidth;
                // An image wider than the screen is clipped to x 7 through the screen width minus
                // 7, and framed at a fixed width. For example, a 300-pixel image on a 240-pixel
                // screen is clipped to 226 pixels and framed 227 wide from x 6. The clip is
                // restored afterwards.
                if ((framedWidth = image.getWidth() + 1) > MainCanvas.screenWidth2) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    g.setClip(7, clipY, MainCanvas.screenWidth2 - 14, clipHeight);
                    g.drawImage(image, imageX, imageY, 20);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    int borderWidth = MainCanvas.screenWidth2 - 13;
                    g.setColor(imageBorderColor);
                    BorderPainter.drawRoundedA(g, 6, imageY - 1, borderWidth, image.getHeight() + 2);
                } else {
                    g.drawImage(image, imageX, imageY, 20);
                    g.setColor(imageBorderColor);
                    BorderPainter.drawRoundedA(g, imageX - 1, imageY - 1, framedWidth, image.getHeight() + 2);
                }
                top += image.getHeight() + 4;
            }
            if (text != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                // Title bold at x 8; secondText2 follows directly after the title's width, only
                // when the title fitted.
                int drawn = drawClipped(g, text, 8, top + 12, textRight);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, secondText2, drawn + 8, top + 12, textRight - drawn - 3);
                }
                top += font.getHeight();
            }
            if (itemTexts[0] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                int drawn = drawClipped(g, itemTexts[0], 8, top + 12, textRight);
                if (itemHints[0] != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, itemHints[0], drawn + 8, top + 12, textRight - drawn - 3);
                }
                top += font.getHeight();
            }
            // Panels sit 7 pixels left of the label column in layout mode 1 and 3 pixels left
            // elsewhere; their first line is indented past the label.
            int subX;
            if (MessageUtils.layoutMode == 1) {
                subX = -7;
            } else {
                subX = -3;
            }
            // itemTexts[1] labels the caption panel (subItem). The panel starts 2 pixels above the
            // label line, so top moves by its height minus 2.
            if (itemTexts[1] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                font.drawText(g, itemTexts[1], 8, top + 12, 20);
                if (subItem != null) {
                    subItem.setPosition(subX + 8, top - 2 + 12);
                    subItem.paintText(g);
                    top += subItem.getHeight();
                    top -= 2;
                }
            }
            // itemTexts[2] labels inlineInfo, laid out by setInlineInfo, with the same overlap.
            if (itemTexts[2] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                font.drawText(g, itemTexts[2], 8, top + 12, 20);
                if (inlineInfo != null) {
                    inlineInfo.setPosition(subX + 8, top - 2 + 12);
                    inlineInfo.paintText(g);
                    top += inlineInfo.getHeight();
                    top -= 2;
                }
            }
            // The icon rows (links, interests, relation, extra): the icon, its label, then the value.
            for (int i = 0; iconPanels != null && i < iconPanels.length; i++) {
                if (iconPanels[i] != null) {
                    font.setColorMode(1);
                    font.setLastColor(0);
                    if (icons[i] != null) {
                        g.drawImage(icons[i], 8, top + 12, 20);
                    }
                    font.drawText(g, labels[i], 8 + iconWidth(i), top + 12, 20);
                    iconPanels[i].setPosition(subX + 8, top - 2 + 12);
                    iconPanels[i].paintText(g);
                    top += iconPanels[i].getHeight();
                    top -= 2;
                }
            }
            // itemTexts[3] with its value: bold or plain per valueBold, and accent or text colour
            // per valueAccent.
            if (itemTexts[3] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                int drawn = drawClipped(g, itemTexts[3], 8, top + 12, textRight);
                if (itemHints[3] != null && drawn != -1) {
                    if (valueBold) {
                        font.setColorMode(1);
                    } else {
                        font.setColorMode(0);
                    }
                    if (valueAccent) {
                        font.setLastColor(BitmapFont.colorShadow);
                    } else {
                        font.setLastColor(BitmapFont.colorText);
                    }
                    drawClipped(g, itemHints[3], drawn + 8, top + 12, textRight - drawn - 3);
                }
                top += font.getHeight();
            }
            // itemTexts[4]: bold unless labelBold is cleared. Its value is plain.
            if (itemTexts[4] != null) {
                if (labelBold) {
                    font.setColorMode(1);
                } else {
                    font.setColorMode(0);
                }
                font.setLastColor(0);
                int drawn = drawClipped(g, itemTexts[4], 8, top + 12, textRight);
                if (itemHints[4] != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, itemHints[4], drawn + 8, top + 12, textRight - drawn - 3);
                }
                top += font.getHeight();
            }
            // itemTexts[5]: footerB gets its own line, one pixel up, only when the value was drawn
            // whole.
            if (itemTexts[5] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                int drawn = drawClipped(g, itemTexts[5], 8, top + 12, textRight);
                if (itemHints[5] != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, itemHints[5], drawn + 8, top + 12, textRight - drawn - 3);
                    if (footerB != null) {
                        top += -1 + font.getHeight();
                        font.drawText(g, footerB, 8, top + 12, 20);
                    }
                }
                top += font.getHeight();
            }
            // itemTexts[6] is followed by its value in the shadow colour, then a coin icon, then
            // footerC after a star icon. cursorX advances past each piece. Variant 2 moves the
            // line down 10 and lifts the icons 10.
            if (itemTexts[6] != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                if (TextRenderer.variant == 2) {
                    top += 10;
                }
                int labelWidth = font.measureText(itemTexts[6]);
                font.drawText(g, itemTexts[6], 8, top + 12, 20);
                int cursorX = labelWidth + 8;
                if (itemHints[6] != null) {
                    int iconShift = 0;
                    if (TextRenderer.variant == 2) {
                        iconShift = -10;
                    }
                    font.setLastColor(BitmapFont.colorShadow);
                    font.drawText(g, itemHints[6], cursorX, top + 12, 20);
                    cursorX += 3 + font.measureText(itemHints[6]);
                    if (MainCanvas.coinImage != null) {
                        g.drawImage(MainCanvas.coinImage, cursorX, iconShift + top + 12, 20);
                        cursorX += 5 + MainCanvas.coinImage.getWidth();
                    }
                }
                if (footerC != null) {
                    int iconShift = 0;
                    if (TextRenderer.variant == 2) {
                        iconShift = -10;
                    }
                    if (MainCanvas.coinImage != null) {
                        g.drawImage(MainCanvas.starImage, cursorX, iconShift + top + 12, 20);
                        cursorX += 3 + MainCanvas.starImage.getWidth();
                    }
                    font.setLastColor(BitmapFont.colorText);
                    font.drawText(g, footerC, cursorX, top + 12, 20);
                }
                top += font.getHeight();
                if (TextRenderer.variant == 2) {
                    top += 5;
                }
            }
            // The hint bar is 15 pixels high, or 24 in variant 2. The grid header bar below reuses
            // this height.
            int barHeight = 15;
            if (TextRenderer.variant == 2) {
                barHeight = 24;
            }
            if (hint != null) {
                top += 2;
                g.setColor(panelColor);
                g.fillRect(0, top + 12, MainCanvas.screenWidth2, barHeight);
                font.setColorMode(0);
                font.setLastColor(BitmapFont.colorFace);
                // The hint may use the screen width minus the inset. hintSuffix gets what remains
                // after the hint and a 3-pixel gap, and is drawn only when the hint was not cut.
                int available = MainCanvas.screenWidth2 - TextRenderer.defaultSize;
                int drawn = drawClipped(g, hint, TextRenderer.defaultSize, top + 12, available);
                if (hintSuffix != null && drawn != -1) {
                    drawClipped(g, hintSuffix, TextRenderer.defaultSize + drawn + 3, top + 12, available - (drawn + 3));
                }
                top += font.getHeight();
            }
            font.setColorMode(0);
            font.setLastColor(0);
            if (bottomText != null) {
                font.drawText(g, bottomText, 8, top + 12, 20);
                top += font.getHeight();
            }
            if (captionA != null) {
                font.drawText(g, captionA, 8, top + 12, 20);
                top += font.getHeight();
            }
            if (captionB != null) {
                font.drawText(g, captionB, 8, top + 12, 20);
                top += font.getHeight();
            }
            // Icon grid: a header bar with packLabel, two lines of space, then 55-pixel cells.
            if (digitValues != null) {
                top += 2;
                g.setColor(panelColor);
                g.fillRect(0, top + 12, MainCanvas.screenWidth2, barHeight);
                font.setColorMode(0);
                font.setLastColor(BitmapFont.colorFace);
                drawClipped(g, packLabel, TextRenderer.defaultSize, top + 12,
                        MainCanvas.screenWidth2 - TextRenderer.defaultSize);
                top += font.getHeight();
                top += font.getHeight();
                int count = digitValues.length;
                int columns;
                // On a 240-pixel screen 240 / 55 gives 4 columns. With 10 icons, 10 / 4 = 2 rows;
                // 2 * 4 < 10, so the count rounds up to 3.
                int perRow = columns = MainCanvas.screenWidth2 / 55;
                int rows;
                if ((rows = count / perRow) * perRow < count) {
                    rows++;
                }
                // Leftover width split evenly around the columns: (240 - 220) / 5 = 4 pixels of
                // gap.
                int gap = (MainCanvas.screenWidth2 - columns * 55) / (columns + 1);
                Image first = null;
                if (digitIcons != null) {
                    first = digitIcons[0];
                }
                // The first icon, or the stock image when it is missing, sets the initial vertical
                // centring in the cell.
                if (first == null) {
                    first = MainCanvas.presentImage;
                }
                first.getWidth();
                int cellOffset = (55 - first.getHeight()) / 2;
                int rowIndex = 0;
                for (int row = 0; row < rows; row++) {
                    int rowTop = top + cellOffset + rowIndex * 55;
                    rowIndex++;
                    for (int col = 0; col < columns; col++) {
                        // Stops a row at the last icon or the end of digitIcons. When digitIcons
                        // is null nothing is drawn.
                        int iconIndex = row * columns + col;
                        if (count <= iconIndex || count <= iconIndex || digitIcons == null
                                || iconIndex >= digitIcons.length) {
                            break;
                        }
                        Image icon;
                        // A slot still null (not loaded yet) shows the stock image.
                        if ((icon = digitIcons[iconIndex]) == null) {
                            icon = MainCanvas.presentImage;
                        }
                        int iconX = (55 - icon.getWidth()) / 2;
                        cellOffset = (55 - icon.getHeight()) / 2;
                        // Cell x is 1 + gap*(col+1) + col*55, plus centring. For example, column 1
                        // with a 40-pixel icon and gap 4: 1 + 8 + 55 + 7 = 71.
                        g.drawImage(icon, 1 + gap * (col + 1) + col * 55 + iconX,
                                rowTop + (55 - icon.getHeight()) / 2, 20);
                    }
                }
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 15: a settings-style row with the title right-aligned in the left half and sub text
        // or a frame strip in the right half, or a centred button when highlighted.
        if (itemType == 15) {
            int buttonShift = 0;
            // Highlighted rows shift the button 4 pixels down, and with topPadding move top down 5
            // pixels in the field itself.
            if (this.highlighted) {
                buttonShift = 4;
                if (topPadding) {
                    top += 5;
                }
            }
            int imageY = top + 2;
            int imageWidth = 0;
            boolean selected = false;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + imageWidth + 3;
            int imageX = left + 2;
            font.setStyle(0);
            // tightFlag shows the sub text as wrapped bold text in the warning colour. Other rows
            // keep it to one line. Both are centred, and the row is re-measured.
            if (subItem != null) {
                if (tightFlag) {
                    subItem.setSingleLine(false);
                    subItem.setCompactLayout(false);
                    // Link look: colour mode 1 (the underline mode setUnderline gives this
                    // item's own text) in the link colour.
                    subItem.boldText = true;
                    subItem.setFontColor(MessageUtils.colorWarn);
                } else {
                    subItem.setSingleLine(true);
                }
                subItem.setHorizontallyCentered(true);
                subItem.centerShortText = true;
                subItem.highlighted = false;
                updateHeight();
            }
            if (flat) {
                int prevColor = g.getColor();
                // Highlighted rows use 0, or (index - 1) % 2 with alternateRows. For index 0 that
                // gives -1 in Java, neither branch below matches, and the fill keeps the current
                // graphics colour.
                if (this.highlighted) {
                    if (alternateRows) {
                        colorIndex = (index - 1) % 2;
                    } else {
                        colorIndex = 0;
                    }
                } else {
                    colorIndex = index % 2;
                }
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(16777215);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(16777215);
                    }
                }
                // Header mode trims 1 pixel at the top and 2 at the bottom of the fill. extraFill
                // extends either version.
                if (headerMode) {
                    g.fillRect(left, top + 1, width, height + 1 - 3 + extraFill);
                } else {
                    g.fillRect(left, top, width, height + 1 + extraFill);
                    g.setColor(g.getColor());
                }
                // marked plus multiLine draws centred rich-text lines, the first one bold, then
                // restores and returns without drawing a title, button or image.
                if (marked && multiLine) {
                    int rowY;
                    if (itemTexts[0] != null) {
                        font.setColorMode(1);
                        font.setLastColor(0);
                        int rowX = 1 + (MainCanvas.screenWidth2 - font.measureText(itemTexts[0])) / 2;
                        ScrollableText.drawRichText(g, itemTexts[0], rowX, top, font);
                        int step = font.getHeight();
                        // tightLines overlaps the lines by one pixel.
                        if (tightLines) {
                            step--;
                        }
                        rowY = top + step;
                    } else {
                        rowY = top;
                    }
                    font.setColorMode(0);
                    font.setLastColor(0);
                    int step = font.getHeight();
                    if (tightLines) {
                        step--;
                    }
                    for (int i = 1; i < itemTexts.length; i++) {
                        if (itemTexts[i] != null) {
                            int rowX = 1 + (MainCanvas.screenWidth2 - font.measureText(itemTexts[i])) / 2;
                            ScrollableText.drawRichText(g, itemTexts[i], rowX, rowY, font);
                            rowY += step;
                        }
                    }
                    font.setLastColor(fontColor);
                    font.setStyle(savedStyle);
                    font.setColorMode(colorMode);
                    g.setColor(savedColor);
                    return;
                }
                if (this.highlighted) {
                    int labelWidth = font.measureText(text);
                    // The button is at least the screen width minus two thirds plus 10 (90 on a
                    // 240-pixel screen), and a wider label gets its own width plus 20.
                    int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 10;
                    if (labelWidth > buttonWidth) {
                        buttonWidth = labelWidth + 20;
                    }
                    int buttonHeight = cellSize;
                    int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
                    int buttonY = top + buttonShift;
                    BorderPainter.drawGradientBox(g, MessageUtils.colorBubbleOut, MessageUtils.colorHighlight, buttonX, buttonY, buttonWidth,
                            buttonHeight, 0, 0);
                }
                g.setColor(prevColor);
                font.setLastColor(0);
            } else {
                // The selected look uses the warning gradient with a footer-coloured border for
                // the button, and a full-width framed panel otherwise.
                int prevColor = g.getColor();
                font.setLastColor(0);
                selected = true;
                if (this.highlighted) {
                    if (alternateRows) {
                        colorIndex = (index - 1) % 2;
                    } else {
                        colorIndex = 0;
                    }
                } else {
                    colorIndex = index % 2;
                }
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    g.setColor(backColor);
                } else if (colorIndex == 1) {
                    g.setColor(foreColor);
                }
                if (headerMode) {
                    g.fillRect(left, top + 1, width, height + 1 - 3 + extraFill);
                } else {
                    g.fillRect(left, top, width, height + 1 + extraFill);
                    g.setColor(g.getColor());
                }
                // Sub text highlighted on white, then re-measured so the panel matches.
                if (subItem != null) {
                    subItem.setBackgroundColor(16777215);
                    subItem.highlighted = true;
                    updateHeight();
                }
                if (this.highlighted) {
                    int labelWidth = font.measureText(text);
                    int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 10;
                    if (labelWidth > buttonWidth) {
                        buttonWidth = labelWidth + 20;
                    }
                    int buttonHeight = cellSize;
                    int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
                    int buttonY = top + buttonShift;
                    BorderPainter.drawGradientBox(g, MessageUtils.colorWarn, MessageUtils.colorAlert, buttonX, buttonY,
                            buttonWidth, buttonHeight, 0, 0);
                    BorderPainter.drawBorder(g, MessageUtils.colorFooter, buttonX, buttonY, buttonWidth, buttonHeight);
                    g.setColor(prevColor);
                } else if (itemType == 15) {
                    boolean wasChecked = checked;
                    int panelWidth = MainCanvas.screenWidth2 - 1;
                    int panelX = (MainCanvas.screenWidth2 - panelWidth) / 2;
                    BorderPainter.drawStepBars(g, selectionColor, panelX + 1, top, panelWidth - 2, height);
                    g.setColor(borderColor);
                    BorderPainter.drawRoundedA(g, panelX + 1, top, panelWidth - 2, height);
                    g.setColor(prevColor);
                }
            }
            if (headerMode) {
                g.setColor(textColorAlt);
            }
            int arrowX = 0;
            int frameShift = 0;
            int arrowY = 0;
            // Selected rows draw text in the face colour.
            if (selected) {
                g.setColor(textColorSel);
                font.setLastColor(BitmapFont.colorFace);
            }
            int rowY = top;
            if (text != null) {
                int shift = 0;
                colorMode = font.getColorMode();
                if (headerMode) {
                    shift = -textX + TextRenderer.defaultSize;
                    font.setColorMode(0);
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setColorMode(underlineStyle);
                    if (bubbleMode) {
                        font.setLastColor(BitmapFont.colorShadow);
                    }
                }
                int textWidth;
                // Titles measuring over 1000 pixels are not drawn at all.
                if ((textWidth = font.measureText(text)) <= 1000) {
                    if (this.highlighted) {
                        int labelY = top + buttonShift;
                        int labelShift;
                        if (selected) {
                            font.setColorMode(1);
                            font.setLastColor(0);
                            labelShift = 2;
                        } else {
                            labelShift = 1;
                        }
                        // In scroll position 2 the label is centred vertically in the button and
                        // lifted by indentB.
                        if (MessageUtils.scrollPosition == 2) {
                            labelY = top + buttonShift + (cellSize - font.getHeight()) / 2 - indentB;
                        }
                        // Centred, then nudged right 1 pixel, or 2 when selected.
                        int labelX = labelShift + (MainCanvas.screenWidth2 - font.measureText(text)) / 2;
                        font.drawText(g, text, labelX, labelY, 20);
                    } else {
                        // The title's right edge sits 3 pixels left of the column at half the
                        // screen width minus 5. tightFlag pins it 4 pixels down; otherwise it is
                        // centred in the height.
                        if (itemType == 15) {
                            int labelY;
                            if (tightFlag) {
                                labelY = top + 4;
                                arrowY = top + 4;
                            } else if (fixedFrames) {
                                frameShift = sprite.getWidth() + 5;
                                labelY = top + (height - font.getHeight()) / 2;
                                arrowY = top + 1 + (height - sprite.getHeight()) / 2;
                            } else {
                                labelY = top + (height - font.getHeight()) / 2;
                                arrowY = top + 4;
                            }
                            rowY = labelY;
                            int column;
                            arrowX = column = MainCanvas.screenWidth2 / 2 - 5;
                            font.drawText(g, text, column + frameShift - 3 - textWidth, labelY, 20);
                        } else {
                            font.drawText(g, text, textX + shift, top, 20);
                        }
                        if (this.altText != null) {
                            int gap = font.measureText(text) + 2;
                            font.setColorMode(0);
                            font.drawText(g, this.altText, textX + shift + gap, top, 20);
                        }
                    }
                }
                font.setColorMode(colorMode);
                font.setLastColor(0);
            } else {
                rowY = top + 4;
            }
            font.setStyle(0);
            // Sub text starts 2 pixels above the title line, in the right half when there is a
            // title and at x 10 when there is not.
            rowY -= 2;
            if (subItem != null) {
                font.setLastColor(0);
                int subX;
                if (text != null) {
                    subX = MainCanvas.screenWidth2 / 2 - 5;
                } else {
                    subX = 10;
                }
                subItem.setPosition(subX, rowY);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            if (hasImage && image != null) {
                g.drawImage(image, imageX, imageY, 20);
                // The image frame uses the selection colour when selected and the row colour
                // otherwise.
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            // A full strip draws every frame from half the screen width minus 7, the x setTouch
            // tests against, with the current frame taken from the second row.
            if (animated) {
                if (!fixedFrames) {
                    int frameX = MainCanvas.screenWidth2 / 2 - 7;
                    for (int i = 0; i < frameCount; i++) {
                        if (i == frameIndex) {
                            sprite.setFrame(i + frameCount);
                        } else {
                            sprite.setFrame(i);
                        }
                        sprite.setPosition(frameX, rowY);
                        sprite.paint(g);
                        frameX += frameWidth;
                    }
                    // After the loop the sprite is back on the idle frame for anyone else drawing
                    // it.
                    sprite.setFrame(baseFrame);
                } else {
                    sprite.setFrame(frameIndex);
                    sprite.setPosition(arrowX, arrowY);
                    sprite.paint(g);
                }
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 18: a centred button the height of cellSize, with the title in it.
        if (itemType == 18) {
            if (forcedColorIndex != -1) {
                colorIndex = forcedColorIndex;
            }
            if (colorIndex == 0) {
                textColor = backColor;
                g.setColor(backColor);
            } else if (colorIndex == 1) {
                textColor = foreColor;
                g.setColor(foreColor);
            }
            // Button width on a 240-pixel screen: 240 - 160 + 20 = 100.
            int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 20;
            int buttonHeight = cellSize;
            int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
            int buttonY = top;
            // Flat rows draw the plain gradient; otherwise the warning gradient gets a border and
            // a bold title.
            if (flat) {
                BorderPainter.drawGradientBox(g, MessageUtils.colorBubbleOut, MessageUtils.colorHighlight, buttonX, buttonY, buttonWidth,
                        buttonHeight, 0, 0);
            } else {
                BorderPainter.drawGradientBox(g, MessageUtils.colorWarn, MessageUtils.colorAlert, buttonX, buttonY, buttonWidth,
                        buttonHeight, 0, 0);
                BorderPainter.drawBorder(g, MessageUtils.colorFooter, buttonX, buttonY, buttonWidth, buttonHeight);
            }
            if (text != null) {
                int labelY = top;
                if (!flat) {
                    font.setColorMode(1);
                    font.setLastColor(0);
                } else {
                    font.setColorMode(0);
                    font.setLastColor(0);
                }
                int labelX = (MainCanvas.screenWidth2 - font.measureText(text)) / 2;
                font.drawText(g, text, labelX, labelY, 20);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 17: the same button as type 18, but painted only while highlighted. An
        // unhighlighted row draws nothing.
        if (itemType == 17) {
            if (this.highlighted) {
                if (alternateRows) {
                    colorIndex = (index - 1) % 2;
                } else {
                    colorIndex = index % 2;
                }
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                }
                // 100 on a 240-pixel screen; plus 10 in scroll position 2 and plus 16 in layout
                // mode 2, while mode 5 forces 100.
                int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 20;
                if (MessageUtils.scrollPosition == 2) {
                    buttonWidth += 10;
                }
                if (MessageUtils.layoutMode == 2) {
                    buttonWidth += 16;
                } else if (MessageUtils.layoutMode == 5) {
                    buttonWidth = 100;
                }
                int buttonHeight = cellSize;
                int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
                int buttonY = top;
                if (flat) {
                    BorderPainter.drawGradientBox(g, MessageUtils.colorBubbleOut, MessageUtils.colorHighlight, buttonX, buttonY, buttonWidth,
                            buttonHeight, 0, 0);
                } else {
                    BorderPainter.drawGradientBox(g, MessageUtils.colorWarn, MessageUtils.colorAlert, buttonX, buttonY,
                            buttonWidth, buttonHeight, 0, 0);
                    BorderPainter.drawBorder(g, MessageUtils.colorFooter, buttonX, buttonY, buttonWidth, buttonHeight);
                }
                if (text != null) {
                    int labelY = top;
                    if (!flat) {
                        font.setColorMode(1);
                        font.setLastColor(0);
                    } else {
                        font.setColorMode(0);
                        font.setLastColor(0);
                    }
                    // In scroll position 2 the label is centred in the button height.
                    if (MessageUtils.scrollPosition == 2) {
                        labelY = top + (cellSize - font.getHeight()) / 2;
                    }
                    int labelX = (MainCanvas.screenWidth2 - font.measureText(text)) / 2;
                    font.drawText(g, text, labelX, labelY, 20);
                }
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 12: like type 15, but the title is centred or cut with an ellipsis, and the sub
        // text is centred below it.
        if (itemType == 12) {
            if (this.highlighted && topPadding) {
                top += 5;
            }
            int imageY = top + 2;
            int imageWidth = 0;
            boolean selected = false;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + imageWidth + 3;
            // Room for the title: the width minus the margins and the image. For example, 200 - 6
            // - 40 = 154.
            int maxTextWidth = width - 2 - 2 - imageWidth - 2;
            int imageX = left + 2;
            font.setStyle(0);
            if (subItem != null) {
                subItem.setSingleLine(true);
                subItem.setHorizontallyCentered(true);
                subItem.centerShortText = true;
                subItem.highlighted = false;
                updateHeight();
            }
            // Switches flat on for good; later paints stay flat even if forceFlat is cleared.
            if (forceFlat) {
                flat = true;
            }
            if (flat) {
                int prevColor = g.getColor();
                if (this.highlighted) {
                    if (alternateRows) {
                        colorIndex = (index - 1) % 2;
                    } else {
                        colorIndex = 0;
                    }
                } else {
                    colorIndex = index % 2;
                }
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(16777215);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(16777215);
                    }
                }
                if (headerMode) {
                    g.fillRect(left, top + 1, width, height + 1 - 3);
                } else {
                    g.fillRect(left, top, width, height + 1);
                    g.setColor(g.getColor());
                }
                if (marked && multiLine) {
                    int rowY;
                    if (itemTexts[0] != null) {
                        font.setColorMode(1);
                        font.setLastColor(0);
                        int rowX = 1 + (MainCanvas.screenWidth2 - font.measureText(itemTexts[0])) / 2;
                        ScrollableText.drawRichText(g, itemTexts[0], rowX, top, font);
                        int step = font.getHeight();
                        if (tightLines) {
                            step--;
                        }
                        rowY = top + step;
                    } else {
                        rowY = top;
                    }
                    font.setColorMode(0);
                    font.setLastColor(0);
                    int step = font.getHeight();
                    if (tightLines) {
                        step--;
                    }
                    for (int i = 1; i < itemTexts.length; i++) {
                        if (itemTexts[i] != null) {
                            int rowX = 1 + (MainCanvas.screenWidth2 - font.measureText(itemTexts[i])) / 2;
                            ScrollableText.drawRichText(g, itemTexts[i], rowX, rowY, font);
                            rowY += step;
                        }
                    }
                    font.setLastColor(fontColor);
                    font.setStyle(savedStyle);
                    font.setColorMode(colorMode);
                    g.setColor(savedColor);
                    return;
                }
                if (this.highlighted) {
                    int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 10;
                    int buttonHeight = cellSize;
                    int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
                    int buttonY = top;
                    // In scroll position 2 the button is centred in the row. Example: height 30
                    // and cellSize 15 give top + 7; indentB is subtracted here and added back when
                    // drawing.
                    if (MessageUtils.scrollPosition == 2) {
                        buttonY = top + (height - cellSize) / 2 - indentB;
                    }
                    BorderPainter.drawGradientBox(g, MessageUtils.colorBubbleOut, MessageUtils.colorHighlight, buttonX, buttonY + indentB,
                            buttonWidth, buttonHeight, 0, 0);
                }
                g.setColor(prevColor);
                font.setLastColor(0);
            } else {
                int prevColor = g.getColor();
                font.setLastColor(0);
                selected = true;
                if (this.highlighted) {
                    if (alternateRows) {
                        colorIndex = (index - 1) % 2;
                    } else {
                        colorIndex = 0;
                    }
                } else {
                    colorIndex = index % 2;
                }
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                }
                if (colorIndex == 0) {
                    g.setColor(backColor);
                } else if (colorIndex == 1) {
                    g.setColor(foreColor);
                }
                if (headerMode) {
                    g.fillRect(left, top + 1, width, height + 1 - 3);
                } else {
                    g.fillRect(left, top, width, height + 1);
                    g.setColor(g.getColor());
                }
                if (subItem != null) {
                    subItem.setBackgroundColor(16777215);
                    subItem.highlighted = true;
                    updateHeight();
                }
                if (this.highlighted) {
                    int buttonWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 3 + 10;
                    int buttonHeight = cellSize;
                    int buttonX = (MainCanvas.screenWidth2 - buttonWidth) / 2;
                    int buttonY = top;
                    if (MessageUtils.scrollPosition == 2) {
                        buttonY = top + (height - cellSize) / 2 - indentB;
                    }
                    BorderPainter.drawGradientBox(g, MessageUtils.colorWarn, MessageUtils.colorAlert, buttonX, buttonY + indentB,
                            buttonWidth, buttonHeight, 0, 0);
                    BorderPainter.drawBorder(g, MessageUtils.colorFooter, buttonX, buttonY + indentB, buttonWidth,
                            buttonHeight);
                    g.setColor(prevColor);
                } else if (itemType == 12) {
                    // Selected panel width: the screen width minus 10 when checked, minus 1 when
                    // wide, and otherwise two thirds of the screen.
                    int panelWidth;
                    if (checked) {
                        panelWidth = MainCanvas.screenWidth2 - 10;
                    } else if (wide) {
                        panelWidth = MainCanvas.screenWidth2 - 1;
                    } else {
                        panelWidth = MainCanvas.screenWidth2 - 2 * MainCanvas.screenWidth2 / 6;
                    }
                    int panelX = (MainCanvas.screenWidth2 - panelWidth) / 2;
                    BorderPainter.drawStepBars(g, selectionColor, panelX + 1, top, panelWidth - 2, height);
                    g.setColor(borderColor);
                    BorderPainter.drawRoundedA(g, panelX + 1, top, panelWidth - 2, height);
                    g.setColor(prevColor);
                }
            }
            if (headerMode) {
                g.setColor(textColorAlt);
            }
            int arrowX = 0;
            int frameShift = 0;
            int arrowY = 0;
            if (selected) {
                g.setColor(textColorSel);
                font.setLastColor(BitmapFont.colorFace);
            }
            if (text != null) {
                int shift = 0;
                colorMode = font.getColorMode();
                if (headerMode) {
                    shift = -textX + TextRenderer.defaultSize;
                    font.setColorMode(0);
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setColorMode(underlineStyle);
                    if (bubbleMode) {
                        font.setLastColor(BitmapFont.colorShadow);
                    }
                }
                // Kinds other than 11 and 15 cut an over-wide title in place. For kind 11 or 15,
                // drawClipped is used and secondText2 is appended.
                if (this.kind != 11 && this.kind != 15) {
                    int labelWidth;
                    // Grows the prefix from 3 characters until prefix plus "..." no longer fits,
                    // then steps back one. Because the whole title overflows, the prefix never
                    // exceeds its length.
                    if ((labelWidth = font.measureText(text)) > maxTextWidth) {
                        int cut = 3;
                        int ellipsisWidth = font.measureText("...");
                        for (; maxTextWidth >= ellipsisWidth + font.measureText(text.substring(0, cut)); cut++) {}
                        cut--;
                        font.drawText(g, text.substring(0, cut) + "...", textX, top, 20);
                    } else if (this.highlighted) {
                        int labelY = top;
                        int labelShift;
                        if (selected) {
                            font.setColorMode(1);
                            font.setLastColor(0);
                            labelShift = 2;
                        } else {
                            labelShift = 1;
                        }
                        int labelX = labelShift + (MainCanvas.screenWidth2 - font.measureText(text)) / 2;
                        if (MessageUtils.scrollPosition == 2) {
                            labelY = top + (height - font.getHeight()) / 2 - indentB;
                        }
                        font.drawText(g, text, labelX, labelY + indentB, 20);
                    } else {
                        if (itemType == 12) {
                            int labelY;
                            if (fixedFrames) {
                                frameShift = sprite.getWidth() + 5;
                                labelY = top + (height - font.getHeight()) / 2;
                                arrowY = top + 1 + (height - sprite.getHeight()) / 2;
                            } else {
                                labelY = top;
                                arrowY = top + 4;
                            }
                            int column;
                            // The title and the optional arrow are centred as one block, with the
                            // arrow on the left.
                            arrowX = column = (MainCanvas.screenWidth2 - labelWidth - frameShift) / 2;
                            font.drawText(g, text, column + frameShift, labelY, 20);
                        } else {
                            font.drawText(g, text, textX + shift, top, 20);
                        }
                        if (this.altText != null) {
                            int gap = font.measureText(text) + 2;
                            font.setColorMode(0);
                            font.drawText(g, this.altText, textX + shift + gap, top, 20);
                        }
                    }
                } else {
                    font.setColorMode(1);
                    if (selected) {
                        font.setLastColor(0);
                    } else {
                        font.setLastColor(BitmapFont.colorShadow);
                    }
                    int drawn = drawClipped(g, text, textX, top, maxTextWidth);
                    if (secondText2 != null && drawn != -1) {
                        font.setColorMode(0);
                        font.setLastColor(0);
                        drawClipped(g, secondText2, textX + drawn + 3, top, maxTextWidth - drawn - 3);
                    }
                }
                font.setColorMode(colorMode);
                font.setLastColor(0);
                top += font.getHeight();
            }
            font.setStyle(0);
            if (subItem != null) {
                font.setLastColor(0);
                // The sub text is centred by its own width under the title.
                int subX = (MainCanvas.screenWidth2 - subItem.getWidth()) / 2;
                subItem.setPosition(subX, top);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            if (hasImage && image != null) {
                g.drawImage(image, imageX, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (animated) {
                if (!fixedFrames) {
                    // A full strip is centred as a whole, using the sprite's frame width times the
                    // frame count.
                    int frameX = (MainCanvas.screenWidth2 - sprite.getWidth() * frameCount) / 2;
                    for (int i = 0; i < frameCount; i++) {
                        if (i == frameIndex) {
                            sprite.setFrame(i + frameCount);
                        } else {
                            sprite.setFrame(i);
                        }
                        sprite.setPosition(frameX, top);
                        sprite.paint(g);
                        frameX += frameWidth;
                    }
                    sprite.setFrame(baseFrame);
                } else {
                    sprite.setFrame(frameIndex);
                    sprite.setPosition(arrowX, arrowY);
                    sprite.paint(g);
                }
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 11: image on the left, a bold title with optional split and detail lines, then sub
        // text or a thumbnail.
        if (itemType == 11) {
            int selColor = BitmapFont.colorFace;
            boolean selected = false;
            int lineOffset = 1 + textShift;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            // Text starts 7 pixels past the image; for example, a 40-pixel image puts it at left +
            // 47.
            int textX = left + 4 + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                // Flat rows use the compact sub text layout, except in scroll position 2. Selected
                // rows switch it off, and the row is re-measured either way.
                if (subItem != null && MessageUtils.scrollPosition != 2) {
                    subItem.setCompactLayout(true);
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                    subItem.setCompactLayout(false);
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 4, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (text != null) {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(titleColor);
                }
                int drawn = drawClipped(g, text, textX, top + lineOffset, textWidth);
                // Without splitLineTwo, secondText2 goes on the title line when the title fitted.
                // With it, secondText2 falls through to its own line even if the title was cut.
                splitBlock: {
                    if (secondText2 != null && drawn != -1) {
                        font.setColorMode(0);
                        if (selected) {
                            font.setLastColor(selColor);
                        } else {
                            font.setLastColor(0);
                        }
                        if (!splitLineTwo) {
                            drawClipped(g, secondText2, textX + drawn + 3, top + lineOffset, textWidth - drawn - 3);
                            break splitBlock;
                        }
                    } else {
                        if (secondText2 == null || !splitLineTwo) {
                            break splitBlock;
                        }
                        font.setColorMode(0);
                        if (selected) {
                            font.setLastColor(selColor);
                        } else {
                            font.setLastColor(0);
                        }
                    }
                    top += -1 + font.getHeight();
                    // Drops two characters from each end; a 9-character string keeps its middle 5.
                    String inner = secondText2.substring(2, secondText2.length() - 2);
                    font.drawText(g, inner, textX + 1, top + lineOffset, 20);
                }
                if (detailText != null) {
                    top += -1 + font.getHeight();
                    font.drawText(g, detailText, textX + 1, top + lineOffset, 20);
                }
                // The next line starts 4 pixels higher than a full line step.
                top += -4 + font.getHeight();
            }
            // With thumbShown the sub text is not drawn; a null thumb leaves the space empty.
            if (thumbShown) {
                if (thumb != null) {
                    g.drawImage(thumb, textX + 1, top + lineOffset + 4, 20);
                }
            } else if (subItem != null) {
                subItem.setPosition(textX, top + lineOffset);
                if (!selected) {
                    MessageUtils.logString("!selected");
                    if (subItem.boldText) {
                        font.setColorMode(1);
                    }
                    font.setLastColor(0);
                }
                subItem.paintText(g);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 10: image, bold title with optional split, hint, then sub text, shifted down by
        // textOffset.
        if (itemType == 10) {
            int selColor = BitmapFont.colorFace;
            boolean selected = false;
            int lineOffset = 1 + textShift;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + 4 + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                // forcedColorIndex overrides the parity; this branch checks it first.
                if (forcedColorIndex != -1) {
                    colorIndex = forcedColorIndex;
                } else {
                    colorIndex = index % 2;
                }
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 4, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (text != null) {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(titleColor);
                }
                // textOffset from updateHeight centres the block when compact is set.
                int drawn = drawClipped(g, text, textX, top + lineOffset + textOffset, textWidth);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(selColor);
                    } else {
                        font.setLastColor(0);
                    }
                    if (splitLine) {
                        top += -1 + font.getHeight();
                        // The split line drops one character from each end of secondText2.
                        String inner = secondText2.substring(1, secondText2.length() - 1);
                        font.drawText(g, inner, textX + 1, top + lineOffset + textOffset, 20);
                    } else {
                        drawClipped(g, secondText2, textX + drawn + 3, top + lineOffset + textOffset,
                                textWidth - drawn - 3);
                    }
                }
                // Each line step uses lineAdjust (the title) or lineAdjustTwo (the hint), so the
                // lines overlap slightly.
                top += lineAdjust + font.getHeight();
            }
            if (hint != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(0);
                }
                drawClipped(g, hint, textX, top + lineOffset + textOffset, textWidth);
                top += lineAdjustTwo + font.getHeight();
            }
            if (subItem != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(0);
                }
                subItem.setPosition(textX, top + lineOffset + textOffset);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 9: a fixed icon column on the left holding a badge and a label, then the image,
        // title, sub text and hint.
        if (itemType == 9) {
            int rowTop = top;
            boolean selected = false;
            int iconColumn = 23;
            int labelGap = 4;
            // The icon column is 23 pixels wide with a 4-pixel label gap, or 45 and 10 in variant
            // 2.
            if (TextRenderer.variant == 2) {
                iconColumn = 45;
                labelGap = 10;
            }
            int lineOffset = 1;
            int imageX = iconColumn;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            // Text starts past the icon column and the image plus 5. For example, with no image:
            // left + 28.
            int textX = left + imageWidth + 5 + iconColumn;
            int textWidth = width - imageWidth;
            if (forceFlat) {
                flat = true;
            }
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, imageX, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            int subX = 0;
            // numberShown draws the badge at x 4, centred vertically, and the sub text starts
            // after it plus 14. Selected rows get a framed white backing behind the badge.
            if (numberShown) {
                subX = 4;
                if (badge != null) {
                    int bw = badge.getWidth();
                    int bh = badge.getHeight();
                    int badgeY = rowTop + (height - bh) / 2;
                    subX = bw + 4 + 10;
                    if (selected) {
                        int prevColor = g.getColor();
                        BorderPainter.drawFrame(g, selectionColor, 4, badgeY, bw, bh, true);
                        g.setColor(16777215);
                        g.fillRect(4, badgeY, bw, bh);
                        g.setColor(prevColor);
                    }
                    g.drawImage(badge, 4, badgeY, 20);
                }
            } else if (badge != null) {
                // Without numberShown the badge is anchored TOP|RIGHT just inside the icon column
                // and centred vertically.
                int badgeX = left + iconColumn - 4;
                int badgeOffset = (height - badgeHeight) / 2;
                g.drawImage(badge, badgeX, top + badgeOffset, 24);
            }
            // bottomText serves as the column label, centred vertically, and drawn in the face
            // colour when selected.
            if (bottomText != null) {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setLastColor(BitmapFont.colorText);
                }
                int labelX = left + iconColumn - labelGap;
                int labelOffset = (height - font.getHeight()) / 2;
                font.drawText(g, bottomText, labelX, top + labelOffset, 24);
            }
            boolean split = false;
            String secondLine = secondText2;
            // For a split title the block is lifted half a line, and secondText2 loses one
            // character from each end before going on the next line.
            if (text != null && secondText2 != null) {
                if (smallTitle) {
                    font.setColorMode(0);
                } else {
                    font.setColorMode(1);
                }
                font.setColorMode(0);
                if (splitLine) {
                    split = true;
                    lineOffset = 1 - font.getHeight() / 2;
                    secondLine = secondText2.substring(1, secondText2.length() - 1);
                }
            }
            if (text != null) {
                if (smallTitle) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                } else {
                    font.setColorMode(1);
                    if (selected) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else if (titleColorOverride == -1) {
                        font.setLastColor(titleColor);
                    } else {
                        font.setLastColor(titleColorOverride);
                    }
                }
                int drawn = drawClipped(g, text, textX, top + lineOffset + textOffset, textWidth);
                if (split) {
                    top += -1 + font.getHeight();
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    font.drawText(g, secondLine, textX + 1, top + lineOffset + textOffset, 20);
                } else if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    drawClipped(g, secondText2, textX + drawn + 3, top + lineOffset + textOffset,
                            textWidth - drawn - 3);
                }
                top += -1 + font.getHeight();
            }
            if (subItem != null) {
                if (numberShown) {
                    // numberShown centres the sub text in the whole row. For example, height 40
                    // and content 20 give -2 + 10 = 8 below the row top.
                    int subOffset = -2 + (height - subItem.getContentHeight()) / 2;
                    if (selected) {
                        subItem.highlightText = false;
                        // Selected rows draw the sub text in white, bold per secondaryShown;
                        // unselected rows draw it in black, bold per tertiaryShown.
                        subItem.boldText = secondaryShown;
                        subItem.setFontColor(16777215);
                    } else {
                        subItem.highlightText = false;
                        subItem.boldText = tertiaryShown;
                        subItem.setFontColor(0);
                    }
                    subItem.setPosition(subX, rowTop + subOffset);
                    subItem.paintText(g);
                    top += subItem.getHeight();
                } else {
                    subItem.setPosition(textX, top + lineOffset + textOffset);
                    subItem.paintText(g);
                    top += subItem.getHeight();
                }
            }
            if (hint != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setLastColor(0);
                }
                drawClipped(g, hint, textX, top + lineOffset + textOffset, textWidth);
                top += -1 + font.getHeight();
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 8: image, title, then sub text starting on the title line (setCaption indented its
        // first line), then hint.
        if (itemType == 8) {
            int selColor = BitmapFont.colorFace;
            boolean selected = false;
            int lineOffset = 1 + textShift;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + 4 + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 4, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (text != null) {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(titleColor);
                }
                // top is raised 2 instead of moving a full line, so the sub text shares the title
                // line.
                drawClipped(g, text, textX, top + lineOffset, textWidth);
                top -= 2;
            }
            if (subItem != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(0);
                }
                subItem.setPosition(textX, top + lineOffset);
                subItem.paintText(g);
                // Moves past the sub text less 1 pixel (lineAdjust + 1).
                top += lineAdjust + 1 + subItem.getHeight();
            }
            if (hint != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(0);
                }
                drawClipped(g, hint, textX, top + lineOffset, textWidth);
                top += lineAdjust + font.getHeight();
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 7: image, title with optional split, hint, then sub text. Flat rows use the compact
        // sub text layout.
        if (itemType == 7) {
            int selColor = BitmapFont.colorFace;
            boolean selected = false;
            int lineOffset = 1 + textShift;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + 4 + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                if (subItem != null) {
                    subItem.setCompactLayout(true);
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                    subItem.setCompactLayout(false);
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 4, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (text != null) {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(selColor);
                } else {
                    font.setLastColor(titleColor);
                }
                int drawn = drawClipped(g, text, textX, top + lineOffset, textWidth);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(BitmapFont.colorFace);
                    } else {
                        font.setLastColor(0);
                    }
                    if (splitLine) {
                        top += -1 + font.getHeight();
                        String inner = secondText2.substring(1, secondText2.length() - 1);
                        font.drawText(g, inner, textX + 1, top + lineOffset, 20);
                    } else {
                        drawClipped(g, secondText2, textX + drawn + 3, top + lineOffset, textWidth - drawn - 3);
                    }
                }
                // After the title the step is lineAdjustTwo without a hint and lineAdjust with
                // one, mirroring the contentGap rule in updateHeight.
                if (hint == null) {
                    top += lineAdjustTwo + font.getHeight();
                } else {
                    top += lineAdjust + font.getHeight();
                }
            }
            if (hint != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setLastColor(0);
                }
                drawClipped(g, hint, textX, top + lineOffset, textWidth);
                top += lineAdjustTwo + font.getHeight();
            }
            if (subItem != null) {
                font.setColorMode(0);
                if (selected) {
                    font.setLastColor(BitmapFont.colorFace);
                } else {
                    font.setLastColor(0);
                }
                subItem.setPosition(textX, top + lineOffset);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 6: draws only the sub text, next to the image and without an inner border, after
        // re-measuring.
        if (itemType == 6) {
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + imageWidth + 3;
            if (subItem != null) {
                subItem.setPosition(textX, top);
                subItem.noInnerBorder = true;
                subItem.setSingleLine(false);
                updateHeight();
                subItem.paintText(g);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 5: list row whose layout depends on kind. Kinds 1 and 2 are two-line rows with a
        // bold title and sub text.
        if (itemType == 5) {
            boolean twoLine;
            if (this.kind != 1 && this.kind != 2) {
                twoLine = false;
            } else {
                twoLine = true;
            }
            boolean selected = false;
            int lineOffset = 1 + textShift;
            int imageY = top + 3;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int rowColor = 0;
            int textX = left + 4 + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    g.setColor(backColor);
                    rowColor = backColor;
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    g.setColor(foreColor);
                    rowColor = foreColor;
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                if (subItem != null && MessageUtils.scrollPosition != 2) {
                    subItem.setCompactLayout(true);
                }
                updateHeight();
                g.fillRect(left, top, width, height + 1);
            } else {
                int prevColor = g.getColor();
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                    if (MessageUtils.scrollPosition != 2) {
                        subItem.setCompactLayout(false);
                    }
                }
                updateHeight();
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 4, imageY, 20);
                if (selected) {
                    // The selected frame's last argument is twoLine; unselected rows always pass
                    // false.
                    BorderPainter.drawFrame(g, selectionColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, twoLine);
                } else {
                    BorderPainter.drawFrame(g, rowColor, 4, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, false);
                }
            }
            int selColor = BitmapFont.colorFace;
            if (text != null) {
                // Kinds 1 and 2 draw the title bold in titleColor; other kinds draw it plain in
                // black.
                if (this.kind != 1 && this.kind != 2) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(selColor);
                    } else {
                        font.setLastColor(0);
                    }
                } else {
                    font.setColorMode(1);
                    if (selected) {
                        font.setLastColor(selColor);
                    } else {
                        font.setLastColor(titleColor);
                    }
                }
                int drawn = drawClipped(g, text, textX, top + lineOffset, textWidth);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    if (selected) {
                        font.setLastColor(selColor);
                    } else {
                        font.setLastColor(0);
                    }
                    if (splitLine) {
                        top += -1 + font.getHeight();
                        String inner = secondText2.substring(1, secondText2.length() - 1);
                        font.drawText(g, inner, textX + 1, top + lineOffset, 20);
                    } else {
                        drawClipped(g, secondText2, textX + drawn + 3, top + lineOffset, textWidth - drawn - 3);
                    }
                }
                // The step after the title is lineAdjust + 1 without sub text and lineAdjustTwo
                // with it.
                if (subItem == null) {
                    top += lineAdjust + 1 + font.getHeight();
                } else {
                    top += lineAdjustTwo + font.getHeight();
                }
            }
            // Kind 0 draws the hint, then the bottom text with footerA under it in modes 2 and 5.
            // Kind 11 draws only the sub text. Other kinds below 1 or above 2 draw nothing more.
            if (this.kind != 1 && this.kind != 2) {
                if (this.kind == 0) {
                    if (hint != null) {
                        font.setColorMode(0);
                        if (selected) {
                            font.setLastColor(selColor);
                        } else {
                            font.setLastColor(0);
                        }
                        drawClipped(g, hint, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                    if (bottomText != null) {
                        font.setColorMode(0);
                        if (selected) {
                            font.setLastColor(selColor);
                        } else {
                            font.setLastColor(0);
                        }
                        drawClipped(g, bottomText, textX, top + lineOffset, textWidth);
                        if ((MessageUtils.layoutMode == 5 || MessageUtils.layoutMode == 2) && footerA != null) {
                            top += -1 + font.getHeight();
                            font.drawText(g, footerA, textX, top + lineOffset, 20);
                        }
                        top += lineAdjust + font.getHeight();
                    }
                } else if (this.kind == 11 && subItem != null) {
                    subItem.setPosition(textX, top + lineOffset);
                    subItem.paintText(g);
                    top += subItem.getHeight();
                }
            } else {
                // Kinds 1 and 2: sub text first. The hint and bottom lines follow in three cases:
                // unselected in scroll position 2; selected (in the face colour); or unselected
                // without sub text.
                if (subItem != null) {
                    subItem.setPosition(textX, top + lineOffset);
                    subItem.paintText(g);
                    top += lineAdjust + subItem.getHeight();
                }
                // In scroll position 2 with sub text and an unselected row, these lines are drawn
                // here.
                if (!selected && MessageUtils.scrollPosition == 2) {
                    if (hint != null) {
                        font.setColorMode(0);
                        font.setLastColor(0);
                        drawClipped(g, hint, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                    if (bottomText != null) {
                        font.setColorMode(0);
                        font.setLastColor(0);
                        drawClipped(g, bottomText, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                }
                if (selected) {
                    if (hint != null) {
                        font.setColorMode(0);
                        font.setLastColor(selColor);
                        drawClipped(g, hint, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                    if (bottomText != null) {
                        font.setColorMode(0);
                        font.setLastColor(selColor);
                        drawClipped(g, bottomText, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                } else if (subItem == null) {
                    if (hint != null) {
                        font.setColorMode(0);
                        font.setLastColor(0);
                        drawClipped(g, hint, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                    if (bottomText != null) {
                        font.setColorMode(0);
                        font.setLastColor(0);
                        drawClipped(g, bottomText, textX, top + lineOffset, textWidth);
                        top += lineAdjust + font.getHeight();
                    }
                }
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Type 4: plain rows with the image at x 0 and title, hint, bottom and sub text stacked at
        // textX without line overlap.
        if (itemType == 4) {
            boolean selected = false;
            int imageY = top + 2;
            int imageWidth = 0;
            if (hasImage && image != null) {
                imageWidth = image.getWidth();
            }
            int textX = left + imageWidth + 3;
            int textWidth = width - imageWidth;
            if (flat) {
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                // This type fills before re-measuring, so the fill uses the height from the
                // previous call.
                g.fillRect(left, top, width, height + 1);
                if (subItem != null) {
                    subItem.setCompactLayout(true);
                    updateHeight();
                }
            } else {
                int prevColor = g.getColor();
                font.setLastColor(BitmapFont.colorFace);
                selected = true;
                if (subItem != null) {
                    subItem.setBackgroundColor(highlightColor);
                    subItem.highlighted = true;
                    subItem.setCompactLayout(false);
                    updateHeight();
                }
                BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
                g.setColor(borderColor);
                BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
                g.setColor(prevColor);
            }
            if (image != null) {
                g.drawImage(image, 0, imageY, 20);
                if (selected) {
                    BorderPainter.drawFrame(g, selectionColor, 0, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                } else {
                    BorderPainter.drawFrame(g, textColor, 0, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
                }
            }
            if (text != null) {
                font.setColorMode(1);
                font.setLastColor(0);
                drawClipped(g, text, textX, top, textWidth);
                top += font.getHeight();
            }
            if (hint != null) {
                font.setColorMode(0);
                font.setLastColor(0);
                drawClipped(g, hint, textX, top, textWidth);
                top += font.getHeight();
            }
            if (bottomText != null) {
                font.setColorMode(0);
                font.setLastColor(0);
                drawClipped(g, bottomText, textX, top, textWidth);
                top += font.getHeight();
            }
            if (subItem != null) {
                subItem.setPosition(textX, top);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }

        // Shared tail for types 3, 1, 2 and any other value.
        int imageY = top + 2;
        int imageWidth = 0;
        boolean selected = false;
        if (hasImage && image != null) {
            imageWidth = image.getWidth();
        }
        int textX = left + imageWidth + 3;
        int maxTextWidth = width - 2 - 2 - imageWidth - 2;
        int imageX = left + 2;
        int arrowMargin = 25;
        int arrowWidth = 25;
        int bubbleX = 0;
        int bubbleInset = 0;
        int bubbleTextOffset = 0;
        // The bubble arrow takes 25 pixels, or 12 in layout modes 2, 4 and 5.
        if (MessageUtils.layoutMode == 2 || MessageUtils.layoutMode == 4 || MessageUtils.layoutMode == 5) {
            arrowMargin = 12;
            arrowWidth = 12;
        }
        if (bubbleMode) {
            // bubbleMode copies backColor into foreColor in the field, so odd rows of this item
            // keep the even colour even after bubbleMode is cleared.
            foreColor = backColor;
            if (bubbleArrowRight) {
                bubbleX = 2;
            } else {
                bubbleX = arrowMargin;
            }
        }
        if (bubbleMode) {
            bubbleTextOffset = 12;
        }
        if (bubbleMode) {
            bubbleInset = 7;
        }
        // Type 3 paints only the flat background; a non-flat row draws nothing.
        if (itemType == 3) {
            if (flat) {
                int prevColor = g.getColor();
                colorIndex = index % 2;
                if (colorIndex == 0) {
                    textColor = backColor;
                    g.setColor(backColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(backColor);
                    }
                } else if (colorIndex == 1) {
                    textColor = foreColor;
                    g.setColor(foreColor);
                    if (subItem != null) {
                        subItem.setBackgroundColor(foreColor);
                    }
                }
                g.fillRect(left, top, width, height + 1);
                g.setColor(prevColor);
                font.setLastColor(0);
            }
            font.setLastColor(fontColor);
            font.setStyle(savedStyle);
            font.setColorMode(colorMode);
            g.setColor(savedColor);
            return;
        }
        font.setStyle(0);
        // The sub text is multi-line in a bubble, compact with compactLayout, and one line
        // otherwise; it is then re-measured.
        if (subItem != null) {
            if (bubbleMode) {
                subItem.highlighted = true;
                subItem.setSingleLine(false);
            } else if (compactLayout) {
                subItem.setCompactLayout(true);
                subItem.highlighted = false;
            } else {
                subItem.setSingleLine(true);
                subItem.highlighted = false;
            }
            updateHeight();
        }
        if (flat) {
            int prevColor = g.getColor();
            colorIndex = index % 2;
            // marked overrides the parity colour with markColor for the row and the sub text.
            // textColor keeps its previous value.
            if (marked) {
                g.setColor(markColor);
                if (subItem != null) {
                    subItem.setBackgroundColor(markColor);
                }
            } else if (colorIndex == 0) {
                textColor = backColor;
                g.setColor(backColor);
                if (subItem != null) {
                    subItem.setBackgroundColor(backColor);
                }
            } else if (colorIndex == 1) {
                textColor = foreColor;
                g.setColor(foreColor);
                if (subItem != null) {
                    subItem.setBackgroundColor(foreColor);
                }
            }
            if (compactLayout && subItem != null) {
                subItem.setCompactLayout(true);
                updateHeight();
            }
            // selectedLook gives a flat row a selected sub text: highlighted background, wrapped,
            // and re-measured.
            if (selectedLook && subItem != null) {
                subItem.setBackgroundColor(highlightColor);
                subItem.highlighted = true;
                subItem.setSingleLine(false);
                updateHeight();
            }
            if (bubbleMode) {
                int bubbleColor = g.getColor();
                // The bubble leaves room for the arrow. For example, on a 240-pixel screen with a
                // 25-pixel arrow: 240 - 25 - 3 = 212.
                int bubbleWidth = MainCanvas.screenWidth2 - arrowWidth - 2 - 1;
                BorderPainter.drawStepBarsAlt(g, bubbleColor, bubbleX + 0, top + bubbleInset, bubbleWidth,
                        height + 1 - bubbleInset - bubbleInset);
                g.setColor(14155719);
                BorderPainter.drawCornerSteps(g, bubbleX + 0 + 1, top + bubbleInset, bubbleWidth - 2,
                        height + 1 - bubbleInset - bubbleInset);
                g.setColor(14155719);
                BorderPainter.drawCornerSteps(g, bubbleX + 0 + 1, top + bubbleInset + 1, bubbleWidth - 2,
                        height + 1 - bubbleInset - bubbleInset - 2);
                g.setColor(14149831);
                BorderPainter.drawCornerSteps(g, bubbleX + 0, top + bubbleInset, bubbleWidth,
                        height + 1 - bubbleInset - bubbleInset);
                g.setColor(bubbleColor);
                // A right arrow is drawn untransformed at the bubble's right edge. A left arrow
                // uses transform 2 (Sprite.TRANS_MIRROR) at its left edge. Both sit 10 pixels
                // below the bubble's top.
                if (bubbleArrowRight) {
                    int arrowX = bubbleX + 0 + bubbleWidth - 1;
                    int arrowY = top + bubbleInset + 10;
                    MainCanvas.arrowSprite.setTransform(0);
                    MainCanvas.arrowSprite.setRefPixelPosition(arrowX, arrowY);
                    MainCanvas.arrowSprite.paint(g);
                } else {
                    int arrowX = bubbleX + 0 + 1;
                    int arrowY = top + bubbleInset + 10;
                    MainCanvas.arrowSprite.setTransform(2);
                    MainCanvas.arrowSprite.setRefPixelPosition(arrowX, arrowY);
                    MainCanvas.arrowSprite.paint(g);
                }
                g.setColor(bubbleColor);
            } else if (headerMode) {
                // Header mode trims the fill 1 pixel at the top and 2 at the bottom, inside the
                // bubble insets when those are set.
                g.fillRect(left + bubbleX, top + bubbleInset + 1, width, height + 1 - bubbleInset - bubbleInset - 3);
            } else {
                g.fillRect(left + bubbleX, top + bubbleInset, width, height + 1 - bubbleInset - bubbleInset);
            }
            g.setColor(prevColor);
            font.setLastColor(0);
        } else {
            int prevColor = g.getColor();
            font.setLastColor(0);
            selected = true;
            if (subItem != null) {
                subItem.setBackgroundColor(highlightColor);
                subItem.highlighted = true;
                if (compactLayout) {
                    subItem.setCompactLayout(false);
                } else {
                    subItem.setSingleLine(false);
                }
                updateHeight();
            }
            boolean wasHighlighted = this.highlighted;
            BorderPainter.drawStepBars(g, selectionColor, left + 1, top, width - 2, height);
            g.setColor(borderColor);
            BorderPainter.drawRoundedA(g, left + 1, top, width - 2, height);
            g.setColor(prevColor);
        }
        if (selected) {
            g.setColor(textColorSel);
        }
        if (headerMode) {
            g.setColor(textColorAlt);
        }
        if (text != null) {
            int shift = 0;
            colorMode = font.getColorMode();
            if (headerMode) {
                shift = -textX + TextRenderer.defaultSize;
                font.setColorMode(0);
                font.setLastColor(BitmapFont.colorFace);
            } else {
                font.setColorMode(underlineStyle);
                if (bubbleMode) {
                    font.setLastColor(titleColor);
                } else {
                    font.setLastColor(0);
                }
            }
            // Bubble text starts 7 pixels in with a right arrow, or 5 past the bubble's left edge
            // with a left arrow, and drops 12 pixels.
            if (bubbleMode) {
                if (bubbleArrowRight) {
                    shift = 7;
                } else {
                    shift = bubbleX + 5;
                }
            }
            // Same title rules as type 12. An over-wide title is cut at textX, a highlighted title
            // is centred in maxTextWidth, and otherwise it is drawn with altText after it.
            if (this.kind != 11 && this.kind != 15) {
                if (font.measureText(text) > maxTextWidth) {
                    int cut = 3;
                    int ellipsisWidth = font.measureText("...");
                    for (; maxTextWidth >= ellipsisWidth + font.measureText(text.substring(0, cut)); cut++) {}
                    cut--;
                    font.drawText(g, text.substring(0, cut) + "...", textX, top, 20);
                } else if (this.highlighted) {
                    int centeredX = textX + (maxTextWidth - font.measureText(text)) / 2;
                    font.drawText(g, text, centeredX, top, 20);
                } else {
                    font.drawText(g, text, textX + shift, top + bubbleTextOffset, 20);
                    if (this.altText != null) {
                        int altX = textX + shift + (font.measureText(text) + 2);
                        String alt = this.altText;
                        // With hintSplitFlag, altText moves to the next line at the title's x,
                        // with two characters dropped from each end.
                        if (hintSplitFlag) {
                            top += -1 + font.getHeight();
                            altX = textX + shift;
                            alt = this.altText.substring(2, this.altText.length() - 2);
                        }
                        font.setColorMode(0);
                        font.drawText(g, alt, altX, top + bubbleTextOffset, 20);
                    }
                }
            } else {
                font.setColorMode(1);
                if (selected) {
                    font.setLastColor(0);
                } else {
                    font.setLastColor(BitmapFont.colorShadow);
                }
                int drawn = drawClipped(g, text, textX, top, maxTextWidth);
                if (secondText2 != null && drawn != -1) {
                    font.setColorMode(0);
                    font.setLastColor(0);
                    drawClipped(g, secondText2, textX + drawn + 3, top, maxTextWidth - drawn - 3);
                }
            }
            font.setColorMode(colorMode);
            font.setLastColor(0);
            top += font.getHeight();
        }
        font.setStyle(0);
        // Type 1: title, hint (cut to fit), then sub text.
        if (itemType == 1) {
            if (hint != null) {
                colorMode = font.getColorMode();
                font.setColorMode(0);
                drawHintClipped(g, textX, top, maxTextWidth);
                top += font.getHeight();
                font.setColorMode(colorMode);
            }
            if (subItem != null) {
                subItem.setPosition(textX, top);
                subItem.paintText(g);
                top += subItem.getHeight();
            }
        } else if (itemType == 2) {
            if (subItem != null) {
                if (bubbleMode) {
                    if (bubbleArrowRight) {
                        subItem.setPosition(textX + 5 + 2, top + bubbleTextOffset);
                    } else {
                        subItem.setPosition(textX + bubbleX + 5, top + bubbleTextOffset);
                    }
                } else {
                    subItem.setPosition(textX, top);
                }
                subItem.paintText(g);
                top += subItem.getHeight();
            }
            if (hint != null) {
                colorMode = font.getColorMode();
                font.setColorMode(0);
                drawHintClipped(g, textX, top, maxTextWidth);
                top += font.getHeight();
                font.setColorMode(colorMode);
            }
            if (bottomText != null) {
                colorMode = font.getColorMode();
                font.setColorMode(0);
                font.drawText(g, bottomText, textX, top, 20);
                top += font.getHeight();
                font.setColorMode(colorMode);
            }
        }
        if (hasImage && image != null) {
            g.drawImage(image, imageX, imageY, 20);
            if (selected) {
                BorderPainter.drawFrame(g, selectionColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
            } else {
                BorderPainter.drawFrame(g, textColor, imageX, imageY, MessageUtils.itemWidth, MessageUtils.itemHeight, true);
            }
        }
        // The frame strip is drawn at textX below the last drawn line. A full strip draws every
        // frame, with the current one taken from the second row.
        if (animated) {
            if (!fixedFrames) {
                int frameX = textX;
                for (int i = 0; i < frameCount; i++) {
                    if (i == frameIndex) {
                        sprite.setFrame(i + frameCount);
                    } else {
                        sprite.setFrame(i);
                    }
                    sprite.setPosition(frameX, top);
                    sprite.paint(g);
                    frameX += frameWidth;
                }
                sprite.setFrame(baseFrame);
            } else {
                int frameX = textX;
                sprite.setFrame(frameIndex);
                sprite.setPosition(frameX, top);
                sprite.paint(g);
            }
        }
        font.setLastColor(fontColor);
        font.setStyle(savedStyle);
        font.setColorMode(colorMode);
        g.setColor(savedColor);
    }

    // Draws the string, cut with "..." when wider than maxWidth; returns the drawn width, or -1 when cut.
    private int drawClipped(Graphics g, String s, int x, int y, int maxWidth) {
        int drawnWidth = -1;
        int textWidth;
        // Measured once; the same width is returned when the string fits.
        if ((textWidth = font.measureText(s)) > maxWidth) {
            int cut = 3;
            int ellipsisWidth = font.measureText("...");
            // Example: maxWidth 50, "..." 9 pixels wide, glyphs 6 pixels wide. The prefix grows 3
            // → 4 → 5 → 6 (9 + 36 = 45 fits) → 7 (51, too wide), then steps back to 6, so 6
            // characters plus "..." are drawn.
            for (; maxWidth >= ellipsisWidth + font.measureText(s.substring(0, cut)); cut++) {}
            cut--;
            String clipped = s.substring(0, cut) + "...";
            font.drawText(g, clipped, x, y, 20);
            // -1 tells callers the text was cut, and they then skip anything meant to follow it on
            // the same line.
            return drawnWidth;
        }
        font.drawText(g, s, x, y, 20);
        drawnWidth = textWidth;
        return drawnWidth;
    }

    // Draws the hint, cut with "..." when wider than maxWidth.
    private void drawHintClipped(Graphics g, int x, int y, int maxWidth) {
        // Uses the same prefix search as drawClipped, applied to the hint field, without returning
        // a width.
        if (font.measureText(hint) <= maxWidth) {
            font.drawText(g, hint, x, y, 20);
            return;
        }
        int cut = 3;
        int ellipsisWidth = font.measureText("...");
        for (; maxWidth >= ellipsisWidth + font.measureText(hint.substring(0, cut)); cut++) {}
        cut--;
        font.drawText(g, hint.substring(0, cut) + "...", x, y, 20);
    }

    /**
     * Lets setTouch choose frames. A sprite has to exist by then, because setTouch reads its
     * width.
     */
    public final void enableFrameTouch(boolean enabled) {
        frameTouch = true;
    }

    // Hit test; with frame touch enabled a hit also selects the touched animation frame.
    public final boolean setTouch(int x, int y) {
        boolean hit;
        // Tests the row rectangle saved by setPosition2 (x from startY2, y from startX). Only a
        // hit inside it goes on to the frame test.
        if ((hit = MessageUtils.pointInRect(x, y, startY2, startX, width, height)) && frameTouch) {
            int spriteWidth = sprite.getWidth();
            // Frames are tested from half the screen width minus 7, the same x where type 15 draws
            // its full strip.
            int frameX = MainCanvas.screenWidth2 / 2 - 7;
            for (int i = 0; i < frameCount; i++) {
                if (MessageUtils.pointInRect(x, y, frameX, startX, spriteWidth, height)) {
                    // Every frame that contains the point is assigned in turn, so where frames
                    // overlap the last one wins. A hit outside every frame leaves frameIndex as it
                    // was.
                    frameIndex = i;
                }
                frameX += frameWidth;
            }
            return hit;
        }
        return hit;
    }

    // Row properties set by ScreenBuilder's row builders.
    public boolean editable = false;
    public boolean centered = false;
    public boolean dimmed = false;
    public boolean shaded = false;
    public boolean lowered = false;
    public boolean checkbox = false;
    public boolean leftAligned = false;
    public boolean boxed = false;
    public boolean focusOnly = false;
    public boolean selectable = true;
    public boolean showIcon = true;
    public boolean hasStatus = false;
    public boolean online = false;
    public boolean showLastSeen = true;
    public boolean inviteRow = false;
    public int offsetY = 0;
    public int pad = 0;
    public int indent = 0;
    public int align = 0;
    public String linkValue = null;
    public String replyName = null;
    public boolean footer = false;
    public boolean infoBlock = false;
    public boolean plainStyle = false;
    public boolean wrapTitle = false;
    private boolean rightAligned = false;
    private String badgeText = null;
    private boolean wrap = true;
    private boolean separator = false;
    private int alignment = 0;
    private int toggleCount = 0;
    private int gridHeight = 0;
    private String timeText = null;
    private String id = null;
    /**
     * Parallel to labels: per icon row, the icon (may be null) and the ScrollableText holding its
     * value. Type 13 paints and measures one row per non-null panel.
     */
    private Image[] icons = null;
    private ScrollableText[] iconPanels = null;
    private boolean acceptVisible = false;
    private boolean declineVisible = false;
    private boolean buttonsVisible = false;

    public final void setRightAligned(boolean rightAligned) {
        this.rightAligned = rightAligned;
    }

    public final void setBadge(String text) {
        badgeText = text;
    }

    public final void setVisible(boolean visible) {
        shown = visible;
    }

    public final void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public final void setSeparator(boolean separator) {
        this.separator = separator;
    }

    // Puts the row back to the plain look: no header, bubble or forced colour.
    public final void clearStyle() {
        headerMode = false;
        bubbleMode = false;
        forcedColorIndex = -1;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final void setIcons(Image[] icons) {
        this.icons = icons;
    }

    /**
     * Out-of-range indexes and a null array are ignored, so setIcons must come first.
     */
    public final void setIcon(Image icon, int index) {
        if (icons != null && index >= 0 && index < icons.length) {
            icons[index] = icon;
        }
    }

    public final void setIconLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * Same guard as setIcon: out-of-range indexes and a null array are ignored.
     */
    public final void setIconLabel(String label, int index) {
        if (labels != null && index >= 0 && index < labels.length) {
            labels[index] = label;
        }
    }

    /**
     * The array's length sets how many icon rows type 13 can show; null slots are skipped by both
     * updateHeight and paint.
     */
    public final void setIconPanels(ScrollableText[] panels) {
        iconPanels = panels;
    }

    // The value of icon row index goes into its panel, created on first use, laid out after the
    // row's icon and label (set before it) as the card's "Статус" value.
    public final void setIconText(String text, int index) {
        if (iconPanels == null || index < 0 || index >= iconPanels.length || text == null) {
            return;
        }
        if (iconPanels[index] == null) {
            iconPanels[index] = new ScrollableText();
        }
        iconPanels[index].bordered = bordered;
        iconPanels[index].richText = richText;
        iconPanels[index].setText(text);
        iconPanels[index].clearFillHeight(false);
        int mode = font.getColorMode();
        font.setColorMode(1);
        // The first line starts after the icon and the bold label. For example, a 16-pixel icon
        // and a 40-pixel label give 19 + 40 = 59.
        iconPanels[index].setLeftIndent(iconWidth(index) + font.measureText(labels[index]));
        font.setColorMode(mode);
        iconPanels[index].indentFirstLine = true;
        // Wraps to the screen width minus 20, like the other type 13 panels.
        iconPanels[index].layoutText(MainCanvas.screenWidth2 - 20, 1);
    }

    // The room a row's icon takes before its label.
    private int iconWidth(int index) {
        // An icon takes its width plus a 3-pixel gap; a missing icon takes nothing, so the label
        // starts at the margin.
        return icons[index] != null ? icons[index].getWidth() + 3 : 0;
    }

    public final void setToggleCount(int count) {
        toggleCount = count;
    }

    public final void setGridHeight(int height) {
        gridHeight = height;
    }

    public final void setTimeText(String text) {
        timeText = text;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final void setFramed(boolean framed) {
        bordered = framed;
    }

    public final void setAcceptVisible(boolean visible) {
        acceptVisible = visible;
    }

    public final void setDeclineVisible(boolean visible) {
        declineVisible = visible;
    }

    public final void setButtonsVisible(boolean visible) {
        buttonsVisible = visible;
    }
}
