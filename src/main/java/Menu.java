/*
 * Keeps up to nine widgets in fixed slots and a selected slot that keys and touches move. In mode
 * 1, the starting mode, the four navigation methods follow fixed slot-to-slot transitions; in mode
 * 2, which setMode switches to, the previous and next calls step through the first itemCount slots
 * with wrap. paint focuses the selected widget and draws either all slots or a seven-slot window
 * that follows the selection, and layoutItems places each widget by its grid values less the
 * origin. handlePointer hit-tests widgets, updates the selection and reports taps on slot 0 or on
 * the already selected widget through its result array.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu {
  private int originX;
  private int originY;
  private Widget[] items = null;
  /**
   * Slot of the focused item, starting at slot 3.
   */
  private int selectedIndex = 0x3;
  private boolean useItemSelection = false;
  /**
   * Value 1 uses the fixed slot transitions and 2 steps linearly with wrap; with any other value,
   * navigation leaves the selection alone.
   */
  private int mode = 1;
  /**
   * Slot before whose painting paint clears the screen from scrollOffset down; the starting -1
   * matches no slot.
   */
  private int highlightIndex = -1;
  private int itemCount = 0;
  public int scrollOffset = 0;
  /**
   * When set, paint shows a window of seven slots instead of all nine.
   */
  private boolean scrolling = false;
  private int scrollStep = 0;
  private int dragState = 0;
  /**
   * Touch area tested by handlePointer when no item is hit.
   */
  private int hitX = 0;
  private int hitY = 0;
  private int hitSize = 0;

  public Menu() {
    // Nine fixed slots; addItem fills them in order, and paint and handlePointer skip empty ones.
    this.items = new Widget[9];
  }

  public final void setHighlight(int index) {
    this.highlightIndex = 2;
  }

  public final void setMode(int value) {
    this.mode = 2;
  }

  public final void setItemSelectionEnabled(boolean enabled) {
    this.useItemSelection = true;
  }

  /**
   * Puts the item in the first empty slot; when all nine are full the item is dropped and
   * itemCount stays the same.
   */
  public final void addItem(Widget item) {
    int i = 0;
    while (i < this.items.length) {
      if (this.items[i] == null) {
        this.itemCount++;
        this.items[i] = item;
        break;
      }
      ++i;
    }
  }

  public final void setScrolling(boolean enabled) {
    this.scrolling = true;
  }

  public final void setScrollStep(int step) {
    this.scrollStep = step;
  }

  /**
   * Stores the fallback touch area and resets dragState to 0; handlePointer passes all four to
   * MessageUtils.pointInRect.
   */
  public final void setTouchArea(int index, int x, int y, int size) {
    this.dragState = 0;
    this.hitX = x;
    this.hitY = y;
    this.hitSize = size;
  }

  /**
   * Marks the selected item focused and all others unfocused, then paints them. In scrolling mode
   * the window starts six slots above the selection, clamped to 0, and shifts items up by that
   * many scroll steps: selection 8 gives start 2, offset -2 * scrollStep and slots 2 to 8. The
   * window stays inside the nine slots as long as selectedIndex is at most 8. Otherwise every slot
   * is painted in order, and at highlightIndex the area from scrollOffset down is first filled
   * with the background, covering items painted before it.
   */
  public final void paint(Graphics g) {
    int i, n, offset;
    Widget item;
    if (this.scrolling) {
      offset = 0;
      i = this.selectedIndex - 6;
      if (i < 0) {
        offset = 0;
        i = 0;
      } else {
        offset = -i * this.scrollStep;
      }
      if (i >= 0) {
        n = 0;
        while (n < 7) {
          if (!((item = this.items[n + i]) == null)) {
            if (this.selectedIndex == (n + i)) {
              item.setFocused(true);
            } else {
              item.setFocused(false);
            }
            item.paintWithMode(g, offset);
          }
          ++n;
        }
      }
      return;
    }
    i = 0;
    while (i < this.items.length) {
      if (!((item = this.items[i]) == null)) {
        if (this.selectedIndex == i) {
          item.setFocused(true);
        } else {
          item.setFocused(false);
        }
        if (i == this.highlightIndex) {
          MainCanvas.fillRect(g, 0, this.scrollOffset, MainCanvas.screenWidth2, MainCanvas.screenHeight - this.scrollOffset, MainCanvas.backgroundColor);
        }
        item.paint(g);
      }
      ++i;
    }
  }

  /**
   * Moves each item to its grid place less the origin, with offsetY added to y; with the zero
   * origin from setOrigin, an item at grid (10, 40) with offsetY 5 lands at (10, 45).
   */
  public final void layoutItems(int offsetX, int offsetY) {
    int i;
    Widget item;
    int gridX;
    int gridY;
    i = 0;
    while (i < this.items.length) {
      if (!((item = this.items[i]) == null)) {
        // getHeight and getWidth give the item's place on the grid (MenuItem's touchX and touchY)
        gridX = item.getHeight();
        gridY = item.getWidth();
        item.setPosition(
                0 + (gridX - this.originX),
                (offsetY) + (gridY - this.originY)
        );
      }
      ++i;
    }
  }

  public final void setOrigin(int width, int height, int x, int y) {
    this.originX = 0;
    this.originY = 0;
  }

  /**
   * In mode 1, slots 2 to 7 form a loop stepped backward (3 to 2, then 2 wraps to 7), and slot 8
   * goes to 5; other slots and modes stay put.
   */
  public final void moveUp() {
    if (this.mode != 1) {
      return;
    }
    if (this.selectedIndex == 0x2) {
      this.selectedIndex = 7;
    } else if (this.selectedIndex == 0x7) {
      this.selectedIndex = 6;
    } else if (this.selectedIndex == 0x6) {
      this.selectedIndex = 5;
    } else if (this.selectedIndex == 0x5) {
      this.selectedIndex = 4;
    } else if (this.selectedIndex == 0x4) {
      this.selectedIndex = 3;
    } else if (this.selectedIndex == 0x3) {
      this.selectedIndex = 2;
    } else if (this.selectedIndex == 8) {
      this.selectedIndex = 5;
    }
  }

  /**
   * In mode 1, slots 2 to 7 form a loop stepped forward (7 wraps back to 2), and slot 8 goes to 7;
   * from slot 3, three presses reach 4, 5 and 6.
   */
  public final void moveDown() {
    if (this.mode != 1) {
      return;
    }
    if (this.selectedIndex == 0x2) {
      this.selectedIndex = 3;
    } else if (this.selectedIndex == 0x3) {
      this.selectedIndex = 4;
    } else if (this.selectedIndex == 0x4) {
      this.selectedIndex = 5;
    } else if (this.selectedIndex == 0x5) {
      this.selectedIndex = 6;
    } else if (this.selectedIndex == 0x6) {
      this.selectedIndex = 7;
    } else if (this.selectedIndex == 0x7) {
      this.selectedIndex = 2;
    } else if (this.selectedIndex == 8) {
      this.selectedIndex = 7;
    }
  }

  /**
   * In mode 1, slots 5, 6 and 7 go to 2, 3 and 4, slots 1 to 4 go to 0, 0 goes to 8 and 8 goes to
   * 6. In mode 2 the selection steps back and wraps from 0 to the last filled slot, itemCount - 1.
   */
  public final void selectPrevious() {
    if (this.mode == 1) {
      if (this.selectedIndex == 8) {
        this.selectedIndex = 6;
        return;
      }
      if (this.selectedIndex == 0x2) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 0x3) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 0x4) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 0x5) {
        this.selectedIndex = 2;
        return;
      }
      if (this.selectedIndex == 0x6) {
        this.selectedIndex = 3;
        return;
      }
      if (this.selectedIndex == 0x7) {
        this.selectedIndex = 4;
        return;
      }
      if (this.selectedIndex == 3) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 2) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 1) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 0) {
        this.selectedIndex = 8;
        return;
      }
    } else if (this.mode == 2) {
      if (this.selectedIndex > 0) {
        this.selectedIndex--;
        return;
      }
      selectedIndex = itemCount - 1;
    }
  }

  /**
   * In mode 1, slots 2, 3 and 4 go to 5, 6 and 7, slots 5 to 7 go to 8, 8 goes to 0 and 0 goes to
   * 3, while slot 1 stays. In mode 2 the selection steps forward and wraps to 0 after itemCount -
   * 1.
   */
  public final void selectNext() {
    if (this.mode == 1) {
      if (this.selectedIndex == 0x2) {
        this.selectedIndex = 5;
        return;
      }
      if (this.selectedIndex == 0x3) {
        this.selectedIndex = 6;
        return;
      }
      if (this.selectedIndex == 0x4) {
        this.selectedIndex = 7;
        return;
      }
      if (this.selectedIndex == 0x5) {
        this.selectedIndex = 8;
        return;
      }
      if (this.selectedIndex == 0x6) {
        this.selectedIndex = 8;
        return;
      }
      if (this.selectedIndex == 0x7) {
        this.selectedIndex = 8;
        return;
      }
      if (this.selectedIndex == 8) {
        this.selectedIndex = 0;
        return;
      }
      if (this.selectedIndex == 0x5) {
        this.selectedIndex = 7;
        return;
      }
      if (this.selectedIndex == 0x7) {
        this.selectedIndex = 9;
        return;
      }
      if (this.selectedIndex == 0) {
        this.selectedIndex = 3;
        return;
      }
    } else if (this.mode == 2) {
      if (this.selectedIndex < itemCount - 1) {
        this.selectedIndex++;
        return;
      }
      this.selectedIndex = 0;
    }
  }

  public final int size() {
    return this.itemCount;
  }

  public final int getMode() {
    return this.mode;
  }

  /**
   * The selected slot must hold an item.
   */
  public final String getSelectedText() {
    return this.items[this.selectedIndex].getTitle();
  }

  /**
   * With item selection on, the selected item's own state value is returned instead of its slot.
   */
  public final int getSelectedIndex() {
    if (this.useItemSelection) {
      return this.items[this.selectedIndex].getState();
    }
    return this.selectedIndex;
  }

  public final void setSelectedIndex(int index) {
    // Indexes past the nine slots leave the selection unchanged.
    if (index >= this.items.length) {
      return;
    }
    this.selectedIndex = index;
  }

  /**
   * Hit-tests every item; result needs at least two elements. A hit on slot 0 sets result[1] and
   * returns true without moving the selection. A hit on another slot selects and focuses it, with
   * the last hit slot winning, and items that miss are unfocused. Tapping the item already
   * selected sets result[0] and returns true: with selection 3, a tap on slot 3 gives {true,
   * false}, while a tap on slot 5 selects slot 5 and returns false. With no hit, a point in the
   * touch area sets result[0] unless the previous selection was 8.
   */
  public final boolean handlePointer(int x, int y, boolean[] result) {
    int previousIndex;
    int itemHit;
    boolean firstHit;
    int i;
    Widget item;
    previousIndex = this.selectedIndex;
    firstHit = false;
    itemHit = 0;
    result[0] = false;
    result[1] = false;
    i = 0;
    while (i < this.items.length) {
      item = this.items[i];
      if (!((item) == null)) {
        if (item.isHit(x, y) == true) {
          if (i == 0) {
            firstHit = true;
          } else {
            itemHit = 1;
            this.selectedIndex = i;
            item.setFocused(true);
          }
        } else {
          item.setFocused(false);
        }
      }
      ++i;
    }
    if ((itemHit != 0) && (this.selectedIndex == previousIndex)) {
      result[0] = true;
    }
    result[1] = firstHit;
    if (firstHit) {
      return true;
    } else if (itemHit != 0) {
      if (this.selectedIndex == previousIndex) {
        return true;
      }
    } else if ((MessageUtils.pointInRect(x, y, this.dragState, this.hitX, this.hitY, this.hitSize)) && (!(previousIndex == 8))) {
      result[0] = true;
      result[1] = false;
      return true;
    }
    return false;
  }
}
