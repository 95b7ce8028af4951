/*
 * Describes one menu entry that is drawn either as an icon or as a text label, with offsets and
 * extra width for layout. measure returns the width the entry needs, and paint draws it at a point
 * shifted by the offsets. Both branch on kind and send text through the caller's TextRenderer.
 * Rating, state and margin are only stored here, for callers to read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem2 {
    // Item kinds
    public static final int IMAGE = 1;
    public static final int TEXT = 2;

    private int margin = 0;

//
// Fields    
//
    private int kind;
    private String label;
    private Image icon;

    private int extraWidth;
    private int offsetX;
    private int offsetY;

    // Smiley bar ordering: how often the code was chosen, and 1 to switch the code off
    private int rating = 0;
    private int state = 0;

// Constructors
    public MenuItem2(String label) {
        this(label, null);
    }

    /**
     * Kind follows the icon: a null icon makes a TEXT entry.
     */
    public MenuItem2(String label, Image icon) {
        this.label = label;
        this.icon = icon;
        if (icon != null) {
            this.kind = IMAGE;
        } else {
            this.kind = TEXT;
        }
    }

    /**
     * Kind is taken as given, so IMAGE with a null icon measures 0 and paints nothing, and a kind
     * other than IMAGE or TEXT also measures 0 and draws nothing.
     */
    public MenuItem2(String label, Image icon, int kind) {
        this.label = label;
        this.icon = icon;
        this.kind = kind;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Image getIcon() {
        return this.icon;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final int getRating() {
        return this.rating;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final void incrementRating() {
        this.rating++;
    }

    public final void resetRating() {
        this.rating = 0;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setExtraWidth(int w) {
        this.extraWidth = w;
    }

    public final void setOffsetX(int x) {
        this.offsetX = x;
    }

    public final void setOffsetY(int y) {
        this.offsetY = y;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final int getMargin() {
        return this.margin;
    }

    public final int measure(TextRenderer tr) {
        int width = 0;
        if (this.kind == IMAGE) {
            // Example: a 16-pixel-wide icon with extraWidth 4 measures 20; a missing icon gives 0,
            // without the extra width.
            width = this.icon == null ? 0 : this.icon.getWidth() + this.extraWidth;
        } else {
            if (this.kind == TEXT) {
                width = tr.measureText(this.label) + this.extraWidth;
            }
        }
        return width;
    }

    public final void paint
            (Graphics g, int x, int y, boolean paintPressed,
             TextRenderer tr) {
        if (this.kind == IMAGE) {
            if (this.icon == null) {
                return;
            }
            // Offsets shift the drawn content away from x and y, anchored top-left.
            g.drawImage
                    (icon, x + this.offsetX, y + this.offsetY,
                     Graphics.TOP | Graphics.LEFT);
        } else {
            if (this.kind == TEXT) {
                // The same offsets apply to text, so icon and label entries line up when they are
                // given equal offsets.
                tr.drawText
                        (g, this.label, x + this.offsetX,
                         y + this.offsetY, Graphics.TOP | Graphics.LEFT);
            }
        }

    }
}
