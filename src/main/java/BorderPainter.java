/*
 * Static helpers paint stepped-corner boxes, outlines, vertical gradients and an arrow button on a
 * MIDP Graphics. Rounded corners come from shortening the first and last rows by fixed insets.
 * Some helpers do this inline; others use drawRoundedSteps, which reads per-row tables and mirrors
 * them for the bottom rows. Gradients give each row a weight and mix the two colors in blendColor.
 * drawRoundedA, drawRoundedB and drawCornerSteps draw in the Graphics' current color, so callers
 * set it first.
 */
import javax.microedition.lcdui.Graphics;

public final class BorderPainter {
   /**
    * Top-row insets for drawRoundedA; the matching widths are all 0, so each side step is a single
    * pixel.
    */
   private static int[] roundOffsetsA = new int[]{2, 1, 0, 0, 0};
   private static int[] roundWidthsA = new int[]{0, 0, 0, 0, 0};
   private static int[] roundOffsetsB = new int[]{2, 1, 0, 0, 0};
   private static int[] roundWidthsB = new int[]{0, 1, 1, 0, 0};
   /**
    * With cornerWidths, row 0 runs from x+4 to x+width-4, row 1 sets x+2..x+3 and
    * x+width-3..x+width-2, and row 4 sets only x and x+width.
    */
   private static int[] cornerOffsets = new int[]{4, 2, 1, 1, 0};
   private static int[] cornerWidths = new int[]{0, 1, 1, 0, 0};

   /**
    * Returns -1 and draws nothing when the measured width exceeds maxWidth; otherwise draws the
    * text at x, y with anchor 20 and returns its measured width.
    */
   public static int drawIfFits(TextRenderer deviceapi, Graphics g, String text, int x, int y, int maxWidth, boolean drawCentered) {
      StringTable.getText(30);
      int number = 0;
      number = deviceapi.measureFormatted(text);
      if(number > maxWidth) {
         return -1;
      } else {
         deviceapi.drawText(g, text, x, y, 20);
         return number;
      }
   }

   /**
    * Each edge stops one pixel short of the corners, leaving the four corner pixels unpainted.
    */
   public static void drawBorder(Graphics g, int color, int x, int y, int width, int height) {
      g.setColor(color);
      g.drawLine(x + 1, y, x + width - 2, y);
      g.drawLine(x, y + 1, x, y + height - 2);
      g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
      g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
   }

   public static void drawCornerDots(Graphics g, int color, int x, int y, int width, int height) {
      g.setColor(color);
      g.drawLine(x, y, x, y);
      g.drawLine(x + width - 1, y, x + width - 1, y);
      g.drawLine(x, y + height - 1, x, y + height - 1);
      g.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
   }

   /**
    * With the selection color and outlined set, draws a ring one pixel outside the box in a fixed
    * color, with the outer corners left empty; otherwise sets only the four corner pixels, as
    * drawCornerDots does.
    */
   public static void drawFrame(Graphics g, int color, int x, int y, int width, int height, boolean outlined) {
      if(color == FormItem.selectionColor && outlined) {
         g.setColor(16777215);
         g.drawLine(x, y - 1, x + width - 1, y - 1);
         g.drawLine(x, y + height, x + width - 1, y + height);
         g.drawLine(x - 1, y, x - 1, y + height - 1);
         g.drawLine(x + width, y, x + width, y + height - 1);
      } else {
         g.setColor(color);
         g.drawLine(x, y, x, y);
         g.drawLine(x + width - 1, y, x + width - 1, y);
         g.drawLine(x, y + height - 1, x, y + height - 1);
         g.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
      }

   }

   /**
    * Middle rows span the full width. The first and last rows are shortened by one pixel at each
    * end, except that notchStyle 4 keeps the top row full width. A height of 0 draws nothing.
    */
   public static void drawGradientBox(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int middleColor, int notchStyle) {
      int i = 0;
      int currentColor = 0;

      for(int currentY = y; i < height; ++currentY) {
         if(topColor == bottomColor) {
            g.setColor(topColor);
         } else {
            // Weight for topColor falls from height to 0 down the box. With height 5, row 0 gives
            // 5 (pure top), row 2 gives 5*2/4 = 2, and row 4 gives 0 (pure bottom). Height 1
            // divides by 1, giving the bottom color.
            currentColor = height * (height - 1 - i) / (height > 1 ? height - 1 : 1);
            currentColor = blendColor(topColor, bottomColor, currentColor, height);
            g.setColor(currentColor);
         }

         if(i != 0 && i != height - 1) {
            g.drawLine(x, currentY, x + width - 1, currentY);
         } else if(notchStyle == 0) {
            g.drawLine(x + 1, currentY, x + width - 2, currentY);
         } else if(notchStyle == 4) {
            int startX;
            int endX;
            if(i == height - 1) {
               startX = x + 1;
               endX = x + width - 2;
            } else {
               startX = x;
               endX = x + width - 1;
            }

            g.drawLine(startX, currentY, endX, currentY);
         } else {
            g.drawLine(x + 1, currentY, x + width - 2, currentY);
         }

         ++i;
      }

   }

   /**
    * Corners are cut by 4, 2, 1 and 1 pixels over four rows: styleVariant 2 cuts only the
    * top-right corner, 1 only the top-left, and any other value cuts all four by mirroring the
    * steps on the last four rows.
    */
   public static void drawShapedGradient(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int st, int styleVariant) {
      int solid = 1;
      // solid stays 1 when the colors differ, so every row gets its own blend; 0 means one color
      // is set here and the plain middle rows are painted by a single fillRect.
      if(topColor == bottomColor) {
         solid = 0;
         g.setColor(topColor);
      }

      int i = 0;

      // the row index may jump past a filled block, so the row's y follows the index
      for(; i < height; ++i) {
         int currentY = y + i;
         int currentColor;
         if(solid != 0) {
            currentColor = height * (height - 1 - i) / (height - 1);
            currentColor = blendColor(topColor, bottomColor, currentColor, height);
            g.setColor(currentColor);
         }

         if(styleVariant == 2) {
            if(i == 0) {
               g.drawLine(x, currentY, x + width - 5, currentY);
            } else if(i == 1) {
               g.drawLine(x, currentY, x + width - 3, currentY);
            } else if(i == 2) {
               g.drawLine(x, currentY, x + width - 2, currentY);
            } else if(i == 3) {
               g.drawLine(x, currentY, x + width - 2, currentY);
            } else if(solid != 0) {
               g.drawLine(x, currentY, x + width - 1, currentY);
            } else {
               // Fills rows 4 to height-1 in one call, then i = height ends the loop.
               g.fillRect(x, currentY, x + width - 1 - x + 1, height - 4);
               i = height;
            }
         } else if(styleVariant == 1) {
            if(i == 0) {
               g.drawLine(x + 4, currentY, x + width, currentY);
            } else if(i == 1) {
               g.drawLine(x + 2, currentY, x + width, currentY);
            } else if(i == 2) {
               g.drawLine(x + 1, currentY, x + width, currentY);
            } else if(i == 3) {
               g.drawLine(x + 1, currentY, x + width, currentY);
            } else if(solid != 0) {
               g.drawLine(x, currentY, x + width - 1, currentY);
            } else {
               g.fillRect(x, currentY, x + width - 1 - x + 1, height - 4);
               i = height;
            }
         } else if(i != 0 && i != height - 1) {
            if(i != 1 && i != height - 2) {
               if(i != 2 && i != height - 3) {
                  if(i != 3 && i != height - 4) {
                     if(solid != 0) {
                        g.drawLine(x, currentY, x + width - 1, currentY);
                     } else {
                        // Fills rows 4 to height-5 (height-8 rows); the increment then resumes at
                        // height-4, the first mirrored step row. With height 10, rows 4 and 5 are
                        // filled and row 6 comes next.
                        g.fillRect(x, currentY, x + width - 1 - x + 1, height - 8);
                        i = height - 5;
                     }
                  } else {
                     g.drawLine(x + 1, currentY, x + width - 2, currentY);
                  }
               } else {
                  g.drawLine(x + 1, currentY, x + width - 2, currentY);
               }
            } else {
               g.drawLine(x + 2, currentY, x + width - 3, currentY);
            }
         } else {
            g.drawLine(x + 4, currentY, x + width - 5, currentY);
         }
      }

   }

   public static void drawRoundedA(Graphics g, int x, int y, int width, int height) {
      drawRoundedSteps(g, x, y, width, height, roundOffsetsA, roundWidthsA);
   }

   public static void drawRoundedB(Graphics g, int x, int y, int width, int height) {
      drawRoundedSteps(g, x, y, width, height, roundOffsetsB, roundWidthsB);
   }

   /**
    * Corners are cut by 3 pixels on the outer rows and by 1 on the next rows; the third row from
    * each edge is full width.
    */
   public static void drawStepBars(Graphics g, int color, int x, int y, int width, int height) {
      g.setColor(color);
      int i = 0;

      for(; i < height; ++i) {
         int currentY = y + i;
         if(i != 0 && i != height - 1) {
            if(i != 1 && i != height - 2) {
               if(i != 2 && i != height - 3) {
                  // Fills rows 3 to height-4 in one call; with height 10 that is rows 3 to 6, and
                  // row 7 comes next.
                  g.fillRect(x, currentY, x + width - 1 - x + 1, height - 6);
                  i = height - 4;
               } else {
                  g.drawLine(x, currentY, x + width - 1, currentY);
               }
            } else {
               g.drawLine(x + 1, currentY, x + width - 2, currentY);
            }
         } else {
            g.drawLine(x + 3, currentY, x + width - 4, currentY);
         }
      }

   }

   public static void drawCornerSteps(Graphics g, int x, int y, int width, int height) {
      drawRoundedSteps(g, x, y, width, height, cornerOffsets, cornerWidths);
   }

   /**
    * Solid-color version of drawShapedGradient's default shape, with the same 4, 2, 1, 1 steps and
    * the same middle-fill skip.
    */
   public static void drawStepBarsAlt(Graphics g, int color, int x, int y, int width, int height) {
      g.setColor(color);
      int i = 0;

      for(; i < height; ++i) {
         int currentY = y + i;
         if(i != 0 && i != height - 1) {
            if(i != 1 && i != height - 2) {
               if(i != 2 && i != height - 3) {
                  if(i != 3 && i != height - 4) {
                     g.fillRect(x, currentY, x + width - 1 - x + 1, height - 8);
                     i = height - 5;
                  } else {
                     g.drawLine(x + 1, currentY, x + width - 2, currentY);
                  }
               } else {
                  g.drawLine(x + 1, currentY, x + width - 2, currentY);
               }
            } else {
               g.drawLine(x + 2, currentY, x + width - 3, currentY);
            }
         } else {
            g.drawLine(x + 4, currentY, x + width - 5, currentY);
         }
      }

   }

   /**
    * Fills the box, then draws three stepped outlines; the full-size one comes last, so its color
    * wins wherever they overlap.
    */
   public static void drawBevelBox(Graphics g, int color, int x, int y, int width, int height) {
      drawStepBarsAlt(g, color, x, y, width, height);
      g.setColor(14155719);
      drawCornerSteps(g, x + 1, y, width - 2, height);
      g.setColor(14155719);
      drawCornerSteps(g, x + 1, y + 1, width - 2, height - 2);
      g.setColor(14149831);
      drawCornerSteps(g, x, y, width, height);
   }

   /**
    * The outer panel sits at x 8 and the inner fill at x 9, one pixel smaller all round, leaving a
    * rim. The triangle's base spans x 37 to 47 at the panel's bottom edge, and its point is at x
    * 42, five pixels lower.
    */
   public static void drawArrowButton(Graphics g, int fillColor, int leftX, int topY, int panelWidth, int panelHeight) {
      drawStepBarsAlt(g, 11448239, 8, topY, panelWidth, panelHeight);
      drawStepBarsAlt(g, fillColor, 9, topY + 1, panelWidth - 2, panelHeight - 2);
      int arrowX = 42;
      int arrowY = topY + panelHeight;
      int baseX = 37;
      int baseY = topY + panelHeight;
      int tipX = 47;
      int tipY = topY + panelHeight;
      g.setColor(11448239);
      g.fillTriangle(arrowX, arrowY + 5, baseX, baseY, tipX, tipY);
      g.setColor(16777215);
      // Shifted up one pixel, so the first triangle shows only as a bottom edge.
      g.fillTriangle(arrowX, arrowY + 5 - 1, baseX, baseY - 1, tipX, tipY - 1);
   }

   /**
    * step0 holds each top row's inset and step1 the extra length of that row's side segments. Row
    * 0 is one line between the insets, and mirror reuses the tables so the last row matches row 0.
    */
   private static void drawRoundedSteps(Graphics g, int x, int y, int width, int height, int[] step0, int[] step1) {
      for(int i = 0; i < height; ++i) {
         int mirror = height - i - 1;
         if(i < step0.length) {
            if(i == 0) {
               g.drawLine(x + step0[i], y + i, x + width - step0[i], y + i);
            } else {
               g.drawLine(x + step0[i], y + i, x + step0[i] + step1[i], y + i);
               g.drawLine(x + width - step0[i] - step1[i], y + i, x + width - step0[i], y + i);
            }
         } else if(mirror < step0.length) {
            if(i == height - 1) {
               g.drawLine(x + step0[mirror], y + i, x + width - step0[mirror], y + i);
            } else {
               g.drawLine(x + step0[mirror], y + i, x + step0[mirror] + step1[mirror], y + i);
               g.drawLine(x + width - step0[mirror] - step1[mirror], y + i, x + width - step0[mirror], y + i);
            }
         } else {
            // The middle rows become two vertical lines in one pass. With 5-entry tables and
            // height 12, the lines run from y+4 to y+7 and i jumps so that row 7 is drawn next.
            int topY = y + step0.length - 1;
            int bottomY = y + height - step0.length;
            int rightX = x + width;
            g.drawLine(x, topY, x, bottomY);
            g.drawLine(rightX, topY, rightX, bottomY);
            i = height - step0.length - 1;
         }
      }

   }

   /**
    * Uses the same weight formula as drawGradientBox, but every row is full length and always
    * blended.
    */
   public static void drawGradientLines(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int rounded) {
      int currentColor = 0;
      int endX = x + width;
      int i = 0;

      for(int currentY = y; i < height; ++currentY) {
         currentColor = height * (height - 1 - i) / (height > 1 ? height - 1 : 1);
         currentColor = blendColor(topColor, bottomColor, currentColor, height);
         g.setColor(currentColor);
         g.drawLine(x, currentY, endX, currentY);
         ++i;
      }

   }

   /**
    * Takes a weighted average per channel with integer division: red values 200 and 100 at weight
    * 2 of 4 give (400 + 200) / 4 = 150. totalWeight must be nonzero; the top bytes of both inputs
    * are dropped.
    */
   private static int blendColor(int colorA, int colorB, int weightA, int totalWeight) {
      int weightB = totalWeight - weightA;
      int r = (colorA >> 16 & 255) * weightA + (colorB >> 16 & 255) * weightB;
      r /= totalWeight;
      int g = (colorA >> 8 & 255) * weightA + (colorB >> 8 & 255) * weightB;
      g /= totalWeight;
      int b = (colorA & 255) * weightA + (colorB & 255) * weightB;
      b /= totalWeight;
      return r << 16 | g << 8 | b;
   }
}
