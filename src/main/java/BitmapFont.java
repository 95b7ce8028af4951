import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font
 */
public final class BitmapFont {

  /**
   * Underline offset
   */
  private int underlineOffset;

  /**
   * Line height
   */
  private int lineHeight;

  /**
   * Font image
   */
  private Image image;

  /**
   * Glyph images
   */
  private Image[] glyphImages = null;

  public static int colorBlack = 0x000000;

  public static int colorWhite = 0xffffff;

  public static int colorShadow = 0x339900;

  public static int colorFace = 0xc52020;

  public static int colorText = 0x5e5e5e;

  public static int colorBorder = 0x286b43;

  /**
   * Color set on the Graphics for every stroke and underline drawChars draws; the caller's color
   * is saved before and restored after.
   */
  private int color = 0;

  private int padding = 0;

  /**
   * Palette colors
   */
  private int paletteWhite = 0xffffff;

  private int paletteGray = 0x286b43;

  private int paletteFace = 0xc52020;

  private int paletteText = 0xa6a6a6;

  /**
   * Five entries built by the constructor: 0 followed by paletteWhite, paletteGray, paletteFace
   * and paletteText in that order.
   */
  private int[] palette = null;

  private Image[][] glyphCache = null;

  /**
   * Advance widths in pixels, one row per character group, in the same group order as the stroke
   * sets; the constructor replaces the zeroed rows with the shared static rows for the chosen
   * font.
   */
  private byte[][] glyphWidths = null;

  private int[][] widthBuffers = null;

  /**
   * Glyph image picked for the character being drawn; only the italic branch draws it.
   */
  private Image currentImage;

  private static BitmapFont instance = null;

  private static BitmapFont lastInstance = null;

  private int offsetX = 0;

  private int offsetY = 0;

  private boolean loaded = false;

  /**
   * Font style
   */
  private int style;

  /**
   * Static because getFont stores the requested name here before calling the constructor, which
   * reads it to pick its tables.
   */
  private static String fontName = null;

  // Stroke table for punctuation and digits.
  private byte[][] strokeSet0;
  // Stroke table for upper case Latin letters.
  private byte[][] strokeSet1;
  // Stroke table for lower case Latin letters.
  private byte[][] strokeSet2;
  // Stroke table for upper case Cyrillic letters.
  private byte[][] strokeSet3;
  // Stroke table for lower case Cyrillic letters.
  private byte[][] strokeSet4;

  /**
   * Width of the character being drawn; drawChars sets it per character and adds it to x after
   * drawing.
   */
  private int advance;

  /**
   * Line heights per font; the constructor copies one into lineHeight, and heightLarge is kept
   * when the name matches none.
   */
  private static int heightNormal = 14;

  private static int heightLarge = 15;

  private static int heightBold = 15;

  /**
   * Fifteen width rows, five per font name in group order: 0 to 4 for the first name, 5 to 9 for
   * the second, 10 to 14 for the bold one. The static block replaces these one-entry placeholders
   * with the ByteTables arrays.
   */
  private static byte[] glyphRows0 = {1};
  private static byte[] glyphRows1 = {1};
  private static byte[] glyphRows2 = {1};
  private static byte[] glyphRows3 = {1};
  private static byte[] glyphRows4 = {1};
  private static byte[] glyphRows5 = {1};
  private static byte[] glyphRows6 = {1};
  private static byte[] glyphRows7 = {1};
  private static byte[] glyphRows8 = {1};
  private static byte[] glyphRows9 = {1};
  private static byte[] glyphRows10 = {1};
  private static byte[] glyphRows11 = {1};
  private static byte[] glyphRows12 = {1};
  private static byte[] glyphRows13 = {1};
  private static byte[] glyphRows14 = {1};

  static {
    new Vector(50);

    heightNormal = 14;
    heightLarge = 15;
    heightBold = 15;

    glyphRows0 = ByteTables.codeLengthsA;
    glyphRows1 = ByteTables.codeLengthsB;
    glyphRows2 = ByteTables.codeLengthsC;
    glyphRows3 = ByteTables.codeLengthsD;
    glyphRows4 = ByteTables.codeLengthsE;
    glyphRows5 = ByteTables.codeLengthsF;
    glyphRows6 = ByteTables.codeLengthsG;
    glyphRows7 = ByteTables.codeLengthsH;
    glyphRows8 = ByteTables.codeLengthsI;
    glyphRows9 = ByteTables.codeLengthsJ;
    glyphRows10 = ByteTables.codeLengthsK;
    glyphRows11 = ByteTables.codeLengthsL;
    glyphRows12 = ByteTables.codeLengthsM;
    glyphRows13 = ByteTables.codeLengthsN;
    glyphRows14 = ByteTables.codeLengthsO;
  }

  /**
   * Creates a font whose glyph widths and stroke tables are chosen by the current font name.
   * @param fontData  font image (not used)
   * @param style     font style bits (1 bold, 2 italic, 4 underlined)
   */
  private BitmapFont(Image fontData, int style) {
    image = null;
    this.style = style;

    // Any failure inside, including a null font name reaching the equals calls, is rethrown as
    // IllegalArgumentException.
    try {
      glyphImages = new Image[5];
      glyphWidths = new byte[5][];
      widthBuffers = new int[5][];

      glyphWidths[0] = new byte[35];
      glyphWidths[1] = new byte[26];
      glyphWidths[2] = new byte[26];
      glyphWidths[3] = new byte[33];
      glyphWidths[4] = new byte[33];

      widthBuffers[0] = new int[35];
      widthBuffers[1] = new int[26];
      widthBuffers[2] = new int[26];
      widthBuffers[3] = new int[33];
      widthBuffers[4] = new int[33];

      lineHeight = heightLarge;

      // Each branch assigns the shared static arrays by reference, so the rows allocated above are
      // replaced on a match.
      if (fontName.equals("/Arial_11")) {
        lineHeight = heightNormal;

        glyphWidths[0] = glyphRows0;
        glyphWidths[1] = glyphRows1;
        glyphWidths[2] = glyphRows2;
        glyphWidths[3] = glyphRows3;
        glyphWidths[4] = glyphRows4;

        strokeSet0 = ByteTables.smallPrimaryTables;
        strokeSet1 = ByteTables.smallSecondaryTables;
        strokeSet2 = ByteTables.smallTertiaryTables;
        strokeSet3 = ByteTables.smallQuaternaryTables;
        strokeSet4 = ByteTables.smallQuinaryTables;
      }
      else if (fontName.equals("/Arial_12")) {
        lineHeight = heightLarge;

        glyphWidths[0] = glyphRows5;
        glyphWidths[1] = glyphRows6;
        glyphWidths[2] = glyphRows7;
        glyphWidths[3] = glyphRows8;
        glyphWidths[4] = glyphRows9;

        strokeSet0 = ByteTables.primaryStrokes;
        strokeSet1 = ByteTables.upperStrokes;
        strokeSet2 = ByteTables.lowerStrokes;
        strokeSet3 = ByteTables.digitStrokes;
        strokeSet4 = ByteTables.extraStrokes;
      }
      else if (fontName.equals("/Arial_12_bold")) {
        lineHeight = heightBold;

        glyphWidths[0] = glyphRows10;
        glyphWidths[1] = glyphRows11;
        glyphWidths[2] = glyphRows12;
        glyphWidths[3] = glyphRows13;
        glyphWidths[4] = glyphRows14;

        strokeSet0 = ByteTables.primaryTables;
        strokeSet1 = ByteTables.secondaryTables;
        strokeSet2 = ByteTables.tertiaryTables;
        strokeSet3 = ByteTables.firstTable;
        strokeSet4 = ByteTables.secondTable;
      }

      // The underline is drawn at underlineOffset + 2, that is 12 pixels below the top of the
      // line.
      underlineOffset = 10;

      glyphCache = new Image[5][5];

      palette = new int[5];
      palette[0] = 0;
      palette[1] = paletteWhite;
      palette[2] = paletteGray;
      palette[3] = paletteFace;
      palette[4] = paletteText;

      System.gc();
    }
    catch (Throwable t) {
      throw new IllegalArgumentException("Specified font is invalid: ");
    }
  }

  /**
   * Sets the drawing color.
   * @param color  the drawing color in 0xRRGGBB format
   */
  public final void setColor(int color) {
    this.color = color;
  }

  /**
   * Gets the current drawing color.
   * @return   the current drawing color in 0xRRGGBB format
   */
  public final int getColor() {
    return this.color;
  }

  /**
   * Both cached references are cleared before the null test, so every call builds a new font; the
   * name is stored first because the constructor reads it.
   */
  public static BitmapFont getFont(String fontName, int face, int style) {
    BitmapFont.fontName = fontName;
    instance = null;
    lastInstance = null;
    if (instance == null || lastInstance == null) {
      instance = new BitmapFont(null, style);
    }

    return instance;
  }

  /**
   * Measures the width of a string in pixels.
   * @param str  string to measure
   * @return     string width in pixels
   */
  public final int measureWidth(char[] str) {
    // Uses the same character-to-group mapping as drawChars, so the widths used for anchoring
    // match how far drawing advances.
    int w = 0;
    int ch;
    int i = 0;
    while (i < str.length) {
      ch = str[i];
      try {
        if (ch == ' ') {
          w += glyphWidths[0][31];
        } else if (ch == '\u00a9') {
          w += glyphWidths[0][33];
        } else if (ch == '@') {
          w += glyphWidths[0][34];
        } else if (ch >= '!' && ch <= '?') {
          // Example: '-' (45) becomes index 12, the same index that unmapped characters fall back
          // to.
          ch -= '!';
          w += glyphWidths[0][ch];
        } else if (ch >= 'A' && ch <= 'Z') {
          ch -= 65;
          w += glyphWidths[1][ch];
        } else if (ch >= 'a' && ch <= 'z') {
          ch -= 97;
          w += glyphWidths[2][ch];
        } else if (ch == 'Ё') {
          // Ё sits at slot 6 of the upper case Cyrillic row, right after Е at slot 5.
          w += glyphWidths[3][6];
        } else if (ch >= 'А' && ch <= 'Я') {
          // Letters after Е shift up one to leave slot 6 for Ё: 'Ж' (1046) gives 6, then 7.
          ch -= 1040;
          if (ch > 5) {
            ch++;
          }
          w += glyphWidths[3][ch];
        } else if (ch >= 'а' && ch <= 'я') {
          ch -= 1072;
          if (ch > 5) {
            ch++;
          }
          // debugText records the row length, the index and the position before and after the
          // lookup, so it shows what was being read when the index runs past the row.
          MainCanvas.debugText = "1 " + String.valueOf(glyphWidths[4].length) + " " + String.valueOf(ch) + " " + String.valueOf(i);
          w += glyphWidths[4][ch];
          MainCanvas.debugText = "2 " + String.valueOf(glyphWidths[4].length) + " " + String.valueOf(ch) + " " + String.valueOf(i);
        } else if (ch == 'ё') {
          w += glyphWidths[4][6];
        } else if (ch == 65531) {
          // Codes 65523 to 65531 stand for inline icons; their width comes from nearWidth or from
          // the width of the matching MainCanvas image.
          w += MainCanvas.nearWidth;
        } else if (ch == 65530) {
          w += MainCanvas.crossingImage.getWidth();
        } else if (ch == 65529) {
          w += MainCanvas.mailsHistoryImage.getWidth();
        } else if (ch == 65528) {
          w += MainCanvas.presentIcon.getWidth();
        } else if (ch == 65527) {
          w += MainCanvas.profileIcon.getWidth();
        } else if (ch == 65526) {
          w += MainCanvas.mailIcon.getWidth();
        } else if (ch == 65525) {
          w += MainCanvas.smsImage.getWidth();
        } else if (ch == 65524) {
          w += MainCanvas.addIcon.getWidth();
        } else if (ch == 65523) {
          w += MainCanvas.deleteIcon.getWidth();
        } else if (ch == 127) {
        } else if (ch == 128) {
        } else if (ch == 129) {
        } else {
          // Codes 127, 128 and 129 add no width; every other unmapped character takes the width at
          // group 0 index 12.
          w += glyphWidths[0][12];
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        String err = e.toString();
        err = err + " " + MainCanvas.debugText + " ";
        // An index past the end of a row adds the same index 12 width, so a short width row does
        // not stop measuring.
        w += glyphWidths[0][12];
      }
      i++;
    }
    return w + 0;
  }

  /**
   * Gets the line height.
   * @return   line height of the font in pixels
   */
  public final int getHeight() {
    return lineHeight;
  }

  /**
   * Draws length characters of str from offset, placing the run by the anchor bits: RIGHT and
   * HCENTER shift x left by the whole or half measured width, BOTTOM and VCENTER shift y up by the
   * whole or half line height. Example: a 40 pixel run with HCENTER at x 100 starts at 80. Color
   * and clip are saved first and restored at the end because the italic branch narrows the clip
   * for each glyph.
   */
  public final void drawChars(Graphics g, char[] str, int offset, int length, int x, int y, int anchor) {
    char ch;
    int oldColor = g.getColor();
    g.setColor(color);
    if ((anchor & Graphics.RIGHT) != 0) {
      x -= measureWidth(new String(str, offset, length).toCharArray());
    } else if ((anchor & Graphics.HCENTER) != 0) {
      x -= measureWidth(new String(str, offset, length).toCharArray()) / 2;
    }

    if ((anchor & Graphics.BOTTOM) != 0) {
      y -= lineHeight;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      y -= lineHeight / 2;
    }

    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch2 = g.getClipHeight();

    int i = 0;
    while (i < length) {
      ch = str[offset + i];

      // Once the run is placed, every glyph image is drawn from its top-left corner.
      anchor = Graphics.TOP | Graphics.LEFT;

      // Each character starts with the space width, which is what a space and any character below
      // '!' advance by, since those skip the glyph block.
      advance = glyphWidths[0][31];
      if (ch == ' ') {
        advance = glyphWidths[0][31];
      }
      else {
        // Breaking out of this label skips drawing and underlining but keeps the advance already
        // set.
        glyph:
        if (ch >= '!') {
          int library = 0, code = 0;
          if (ch == '\u00a9') {
            library = 0;
            code = 33;
            currentImage = glyphImages[0];
            advance = glyphWidths[0][33];
          }
          else if (ch == '@') {
            library = 0;
            code = 34;
            currentImage = glyphImages[0];
            advance = glyphWidths[0][34];
          }
          else if (ch >= '!' && ch <= '?') {
            library = 0;
            code = ch - 33;
            currentImage = glyphImages[0];
            advance = glyphWidths[0][code];
          }
          else if (ch >= 'A' && ch <= 'Z') {
            library = 1;
            code = ch - 65;
            currentImage = glyphImages[1];
            advance = glyphWidths[1][code];
          }
          else if (ch >= 'a' && ch <= 'z') {
            library = 2;
            code = ch - 97;
            currentImage = glyphImages[2];
            advance = glyphWidths[2][code];
          }
          else if (ch == 'Ё') {
            library = 3;
            code = 6;
            currentImage = glyphImages[3];
            advance = glyphWidths[3][code];
          }
          else if (ch >= 'А' && ch <= 'Я') {
            library = 3;
            code = ch - 1040;
            if (code > 5) {
              code++;
            }
            currentImage = glyphImages[3];
            advance = glyphWidths[3][code];
          }
          else if (ch >= 'а' && ch <= 'я') {
            library = 4;
            code = ch - 1072;
            if (code > 5) {
              code++;
            }
            currentImage = glyphImages[4];
            advance = glyphWidths[4][code];
          }
          else if (ch == 'ё') {
            library = 4;
            code = 6;
            currentImage = glyphImages[4];
            advance = glyphWidths[4][code];
          }
          else if (ch == 65531 || ch == 65530 || ch == 65529 || ch == 65528 || ch == 65527
                  || ch == 65526 || ch == 65525 || ch == 65524 || ch == 65523) {
            // icon codes are not drawn here; they advance by the width measureWidth gives them
            advance = measureWidth(new char[] { ch });
            break glyph;
          } else if (ch == 127) {
            // Codes 127 to 129 draw nothing and take no room.
            advance = 0;
            break glyph;

          } else if (ch == 128) {
            advance = 0;
            break glyph;

          } else if (ch == 129) {
            advance = 0;
            break glyph;

          } else {
            // Any other character draws as group 0 code 12, the slot '-' maps to, matching the
            // width measureWidth gives it.
            library = 0;
            code = 12;
            currentImage = glyphImages[0];
            advance = glyphWidths[0][code];
          }

          // italic
          if ((style & 2) != 0 && currentImage != null) {
            // The glyph image is drawn twice, the top half shifted one pixel right and the bottom
            // half unshifted, each clipped to the advance width, which slants it.
            g.setClip(x + 1, y, advance, (lineHeight / 2));
            g.drawImage(currentImage, x - code * 0 + 1, y, anchor);
            g.setClip(x, y + (lineHeight / 2), advance, (lineHeight / 2));
            g.drawImage(currentImage, x - code * 0, y, anchor);
            // bold
            if ((style & 1) != 0) {
              // Bold adds a pass one pixel further right in each half and widens the clip by 2 so
              // the extra column shows.
              g.setClip(x, y, advance + 2, (lineHeight / 2));
              g.drawImage(currentImage, x - code * 0 + 2, y, anchor);
              g.setClip(x, y + (lineHeight / 2), advance + 2, (lineHeight / 2));
              g.drawImage(currentImage, x - code * 0 + 1, y, anchor);
            }
          } else {
            // Glyphs not drawn from an image come from their group's stroke table; each row is a
            // flat list read four bytes at a time as start and end offsets from the glyph's
            // top-left corner.
            byte[][] strokeTable = strokeSet0;

            if (library == 0) {
              strokeTable = strokeSet0;
            } else if (library == 1) {
              strokeTable = strokeSet1;
            } else if (library == 2) {
              strokeTable = strokeSet2;
            } else if (library == 3) {
              strokeTable = strokeSet3;
            } else if (library == 4) {
              strokeTable = strokeSet4;
            }

            // Codes past the end of the table draw nothing but still advance.
            if (code < strokeTable.length) {
              int coordCount = strokeTable[code].length;
              int idx = 0;
              while (idx < coordCount) {
                int startX = x + strokeTable[code][idx++];
                int startY = y + strokeTable[code][idx++];
                int endX = x + strokeTable[code][idx++];
                int endY = y + strokeTable[code][idx++];
                g.drawLine(startX, startY, endX, endY);
              }
            }
          }

          // underlined
          if ((style & 4) != 0) {
            // The underline spans the glyph's advance; spaces, control characters and icon codes
            // get none because they never reach this block.
            g.drawLine(x, y + underlineOffset + 2,
                       x + advance, y +
                                    underlineOffset + 2);
          }
        }
      }
      x += advance;
      i++;
    }

    g.setColor(oldColor);
    g.setClip(cx, cy, cw, ch2);
  }

} // End BitmapFont class
