import javax.microedition.lcdui.Graphics;

public final class StripBar {
// State: 0 is active (painted), 1 is inactive.
    private int state = 1;
// Alignment: 0 is top, 1 is bottom.
    private int alignment = 0;
    private int top;
    private int barHeight;
    private int barWidth;
    private int color = 0x38945D;
    // Kept as set by the caller; paint fills the bar in color only.
    private int borderColor;
    private int fillColor;

    public StripBar(String title) {
        this.barWidth = MainCanvas.screenWidth;
        this.state = 0;
    }

// Sets the height of the bar.
    public final void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public final int getBarHeight() {
        return this.barHeight;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public final void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

// ALIGNMENT
    public final void setAlignment(int a) {
        this.alignment = a;
    }

    public final void paint(Graphics g) {
        switch (this.state) {
            case 0:
            {
                // Compute top from the alignment.
                if (this.alignment == 0) {
                    this.top = 0;
                } else {
                    if (this.alignment == 1) {
                        this.top = MainCanvas.screenHeight -
                                this.barHeight;
                    } else // Default behaviour
                    {
                        this.top = 0;
                    }
                }
                this.barWidth = MainCanvas.screenWidth;
                // Fill the bar, then restore the previous color.
                int oldColor = g.getColor();
                g.setColor(this.color);
                g.fillRect(0, this.top, this.barWidth, this.barHeight);
                g.setColor(oldColor);
                break;
            }
            case 1:
                break;
        }
    }

    public final boolean contains(int newX, int newY) {
        return MessageUtils.pointInRect
                (newX, newY, 0, this.top, this.barWidth, this.barHeight);
    }

}
