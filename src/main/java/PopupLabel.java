/*
 * Draws a one-line label pinned to the bottom-left or bottom-right of the screen as three stacked
 * gradient shapes (shadow, border, fill) with white text on top, and hit-tests touches against the
 * same box. The text comes either from setText, which shortens long strings, or from a preset that
 * loads one fixed StringTable entry. paint and containsPoint each recompute the width from the
 * current text and TextRenderer.variant, so the drawn box and the touch box use the same width and
 * left edge. The TextRenderer is static and each constructor call replaces it, so all labels share
 * the most recently created one.
 */
import javax.microedition.lcdui.Graphics;

public final class PopupLabel
{
  /**
   * When false, paint draws nothing and containsPoint returns false.
   */
  public boolean visible = true;

  /**
   * Box width in pixels; the setters store text width plus 3, but paint and containsPoint
   * overwrite it with 50, 114 or text width plus 14.
   */
  private int textWidth;
  private int lineHeight;
  /**
   * 0 anchors left with corner style 2, 1 anchors right with corner style 1; any other value
   * leaves x at 0 and corner style 0.
   */
  private int alignment = 0;
  private static TextRenderer font = null;
  private int flags = 0;
  private String text = " ";
  private int frameColor = 0x479968;
  private int highlightColor = 0x26643D;
  private int shadowColor = 0x2F6545;
  private int borderColor = 0x479968;
  /**
   * Added to every label's text y; once enableOffset sets it to 1 it stays for all labels.
   */
  private static int yOffset = 0;
  private int padding = 0;

  public PopupLabel()
  {
    this.flags = 0;
    // Replaces the shared renderer, so the style and color mode set here apply to labels created
    // earlier as well.
    font = TextRenderer.createTextRenderer();
    if (MessageUtils.layoutMode == 5) {
      font.setStyle(8);
    }
    font.setColorMode(0);
    // Variant 2 uses a fixed 42-pixel line; other variants use the font height.
    if (TextRenderer.variant == 2) {
      this.lineHeight = 42;
    }
    else
      this.lineHeight = font.getHeight();
  }

  public final void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  /**
   * Text longer than 10 characters keeps its first 9 and gets the suffix from StringTable.getText(30), so a
   * 12-character name becomes 9 characters plus that suffix. Null text throws.
   */
  public final void setText(String text)
  {
    if (text.length() <= 10)
      this.text = text;
    else {
      this.text = (text.substring(0, 9) + StringTable.getText(30));
    }
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  /**
   * Each preset loads its StringTable entry without the 10-character cut that setText applies.
   */
  public final void applyPresetA()
  {
    this.text = StringTable.getText(366);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetB()
  {
    this.text = StringTable.getText(367);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetC()
  {
    this.text = StringTable.getText(370);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetD()
  {
    this.text = StringTable.getText(371);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetE()
  {
    this.text = StringTable.getText(381);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetF()
  {
    this.text = StringTable.getText(372);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetG()
  {
    this.text = StringTable.getText(373);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetH()
  {
    this.text = StringTable.getText(374);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetI()
  {
    this.text = StringTable.getText(375);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void applyPresetJ()
  {
    this.text = StringTable.getText(376);
    this.textWidth = (3 + font.measureFormatted(this.text));
  }

  public final void paint(Graphics graphics)
  {
    int bottomInset = 0; int leftInset = 0;
    int savedColor = graphics.getColor();
    int x = 0; int textOffset = 0; int centerOffset = 0;
    if (!this.visible) return;
    // Minimum width is 50, or 114 with insets of 4 on variant 2. Text 40 wide: 40 >= 47 fails,
    // width stays 50 and textOffset is (50-40)/2 = 5; text 60 wide gives width 74 and offset 7.
    this.textWidth = 50;
    int height = this.lineHeight;
    if (TextRenderer.variant == 2)
    {
      this.textWidth = 114;
      leftInset = 4; bottomInset = 4;
    }
    int width;
    if ((width = font.measureFormatted(this.text)) >= this.textWidth - 3)
      this.textWidth = (width + 14);
    textOffset = (this.textWidth - width) / 2;
    int fillColor = this.frameColor; int gradientColor = this.highlightColor; int corners = 0;
    // Box top is the screen bottom minus the line height, raised 4 more on variant 2.
    int y = MainCanvas.screenHeight - height - bottomInset;
    if (this.alignment == 0)
    {
      corners = 2;
      x = leftInset;
    }
    else if (this.alignment == 1)
    {
      corners = 1;
      x = MainCanvas.screenWidth - this.textWidth + -leftInset;
    }
    // Variant 2 uses corner style 0 and centres the font vertically inside the 42-pixel line.
    if (TextRenderer.variant == 2)
    {
      corners = 0;
      centerOffset = (height - font.getHeight()) / 2;
    }
    // Kept so the font color can be restored after the white text is drawn.
    int fontColor = font.getColor();
    // Taken before the variant 2 code moves y, so the insetting of the layers does not shift the
    // text.
    int textY = y;
    // Only a left-anchored label can switch to the alternate colors, and only while
    // MainCanvas.hasNewMail is set and the screen is neither 24 nor 19.
    if (this.alignment == 0)
    {
      int shadow = this.shadowColor;
      int border = this.borderColor;
      // switch to the red palette on the listed screens
      if ((MainCanvas.hasNewMail) && (MainCanvas.screenId != 24) && (MainCanvas.screenId != 19))
      {
        boolean recolor;
        // Screen 31 recolors only when savedTab is 27 or 28.
        if (MainCanvas.screenId == 31)
        {
          int subScreen;
          if (((subScreen = MainCanvas.savedTab) == 27) || (subScreen == 28))
          {
            fillColor = 16521472;
            gradientColor = 13631744;
            shadow = 11469056;
            border = 16660514;
          }
        }
        else if ((MainCanvas.screenId != 18) && (MainCanvas.screenId != 17) && (MainCanvas.screenId != 15))
        {
          // Screen 25 in mode 1, and screens 18, 17 and 15 in the else below, recolor unless
          // actionCode2 is 15, 18 or 19; 46, 61 and 49 always recolor; other screens keep the
          // defaults.
          if ((MainCanvas.screenId == 25) && (MainCanvas.screenMode == 1))
          {
            recolor = !((MainCanvas.actionCode2 == 15) || (MainCanvas.actionCode2 == 18) || (MainCanvas.actionCode2 == 19)); if (recolor)
            {
              fillColor = 16521472;
              gradientColor = 13631744;
              shadow = 11469056;
              border = 16660514;
            }
          }
          else if ((MainCanvas.screenId == 46) || (MainCanvas.screenId == 61) || (MainCanvas.screenId == 49))
          {
            fillColor = 16521472;
            gradientColor = 13631744;
            shadow = 11469056;
            border = 16660514;
          }
        }
        else
        {
          recolor = !((MainCanvas.actionCode2 == 15) || (MainCanvas.actionCode2 == 18) || (MainCanvas.actionCode2 == 19)); if (recolor)
          {
            fillColor = 16521472;
            gradientColor = 13631744;
            shadow = 11469056;
            border = 16660514;
          } } }
      // Variant 2 shrinks width and height and moves x and y between layers; the reduced width
      // stays in textWidth until the next paint or containsPoint recomputes it.
      if (TextRenderer.variant == 2)
      {
        BorderPainter.drawShapedGradient(graphics, shadow, shadow, x, y + 2, this.textWidth, height - 2, 0, corners);
        this.textWidth -= 1;
        height--;
        BorderPainter.drawShapedGradient(graphics, border, border, ++x, y + 2 + 1, this.textWidth - 1, height - 2 - 1, 0, corners);
        this.textWidth -= 1;
        y++;
        height -= 5;
        BorderPainter.drawShapedGradient(graphics, fillColor, gradientColor, ++x, y + 2 + 2, this.textWidth - 2, height - 2 + 1, 0, corners);
      } else {
        // With x 0, y 100, width 50 and height 20, the shadow covers 0,102 at 50x18, the border
        // 1,103 at 49x17 and the fill 2,104 at 48x19.
        BorderPainter.drawShapedGradient(graphics, shadow, shadow, x, y + 2, this.textWidth, height - 2, 0, corners);
        BorderPainter.drawShapedGradient(graphics, border, border, x + 1, y + 2 + 1, this.textWidth - 1, height - 2 - 1, 0, corners);
        BorderPainter.drawShapedGradient(graphics, fillColor, gradientColor, x + 2, y + 2 + 2, this.textWidth - 2, height - 2 + 1, 0, corners);
      }
    } else if (TextRenderer.variant == 2)
    {
      // Labels not anchored left never recolor and always use the stored default colors.
      BorderPainter.drawShapedGradient(graphics, this.shadowColor, this.shadowColor, x, y + 2, this.textWidth, height - 2, 0, corners);
      this.textWidth -= 1;
      height--;
      BorderPainter.drawShapedGradient(graphics, this.borderColor, this.borderColor, x + 1, y + 2 + 1, this.textWidth - 1, height - 2 - 1, 0, corners);
      this.textWidth -= 1;
      y++;
      height -= 5;
      BorderPainter.drawShapedGradient(graphics, fillColor, gradientColor, x + 2, y + 2 + 2, this.textWidth - 2, height - 2 + 1, 0, corners);
    } else {
      BorderPainter.drawShapedGradient(graphics, this.shadowColor, this.shadowColor, x, y + 2, this.textWidth, height - 2, 0, corners);
      BorderPainter.drawShapedGradient(graphics, this.borderColor, this.borderColor, x + 1, y + 2 + 1, this.textWidth - 1, height - 2 - 1, 0, corners);
      BorderPainter.drawShapedGradient(graphics, fillColor, gradientColor, x + 2, y + 2 + 2, this.textWidth - 2, height - 2 + 1, 0, corners);
    }
    // White text at the centring offset; anchor 20 is Graphics.TOP | Graphics.LEFT.
    font.setLastColor(BitmapFont.colorWhite);
    font.drawText(graphics, this.text, x + textOffset, textY + centerOffset + yOffset, 20);
    font.setLastColor(fontColor);
    // Restores the Graphics color read on entry.
    graphics.setColor(savedColor);
  }

  /**
   * Shifts the text of every label down one pixel from now on.
   */
  public static void enableOffset(int value)
  {
    yOffset = 1;
  }

  /**
   * Recomputes the width and the insets the way paint does.
   */
  public final boolean containsPoint(int px, int py)
  {
    if (!this.visible) return false;
    int bottomInset = 0; int leftInset = 0;
    this.textWidth = 50;
    if (TextRenderer.variant == 2) {
      this.textWidth = 114;
      leftInset = 4; bottomInset = 4;
    }
    int measured;
    if ((measured = font.measureFormatted(this.text)) >= this.textWidth - 3) {
      this.textWidth = (measured + 14);
    }
    // Uses the full line height, unlike the variant 2 drawing, which shrinks its layers.
    int top = MainCanvas.screenHeight - this.lineHeight - bottomInset;
    int left = 0;
    if (this.alignment == 0) {
      left = leftInset;
    }
    else if (this.alignment == 1) {
      left = MainCanvas.screenWidth - this.textWidth + -leftInset;
    }
    int deviceKind;
    // Device kind 11 with the action menu closed gets a box reaching 8 pixels higher: top 100 and
    // height 20 become 92 and 28.
    if (((deviceKind = MessageUtils.getDeviceKind()) == 11) && (!MainCanvas.actionMenuOpen))
    {
      return MessageUtils.pointInRect(px, py, left, top - 8, this.textWidth, this.lineHeight + 8);
    }return MessageUtils.pointInRect(px, py, left, top, this.textWidth, this.lineHeight);
  }
}
