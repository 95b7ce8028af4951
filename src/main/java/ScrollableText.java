/*
 * Wraps a block of text into rows and paints it inside a rectangle on a MIDP canvas, with a scroll
 * window, an optional inline image, a footer, a border, a scrollbar and a title band. layoutText
 * calls wrapText, which fills the scratch wrapBuffer through addLine, and copies the result into
 * lines. It then derives height, visibleLines and the scrollbar scale from lineHeight and padding.
 * paintText draws the rows from scrollOffset onward. scrollDown and scrollUp move that offset and
 * keep atEnd current. wrapText splits the text with the nextToken cursor, which steps over matches
 * found by MessageUtils.findSmileyAt, and falls back to cutting character by character. Call
 * setText, the layout flags and setLineSpacing before layoutText, so that lines and the scroll
 * geometry match the current text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollableText implements Sized {
  private int width;
  private int height;
  private int posX;
  private int posY;
  private int padding;
  /**
   * Rows produced by layoutText. They start as two single-space rows, so getContentHeight, the
   * height setters and paintText have rows to work with before any layout.
   */
  private String[] lines = {" ", " "};
  private String text = "";
  private int fontHeight;
  private int lineHeight;
  /**
   * Index of the first row shown. setText resets it to 0, and only scrollDown and scrollUp change
   * it afterwards.
   */
  private int scrollOffset;
  /**
   * Scrollbar track height in pixels, which is the box height minus 4.
   */
  private int trackLength;
  private int thumbHeight;
  /**
   * Track pixels per row. drawScrollbar multiplies it by scrollOffset to place the thumb.
   */
  private float scrollScale;
  private int visibleLines;
  private boolean scrollbarVisible = false;
  private int thumbX;
  private int thumbY;
  /**
   * Row cursor used while painting. It starts at scrollOffset and advances once per row drawn.
   */
  private int renderIndex;
  /**
   * Width available to text: the box width minus the static scrollbarInset. The inset is shared by
   * every instance.
   */
  private int contentWidth;
  private TextRenderer renderer = null;
  public static int scrollbarInset = 0;
  /**
   * Scratch list filled by wrapText through addLine. layoutText empties it once the rows are
   * copied into lines.
   */
  private Vector wrapBuffer = new Vector(30, 30);
  private boolean fillHeight = true;
  private boolean autoSize = false;
  private int backgroundColor = 0;
  private int spare = 0;
  private int gradientColor = 16777215;
  private boolean backdropEnabled = false;
  private boolean imageMode = false;
  public boolean reversed = false;
  private Image image = null;
  private boolean scrollbarReserved = false;
  private boolean horizontallyCentered = false;
  public static int indentX = 0;
  /**
   * At most the first 50 characters of text, with newlines replaced by spaces. The single-line
   * mode draws this string.
   */
  private String shortText = "";
  public boolean bordered = true;
  private boolean gradientFill = true;
  public boolean hasIcon = false;
  private static int iconOffset = 0;
  public static int platformMode = 1;
  private boolean fontColorSet = false;
  private int fontColor = 0;
  private int bottomY = 0;
  public boolean bottomAligned = false;
  private String title = "";
  private int titleColor = BitmapFont.colorWhite;
  private int titleBackground = 2978633;
  private int reserved = 0;
  private boolean pendingFlag = false;
  private String label = null;
  private int titleHeight;
  private boolean titleVisible = false;
  public static int titleOffsetY = 0;
  private static int lastScrollY = -1;
  private boolean autoScroll = true;
  private boolean legacyFlag = false;
  private static int unusedLimit = 5;
  private boolean firstLineMarked = true;
  /**
   * In reversed image mode, the number of wrapped rows placed after the image. Any value outside
   * 0..rowCount puts the image just before the last row.
   */
  private int tailCount = -1;
  private int topInset = 0;
  public boolean trimLines = false;
  private int reservedOne = 1;
  private boolean clampScroll = false;
  private int leftIndent = 0;
  public boolean indentFirstLine = false;
  private boolean spareFlag = false;
  private boolean singleLine = false;
  private boolean autoFit = true;
  private boolean compactLayout = false;
  public static boolean autoFitEnabled = false;
  public boolean expandToLines = false;
  private int borderColor = 13092548;
  public boolean noInnerBorder = false;
  public boolean roundedFrame = false;
  private int highlightColor = 16777215;
  public boolean highlighted = false;
  public boolean flushLeft = false;
  public boolean boldText = false;
  // With highlightText, a highlighted (selected) text is drawn in colour mode 1 like boldText.
  public boolean highlightText = false;
  public boolean richText = false;
  /**
   * Added to the font height when setLineSpacing(true) is called. With a 12 px font, rows become
   * 10 px apart.
   */
  private static int extraLineSpacing = -2;
  /**
   * Upper bound on rows painted per frame, on top of visibleLines. A value of -1 means no extra
   * bound.
   */
  public int maxVisibleLines = -1;
  public String footer = null;
  public boolean centered = false;
  public boolean centeredAlt = false;
  public boolean centerShortText = false;
  /**
   * Row in lines where the image's blank rows begin in reversed image mode.
   */
  private int imageRowIndex = 0;
  /**
   * Shared marker point. paintText sets it the first time row 0 is drawn after
   * resetFirstLineMarked.
   */
  private static int markerX;
  private static int markerY;
  private int imageTopOffset = 0;
  public boolean extraFlag = false;
  /**
   * Shared buffer for drawRichText. The code reads [0] as the match start, [1] as the match end
   * and [2] as a result code.
   */
  private static int[] parseResult = new int[3];
  private boolean atEnd = false;
  private int frameColorLight = 13816272;
  private int frameColorDark = 3642461;
  private int parsePos = 0;
  private int parseState = 0;
  private int parseLength = 0;
  private String parseText = "";
  private int[] parseBounds = new int[3];
  /**
   * Cached result code of the last match lookup. The value -10 tells nextToken to look up the next
   * match first.
   */
  private int parseTokenType = -10;
  private int tokenStart = 0;
  private int tokenEnd = 0;

  public static void setIconOffset(int n) {
    iconOffset = 2;
  }

  /**
   * Row spacing starts equal to the font height and padding starts at 2. The style lock only
   * applies when platformMode is 2 at the moment the instance is created.
   */
  public ScrollableText() {
    this.renderer = TextRenderer.createTextRenderer();
    if (platformMode == 2) {
      this.renderer.lockStyle(2);
    }

    this.renderer.setColorMode(0);
    this.renderer.setLastColor(0);
    this.fontHeight = this.renderer.getHeight();
    this.lineHeight = this.fontHeight;
    this.scrollOffset = 0;
    this.padding = 2;
  }

  public final void setFontColor(int fontColor) {
    this.fontColorSet = true;
    this.fontColor = fontColor;
  }

  /**
   * Uses the raw font height rather than lineHeight. With tight spacing, 5 rows report 60 px for a
   * 12 px font, although they are drawn 10 px apart.
   */
  public final int getContentHeight() {
    int rowHeight = this.renderer.getHeight();
    return this.lines.length * rowHeight;
  }

  /**
   * text must not be null, because length() is called on it. A 60-character text keeps only its
   * first 50 characters in shortText. The rows in lines keep the old text until layoutText runs
   * again.
   */
  public final void setText(String text) {
    this.text = text;
    if (text.length() > 50) {
      this.shortText = text.substring(0, 50).replace('\n', ' ');
    } else {
      this.shortText = text.replace('\n', ' ');
    }

    this.scrollOffset = 0;
  }

  public final void clearFillHeight(boolean flag) {
    this.fillHeight = false;
  }

  public final void setFillHeight(boolean fillHeight) {
    this.fillHeight = fillHeight;
  }

  public final void setAutoSize(boolean autoSize) {
    this.autoSize = autoSize;
  }

  public final int getWidth() {
    return this.width;
  }

  public final void setBottomY(int bottomY) {
    this.bottomY = bottomY;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setTitleHeight(int titleHeight) {
    this.titleHeight = titleHeight;
  }

  public final int getTitleHeight() {
    return this.titleHeight;
  }

  public final void setTitleVisible(boolean flag) {
    this.titleVisible = true;
  }

  public final void disableAutoScroll() {
    this.autoScroll = false;
  }

  public static void setDefaultLimit(int n) {
    unusedLimit = 10;
  }

  public final boolean isFirstLineMarked() {
    return this.firstLineMarked;
  }

  public final void resetFirstLineMarked() {
    this.firstLineMarked = false;
  }

  public final void setTailCount(int n) {
    this.tailCount = 2;
  }

  /**
   * Rewraps text for newWidth and recomputes the height, visible row count and scrollbar geometry.
   * maxHeight caps the height in autoSize mode and becomes the full height in fillHeight mode.
   */
  public final void layoutText(int newWidth, int maxHeight) {
    this.width = newWidth;
    lastScrollY = -1;
    this.contentWidth = this.width - scrollbarInset;
    // With indentFirstLine, the first wrapped row is narrower by leftIndent. paintText later
    // shifts that row right by the same amount.
    if (this.indentFirstLine) {
      int firstWidth = this.contentWidth - this.leftIndent;
      this.wrapBuffer.removeAllElements();
      this.wrapText(this.text, firstWidth, this.contentWidth, this.renderer, 1);
    } else {
      this.wrapBuffer.removeAllElements();
      this.wrapText(this.text, this.contentWidth, this.contentWidth, this.renderer, 0);
    }

    // image must already be set, since its height decides how many blank rows are reserved for it.
    if (this.imageMode) {
      this.imageTopOffset = 10;
      // number of text rows the image occupies
      int imageRows;
      // Rows covered by the image plus 20 px of margin, rounded up when the product falls short of
      // the image height. For example, a 50 px image with 12 px rows gives (50+20)/12 = 5 rows,
      // and 5*12 = 60 is at least 50, so no extra row is added.
      if ((imageRows = (this.image.getHeight() + 20) / this.lineHeight) * this.lineHeight < this.image.getHeight()) {
        ++imageRows;
      }

      this.lines = new String[this.wrapBuffer.size() + imageRows];
      if (this.reversed) {
        int lineCount = this.wrapBuffer.size();
        // Example: 8 wrapped rows and tailCount 2 give an imageRowIndex of 6. Rows 0 to 5 hold
        // text, then come the image's blank rows, then the last 2 text rows.
        if (this.tailCount >= 0 && this.tailCount <= lineCount) {
          this.imageRowIndex = lineCount - this.tailCount;

          for (int i = 0; i < this.imageRowIndex; ++i) {
            this.lines[i] = (String) this.wrapBuffer.elementAt(i);
          }

          int imageEnd = this.imageRowIndex + imageRows;

          for (int i = this.imageRowIndex; i < imageEnd; ++i) {
            this.lines[i] = " ";
          }

          for (int i = this.imageRowIndex + imageRows; i < this.lines.length; ++i) {
            this.lines[i] = (String) this.wrapBuffer.elementAt(i - imageRows);
          }
        } else {
          // Without a usable tailCount, the image's blank rows go just before the final wrapped
          // row, which ends the array.
          int lastLine = lineCount - 1;
          this.imageRowIndex = lastLine;

          for (int i = 0; i < lastLine; ++i) {
            this.lines[i] = (String) this.wrapBuffer.elementAt(i);
          }

          int lastRow = this.lines.length - 1;

          for (int i = lastLine; i < lastRow; ++i) {
            this.lines[i] = " ";
          }

          this.lines[lastRow] = (String) this.wrapBuffer.lastElement();
        }
      } else {
        // In non-reversed mode, the image's blank rows occupy the top of the list, ahead of all
        // the text.
        for (int i = 0; i < this.lines.length; ++i) {
          if (i < imageRows) {
            this.lines[i] = " ";
          } else {
            this.lines[i] = (String) this.wrapBuffer.elementAt(i - imageRows);
          }
        }
      }
    } else {
      this.lines = new String[this.wrapBuffer.size()];

      for (int i = 0; i < this.lines.length; ++i) {
        this.lines[i] = (String) this.wrapBuffer.elementAt(i);
      }
    }

    // Rows are drawn one per line, so any newline left inside a row is turned into a space.
    for (int i = 0; i < this.lines.length; ++i) {
      if (this.lines[i].indexOf('\n') != -1) {
        this.lines[i] = this.lines[i].replace('\n', ' ');
      }

      if (this.trimLines) {
        this.lines[i] = this.lines[i].trim();
      }
    }

    // A footer takes one extra row of height in the autoSize and content-height cases.
    int footerRows = 0;
    if (this.footer != null) {
      footerRows = 1;
    }

    if (this.autoSize) {
      // Three quarters of a row of slack plus one row per line. For example, 12 px rows and 5
      // lines give 9 + 60 = 69.
      this.height = this.lineHeight * 3 / 4 + this.lineHeight * (this.lines.length + footerRows);
      if (this.height >= maxHeight) {
        int fullHeight = this.height;
        // clampScroll moves an overflowing box to y 17 and limits it to the screen height minus
        // 34. It never makes the box taller than its content would need.
        if (this.clampScroll) {
          if (this.posY + this.height > MainCanvas.screenHeight - 17) {
            this.posY = 17;
            this.height = MainCanvas.screenHeight - 34;
            if (fullHeight < this.height) {
              this.height = fullHeight;
            }
          }
        } else {
          this.height = maxHeight;
        }
      } else if (this.autoScroll) {
        // A box that fits is pushed down by a third of the unused space. For example, maxHeight
        // 120 and height 69 move posY down by 17.
        this.posY += (maxHeight - this.height) / 3;
      }

      lastScrollY = this.posY;
    } else if (this.fillHeight) {
      this.height = maxHeight;
    } else {
      // Height fitted to the content: one row per line, plus the footer row, plus padding on both
      // sides.
      this.height = this.lineHeight * (this.lines.length + footerRows) + (this.padding << 1);
    }

    // Bottom alignment places the box so its lower edge sits on bottomY, and topInset pushes the
    // text 5 px down inside it.
    if (this.bottomAligned) {
      this.topInset = 5;
      if (this.scrollbarReserved) {
        this.height += 12;
      }

      this.posY = this.bottomY - this.height;
    }

    // Example: height 100, padding 2 and 12 px rows give (100-4)/12 = 8 visible rows.
    this.visibleLines = (this.height - 2 * this.padding) / this.lineHeight;
    // Once a layout needs a scrollbar, scrollbarReserved is set. This also makes paintText centre
    // each row within contentWidth.
    if (this.visibleLines >= this.lines.length) {
      this.scrollbarVisible = false;
    } else {
      this.scrollbarVisible = true;
      this.scrollbarReserved = true;
    }

    // Example: height 100 gives a track of 96 px. With 24 rows the scale is 4 px per row, so 8
    // visible rows give a 32 px thumb. The thumb is never shorter than 5 px.
    this.trackLength = this.height - 4;
    this.scrollScale = (float) this.trackLength / (float) this.lines.length;
    this.thumbHeight = (int) ((float) this.visibleLines * this.scrollScale);
    if (this.thumbHeight < 5) {
      this.thumbHeight = 5;
    }

    // The wrapped rows now live in lines, so the scratch list is cleared.
    this.wrapBuffer.removeAllElements();
  }

  public final void clearClamp(boolean flag) {
    this.clampScroll = true;
  }

  /**
   * Returns 0 if lines is null, otherwise the number of rows.
   */
  public final int getLineCount() {
    return this.lines == null ? 0 : this.lines.length;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final void setLeftIndent(int leftIndent) {
    this.leftIndent = leftIndent;
  }

  public final void setAutoFit(boolean autoFit) {
    this.autoFit = autoFit;
  }

  /**
   * When the static autoFitEnabled and this instance's autoFit are both on, the height fits every
   * row and the singleLine flag is left unchanged. Otherwise the height is one row or all rows,
   * plus padding.
   */
  public final void setSingleLine(boolean singleLine) {
    if (autoFitEnabled && this.autoFit) {
      this.height = this.lineHeight * this.lines.length + (this.padding << 1);
    } else {
      this.singleLine = singleLine;
      if (this.singleLine) {
        this.height = this.lineHeight + (this.padding << 1);
      } else {
        this.height = this.lineHeight * this.lines.length + (this.padding << 1);
      }
    }
  }

  /**
   * Does nothing while MessageUtils.scrollPosition is 2. The normal height is at least two rows.
   */
  public final void setCompactLayout(boolean compactLayout) {
    if (MessageUtils.scrollPosition != 2) {
      int rows = 2;
      int compactRows = 2;
      if (autoFitEnabled && this.autoFit) {
        if (this.lines.length > 2) {
          rows = this.lines.length;
        }

        this.height = this.lineHeight * rows + (this.padding << 1);
      } else {
        // With expandToLines, the normal height uses the exact row count, even one row, and the
        // compact height takes at most 2 rows. For example, a single row gives 1 row in both
        // cases.
        if (this.expandToLines) {
          rows = this.lines.length;
          if ((compactRows = this.lines.length) > 2) {
            compactRows = 2;
          }
        } else if (this.lines.length > 2) {
          rows = this.lines.length;
        }

        this.compactLayout = compactLayout;
        if (this.compactLayout) {
          this.height = this.lineHeight * compactRows + (this.padding << 1);
        } else {
          this.height = this.lineHeight * rows + (this.padding << 1);
        }
      }
    }
  }

  public final int getHeight() {
    return this.height;
  }

  public final void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }

  public final void setBackgroundColor(int color) {
    this.backgroundColor = color;
  }

  public final void setBackdropEnabled(boolean flag) {
    this.backdropEnabled = true;
  }

  public final void loadImage(String path) {
    this.image = MessageUtils.loadImageOrNull(path);
  }

  public final void setImage(Image image) {
    this.image = image;
  }

  public final void setImageMode(boolean flag) {
    this.imageMode = true;
  }

  public final void resetGradientColor(int color) {
    this.gradientColor = 16777215;
  }

  public final void setScrollbarReserved(boolean scrollbarReserved) {
    this.scrollbarReserved = scrollbarReserved;
  }

  public final void setHorizontallyCentered(boolean horizontallyCentered) {
    this.horizontallyCentered = horizontallyCentered;
  }

  /**
   * Only changes lineHeight. layoutText has to run afterwards so that visibleLines and the
   * scrollbar use the new spacing.
   */
  public final void setLineSpacing(boolean tight) {
    if (tight) {
      this.lineHeight = this.renderer.getHeight() + extraLineSpacing;
    } else {
      this.lineHeight = this.renderer.getHeight();
    }
  }

  public static int getMarkerX() {
    return markerX;
  }

  public static int getMarkerY() {
    return markerY;
  }

  // Draws text containing inline smileys and color codes; the renderer state is restored afterwards.
  public static void drawRichText(Graphics g, String text, int x, int y, TextRenderer renderer) {
    int savedColor = renderer.getColor();
    int savedStyle = renderer.getStyle();
    int savedColorMode = renderer.getColorMode();

    try {
      int offsetX = 0;
      int pos = 0;
      int length = text.length();
      // A result code of -11 skips the loop and draws the whole text in one call.
      MenuItem2 token = MessageUtils.findSmileyAt(0, text, parseResult);
      String chunk;
      if (parseResult[2] != -11) {
        while (token != null) {
          // Draws the plain text that comes before the match and advances x by its measured width.
          chunk = text.substring(pos, parseResult[0]);
          renderer.drawText(g, chunk, x + offsetX, y, 20);
          offsetX += renderer.measureText(chunk);
          // Kind 6 tokens draw nothing and only change colour state. One label restores the saved
          // settings, and the other two switch to colour mode 1 with a fixed colour each.
          if (token.getKind() == 6) {
            String code;
            if ("\u007f".equals(code = token.getLabel())) {
              renderer.setStyle(savedStyle);
              renderer.setColorMode(savedColorMode);
              renderer.setLastColor(savedColor);
            } else if ("\u0081".equals(code)) {
              renderer.setStyle(savedStyle);
              renderer.setColorMode(1);
              renderer.setLastColor(0);
            } else if ("\u0080".equals(code)) {
              renderer.setStyle(savedStyle);
              renderer.setColorMode(1);
              renderer.setLastColor(2228428);
            }
          } else {
            // Other tokens paint themselves one pixel lower than the text and advance x by their
            // own width.
            token.paint(g, x + offsetX, y + 1, true, renderer);
            offsetX += token.measure(renderer);
          }

          pos = parseResult[1];
          token = MessageUtils.findSmileyAt(pos, text, parseResult);
        }

        // Draws whatever text follows the last match. x is not advanced because nothing else is
        // drawn after it.
        if (pos < length) {
          chunk = text.substring(pos);
          renderer.drawText(g, chunk, x + offsetX, y, 20);
        }
      } else {
        renderer.drawText(g, text, x, y, 20);
      }
    } catch (Exception e) {
      // drawing errors are ignored
    } finally {
      renderer.setStyle(savedStyle);
      renderer.setColorMode(savedColorMode);
      renderer.setLastColor(savedColor);
    }
  }

  /**
   * The thumb is 2 px wide at the right edge. For example, a scale of 4 and scrollOffset 3 put its
   * top at posY + 2 + 12.
   */
  private void drawScrollbar(Graphics g) {
    this.thumbX = this.posX + this.width - 2;
    this.thumbY = this.posY + 2 + (int) (this.scrollScale * (float) this.scrollOffset);
    g.setColor(MessageUtils.colorDark);
    g.fillRect(this.thumbX, this.thumbY, 2, this.thumbHeight);
  }

  /**
   * Stops advancing once the last row is in view. For example, with 24 rows and 8 visible, the
   * offset stops at 16 and atEnd becomes true.
   */
  public final void scrollDown() {
    if (this.lines.length - this.scrollOffset > this.visibleLines) {
      ++this.scrollOffset;
    }

    if (this.lines.length - this.scrollOffset <= this.visibleLines) {
      this.atEnd = true;
    } else {
      this.atEnd = false;
    }
  }

  public final void scrollUpStep() {
    this.scrollUp();
  }

  public final boolean isAtEnd() {
    return this.atEnd;
  }

  /**
   * The offset never goes below 0. atEnd is recomputed with the same test that scrollDown uses.
   */
  public final void scrollUp() {
    if (this.scrollOffset > 0) {
      --this.scrollOffset;
    }

    if (this.lines.length - this.scrollOffset <= this.visibleLines) {
      this.atEnd = true;
    } else {
      this.atEnd = false;
    }
  }

  /**
   * Draws in this order: backdrop, rows, footer, frame and scrollbar, then title. It puts back the
   * Graphics colour and clip and the renderer colour it found.
   */
  public final void paintText(Graphics g) {
    if (this.backdropEnabled) {
      if (this.roundedFrame) {
        int left = this.posX;
        int top = this.posY;
        int frameWidth = this.width;
        int frameHeight = this.height;
        BorderPainter.drawStepBars(g, MessageUtils.colorBubbleIn, left, top, frameWidth, frameHeight);
        g.setColor(this.frameColorLight);
        BorderPainter.drawRoundedB(g, left, top, frameWidth, frameHeight);
        g.setColor(this.frameColorDark);
        BorderPainter.drawRoundedA(g, left + 1, top + 1, frameWidth - 2, frameHeight - 2);
      } else if (this.gradientFill) {
        // Gradient backdrop, one pixel narrower than the box.
        BorderPainter.drawGradientLines(g, this.backgroundColor, this.gradientColor, this.posX, this.posY, this.width - 1, this.height, 0);
      } else {
        g.setColor(this.backgroundColor);
        g.fillRect(this.posX, this.posY, this.width, this.height);
      }
    }

    int savedGraphicsColor = g.getColor();
    int savedTextColor = this.renderer.getColor();
    int textX = this.posX + indentX;
    int textY = this.posY + this.padding + this.topInset;
    if (this.boldText || this.highlightText && this.highlighted) {
      this.renderer.setColorMode(1);
    } else {
      this.renderer.setColorMode(0);
    }

    if (this.fontColorSet) {
      this.renderer.setLastColor(this.fontColor);
    }

    int lastColor;
    // In platformMode 2, a shared last colour of white or 0 is reapplied to this renderer,
    // overriding any earlier fontColor.
    if (platformMode == 2 && ((lastColor = TextRenderer.getLastColor()) == BitmapFont.colorWhite || lastColor == 0)) {
      this.renderer.setLastColor(lastColor);
    }

    if (this.flushLeft && !this.bordered) {
      textX = this.posX;
    }

    // The clip is saved because the image drawing narrows it. It is restored after each image row
    // and again at the end.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    this.renderIndex = this.scrollOffset;
    boolean imagePending = true;
    // Rows are drawn with the highlight colour when the box is highlighted, and with 0 otherwise.
    if (this.highlighted) {
      g.setColor(this.highlightColor);
    } else {
      g.setColor(0);
    }

    if (!this.singleLine) {
      // Stops at visibleLines, at maxVisibleLines when that is not -1, or when the rows run out.
      for (int row = 0; row < this.visibleLines && (this.maxVisibleLines == -1 || row < this.maxVisibleLines) && this.renderIndex < this.lines.length; ++row) {
        // Marks the point horizontally centred in the box, two rows below its top, minus 2. This
        // happens once after each resetFirstLineMarked.
        if (this.renderIndex == 0 && !this.firstLineMarked) {
          this.firstLineMarked = true;
          markerX = this.posX + this.width / 2;
          markerY = -2 + this.posY + this.lineHeight + this.lineHeight;
        }

        if (this.imageMode) {
          if (this.reversed) {
            // The image is drawn once, as soon as the window reaches its first blank row. For
            // example, imageRowIndex 6 and scrollOffset 4 draw it at row 2. If the window has
            // already passed that row, imageRow goes negative and the image is drawn above the
            // first row, clipped to the box.
            if (imagePending && this.renderIndex >= this.imageRowIndex) {
              int imageRow = row + this.imageRowIndex - this.renderIndex;
              g.setClip(textX, textY, this.width, this.height - (textY - this.posY << 1));
              g.drawImage(this.image, this.posX + (this.width - this.image.getWidth()) / 2, textY + imageRow * this.lineHeight, 20);
              imagePending = false;
            }
          } else if (imagePending) {
            g.setClip(textX, textY, this.width, this.height - (textY - this.posY << 1));
            g.drawImage(this.image, this.posX + (this.width - this.image.getWidth()) / 2, this.imageTopOffset + textY - this.renderIndex * this.lineHeight, 20);
            imagePending = false;
          }

          g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

        // Centres each row horizontally in the box, shifted by iconOffset. It also centres the
        // shown rows vertically when there is room. For example, height 100, 12 px rows and 3 rows
        // give 32 px of space, so rows start at posY + 32.
        if (this.horizontallyCentered) {
          int lineX = iconOffset + this.posX + (this.width - this.renderer.measureFormatted(this.lines[this.renderIndex])) / 2;
          int shownLines = this.visibleLines;
          if (this.lines.length < shownLines) {
            shownLines = this.lines.length;
          }

          int spareSpace;
          int lineTop = (spareSpace = (this.height - this.lineHeight * shownLines) / 2) > 0 ? this.posY + spareSpace : textY;
          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], lineX, lineTop + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], lineX, lineTop + row * this.lineHeight, 20);
          }
        } else if (this.centered) {
          // Centred on MainCanvas.screenWidth2 rather than on the box, so posX does not affect
          // these rows.
          int lineX = (MainCanvas.screenWidth2 - this.renderer.measureFormatted(this.lines[this.renderIndex])) / 2;
          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, 20);
          }
        } else if (this.centeredAlt) {
          int lineX = (MainCanvas.screenWidth2 - this.renderer.measureFormatted(this.lines[this.renderIndex])) / 2;
          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, 20);
          }
        } else if (this.scrollbarReserved) {
          // Centres the row within contentWidth, starting from textX.
          int lineX = textX + (this.contentWidth - this.renderer.measureFormatted(this.lines[this.renderIndex])) / 2;
          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], lineX, textY + row * this.lineHeight, 20);
          }
        } else if (this.compactLayout) {
          // compact layout shows at most two rows; the second one is truncated
          if (row == 1) {
            // With two rows or fewer, the second row is drawn whole. The break stops the loop
            // after this row.
            if (this.lines.length <= 2) {
              if (this.richText) {
                drawRichText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, this.renderer);
              } else {
                this.renderer.drawText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, 20);
              }
              break;
            }

            // With more rows, the second row is cut to contentWidth with an ellipsis, and nothing
            // after it is drawn.
            String truncated = MessageUtils.fitTextWithEllipsis(this.lines[this.renderIndex], this.contentWidth, this.renderer);
            if (this.richText) {
              drawRichText(g, truncated, textX, textY + row * this.lineHeight, this.renderer);
            } else {
              this.renderer.drawText(g, truncated, textX, textY + row * this.lineHeight, 20);
            }
            break;
          }

          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, 20);
          }
        } else if (this.indentFirstLine && this.renderIndex == 0) {
          // Only the first row is shifted by leftIndent. textX is restored so that later rows
          // start at the normal margin.
          int baseX = textX;
          textX += this.leftIndent;

          if (this.richText) {
            drawRichText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, this.renderer);
          } else {
            this.renderer.drawText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, 20);
          }
          textX = baseX;
        } else if (this.richText) {
          drawRichText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, this.renderer);
        } else {
          this.renderer.drawText(g, this.lines[this.renderIndex], textX, textY + row * this.lineHeight, 20);
        }

        ++this.renderIndex;
      }

      // The footer text is centred on screenWidth2 in style 8. A separator line is drawn 3 px plus
      // one row above the bottom edge; for example, posY 20, height 100 and 12 px rows put it at y
      // 105.
      if (this.footer != null) {
        int savedStyle = this.renderer.getStyle();
        this.renderer.setStyle(8);
        int footerX = (MainCanvas.screenWidth2 - this.renderer.measureFormatted(this.footer)) / 2;
        g.setColor(this.frameColorDark);
        int footerY = this.posY + this.height - 3 - this.lineHeight;
        g.drawLine(this.posX + 1, footerY, this.posX + this.width - 2, footerY);
        // the footer text itself is only drawn in rich text mode
        if (this.richText) {
          drawRichText(g, this.footer, footerX, footerY + 1, this.renderer);
        }

        this.renderer.setStyle(savedStyle);
      }

      // Puts back the renderer colour and the Graphics colour saved before the rows were drawn.
      this.renderer.setLastColor(savedTextColor);
      g.setColor(savedGraphicsColor);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    } else {
      if (!this.firstLineMarked) {
        this.firstLineMarked = true;
        markerX = this.posX + this.width / 2;
        markerY = -2 + this.posY + this.lineHeight + this.lineHeight;
      }

      // Right edge of the content area, used to place the arrow icon.
      int rightX = textX + this.contentWidth;
      // The full text is measured, but the shortened shortText is what gets drawn.
      if (this.renderer.measureFormatted(this.text) > this.contentWidth) {
        // find the longest prefix that still fits together with the ellipsis
        int visibleChars;
        // Starts at 3 characters. If even 3 characters plus the ellipsis are too wide, the loop
        // ends at once and 2 characters are drawn. If every character fits, it ends at the string
        // length.
        for (visibleChars = 3; visibleChars <= this.shortText.length() && this.contentWidth >= this.renderer.measureFormatted((new StringBuffer(String.valueOf(this.shortText.substring(0, visibleChars)))).append("...").toString()); ++visibleChars) {
          ;
        }

        --visibleChars;
        if (this.richText) {
          drawRichText(g, (new StringBuffer(String.valueOf(this.shortText.substring(0, visibleChars)))).append("...").toString(), textX, textY, this.renderer);
        } else {
          this.renderer.drawText(g, (new StringBuffer(String.valueOf(this.shortText.substring(0, visibleChars)))).append("...").toString(), textX, textY, 20);
        }
      } else {
        // Centres the short text only when it fits without an ellipsis.
        if (this.centerShortText) {
          textX += (this.contentWidth - this.renderer.measureFormatted(this.shortText)) / 2;
        }

        if (this.richText) {
          drawRichText(g, this.shortText, textX, textY, this.renderer);
        } else {
          this.renderer.drawText(g, this.shortText, textX, textY, 20);
        }
      }

      // Arrow icon placed 4 px inside the right edge of the content area and vertically centred in
      // the box.
      if (this.hasIcon) {
        g.drawImage(MainCanvas.arrowImage, rightX - MainCanvas.arrowImage.getWidth() - 4, textY - 2 + (this.height - MainCanvas.arrowImage.getHeight()) / 2, 20);
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
      this.renderer.setLastColor(savedTextColor);
    }

    // Rounded and unbordered boxes only get the scrollbar. Bordered boxes get an outer rectangle,
    // an inner one unless noInnerBorder is set, and then the scrollbar.
    if (this.roundedFrame) {
      if (this.scrollbarVisible) {
        this.drawScrollbar(g);
      }
    } else if (!this.bordered) {
      if (this.scrollbarVisible) {
        this.drawScrollbar(g);
      }
    } else {
      int previousColor = g.getColor();
      g.setColor(this.borderColor);
      g.drawRect(this.posX, this.posY, this.width - 1, this.height - 1);
      if (!this.noInnerBorder) {
        g.drawRect(this.posX + 1, this.posY + 1, this.width - 3, this.height - 3);
      }

      g.setColor(previousColor);
      if (this.scrollbarVisible) {
        this.drawScrollbar(g);
      }
    }

    // The title band sits above the box and reaches padding pixels into it. The text x position is
    // taken from TextRenderer.defaultSize. The renderer's colour mode and colour are restored
    // afterwards.
    if (this.titleVisible) {
      int previousColor = g.getColor();
      int previousTextColor = this.renderer.getColor();
      int previousColorMode = this.renderer.getColorMode();
      g.setColor(this.titleBackground);
      g.fillRect(this.posX, this.posY - this.titleHeight, this.width, this.titleHeight + this.padding);
      this.renderer.setColorMode(0);
      this.renderer.setLastColor(this.titleColor);
      this.renderer.drawText(g, this.title, TextRenderer.defaultSize, titleOffsetY + this.posY - this.titleHeight, 20);
      this.renderer.setColorMode(previousColorMode);
      this.renderer.setLastColor(previousTextColor);
      g.setColor(previousColor);
    }

  }

  /**
   * Always returns -1.
   */
  public final int getSelectedIndex() {
    return -1;
  }

  /**
   * Resets the cursor only. parseText and parseLength keep the values set by the caller.
   */
  private void resetParseState() {
    this.parsePos = 0;
    this.parseState = 0;
    this.parseTokenType = -10;
  }

  // Returns the next plain text run or token of parseText, or null when done.
  private String nextToken() {
    // State -2 means finished. It stays that way until resetParseState is called.
    if (this.parseState == -2) {
      return null;
    } else if (this.parsePos >= this.parseLength) {
      this.parseState = -2;
      return null;
    } else if (this.parsePos == -1) {
      this.parseState = -2;
      return null;
    } else {
      // Looks up a match only when none is cached, so the text before a match and the match itself
      // are served from a single lookup.
      if (this.parseTokenType == -10) {
        MessageUtils.findSmileyAt(this.parsePos, this.parseText, this.parseBounds);
        this.parseTokenType = this.parseBounds[2];
        this.tokenStart = this.parseBounds[0];
        this.tokenEnd = this.parseBounds[1];
      }

      String part;
      // Plain text before the match is returned first. Setting the code to -12 keeps the cached
      // bounds for the next call. For example, a match at 2..4 yields [0,2) and then [2,4).
      if (this.parsePos < this.tokenStart) {
        part = this.parseText.substring(this.parsePos, this.tokenStart);
        this.parsePos = this.tokenStart;
        this.parseTokenType = -12;
        return part;
      } else if (this.parsePos == this.tokenStart) {
        this.parseTokenType = -10;
        part = this.parseText.substring(this.tokenStart, this.tokenEnd);
        this.parsePos = this.tokenEnd;
        return part;
      } else if (this.parseTokenType == -11 && this.parsePos < this.parseLength) {
        part = this.parseText.substring(this.parsePos);
        this.parsePos = this.parseLength;
        return part;
      } else {
        // Returns an empty string once and marks parsing finished, so the next call returns null.
        this.parseState = -2;
        return "";
      }
    }
  }

  // Returns true when the line limit has been reached.
  private boolean addLine(String line) {
    // Refuses rows after the 10000th. The true result makes wrapText stop.
    if (this.wrapBuffer.size() >= 10000) {
      return true;
    } else {
      this.wrapBuffer.addElement(line);
      return false;
    }
  }

  /**
   * Rows up to index firstLines-1 use firstWidth and later rows use width. Tokens are joined until
   * adding the next one exceeds the limit or brings a newline. More than 3000 steps stops the wrap
   * early.
   */
  private void wrapText(String source, int firstWidth, int width, TextRenderer textRenderer, int firstLines) {
    if (source == null) {
      return;
    }

    int length;
    int lineStart;
    int lineEnd;
    int lineCount;
    int maxWidth;
    tokenWrap:
    {
      int steps;
      String current;
      try {
        this.wrapBuffer.removeAllElements();
        // Texts of 10 characters or fewer become a single row when they fit firstWidth. When the
        // match lookup result is not -11, this also requires that there is no newline.
        if (source.length() <= 10) {
          boolean fitsOneLine = true;
          MessageUtils.findSmileyAt(0, source, this.parseBounds);
          if (this.parseBounds[2] != -11 && source.indexOf("\n") != -1) {
            fitsOneLine = false;
          }

          if (fitsOneLine && textRenderer.measureFormatted(source) <= firstWidth) {
            if (this.addLine(source)) {
              return;
            }
            return;
          }
        }

        length = source.length();
        lineStart = 0;
        lineEnd = 0;
        lineCount = 0;
        maxWidth = firstWidth;
        int firstMatch;
        // Short texts skip the lookup. The value -2 only keeps them away from the
        // character-by-character path.
        if (length <= 10) {
          firstMatch = -2;
        } else {
          MessageUtils.findSmileyAt(0, source, this.parseBounds);
          firstMatch = this.parseBounds[0];
        }

        if (firstMatch == -1) {
          // fall back to wrapping character by character
          break tokenWrap;
        }

        // Prepares the tokenizer. The first nextToken call checks that there is any token, and the
        // cursor is then reset so wrapping starts from the first token again.
        this.resetParseState();
        if (source != null) {
          this.parseText = source;
          this.parseLength = this.parseText.length();
        } else {
          this.parseState = -2;
        }

        steps = 0;
        if (this.nextToken() == null) {
          return;
        }

        this.resetParseState();
        String firstToken = this.nextToken();
        boolean skippedFirstLines = false;
        // If the first token does not fit the indented width, the indented rows are left blank and
        // wrapping continues at full width.
        if (firstLines > 0 && textRenderer.measureFormatted(firstToken) > firstWidth) {
          // the first token does not fit beside the indent: leave the indented lines empty
          skippedFirstLines = true;
          lineCount = firstLines;

          for (int i = 0; i < firstLines; ++i) {
            if (this.addLine("")) {
              return;
            }
          }
        }

        this.resetParseState();
        String token = this.nextToken();
        // After skipping the indented rows, a leading space is dropped from the first token.
        if (skippedFirstLines && token.length() > 1 && token.startsWith(" ")) {
          token = token.substring(1);
        }

        current = token;
      } catch (Exception e) {
        MessageUtils.logString(e.toString());
        return;
      }

      lineLoop:
      do {
        boolean merging;
        try {
          if (++steps > 3000) {
            return;
          }

          int currentWidth = textRenderer.measureFormatted(current);
          int limit;
          // Rows below firstLines use firstWidth and the rest use width.
          if (lineCount >= firstLines) {
            limit = width;
          } else {
            limit = firstWidth;
          }

          int newline = current.indexOf("\n");
          int extraBlankLines = 0;
          // Newlines in a row: "\n\n" becomes a blank row, a run starting with two newlines gives
          // one blank row plus length-2 more, a lone "\n" gives an empty row that is not stored,
          // and otherwise only the first newline is removed. For example, "\n\n\n\n" gives three
          // blank rows. The width was measured before this change.
          if (newline != -1) {
            if (current.equals("\n\n")) {
              current = " ";
            } else if (current.startsWith("\n\n")) {
              extraBlankLines = current.length() - 2;
              current = " ";
            } else if (current.equals("\n")) {
              current = "";
            } else {
              current = new StringBuffer(String.valueOf(current.substring(0, newline))).append(current.substring(newline + 1)).toString();
            }
          }

          // A token that alone reaches the limit, or that held a newline, becomes a row of its
          // own.
          if (currentWidth >= limit || newline != -1) {
            if (current.length() > 0 && this.addLine(current)) {
              return;
            }

            // Adds the extra blank rows, then fetches the next token for a new row. A null token
            // ends the outer loop through its condition.
            do {
              if (extraBlankLines <= 0) {
                current = this.nextToken();
                ++lineCount;
                continue lineLoop;
              }

              --extraBlankLines;
            } while (!this.addLine(" "));
            return;
          }

          merging = true;
        } catch (Exception e) {
          MessageUtils.logString(e.toString());
          return;
        }

        // Joins following tokens onto the current row until one no longer fits.
        do {
          String joined;
          try {
            if (++steps > 3000) {
              return;
            }

            String next = this.nextToken();
            int currentLength = current.length();
            // When the tokens run out, the pending row is stored and wrapping ends.
            if (next == null) {
              if (currentLength > 0 && this.addLine(current)) {
                return;
              }

              return;
            }

            // Past the indented rows, a row that is a single space is replaced by the next token
            // instead of being joined with it.
            if (currentLength > 0) {
              if (lineCount >= firstLines) {
                if (!current.equals(" ")) {
                  joined = new StringBuffer(String.valueOf(current)).append(next).toString();
                } else {
                  joined = next;
                }
              } else {
                joined = new StringBuffer(String.valueOf(current)).append(next).toString();
              }
            } else {
              joined = next;
            }

            int joinedWidth = textRenderer.measureFormatted(joined);
            int limit;
            if (lineCount >= firstLines) {
              limit = width;
            } else {
              limit = firstWidth;
            }

            int newline;
            // A lone newline in the next token ends the current row without adding anything.
            // Otherwise the first newline in that token is removed.
            if ((newline = joined.indexOf("\n")) != -1 && !next.equals("\n\n") && !next.startsWith("\n\n")) {
              if (next.equals("\n")) {
                next = "";
                joined = current;
              } else {
                int nextNewline;
                if ((nextNewline = next.indexOf("\n")) != -1) {
                  next = new StringBuffer(String.valueOf(next.substring(0, nextNewline))).append(next.substring(nextNewline + 1)).toString();
                }
              }
            }

            // The current row is stored and the next token starts a new row. Clearing merging
            // hands that token back to the outer loop, which checks its width and newlines.
            if (joinedWidth > limit || newline != -1) {
              if (current.length() > 0 && this.addLine(current)) {
                return;
              }

              ++lineCount;
              current = next;
              merging = false;
              continue;
            }
          } catch (Exception e) {
            MessageUtils.logString(e.toString());
            return;
          }

          current = joined;
        } while (merging);
      } while (current != null);
      return;
    }

    // Example: with width 40 and 8 px characters, the 6-character prefix measures 48 and breaks
    // the row. Characters up to lineEnd-1 form the row, 5 here, and the next row starts at that
    // index. Reaching the end sets lineEnd to length+1, so the last row takes the rest and the
    // loop returns.
    while (lineStart <= length) {
      try {
        // Only the first firstLines rows use firstWidth, and later rows use width.
        if (++lineCount > firstLines) {
          maxWidth = width;
        }

        for (int end = lineStart; end <= length; ++end) {
          if (textRenderer.measureText(source.substring(lineStart, end)) > maxWidth) {
            lineEnd = end;
            break;
          }

          if (end == length) {
            lineEnd = end + 1;
            break;
          }
        }

        if (this.addLine(source.substring(lineStart, lineEnd - 1))) {
          return;
        }
      } catch (Exception e) {
        MessageUtils.logString(e.toString());
        return;
      }

      lineStart = lineEnd - 1;
      if (lineEnd > length) {
        return;
      }
    }
  }
}
