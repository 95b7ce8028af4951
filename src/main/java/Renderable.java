/*
 * Contract for a focusable, paintable element: it is sized by setBounds, painted plainly or with a
 * state code, and hit-tested with contains(x, y).
 */
import javax.microedition.lcdui.Graphics;

public interface Renderable {
    
    void setBounds(int aWidth, int aHeight);
    
    int getWidth();
    
    int getHeight();
    
    void paint(Graphics aGraphics);
    
    void paintWithState(Graphics aGraphics, int aState);
    
    String getTitle();
    
    void setFocused(boolean aValue);
    
    int getState();
    
    boolean contains(int aX, int aY);
}
