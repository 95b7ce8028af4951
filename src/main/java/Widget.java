/*
 * Contract for a positioned, sized, focusable element with a title, an integer state, a hit test,
 * and painting with or without a caller-chosen mode.
 */
import javax.microedition.lcdui.Graphics;

public abstract interface Widget
{
  public abstract void setPosition(int x, int y);

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void paint(Graphics graphics);

  public abstract void paintWithMode(Graphics graphics, int mode);

  public abstract String getTitle();

  public abstract void setFocused(boolean focused);

  public abstract int getState();

  public abstract boolean isHit(int x, int y);
}
