/*
 * Draws one softkey label as a filled box at a screen edge and tests touch points against the same
 * box. paint and contains each recompute the width and position on every call from the label,
 * lineHeight, anchor, alignment and MainCanvas's current screen size, so drawing and hit-testing
 * follow the same geometry. The label setters store fixed or truncated text and measure it. The
 * text renderer is static, so all instances share it, and each constructor replaces it.
 */
import javax.microedition.lcdui.Graphics;

public final class SoftKey {
   private int labelWidth;
   private int lineHeight;
   public boolean visible = true;
   private int alignment = 0;
   /**
    * Shared by every SoftKey; constructing a new one replaces it and resets its style and color
    * mode.
    */
   private static TextRenderer font = null;
   private int offset = 0;
   private String label = " ";
   private int anchor = 101;
   private int gap = 2;
   private int fillColor = 2978633;
   private int strokeColor = 2978633;
   private int spare = 0;

   public SoftKey() {
      this.offset = 0;
      font = TextRenderer.createTextRenderer();
      if(Utils.columnCount == 5) {
         font.setStyle(8);
      }

      font.setColorMode(0);
      // TextRenderer variant 2 uses a fixed 42 px row; the other variants use the font height.
      if(TextRenderer.variant == 2) {
         this.lineHeight = 42;
      } else {
         this.lineHeight = font.getHeight();
      }
   }

   public final void setAlignment(int alignment) {
      this.alignment = alignment;
   }

   public final void setLabel(String label) {
      // Labels longer than 9 characters are cut to 9 plus "...", so "abcdefghijkl" shows as
      // "abcdefghi...".
      if(label.length() <= 9) {
         this.label = label;
      } else {
         this.label = label.substring(0, 9) + "...";
      }

      // paint and contains overwrite labelWidth with their own value before using it.
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setOkLabel() {
      this.label = "ок";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setRegisterLabel() {
      this.label = "регистрация";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setBackLabel() {
      this.label = "назад";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setExitLabel() {
      this.label = "выход";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setRotateLabel() {
      this.label = "свернуть";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setNoLabel() {
      this.label = "нет";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setCancelLabel() {
      this.label = "отмена";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setMenuLabel() {
      this.label = "меню";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setYesLabel() {
      this.label = "да";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void setSaveLabel() {
      this.label = "сохранить";
      this.labelWidth = 3 + font.measureFormatted(this.label);
   }

   public final void paint(Graphics graphics) {
      int savedColor = graphics.getColor();
      int left = 0;
      int top = 0;
      if(!this.visible) {
         return;
      }

      // The box starts at 50 px wide, or 114 px for variant 2, and grows to text width plus 14
      // when the text reaches within 3 px of it. For example, 48 px of text meets the limit of 47,
      // so the width becomes 62 and the text is offset (62-48)/2 = 7.
      this.labelWidth = 50;
      int textOffsetY = 0;
      int bottomInset = 0;
      int sideInset = 0;
      if(TextRenderer.variant == 2) {
         this.labelWidth = 114;
         bottomInset = 4;
         sideInset = 4;
      }

      int textWidth;
      if((textWidth = font.measureFormatted(this.label)) >= this.labelWidth - 3) {
         this.labelWidth = textWidth + 14;
      }

      int textOffsetX = (this.labelWidth - textWidth) / 2;
      int roundedSide = 0;
      // Anchor 101 places the box on the bottom row. Alignment 0 puts it at the left inset, 1 at
      // the right inset, and any other value at x 0. roundedSide is picked to match the side.
      if(this.anchor == 101) {
         top = MainCanvas.screenHeight - this.lineHeight - bottomInset;
         if(this.alignment == 0) {
            roundedSide = 2;
            left = sideInset;
         } else if(this.alignment == 1) {
            roundedSide = 1;
            left = -sideInset + MainCanvas.screenWidth - this.labelWidth;
         } else {
            left = 0;
         }
      } else if(this.anchor == 100) {
         left = MainCanvas.screenWidth - this.labelWidth - this.gap;
         if(this.alignment == 0) {
            top = MainCanvas.screenHeight - this.lineHeight;
         } else if(this.alignment == 1) {
            top = 0;
         } else {
            left = 0;
         }
      }

      // Variant 2 draws square corners and centers the text vertically in its taller row.
      if(TextRenderer.variant == 2) {
         roundedSide = 0;
         textOffsetY = (this.lineHeight - font.getHeight()) / 2;
      }

      int fontColor = font.getColor();
      // The fill starts 2 px below top and is 2 px shorter, so the box's bottom edge still lines
      // up with the row.
      ShapePainter.drawRoundedFill(graphics, this.fillColor, this.strokeColor, left, top + 2, this.labelWidth, this.lineHeight - 2, 0, roundedSide);
      // Switches to white text for the label only, then restores the renderer color and the
      // Graphics color so later painting is unaffected.
      font.setLastColor(BitmapFont.colorWhite);
      font.drawText(graphics, this.label, left + textOffsetX, top + textOffsetY, 20);
      font.setLastColor(fontColor);
      graphics.setColor(savedColor);
   }

   public final boolean contains(int x, int y) {
      int left = 0;
      int top = 0;
      if(!this.visible) {
         return false;
      } else {
         this.labelWidth = 50;
         int textWidth;
         int bottomInset = 0;
         int sideInset = 0;
         if(TextRenderer.variant == 2) {
            this.labelWidth = 114;
            bottomInset = 4;
            sideInset = 4;
         }

         if((textWidth = font.measureText(this.label)) >= this.labelWidth - 3) {
            this.labelWidth = textWidth + 14;
         }

         if(this.anchor == 101) {
            top = MainCanvas.screenHeight - this.lineHeight - bottomInset;
            if(this.alignment != 0) {
               if(this.alignment == 1) {
                  left = -sideInset + MainCanvas.screenWidth - this.labelWidth;
               } else {
                  left = 0;
               }
            } else {
               left = sideInset;
            }
         } else if(this.anchor == 100) {
            left = MainCanvas.screenWidth - this.labelWidth - this.gap;
            if(this.alignment == 0) {
               top = MainCanvas.screenHeight - this.lineHeight;
            } else if(this.alignment == 1) {
               top = 0;
            } else {
               left = 0;
            }
         }

         // On device profile 4 when MainCanvas.canEdit is false, the hit area reaches 4 px above
         // the box; otherwise it matches the box exactly.
         return Utils.getDeviceProfileId() == 4 && !MainCanvas.canEdit?Utils.isPointInRect(x, y, left, top - 4, this.labelWidth, this.lineHeight + 4):Utils.isPointInRect(x, y, left, top, this.labelWidth, this.lineHeight);
      }
   }
}
