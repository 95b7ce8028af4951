/*
 * Static drawing helpers built from MIDP Graphics drawLine and fillRect: open-cornered borders,
 * corner dots, a focus frame, vertical gradients, and filled boxes rounded by shortening their
 * first and last rows. Gradients are drawn one row at a time, and blendColor mixes the red, green
 * and blue bytes of the two ends separately. The three corner-outline methods feed paired inset
 * and span tables to drawCornerPattern and draw in whatever color the Graphics already holds. The
 * other shape methods leave the Graphics color at the last one they set.
 */
import javax.microedition.lcdui.Graphics;

/**
 * High-level drawing routines used for UI elements (boxes, borders, corners, dots, etc).
 */
public final class ShapePainter {
    /**
     * Draws the text only when its measured width fits, returning that width; otherwise it draws
     * nothing and returns -1. Example: a 50 px text with maxWidth 40 gives -1.
     */
    public static int drawTextFit(TextRenderer font, Graphics g, String text, int x, int y, int maxWidth, boolean flag) {
        int drawn = 0;
        int textWidth;
        if ((textWidth = font.measureFormatted(text)) <= maxWidth) {
            font.drawText(g, text, x, y, 20);
            return textWidth;
        } else {
            return -1;
        }
    }


    /**
     * Each edge skips the corner pixels; with width 10 the top edge runs from x+1 to x+8.
     */
    public static void drawRectBorder(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawLine(x + 1, y, x + width - 2, y);
        g.drawLine(x, y + 1, x, y + height - 2);
        g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
        g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
    }

    /**
     * A line whose start equals its end plots one pixel, so this sets exactly the four corner
     * pixels that drawRectBorder leaves out.
     */
    public static void drawCornerDots(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);
        g.drawLine(x, y, x, y);
        g.drawLine(x + width - 1, y, x + width - 1, y);
        g.drawLine(x, y + height - 1, x, y + height - 1);
        g.drawLine(x + width - 1, y + height - 1, x + width - 1, y + height - 1);
    }

    /**
     * When color is FormItem.cursorColor and focused is true, a fixed-color frame is drawn one
     * pixel outside the rectangle. Otherwise only the four corner pixels are drawn, in color.
     */
    public static void drawFocusFrame(Graphics g, int color, int x, int y, int width, int height, boolean focused) {
        if (color == FormItem.cursorColor && focused) {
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

    public static void drawVerticalGradient(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int style) {
        int right = x + width;

        for(int row = 0; row < height; ++row) {
            // The weight runs from height on row 0 (pure topColor) to 0 on the last row (pure
            // bottomColor). Example height 5, row 2: 5*2/4 = 2, so 2/5 top and 3/5 bottom. Height
            // 1 divides by 1 and gives plain bottomColor.
            g.setColor(blendColor(topColor, bottomColor, height * (height - 1 - row) / (height > 1 ? height - 1 : 1), height));
            g.drawLine(x, y + row, right, y + row);
        }

    }

    public static void drawGradientBox(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int style, int corners) {
        int rowWidth = width;

        for(int row = 0; row < height; ++row) {
            // Equal colors skip blending and fill each row with the single color.
            if (topColor == bottomColor) {
                g.setColor(topColor);
            } else {
                g.setColor(blendColor(topColor, bottomColor, height * (height - 1 - row) / (height > 1 ? height - 1 : 1), height));
            }

            int lineY = y + row;
            // Interior rows span the full width. With corners 0 the first and last rows lose one
            // pixel at each end. With 4 only the bottom row is trimmed and the top stays square.
            // Any other value trims both.
            if (row != 0 && row != height - 1) {
                g.drawLine(x, lineY, x + width - 1, lineY);
            } else if (corners == 0) {
                g.drawLine(x + 1, lineY, x + rowWidth - 2, lineY);
            } else {
                int startX;
                int endX;
                if (corners == 4) {
                    if (row == height - 1) {
                        startX = x + 1;
                        endX = x + rowWidth - 2;
                    } else {
                        startX = x;
                        endX = x + rowWidth - 1;
                    }

                    g.drawLine(startX, lineY, endX, lineY);
                } else {
                    g.drawLine(x + 1, lineY, x + rowWidth - 2, lineY);
                }
            }
        }

    }

    public static void drawCornerBorder(Graphics g, int x, int y, int width, int height) {
        drawCornerPattern(g, x, y, width, height, cornerInsetA, cornerSpanA);
    }


    public static void drawCornerFill(Graphics g, int x, int y, int width, int height) {
        drawCornerPattern(g, x, y, width, height, cornerInsetB, cornerSpanB);
    }

    public static void drawBeveledBorder(Graphics g, int x, int y, int width, int height) {
        drawCornerPattern(g, x, y, width, height, cornerInsetC, cornerSpanC);
    }


    /**
     * Rounds all four corners by insetting the first and last rows by 3 and the next pair by 1.
     * The middle is filled by one fillRect starting at row 3 with height height-6, after which row
     * jumps to height-4 and the loop goes on with row height-3. Example height 10: the fill covers
     * rows 3 to 6.
     */
    public static void drawBeveledFill(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);

        for(int row = 0; row < height; ++row) {
            int lineY = y + row;
            if (row != 0 && row != height - 1) {
                if (row != 1 && row != height - 2) {
                    if (row != 2 && row != height - 3) {
                        g.fillRect(x, lineY, x + width - 1 - x + 1, height - 1 - 3 - 2);
                        row = height - 1 - 3;
                    } else {
                        g.drawLine(x, lineY, x + width - 1, lineY);
                    }
                } else {
                    g.drawLine(x + 1, lineY, x + width - 2, lineY);
                }
            } else {
                g.drawLine(x + 3, lineY, x + width - 4, lineY);
            }
        }

    }

    /**
     * Same scheme with a deeper rounding of 4, 2, 1, 1. The fill covers rows 4 to height-5 in one
     * fillRect, then the loop goes on at row height-4.
     */
    public static void drawThickFill(Graphics g, int color, int x, int y, int width, int height) {
        g.setColor(color);

        for(int row = 0; row < height; ++row) {
            int lineY = y + row;
            if (row != 0 && row != height - 1) {
                if (row != 1 && row != height - 2) {
                    if (row != 2 && row != height - 3) {
                        if (row != 3 && row != height - 4) {
                            g.fillRect(x, lineY, x + width - 1 - x + 1, height - 1 - 4 - 3);
                            row = height - 1 - 4;
                        } else {
                            g.drawLine(x + 1, lineY, x + width - 2, lineY);
                        }
                    } else {
                        g.drawLine(x + 1, lineY, x + width - 2, lineY);
                    }
                } else {
                    g.drawLine(x + 2, lineY, x + width - 3, lineY);
                }
            } else {
                g.drawLine(x + 4, lineY, x + width - 5, lineY);
            }
        }

    }

    /**
     * side 2 rounds only the right end of the top four rows, side 1 only the left end, and any
     * other value rounds all four corners as drawThickFill does. Without blending, the rest is
     * filled in one fillRect and row is set past the end.
     */
    public static void drawRoundedFill(Graphics g, int topColor, int bottomColor, int x, int y, int width, int height, int style, int side) {
        boolean blended = true;
        if (topColor == bottomColor) {
            blended = false;
            g.setColor(topColor);
        }

        for(int row = 0; row < height; ++row) {
            if (blended) {
                g.setColor(blendColor(topColor, bottomColor, height * (height - 1 - row) / (height - 1), height));
            }

            int lineY = y + row;
            if (side == 2) {
                if (row == 0) {
                    g.drawLine(x, lineY, x + width - 5, lineY);
                } else if (row == 1) {
                    g.drawLine(x, lineY, x + width - 3, lineY);
                } else if (row == 2) {
                    g.drawLine(x, lineY, x + width - 2, lineY);
                } else if (row == 3) {
                    g.drawLine(x, lineY, x + width - 2, lineY);
                } else if (blended) {
                    g.drawLine(x, lineY, x + width - 1, lineY);
                } else {
                    g.fillRect(x, lineY, x + width - 1 - x + 1, height - 4);
                    row = height;
                }
            } else if (side == 1) {
                if (row == 0) {
                    g.drawLine(x + 4, lineY, x + width, lineY);
                } else if (row == 1) {
                    g.drawLine(x + 2, lineY, x + width, lineY);
                } else if (row == 2) {
                    g.drawLine(x + 1, lineY, x + width, lineY);
                } else if (row == 3) {
                    g.drawLine(x + 1, lineY, x + width, lineY);
                } else if (blended) {
                    g.drawLine(x, lineY, x + width - 1, lineY);
                } else {
                    g.fillRect(x, lineY, x + width - 1 - x + 1, height - 4);
                    row = height;
                }
            } else if (row != 0 && row != height - 1) {
                if (row != 1 && row != height - 2) {
                    if (row != 2 && row != height - 3) {
                        if (row != 3 && row != height - 4) {
                            if (blended) {
                                g.drawLine(x, lineY, x + width - 1, lineY);
                            } else {
                                g.fillRect(x, lineY, x + width - 1 - x + 1, height - 1 - 4 - 3);
                                row = height - 1 - 4;
                            }
                        } else {
                            g.drawLine(x + 1, lineY, x + width - 2, lineY);
                        }
                    } else {
                        g.drawLine(x + 1, lineY, x + width - 2, lineY);
                    }
                } else {
                    g.drawLine(x + 2, lineY, x + width - 3, lineY);
                }
            } else {
                g.drawLine(x + 4, lineY, x + width - 5, lineY);
            }
        }

    }

    /**
     * The top insets.length rows come from the tables: row 0 is one line between its insets, and
     * later rows draw a segment spans[row] long at each side. Bottom rows mirror them through
     * mirrored. Example with table A, height 20: row 5 draws both side lines from y+4 to y+15,
     * then row jumps to 14 so the mirrored bottom starts at 15. Heights under 11 never reach the
     * side lines.
     */
    private static void drawCornerPattern(Graphics g, int x, int y, int width, int height, int[] insets, int[] spans) {
        int right = x + width;

        for(int row = 0; row < height; ++row) {
            int mirrored = height - row - 1;
            if (row < insets.length) {
                if (row == 0) {
                    g.drawLine(x + insets[row], y + row, width + x - insets[row], y + row);
                } else {
                    g.drawLine(x + insets[row], y + row, x + insets[row] + spans[row], y + row);
                    g.drawLine(width + x - insets[row] - spans[row], y + row, width + x - insets[row], y + row);
                }
            } else if (mirrored < insets.length) {
                if (row == height - 1) {
                    g.drawLine(x + insets[mirrored], y + row, width + x - insets[mirrored], y + row);
                } else {
                    g.drawLine(x + insets[mirrored], y + row, x + insets[mirrored] + spans[mirrored], y + row);
                    g.drawLine(width + x - insets[mirrored] - spans[mirrored], y + row, width + x - insets[mirrored], y + row);
                }
            } else {
                int top = y + insets.length - 1;
                int bottom = y + height - insets.length;
                g.drawLine(x, top, x, bottom);
                g.drawLine(right, top, right, bottom);
                row = height - insets.length - 1;
            }
        }

    }

    // Length 5
    private static int[] cornerInsetA = new int[]{2, 1, 0, 0, 0};
    /**
     * Zero spans make every side segment a single pixel.
     */
    private static int[] cornerSpanA = new int[]{0, 0, 0, 0, 0};

    // Length 5
    private static int[] cornerInsetB = new int[]{2, 1, 0, 0, 0};
    /**
     * Spans of 1 on rows 1 and 2 thicken those corner pixels to two.
     */
    private static int[] cornerSpanB = new int[]{0, 1, 1, 0, 0};

    // Length 5
    private static int[] cornerInsetC = new int[]{4, 2, 1, 1, 0};
    /**
     * Larger insets spread the curve over five rows, giving a softer bevel than A or B.
     */
    private static int[] cornerSpanC = new int[]{0, 1, 1, 0, 0};

    /**
     * Each channel is (from*weight + to*(total-weight))/total, so weight equal to total gives from
     * and 0 gives to. Example: channels 200 and 100 with weight 2 of 5 give 140. total must not be
     * 0.
     */
    private static int blendColor(int from, int to, int weight, int total) {
        return ((from >> 16 & 255) * weight + (to >> 16 & 255) * (total - weight)) / total << 16 | ((from >> 8 & 255) * weight + (to >> 8 & 255) * (total - weight)) / total << 8 | ((from & 255) * weight + (to & 255) * (total - weight)) / total;
    }
}
