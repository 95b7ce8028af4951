/*
 * Keeps a menu of up to 19 slots, each an icon, a label and an integer command id, and draws it as
 * a horizontal strip of icons centred on the selected slot, with a callout box above it that shows
 * the selected label. setState fills the slots for a numbered screen state: it copies images from
 * the fixed defaultIcons catalogue or from MainCanvas fields into icons, and builds labels from
 * StringTable texts and the target name. selectPrevious and selectNext move selectedIndex, and
 * getCommandId reads the command under it. paint draws the panel background, the callout and then
 * the strip through paintItems, which records the selected box's corner. isHit tests a touch point
 * against that recorded corner, so it reflects the most recent paint, while isInPanel tests the
 * whole panel rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

/**
 * Instance fields hold one menu's geometry, list and selection. compactMode and arrowColor are
 * static, so a change made through setCompactMode reaches every instance, but only when that
 * instance next runs setState.
 */
public final class SoftKeyMenu
{

    /**
     * Vertical layout switch read by paint and paintItems. The constructor sets 1 and
     * setRightLayout sets 2, and only these two values get a computed strip position. With the
     * defaults (panelHeight 42, itemHeight 24, edgeGap 3), style 1 puts the strip top at panelY +
     * 42 - 3 - 24 - 3 = panelY + 12, and style 2 at panelY + 3 + 42 - 24 - 3 = panelY + 18.
     */
    private int layoutStyle;
    /**
     * Colour of the inner rectangle of both the selected-item box in the strip and the callout
     * box. Each inner rectangle is drawn one pixel inside an outer rectangle of another colour,
     * which leaves a one-pixel frame.
     */
    private int fillColor;
    /**
     * Colour of the outer rectangle around the selected icon in the strip. The callout box takes
     * its outer rectangle colour from arrowColor instead.
     */
    private int borderColor;

    /**
     * Callout box height in pixels, 15 from the constructor. When TextRenderer.variant is 2, every
     * paint overwrites it with the renderer height plus 6, and the value then stays here for later
     * paints.
     */
    private int labelHeight;
    /**
     * Slot width. Every icon is centred in its slot by (itemWidth - image width) / 2, so a
     * 16-pixel icon in the default 24-pixel slot starts 4 pixels in. Neighbouring slots are
     * itemWidth + itemGap apart, which is 27 pixels with the defaults.
     */
    private int itemWidth;
    /**
     * Slot height. It centres icons vertically the same way itemWidth does horizontally. It also
     * enters the strip and callout positions, so changing it without changing panelHeight moves
     * both up or down.
     */
    private int itemHeight;
    /**
     * Horizontal gap between slots. Together with itemWidth it forms the 27-pixel default step
     * that paintItems adds after every slot.
     */
    private int itemGap;
    /**
     * Vertical margin in the strip position. Layout style 1 subtracts it twice from the panel
     * bottom and style 2 subtracts it once.
     */
    private int edgeGap;
    /**
     * Callout width. paint recomputes it as the measured label width plus 12, which gives six
     * pixels of padding on each side of the text.
     */
    private int labelWidth;
    /**
     * Public index into labels, icons and commandIds. setState and the select methods keep it
     * within 0 to itemCount - 1. A value written from outside is used as it is by getCommandId and
     * paint, which index the arrays with it directly.
     */
    public int selectedIndex;

    /**
     * Panel rectangle, set from outside. The horizontal centre panelX + panelWidth / 2 fixes where
     * the selected slot and the callout sit. panelY and panelHeight give the strip's vertical
     * position, the background rectangle and the area tested by isInPanel.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    /**
     * Stored by setColor and set on the Graphics at the start of the background step in paint.
     */
    private int backgroundColor;
    /**
     * Number of live slots. It is 19 straight after construction and between 1 and 12 after any
     * setState call. Slots at or above it keep whatever an earlier state wrote there and
     * paintItems never draws them. The select methods also use it to choose between wrapping and
     * clamping.
     */
    private int itemCount;

    /**
     * Per-slot label text. paint shows only labels[selectedIndex] and shortens a copy when it is
     * too wide, so the stored string keeps its full length.
     */
    private String[] labels;
    /**
     * Per-slot command id returned by getCommandId. The ids are plain numbers chosen per state in
     * setState, and one id can appear under different labels: command 2, for example, comes with
     * StringTable text 650, 11 or 9 depending on the state.
     */
    private int[] commandIds;
    /**
     * Images shown in the strip, rewritten slot by slot by setState. The entries are references
     * shared with defaultIcons or with MainCanvas fields; the Image objects are not copied.
     */
    private Image[] icons;
    /**
     * Fixed catalogue of 19 images, built once in the constructor. setState reads from it by index
     * and the code here never writes to it after construction, so the catalogue survives every
     * state change while icons is overwritten.
     */
    private Image[] defaultIcons;
    /**
     * Renderer used to measure and draw the callout text. paint sets its style and colour for the
     * callout and restores both before drawing the strip.
     */
    private TextRenderer textRenderer;

    /**
     * Whether paint fills the panel background. The constructor sets it to true and nothing here
     * changes it.
     */
    private boolean backgroundVisible;

    /**
     * Public name joined to most labels. setState calls length() on it, so it must be non-null
     * before any setState call. isHit reports no hit while it is null or empty.
     */
    public String targetName;
    /**
     * Current menu state number: 0 after construction, then the value passed to setState, or -1
     * for a number setState does not handle. paint draws nothing for 12, -1 and -2, and paintItems
     * gives 12 its own arrow drawing.
     */
    private int state;
    /**
     * Shared across all instances and true by default. Only states 34, 18 and 19 read it, and only
     * inside setState, so a menu that already shows one of those lists keeps it until setState
     * runs again.
     */
    private static boolean compactMode = true;
    /**
     * Whether paint draws the callout and strip. setState sets it to true on entry and back to
     * false only in the state 12 branch and the fallback branch, so each call decides it again.
     */
    private boolean showPointer;
    /**
     * Gates drawing the arrow sprite in state 12 inside paintItems. The constructor sets it to
     * true and nothing here changes it.
     */
    private boolean showCursor;
    /**
     * Public flag that makes paintItems give the arrow sprite transform 4 instead of 7 in state
     * 12.
     */
    public boolean mirrored;
    // While false (an empty list), paint draws nothing.
    public boolean visible = true;

    /**
     * Top-left corner of the selected slot's box as last drawn by paintItems, 0 until the first
     * paint. isHit builds its touch rectangle from this corner.
     */
    private int hitX;
    private int hitY;
    /**
     * Outer colour of the callout box, shared by all instances.
     */
    private static int arrowColor = 6923137;
    /**
     * Colour pair passed to BorderPainter.drawGradientLines when paint fills the panel background.
     */
    private int gradientStart;
    private int gradientEnd;
    /**
     * Touch tolerance that isHit adds around the selected slot: hitPaddingX on both the left and
     * the right, and hitPaddingY below only, with nothing added above the box.
     */
    private int hitPaddingY;
    private int hitPaddingX;

    /**
     * Sets the shared flag for every menu. Lists already built are not rebuilt, so a caller needs
     * a later setState for states 34, 18 or 19 to show the other list.
     */
    public static void setCompactMode(final boolean persistent)
    {
        compactMode = persistent;
    }

    /**
     * Takes effect at the next paint, where the strip start, every icon offset and the centring of
     * the selected box are derived from it. isHit's rectangle also widens with it.
     */
    public final void setItemWidth(final int width)
    {
        itemWidth = width;
    }

    /**
     * Takes effect at the next paint. With panelHeight unchanged, a taller item moves the strip
     * and the callout up by the same amount: 28 instead of 24 moves both up 4 pixels.
     */
    public final void setItemHeight(final int height)
    {
        itemHeight = height;
    }

    /**
     * Any call sets layout style 2. With the defaults that puts the strip 6 pixels lower than
     * style 1 (panelY + 18 instead of panelY + 12), draws the selected box 2 pixels shorter, and
     * gives the callout a 1-pixel pointer with no shift.
     */
    public final void setRightLayout(final int layout)
    {
        layoutStyle = 2;
    }

    /**
     * Returns the state stored by setState, which is -1 when the last requested number was not
     * handled.
     */
    public final int getState()
    {
        return state;
    }

    /**
     * Fills slots 0 to 6 only, and the caller sets itemCount and selectedIndex. The labels use the
     * full targetName rather than the 15-character shortName that setState builds, so a long name
     * reaches paint whole and is cut there only if the whole label is too wide.
     */
    private void setupFullItems()
    {
        icons[0] = defaultIcons[11];
        icons[1] = defaultIcons[3];
        icons[2] = defaultIcons[4];
        icons[3] = defaultIcons[12];
        icons[4] = defaultIcons[10];
        icons[5] = defaultIcons[15];
        icons[6] = defaultIcons[16];
        // Each label is a StringTable text followed by the name, except slots 5 and 6, where the
        // name comes first and texts 674 and 675 follow it. In every list here that has these
        // name-first entries, 674 goes with command 27 and 675 with command 28.
        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(targetName).toString();
        labels[1] = new StringBuffer().append(StringTable.getText(649)).append(targetName).toString();
        labels[2] = new StringBuffer().append(StringTable.getText(650)).append(targetName).toString();
        labels[3] = new StringBuffer().append(StringTable.getText(651)).append(targetName).toString();
        labels[4] = new StringBuffer().append(StringTable.getText(673)).append(targetName).toString();
        labels[5] = new StringBuffer().append(targetName).append(StringTable.getText(674)).toString();
        labels[6] = new StringBuffer().append(targetName).append(StringTable.getText(675)).toString();
        // Commands follow slot order. Compared with setupShortItems, this list has command 15 in
        // slot 1 where the short list has 4, and it adds slot 4 (defaultIcons[10], text 673) with
        // command 16.
        commandIds[0] = 14;
        commandIds[1] = 15;
        commandIds[2] = 2;
        commandIds[3] = 13;
        commandIds[4] = 16;
        commandIds[5] = 27;
        commandIds[6] = 28;
    }

    /**
     * Fills slots 0 to 5 for the six-item lists of states 32, 45 and 1 when extra is "1". Like
     * setupFullItems, it uses the full targetName and leaves itemCount and the selection to the
     * caller.
     */
    private void setupShortItems()
    {
        icons[0] = defaultIcons[11];
        icons[1] = defaultIcons[3];
        icons[2] = defaultIcons[4];
        icons[3] = defaultIcons[12];
        icons[4] = defaultIcons[15];
        icons[5] = defaultIcons[16];
        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(targetName).toString();
        labels[1] = new StringBuffer().append(StringTable.getText(649)).append(targetName).toString();
        labels[2] = new StringBuffer().append(StringTable.getText(650)).append(targetName).toString();
        labels[3] = new StringBuffer().append(StringTable.getText(651)).append(targetName).toString();
        labels[4] = new StringBuffer().append(targetName).append(StringTable.getText(674)).toString();
        labels[5] = new StringBuffer().append(targetName).append(StringTable.getText(675)).toString();
        commandIds[0] = 14;
        commandIds[1] = 4;
        commandIds[2] = 2;
        commandIds[3] = 13;
        commandIds[4] = 27;
        commandIds[5] = 28;
    }

    /**
     * Fills the same six icons, labels and command ids as setupShortItems. States 33 and 2 call
     * this one, and they set the selection after filling, which gives the same result because the
     * selection rule reads only itemCount.
     */
    private void setupCompactItems()
    {
        icons[0] = defaultIcons[11];
        icons[1] = defaultIcons[3];
        icons[2] = defaultIcons[4];
        icons[3] = defaultIcons[12];
        icons[4] = defaultIcons[15];
        icons[5] = defaultIcons[16];
        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(targetName).toString();
        labels[1] = new StringBuffer().append(StringTable.getText(649)).append(targetName).toString();
        labels[2] = new StringBuffer().append(StringTable.getText(650)).append(targetName).toString();
        labels[3] = new StringBuffer().append(StringTable.getText(651)).append(targetName).toString();
        labels[4] = new StringBuffer().append(targetName).append(StringTable.getText(674)).toString();
        labels[5] = new StringBuffer().append(targetName).append(StringTable.getText(675)).toString();
        commandIds[0] = 14;
        commandIds[1] = 4;
        commandIds[2] = 2;
        commandIds[3] = 13;
        commandIds[4] = 27;
        commandIds[5] = 28;
    }

    /**
     * Rebuilds the visible list for a numbered state. It fills icons, labels and commandIds for
     * slots 0 to itemCount - 1 and sets itemCount and the selection. extra equal to "1" selects a
     * shorter list in many states. MessageUtils.debugMode adds items in many states, and compactMode
     * changes states 34, 18 and 19. Any state not handled below leaves this.state at -1 and hides
     * the menu.
     */
    public final void setState(final int state, final boolean forceReset, final String extra)
    {

        // A null extra becomes an empty string, so the equals("1") tests below run on a non-null
        // value, and null is treated the same as any other value that is not "1".
        String fullExtra = extra;
        if (fullExtra == null)
        {
            fullExtra = "";
        }
        // Every call starts with the callout and strip enabled. Only the state 12 branch and the
        // fallback branch turn them off again.
        showPointer = true;

        // shortName is what the branches below put into labels. Reading its length needs
        // targetName to be non-null, otherwise a NullPointerException ends the call before any
        // slot changes.
        String shortName = targetName;
        // Names longer than 15 characters keep their first 15 characters followed by StringTable.getText(0).
        // A 20-character name becomes 15 characters plus that suffix, and a 15-character name
        // stays whole.
        if (shortName.length() > 15)
        {
            shortName = new StringBuffer().append(shortName.substring(0, 15)).append(StringTable.getText(0)).toString();
        }

        // States 42 and 41 are handled first and return. Every other number goes through the
        // single if-else chain below, so exactly one branch runs per call and each branch sets
        // this.state.
        if (state == 42)
        {
            this.state = state;
            itemCount = 3;
            // Selection rule shared by the branches. forceReset moves to a default slot chosen per
            // state. Otherwise an index that no longer fits the new list drops to 0, and an index
            // that still fits is kept. For example, index 7 moving into a 6-item list becomes 0,
            // but index 4 stays 4 and now points at whatever the new list holds in slot 4.
            if (forceReset)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }
            // MainCanvas.hbImage and MainCanvas.arrowCircleIcon are read when this runs, while the
            // defaultIcons entries were captured at construction. forceReset lands on slot 0,
            // command 24.
            icons[0] = defaultIcons[2];
            labels[0] = new StringBuffer().append(StringTable.getText(645)).append(shortName).toString();
            commandIds[0] = 24;
            icons[1] = MainCanvas.hbImage;
            labels[1] = new StringBuffer().append(StringTable.getText(700)).append(shortName).toString();
            commandIds[1] = 36;
            icons[2] = MainCanvas.arrowCircleIcon;
            labels[2] = new StringBuffer().append(StringTable.getText(701)).append(shortName).toString();
            commandIds[2] = 35;
            return;
        }
        if (state == 41)
        {
            this.state = state;
            // Whether MainCanvas.mailer reports ready chooses between a four-item list, which adds
            // command 33 in slot 1, and the same three items that state 42 builds.
            if (MainCanvas.mailer.isReady())
            {
                itemCount = 4;
                if (forceReset)
                {
                    // forceReset lands on slot 1, the command 33 item that only this branch adds,
                    // so a reset selection shows the added item first.
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[2];
                labels[0] = new StringBuffer().append(StringTable.getText(645)).append(shortName).toString();
                commandIds[0] = 24;
                icons[1] = defaultIcons[6];
                labels[1] = new StringBuffer().append(StringTable.getText(646)).append(shortName).toString();
                commandIds[1] = 33;
                icons[2] = MainCanvas.hbImage;
                labels[2] = new StringBuffer().append(StringTable.getText(700)).append(shortName).toString();
                commandIds[2] = 36;
                icons[3] = MainCanvas.arrowCircleIcon;
                labels[3] = new StringBuffer().append(StringTable.getText(701)).append(shortName).toString();
                commandIds[3] = 35;
            }
            else
            {
                // Without the mailer, the list matches state 42 item for item, including the
                // forceReset slot 0 with command 24; only the stored state differs.
                itemCount = 3;
                if (forceReset)
                {
                    selectedIndex = 0;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[2];
                labels[0] = new StringBuffer().append(StringTable.getText(645)).append(shortName).toString();
                commandIds[0] = 24;
                icons[1] = MainCanvas.hbImage;
                labels[1] = new StringBuffer().append(StringTable.getText(700)).append(shortName).toString();
                commandIds[1] = 36;
                icons[2] = MainCanvas.arrowCircleIcon;
                labels[2] = new StringBuffer().append(StringTable.getText(701)).append(shortName).toString();
                commandIds[2] = 35;
            }
            return;
        }
        // State 0 has two items, so the select methods clamp at both ends instead of wrapping, and
        // paintItems draws it with its separate small-list layout. forceReset lands on slot 0,
        // command 24.
        if (state == 0)
        {
            this.state = state;
            itemCount = 2;
            if (forceReset)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = defaultIcons[2];
            labels[0] = new StringBuffer().append(StringTable.getText(645)).append(shortName).toString();
            commandIds[0] = 24;
            icons[1] = defaultIcons[6];
            labels[1] = new StringBuffer().append(StringTable.getText(646)).append(shortName).toString();
            // The same StringTable text 646 appears in state 41 with command 33; here it carries
            // command 3.
            commandIds[1] = 3;
        }
        else
        {
            if (state == 32)
            {
                this.state = state;
                // extra equal to "1" gives the six-item short list, whose labels use the full
                // targetName. Anything else gives an eight-item list built from shortName.
                // MessageUtils.debugMode is not read for this state.
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        // forceReset lands on slot 2 of the short list, which holds command 2.
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    setupShortItems();
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        // forceReset lands on slot 3, which holds command 2 in this eight-item
                        // list as well.
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    // Slot 5 pairs defaultIcons[0], text 677 and command 5. The lists for states
                    // 33, 2, 26, 23, 21, 35 and 11 put defaultIcons[1], text 676 and command 22 in
                    // the same place.
                    icons[5] = defaultIcons[0];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[6] = 27;
                    commandIds[7] = 28;

                }

            }
            else if (state == 45)
            {
                this.state = state;
                // State 45 reverses the usual size relation: extra "1" gives the six-item short
                // list, and anything else gives only three items.
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    setupShortItems();
                }
                else
                {
                    itemCount = 3;
                    if (forceReset)
                    {
                        // forceReset lands on slot 1, command 39, which appears in no other state.
                        // Slot 1 uses defaultIcons[0] with text 708 rather than the text 677 and
                        // command 5 that defaultIcons[0] carries elsewhere.
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[4];
                    labels[0] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    commandIds[0] = 2;
                    icons[1] = defaultIcons[0];
                    labels[1] = new StringBuffer().append(StringTable.getText(708)).append(shortName).toString();
                    commandIds[1] = 39;
                    icons[2] = defaultIcons[3];
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    commandIds[2] = 4;
                }

            }
            else if (state == 1)
            {
                this.state = state;
                // extra "1" gives the six-item short list with forceReset on slot 2, command 2.
                // Otherwise MessageUtils.debugMode chooses between ten and eight items.
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    setupShortItems();
                }
                else
                {
                    // Debug mode adds two slots: command 30 (MainCanvas.imgChImage, text 678) at
                    // slot 6 and command 37 (defaultIcons[17], text 689) at slot 7. This moves
                    // commands 27 and 28 from slots 6 and 7 to slots 8 and 9.
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            // forceReset lands on slot 3, command 2, in both the ten-item and the
                            // eight-item list of this state.
                            selectedIndex = 3;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        // The slots are assigned out of numeric order, but all of slots 0 to 9 are
                        // set before the branch ends, so the order of assignments does not change
                        // the result.
                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        icons[6] = MainCanvas.imgChImage;
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                        commandIds[6] = 30;
                        icons[7] = defaultIcons[17];
                        labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[7] = 37;
                    }
                    else
                    {
                        itemCount = 8;
                        if (forceReset)
                        {
                            selectedIndex = 3;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[6] = defaultIcons[15];
                        icons[7] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[6] = 27;
                        commandIds[7] = 28;

                    }

                }
            }
            else if (state == 33)
            {
                // extra "1" calls setupCompactItems before setting the selection. forceReset then
                // lands on slot 1, command 4, where the short lists of states 32, 45 and 1 land on
                // slot 2, command 2.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    setupCompactItems();
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }
                }
                else
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 4, not on command 2 as in state
                            // 1.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        // Slot 5 holds defaultIcons[1], text 676 and command 22. This is the only
                        // content difference from the state 1 debug list; the default selection
                        // slot also differs.
                        icons[5] = defaultIcons[1];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        icons[6] = MainCanvas.imgChImage;
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                        commandIds[6] = 30;
                        icons[7] = defaultIcons[17];
                        labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[7] = 37;
                    }
                    else
                    {
                        itemCount = 8;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 4, as in the debug list.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[6] = defaultIcons[15];
                        icons[7] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[6] = 27;
                        commandIds[7] = 28;
                    }

                }
            }
            else if (state == 2)
            {
                // State 2 builds exactly the same lists and selections as state 33 in all three
                // branches; only the stored state number differs.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    setupCompactItems();
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }
                }
                else
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        icons[6] = MainCanvas.imgChImage;
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                        commandIds[6] = 30;
                        icons[7] = defaultIcons[17];
                        labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[7] = 37;
                    }
                    else
                    {
                        itemCount = 8;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[6] = defaultIcons[15];
                        icons[7] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[6] = 27;
                        commandIds[7] = 28;
                    }

                }
            }
            else if (state == 4)
            {
                // Seven items with commands 13, 6, 7, 8, 5, 27 and 28. extra and debug mode are
                // ignored. forceReset lands on slot 2, command 7, whose label uses text 649.
                this.state = state;

                itemCount = 7;
                if (forceReset)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[12];
                icons[1] = defaultIcons[9];
                icons[2] = defaultIcons[3];
                icons[3] = defaultIcons[8];
                icons[4] = defaultIcons[0];
                icons[5] = defaultIcons[15];
                icons[6] = defaultIcons[16];
                // Slots 0, 1 and 3 use texts 679, 682 and 681. These label texts appear elsewhere
                // only in state 14, which reuses text 679 for command 13.
                labels[0] = new StringBuffer().append(StringTable.getText(679)).append(shortName).toString();
                labels[1] = new StringBuffer().append(StringTable.getText(682)).append(shortName).toString();
                labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                labels[3] = new StringBuffer().append(StringTable.getText(681)).append(shortName).toString();
                labels[4] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                commandIds[0] = 13;
                commandIds[1] = 6;
                commandIds[2] = 7;
                commandIds[3] = 8;
                commandIds[4] = 5;
                commandIds[5] = 27;
                commandIds[6] = 28;
            }
            else if (state == 5)
            {
                // Three items whose labels are plain StringTable texts with no name. forceReset
                // lands on slot 1, command 9.
                this.state = state;

                itemCount = 3;
                if (forceReset)
                {
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[2];
                icons[1] = defaultIcons[4];
                icons[2] = defaultIcons[7];
                labels[0] = StringTable.getText(680);
                labels[1] = StringTable.getText(683);
                labels[2] = StringTable.getText(684);
                commandIds[0] = 1;
                commandIds[1] = 9;
                commandIds[2] = 10;
            }
            else if (state == 13)
            {
                // Single-item states such as this one set the selection to 0 whatever forceReset
                // says, since 0 is the only valid index.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[3];
                labels[0] = new StringBuffer().append(StringTable.getText(685)).append(shortName).toString();
                commandIds[0] = 11;
            }
            else if (state == 6)
            {
                // Like state 13, but its label is a text without the name and its command is 12.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[3];
                labels[0] = StringTable.getText(686);
                commandIds[0] = 12;
            }
            else if (state == 27 || state == 28)
            {
                // States 27 and 28 build identical lists. The test here is inverted: extra "1"
                // gives a two-item list (commands 2 and 5), and anything else gives the five-item
                // list, or seven items in debug mode.
                this.state = state;
                if (!fullExtra.equals("1"))
                {
                    if (MessageUtils.debugMode)
                    {
                        // Debug mode appends commands 30 and 37 as slots 5 and 6 after the five
                        // regular items, because this list has no trailing commands 27 and 28 to
                        // keep at the end.
                        itemCount = 7;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 2, in both sizes, with text 650.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[13];
                        icons[1] = defaultIcons[1];
                        icons[2] = defaultIcons[4];
                        icons[3] = defaultIcons[0];
                        icons[4] = defaultIcons[3];
                        // Slots 0, 1 and 3 take texts 2, 3 and 1 with the name appended. Text 1
                        // goes with command 5 here, where most other states use text 677 for it.
                        labels[0] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(3)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(1)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        commandIds[0] = 17;
                        commandIds[1] = 22;
                        commandIds[2] = 2;
                        commandIds[3] = 5;
                        commandIds[4] = 15;
                        icons[5] = MainCanvas.imgChImage;
                        labels[5] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[5] = 30;
                        icons[6] = defaultIcons[17];
                        labels[6] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[6] = 37;
                    }
                    else
                    {
                        itemCount = 5;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[13];
                        icons[1] = defaultIcons[1];
                        icons[2] = defaultIcons[4];
                        icons[3] = defaultIcons[0];
                        icons[4] = defaultIcons[3];
                        labels[0] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(3)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(1)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        commandIds[0] = 17;
                        commandIds[1] = 22;
                        commandIds[2] = 2;
                        commandIds[3] = 5;
                        commandIds[4] = 15;
                    }

                }
                else
                {
                    // The two-item list is filled before itemCount is set. The selection rule
                    // below reads only itemCount, so the order does not change the result.
                    // forceReset lands on slot 0, command 2.
                    icons[0] = defaultIcons[4];
                    icons[1] = defaultIcons[0];
                    labels[0] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(1)).append(shortName).toString();
                    commandIds[0] = 2;
                    commandIds[1] = 5;
                    itemCount = 2;
                    if (forceReset)
                    {
                        selectedIndex = 0;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }
                }

            }
            else if (state == 43 || state == 44)
            {
                // States 43 and 44 share every slot except one. 44 puts defaultIcons[1], text 676
                // and command 22 where 43 puts defaultIcons[0], text 677 and command 5: slot 9 in
                // the twelve-item list and slot 5 in the ten-item list.
                this.state = state;
                if (!fullExtra.equals("1"))
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 12;
                        if (forceReset)
                        {
                            // The debug list is written slot by slot in its own order, with
                            // commands 37 and 30 at slots 3 and 4. forceReset lands on slot 5,
                            // which holds command 2 in this ordering.
                            selectedIndex = 5;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        commandIds[0] = 14;
                        icons[1] = defaultIcons[14];
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        commandIds[1] = 25;
                        icons[2] = defaultIcons[3];
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        // Command 15 replaces the command 4 that state 1 pairs with text 649.
                        commandIds[2] = 15;
                        icons[3] = defaultIcons[17];
                        labels[3] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[3] = 37;
                        icons[4] = MainCanvas.imgChImage;
                        labels[4] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[4] = 30;
                        icons[5] = defaultIcons[4];
                        labels[5] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        commandIds[5] = 2;
                        icons[6] = defaultIcons[10];
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        commandIds[6] = 16;
                        icons[7] = defaultIcons[13];
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        commandIds[7] = 17;
                        icons[8] = defaultIcons[12];
                        labels[8] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        commandIds[8] = 13;
                        if (state == 44)
                        {
                            icons[9] = defaultIcons[1];
                            labels[9] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                            commandIds[9] = 22;
                        }
                        else
                        {
                            icons[9] = defaultIcons[0];
                            labels[9] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                            commandIds[9] = 5;
                        }

                        icons[10] = defaultIcons[15];
                        labels[10] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        commandIds[10] = 27;
                        icons[11] = defaultIcons[16];
                        labels[11] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[11] = 28;
                    }
                    else
                    {
                        // Without debug mode there are ten items: the state 1 order with command
                        // 15 in place of 4, plus commands 16 and 17 at slots 6 and 7. forceReset
                        // lands on slot 2, command 15.
                        itemCount = 10;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        // The state-dependent slot 5 is filled before the shared slots, and all
                        // ten slots end up set on either path.
                        if (state == 44)
                        {
                            icons[5] = defaultIcons[1];
                            labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                            commandIds[5] = 22;
                        }
                        else
                        {
                            icons[5] = defaultIcons[0];
                            labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                            commandIds[5] = 5;
                        }

                        icons[6] = defaultIcons[10];
                        icons[7] = defaultIcons[13];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 15;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[6] = 16;
                        commandIds[7] = 17;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                    }

                }
                else
                {
                    // extra "1" gives the same seven commands as setupFullItems (14, 15, 2, 13,
                    // 16, 27, 28). Its labels use shortName, and slot 4 takes StringTable text 4
                    // instead of 673. forceReset lands on slot 1, command 15.
                    itemCount = 7;
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[10];
                    icons[5] = defaultIcons[15];
                    icons[6] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 15;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 16;
                    commandIds[5] = 27;
                    commandIds[6] = 28;
                }

            }
            else if (state == 29 || state == 30)
            {
                // States 29 and 30 build identical lists, and both put command 22 in slot 5. extra
                // "1" gives the same seven-item list that states 43 and 44 build inline.
                this.state = state;
                if (!fullExtra.equals("1"))
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 12;
                        if (forceReset)
                        {
                            // Debug mode puts commands 30 and 37 at slots 8 and 9, between command
                            // 17 and the trailing commands 27 and 28. forceReset lands on slot 2,
                            // command 15.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[6] = defaultIcons[10];
                        icons[7] = defaultIcons[13];
                        icons[10] = defaultIcons[15];
                        icons[11] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[10] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[11] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 15;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[6] = 16;
                        commandIds[7] = 17;
                        commandIds[10] = 27;
                        commandIds[11] = 28;
                        icons[8] = MainCanvas.imgChImage;
                        labels[8] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[8] = 30;
                        icons[9] = defaultIcons[17];
                        labels[9] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[9] = 37;
                    }
                    else
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 15, as in the debug list.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[6] = defaultIcons[10];
                        icons[7] = defaultIcons[13];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 15;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[6] = 16;
                        commandIds[7] = 17;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                    }

                }
                else
                {
                    itemCount = 7;
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[10];
                    icons[5] = defaultIcons[15];
                    icons[6] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 15;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 16;
                    commandIds[5] = 27;
                    commandIds[6] = 28;
                }

            }
            else if (state == 7 || state == 9)
            {
                // States 7 and 9 build identical lists. With extra "1" they use setupFullItems,
                // which differs from the inline seven-item lists of states 29, 30, 43 and 44 by
                // using the full targetName and text 673 for slot 4.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 7;
                    if (forceReset)
                    {
                        // forceReset lands on slot 1, command 15.
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    setupFullItems();
                }
                else
                {
                    if (MessageUtils.debugMode)
                    {
                        // Same layout as the state 29 and 30 debug list except slot 5, which holds
                        // command 5 with defaultIcons[0] and text 677. forceReset lands on slot 2,
                        // command 15.
                        itemCount = 12;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[6] = defaultIcons[10];
                        icons[7] = defaultIcons[13];
                        icons[10] = defaultIcons[15];
                        icons[11] = defaultIcons[16];
                        icons[8] = MainCanvas.imgChImage;
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[10] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[11] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        labels[8] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 15;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[6] = 16;
                        commandIds[7] = 17;
                        commandIds[10] = 27;
                        commandIds[11] = 28;
                        commandIds[8] = 30;
                        icons[9] = defaultIcons[17];
                        labels[9] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[9] = 37;
                    }
                    else
                    {
                        // Same layout as the state 29 and 30 ten-item list except slot 5, which
                        // holds command 5 here.
                        itemCount = 10;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[4];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[6] = defaultIcons[10];
                        icons[7] = defaultIcons[13];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                        labels[7] = new StringBuffer().append(StringTable.getText(2)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 15;
                        commandIds[3] = 2;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[6] = 16;
                        commandIds[7] = 17;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                    }

                }
            }
            else if (state == 36 || state == 37)
            {
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 7;
                    if (forceReset)
                    {
                        // forceReset lands on slot 2, the command 26 item with the nameless label.
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    // Slot 2 reuses the icon of slot 0. Its label, StringTable.getText(5), carries no name,
                    // and its command is 26.
                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[11];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[15];
                    icons[6] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = StringTable.getText(5);
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 15;
                    commandIds[2] = 26;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 27;
                    commandIds[6] = 28;
                }
                else
                {
                    // isAll is false for 36 and true for 37. It decides slot 6: defaultIcons[1],
                    // text 676 and command 22 for 37, or defaultIcons[0], text 677 and command 5
                    // for 36.
                    boolean isAll = true;
                    if (state == 36)
                    {
                        isAll = false;
                    }
                    // Nine items whatever MessageUtils.debugMode says. forceReset lands on slot 3,
                    // which holds command 26 with the nameless text 5 and repeats the icon of slot
                    // 0.
                    itemCount = 9;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[11];
                    icons[4] = defaultIcons[4];
                    icons[5] = defaultIcons[12];
                    if (isAll)
                    {
                        icons[6] = defaultIcons[1];
                    }
                    else
                    {
                        icons[6] = defaultIcons[0];
                    }

                    icons[7] = defaultIcons[15];
                    icons[8] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = StringTable.getText(5);
                    labels[4] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    if (isAll)
                    {
                        labels[6] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    }
                    else
                    {
                        labels[6] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    }

                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 15;
                    commandIds[3] = 26;
                    commandIds[4] = 2;
                    commandIds[5] = 13;
                    if (isAll)
                    {
                        commandIds[6] = 22;
                    }
                    else
                    {
                        commandIds[6] = 5;
                    }

                    commandIds[7] = 27;
                    commandIds[8] = 28;
                }

            }
            else if (state == 31)
            {
                // extra "1" shrinks itemCount to 3, but slot 3 (command 22) is still written. It
                // lies outside the live range, so paint does not draw it and the select methods do
                // not reach it from a valid index.
                this.state = state;
                itemCount = 4;
                if (fullExtra.equals("1"))
                {
                    itemCount = 3;
                }

                if (forceReset)
                {
                    // forceReset lands on slot 1, command 15, in both sizes.
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[11];
                icons[1] = defaultIcons[3];
                icons[2] = defaultIcons[4];
                icons[3] = defaultIcons[1];
                labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                labels[3] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                commandIds[0] = 14;
                commandIds[1] = 15;
                commandIds[2] = 2;
                commandIds[3] = 22;
            }
            else if (state == 8)
            {
                // Four items like the full list of state 31, but ending with command 5
                // (defaultIcons[0], text 677) instead of 22. extra is ignored, and forceReset
                // lands on slot 1, command 15.
                this.state = state;
                itemCount = 4;
                if (forceReset)
                {
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[11];
                icons[1] = defaultIcons[3];
                icons[2] = defaultIcons[4];
                icons[3] = defaultIcons[0];
                labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                labels[3] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                commandIds[0] = 14;
                commandIds[1] = 15;
                commandIds[2] = 2;
                commandIds[3] = 5;
            }
            else if (state == 10)
            {
                // Slots 0 and 1 have nameless labels (texts 6 and 7) and slot 2 carries command 18
                // with text 8. forceReset lands on slot 1, command 15.
                this.state = state;
                itemCount = 3;
                if (forceReset)
                {
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[11];
                icons[1] = defaultIcons[3];
                icons[2] = defaultIcons[4];
                labels[0] = StringTable.getText(6);
                labels[1] = StringTable.getText(7);
                labels[2] = new StringBuffer().append(StringTable.getText(8)).append(shortName).toString();

                commandIds[0] = 14;
                commandIds[1] = 15;
                commandIds[2] = 18;
            }
            else if (state == 25)
            {
                // extra is ignored here. Debug mode gives twelve items, including command 29 with
                // text 4 and command 38 with MainCanvas.blockImage and text 693. The plain list is
                // the same eight-item list that state 22 builds.
                this.state = state;
                if (MessageUtils.debugMode)
                {
                    itemCount = 12;
                    if (forceReset)
                    {
                        // forceReset lands on slot 5, command 2.
                        selectedIndex = 5;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    commandIds[0] = 14;
                    icons[1] = defaultIcons[14];
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    commandIds[1] = 25;
                    icons[2] = defaultIcons[3];
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    commandIds[2] = 4;
                    icons[3] = defaultIcons[17];
                    labels[3] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[3] = 37;
                    icons[4] = MainCanvas.imgChImage;
                    labels[4] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[4] = 30;
                    icons[5] = defaultIcons[4];
                    labels[5] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    commandIds[5] = 2;
                    icons[6] = defaultIcons[10];
                    labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                    // Command 29 with text 4 appears only in the debug lists of states 25 and 26.
                    // States 43, 44, 29, 30, 7 and 9 pair text 4 with command 16.
                    commandIds[6] = 29;
                    icons[7] = MainCanvas.blockImage;
                    labels[7] = new StringBuffer().append(StringTable.getText(693)).append(shortName).toString();
                    commandIds[7] = 38;
                    icons[8] = defaultIcons[12];
                    labels[8] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    commandIds[8] = 13;
                    icons[9] = defaultIcons[0];
                    labels[9] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    commandIds[9] = 5;
                    icons[10] = defaultIcons[15];
                    labels[10] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    commandIds[10] = 27;
                    icons[11] = defaultIcons[16];
                    labels[11] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[11] = 28;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        // forceReset lands on slot 3, command 2.
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[0];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 26)
            {
                // extra "1" gives the short list built inline with shortName. Debug mode gives the
                // state 25 twelve-item list with command 22 in slot 9 instead of 5. Otherwise
                // there are eight items with command 22 in slot 5.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        // forceReset lands on slot 1, command 4.
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 12;
                    if (forceReset)
                    {
                        // forceReset lands on slot 5, command 2, as in state 25.
                        selectedIndex = 5;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    commandIds[0] = 14;
                    icons[1] = defaultIcons[14];
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    commandIds[1] = 25;
                    icons[2] = defaultIcons[3];
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    commandIds[2] = 4;
                    icons[3] = defaultIcons[17];
                    labels[3] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[3] = 37;
                    icons[4] = MainCanvas.imgChImage;
                    labels[4] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[4] = 30;
                    icons[5] = defaultIcons[4];
                    labels[5] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    commandIds[5] = 2;
                    icons[6] = defaultIcons[10];
                    labels[6] = new StringBuffer().append(StringTable.getText(4)).append(shortName).toString();
                    commandIds[6] = 29;
                    icons[7] = MainCanvas.blockImage;
                    labels[7] = new StringBuffer().append(StringTable.getText(693)).append(shortName).toString();
                    commandIds[7] = 38;
                    icons[8] = defaultIcons[12];
                    labels[8] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    commandIds[8] = 13;
                    icons[9] = defaultIcons[1];
                    labels[9] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    commandIds[9] = 22;
                    icons[10] = defaultIcons[15];
                    labels[10] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    commandIds[10] = 27;
                    icons[11] = defaultIcons[16];
                    labels[11] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[11] = 28;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        // forceReset lands on slot 2 (command 4), while the plain list of state 25
                        // resets to slot 3 (command 2).
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 22)
            {
                // extra is ignored. Both lists match the lists state 1 builds when extra is not
                // "1", including forceReset on slot 3, command 2.
                this.state = state;
                if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[0];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    icons[6] = MainCanvas.imgChImage;
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[0];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 23)
            {
                // Same lists as states 33 and 2, except that the extra "1" list is built inline
                // with shortName instead of through setupCompactItems. The forceReset slots match
                // state 33.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        // forceReset lands on slot 1, command 4.
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        // forceReset lands on slot 2, command 4.
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    icons[6] = MainCanvas.imgChImage;
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 24)
            {
                // One item, command 2 with the nameless text 9. The selection is forced to 0.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[4];
                labels[0] = StringTable.getText(9);
                commandIds[0] = 2;
            }
            else if (state == 20)
            {
                // Like state 22, but extra "1" gives the six-item short list. forceReset lands on
                // slot 3 in every branch: command 13 in the short list and command 2 in the longer
                // lists.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[0];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    icons[6] = MainCanvas.imgChImage;
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[0];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 5;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 21)
            {
                // Same as state 23 in every branch, including the forceReset slots.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    icons[6] = MainCanvas.imgChImage;
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 35)
            {
                // Same contents as state 21; only the forceReset slots differ. They are slot 2 in
                // the six-item list and slot 3 in the longer lists, both holding command 2.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 2;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    icons[6] = MainCanvas.imgChImage;
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 3;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 2;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 11)
            {
                // Commands 20 and 21 take the places that commands 4 and 2 hold in the state 21
                // lists, while the labels keep texts 649 and 650.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 6;
                    if (forceReset)
                    {
                        // forceReset lands on slot 1, command 20.
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[4];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 20;
                    commandIds[2] = 21;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 10;
                    if (forceReset)
                    {
                        // forceReset lands on slot 2, command 20, in the ten-item and eight-item
                        // lists alike.
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[8] = defaultIcons[15];
                    icons[9] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 20;
                    commandIds[3] = 21;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[8] = 27;
                    commandIds[9] = 28;
                    icons[6] = MainCanvas.imgChImage;
                    labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[6] = 30;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[7] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[4];
                    icons[4] = defaultIcons[12];
                    icons[5] = defaultIcons[1];
                    icons[6] = defaultIcons[15];
                    icons[7] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(650)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 20;
                    commandIds[3] = 21;
                    commandIds[4] = 13;
                    commandIds[5] = 22;
                    commandIds[6] = 27;
                    commandIds[7] = 28;
                }

            }
            else if (state == 12)
            {
                // State 12 clears showPointer, and paint returns early for this state, so its
                // single command-0 item is not drawn. getCommandId still returns 0 while this
                // state holds.
                showPointer = false;
                this.state = state;
                itemCount = 1;
                if (forceReset)
                {
                    selectedIndex = 0;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[1];
                labels[0] = StringTable.getText(7);
                commandIds[0] = 0;
            }
            else if (state == 14)
            {
                // Seven items with commands 13, 14, 21, 7, 5, 27 and 28. Slot 2 uses text 10
                // rather than 650 for command 21, and forceReset lands on it.
                this.state = state;
                itemCount = 7;
                if (forceReset)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[12];
                icons[1] = defaultIcons[11];
                icons[2] = defaultIcons[4];
                icons[3] = defaultIcons[3];
                icons[4] = defaultIcons[0];
                icons[5] = defaultIcons[15];
                icons[6] = defaultIcons[16];
                labels[0] = new StringBuffer().append(StringTable.getText(679)).append(shortName).toString();
                labels[1] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                labels[2] = new StringBuffer().append(StringTable.getText(10)).append(shortName).toString();
                labels[3] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                labels[4] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                commandIds[0] = 13;
                commandIds[1] = 14;
                commandIds[2] = 21;
                commandIds[3] = 7;
                commandIds[4] = 5;
                commandIds[5] = 27;
                commandIds[6] = 28;
            }
            else if (state == 15)
            {
                this.state = state;
                // State 15 has six items starting at slot 1. Its label for command 2 is
                // StringTable.getText(11).
                itemCount = 6;
                if (forceReset)
                {
                    // forceReset lands on slot 1, command 2.
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[11];
                labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                commandIds[0] = 14;
                icons[1] = defaultIcons[4];
                labels[1] = new StringBuffer().append(StringTable.getText(11)).append(shortName).toString();
                commandIds[1] = 2;
                icons[2] = defaultIcons[3];
                labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                commandIds[2] = 7;
                icons[3] = defaultIcons[0];
                labels[3] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                commandIds[3] = 5;
                icons[4] = defaultIcons[15];
                icons[5] = defaultIcons[16];
                labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                commandIds[4] = 27;
                commandIds[5] = 28;
            }
            else if (state == 16)
            {
                // Two items, command 7 and then command 2, so the selection clamps rather than
                // wraps. The command 2 label uses text 11, as in states 15 and 17, and forceReset
                // lands on slot 0, command 7.
                this.state = state;
                itemCount = 2;
                if (forceReset)
                {
                    selectedIndex = 0;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = defaultIcons[3];
                labels[0] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                commandIds[0] = 7;
                icons[1] = defaultIcons[4];
                labels[1] = new StringBuffer().append(StringTable.getText(11)).append(shortName).toString();
                commandIds[1] = 2;
            }
            else if (state == 17)
            {
                // One item, command 2 with text 11 and the name. The selection is forced to 0.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[4];
                labels[0] = new StringBuffer().append(StringTable.getText(11)).append(shortName).toString();
                commandIds[0] = 2;
            }
            else if (state == 34)
            {
                // With compactMode true, the default, this state has five items. Clearing it with
                // setCompactMode adds slot 2 with defaultIcons[18], text 706 and command 31, for
                // six items. In both lists forceReset lands on slot 1, command 4.
                this.state = state;
                itemCount = 5;
                if (!compactMode)
                {
                    itemCount = 6;
                }

                if (forceReset)
                {
                    selectedIndex = 1;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                if (!compactMode)
                {
                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[18];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[15];
                    icons[5] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 31;
                    commandIds[3] = 13;
                    commandIds[4] = 27;
                    commandIds[5] = 28;
                }
                else
                {
                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[3];
                    icons[2] = defaultIcons[12];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 4;
                    commandIds[2] = 13;
                    icons[3] = defaultIcons[15];
                    icons[4] = defaultIcons[16];
                    labels[3] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[3] = 27;
                    commandIds[4] = 28;
                }

            }
            else if (state == 18)
            {
                // Four lists come from compactMode and debug mode, and extra is ignored. Only the
                // non-compact lists carry command 31 at slot 3. Only the non-debug lists end with
                // command 34 (defaultIcons[17], text 672) after commands 27 and 28; the debug
                // lists put commands 30 and 37 before those two instead.
                this.state = state;
                if (!compactMode)
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 4, in all four lists.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[18];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 31;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                        icons[6] = MainCanvas.imgChImage;
                        labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[6] = 30;
                        icons[7] = defaultIcons[17];
                        labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[7] = 37;
                    }
                    else
                    {
                        itemCount = 9;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[18];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[0];
                        icons[6] = defaultIcons[15];
                        icons[7] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 31;
                        commandIds[4] = 13;
                        commandIds[5] = 5;
                        commandIds[6] = 27;
                        commandIds[7] = 28;
                        // Here defaultIcons[17] carries text 672 and command 34, while the debug
                        // lists give the same image text 689 and command 37.
                        icons[8] = defaultIcons[17];
                        labels[8] = new StringBuffer().append(StringTable.getText(672)).append(shortName).toString();
                        commandIds[8] = 34;
                    }

                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 9;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[0];
                    icons[7] = defaultIcons[15];
                    icons[8] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 13;
                    commandIds[4] = 5;
                    commandIds[7] = 27;
                    commandIds[8] = 28;
                    icons[5] = MainCanvas.imgChImage;
                    labels[5] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[5] = 30;
                    icons[6] = defaultIcons[17];
                    labels[6] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[6] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[0];
                    icons[5] = defaultIcons[15];
                    icons[6] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(677)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 13;
                    commandIds[4] = 5;
                    commandIds[5] = 27;
                    commandIds[6] = 28;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(672)).append(shortName).toString();
                    commandIds[7] = 34;
                }

            }
            else if (state == 19)
            {
                // extra "1" gives the state 34 lists: five items, or six with command 31 when
                // compactMode is false. Otherwise this state builds the four state 18 lists with
                // command 22, defaultIcons[1] and text 676 in place of command 5.
                this.state = state;
                if (fullExtra.equals("1"))
                {
                    itemCount = 5;
                    if (!compactMode)
                    {
                        itemCount = 6;
                    }

                    // forceReset lands on slot 1, command 4, as in state 34.
                    if (forceReset)
                    {
                        selectedIndex = 1;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    if (!compactMode)
                    {
                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[3];
                        icons[2] = defaultIcons[18];
                        icons[3] = defaultIcons[12];
                        icons[4] = defaultIcons[15];
                        icons[5] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 4;
                        commandIds[2] = 31;
                        commandIds[3] = 13;
                        commandIds[4] = 27;
                        commandIds[5] = 28;
                    }
                    else
                    {
                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[3];
                        icons[2] = defaultIcons[12];
                        icons[3] = defaultIcons[15];
                        icons[4] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[4] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 4;
                        commandIds[2] = 13;
                        commandIds[3] = 27;
                        commandIds[4] = 28;
                    }

                }
                else if (!compactMode)
                {
                    if (MessageUtils.debugMode)
                    {
                        itemCount = 10;
                        if (forceReset)
                        {
                            // forceReset lands on slot 2, command 4, in all four longer lists, as
                            // in state 18.
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[18];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[8] = defaultIcons[15];
                        icons[9] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[9] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 31;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[8] = 27;
                        commandIds[9] = 28;
                        icons[6] = MainCanvas.imgChImage;
                        labels[6] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                        commandIds[6] = 30;
                        icons[7] = defaultIcons[17];
                        labels[7] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                        commandIds[7] = 37;
                    }
                    else
                    {
                        itemCount = 9;
                        if (forceReset)
                        {
                            selectedIndex = 2;
                        }
                        else if (selectedIndex >= itemCount)
                        {
                            selectedIndex = 0;
                        }

                        icons[0] = defaultIcons[11];
                        icons[1] = defaultIcons[14];
                        icons[2] = defaultIcons[3];
                        icons[3] = defaultIcons[18];
                        icons[4] = defaultIcons[12];
                        icons[5] = defaultIcons[1];
                        icons[6] = defaultIcons[15];
                        icons[7] = defaultIcons[16];
                        labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                        labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                        labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                        labels[3] = new StringBuffer().append(StringTable.getText(706)).append(shortName).toString();
                        labels[4] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                        labels[5] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                        labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                        labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                        commandIds[0] = 14;
                        commandIds[1] = 25;
                        commandIds[2] = 4;
                        commandIds[3] = 31;
                        commandIds[4] = 13;
                        commandIds[5] = 22;
                        commandIds[6] = 27;
                        commandIds[7] = 28;
                        icons[8] = defaultIcons[17];
                        labels[8] = new StringBuffer().append(StringTable.getText(672)).append(shortName).toString();
                        commandIds[8] = 34;
                    }

                }
                else if (MessageUtils.debugMode)
                {
                    itemCount = 9;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[1];
                    icons[7] = defaultIcons[15];
                    icons[8] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[7] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[8] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 13;
                    commandIds[4] = 22;
                    commandIds[7] = 27;
                    commandIds[8] = 28;
                    icons[5] = MainCanvas.imgChImage;
                    labels[5] = new StringBuffer().append(StringTable.getText(678)).append(shortName).toString();
                    commandIds[5] = 30;
                    icons[6] = defaultIcons[17];
                    labels[6] = new StringBuffer().append(StringTable.getText(689)).append(shortName).toString();
                    commandIds[6] = 37;
                }
                else
                {
                    itemCount = 8;
                    if (forceReset)
                    {
                        selectedIndex = 2;
                    }
                    else if (selectedIndex >= itemCount)
                    {
                        selectedIndex = 0;
                    }

                    icons[0] = defaultIcons[11];
                    icons[1] = defaultIcons[14];
                    icons[2] = defaultIcons[3];
                    icons[3] = defaultIcons[12];
                    icons[4] = defaultIcons[1];
                    icons[5] = defaultIcons[15];
                    icons[6] = defaultIcons[16];
                    labels[0] = new StringBuffer().append(StringTable.getText(647)).append(shortName).toString();
                    labels[1] = new StringBuffer().append(StringTable.getText(648)).append(shortName).toString();
                    labels[2] = new StringBuffer().append(StringTable.getText(649)).append(shortName).toString();
                    labels[3] = new StringBuffer().append(StringTable.getText(651)).append(shortName).toString();
                    labels[4] = new StringBuffer().append(StringTable.getText(676)).append(shortName).toString();
                    labels[5] = new StringBuffer().append(shortName).append(StringTable.getText(674)).toString();
                    labels[6] = new StringBuffer().append(shortName).append(StringTable.getText(675)).toString();
                    commandIds[0] = 14;
                    commandIds[1] = 25;
                    commandIds[2] = 4;
                    commandIds[3] = 13;
                    commandIds[4] = 22;
                    commandIds[5] = 27;
                    commandIds[6] = 28;
                    icons[7] = defaultIcons[17];
                    labels[7] = new StringBuffer().append(StringTable.getText(672)).append(shortName).toString();
                    commandIds[7] = 34;
                }

            }
            else if (state == -2)
            {
                // One blank item with command 0. paint returns early for -2, but unlike the
                // fallback branch this one leaves showPointer true.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[3];
                labels[0] = " ";
                commandIds[0] = 0;
            }
            else if (state == 38)
            {
                // One item using MainCanvas.gotoImage, read when this runs, with text 12 and
                // command 32.
                this.state = state;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = MainCanvas.gotoImage;
                labels[0] = StringTable.getText(12);
                commandIds[0] = 32;
            }
            else
            {
                // An unhandled number still writes slot 0 and selects it, so getCommandId returns
                // 0 rather than an id left over from the previous state.
                this.state = -1;
                showPointer = false;
                itemCount = 1;
                selectedIndex = 0;
                icons[0] = defaultIcons[3];
                labels[0] = " ";
                commandIds[0] = 0;
            }
        }
    }

    /**
     * The strip and callout positions are measured up from the panel bottom, so raising this from
     * 42 to 50 lowers both by 8 pixels. It also changes the background rectangle and the isInPanel
     * area.
     */
    public final void setPanelHeight(final int height)
    {
        panelHeight = height;
    }

    /**
     * Only the stored value changes; paint applies it to the Graphics at the start of the
     * background step.
     */
    public final void setColor(final int color)
    {
        backgroundColor = color;
    }

    public final int getPanelHeight()
    {
        return panelHeight;
    }

    /**
     * The width sets the horizontal centre of the strip and callout (panelX + width / 2) as well
     * as the background and isInPanel extents.
     */
    public final void setPanelWidth(final int width)
    {
        panelWidth = width;
    }

    /**
     * Moves the panel's top-left corner. Everything paint draws and everything isInPanel tests is
     * placed from this corner, while isHit uses the box position recorded at the last paint.
     */
    public final void setPanelOffset(final int x, final int y)
    {
        panelX = x;
        panelY = y;
    }

    /**
     * Lists of three or more items wrap, so moving left from slot 0 of an eight-item list reaches
     * slot 7. Lists of one or two items clamp at 0, which matches paintItems drawing small lists
     * without wrapped neighbours.
     */
    public final void selectPrevious()
    {
        selectedIndex --;
        if (itemCount > 2)
        {
            if (selectedIndex < 0)
            {
                selectedIndex = itemCount - 1;
            }
        }
        else if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }

    }

    /**
     * With more than two items, slot 7 of eight moves on to slot 0. With two items slot 1 stays at
     * 1, and with one item the index goes back to 0.
     */
    public final void selectNext()
    {
        selectedIndex ++;
        if (itemCount > 2)
        {
            if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }
        }
        else if (selectedIndex >= itemCount)
        {
            selectedIndex = itemCount - 1;
        }

    }

    /**
     * Reads the command of the selected slot, so the result reflects the last setState and any
     * selection moves since then. After an unhandled state it is 0.
     */
    public final int getCommandId()
    {
        return commandIds[selectedIndex];
    }

    /**
     * Draws the strip: neighbours on each side, the selected slot in a framed box at the panel
     * centre, and that box's corner saved in hitX and hitY. Lists of one or two items use a fixed
     * span of three slots per side with no wrapping, so missing neighbours leave gaps. Longer
     * lists use one, two or three neighbours per side and wrap around the ends.
     */
    private void paintItems(final Graphics g)
    {
        int leftIndex = 0;
        int rightIndex = 0;

        if (itemCount <= 2)
        {
            int savedColor = g.getColor();
            // Drawing starts three slots left of the selection and skips negative indexes. With
            // two items and slot 1 selected, only slot 0 is drawn, in the third position on the
            // left; with one item, no neighbour is drawn at all.
            leftIndex = selectedIndex - 3;

            final int menuCenterX = panelX + panelWidth / 2;
            int drawY = 0;

            if (layoutStyle == 1)
            {
                // Strip top for layout 1 is the panel bottom minus two edge gaps and one item
                // height, panelY + 12 with the defaults.
                drawY = panelY + panelHeight - edgeGap - itemHeight - edgeGap;
            }
            else if (layoutStyle == 2)
            {
                drawY = panelY + 3 + panelHeight - itemHeight - edgeGap;
            }
            // Variant 2 of TextRenderer lifts the strip 6 pixels, and paint lifts the callout by
            // the same amount so the pointer still meets the box.
            if (TextRenderer.variant == 2)
            {
                drawY -= 6;
            }
            // The start is three slots and half a slot left of the centre: 72 + 9 + 12 = 93 pixels
            // with the defaults. After three 27-pixel steps currentX is 12 pixels left of the
            // centre, so the 24-pixel selected box is centred.
            int currentX = menuCenterX - 3 * itemWidth - itemGap * 3 - itemWidth / 2;

            for (rightIndex = 0; rightIndex < 3; rightIndex ++)
            {
                if (leftIndex >= 0)
                {
                    final int leftOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
                    final int leftOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the given point is the image's
                    // top-left corner.
                    g.drawImage(icons[leftIndex], currentX + leftOffsetX, drawY + leftOffsetY, 20);
                }
                currentX += itemWidth + itemGap;
                leftIndex ++;
            }

            // After the left loop leftIndex equals selectedIndex, so these offsets centre the
            // selected icon inside its box.
            int iconOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
            int iconOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
            // In state 12 with showCursor set, the offsets come from MainCanvas.arrowSprite's
            // Layer size instead, because the sprite is drawn in place of the slot icon.
            if (state == 12 && showCursor)
            {
                iconOffsetX = (itemWidth - ((Layer) MainCanvas.arrowSprite).getWidth()) / 2;
                iconOffsetY = (itemHeight - ((Layer) MainCanvas.arrowSprite).getHeight()) / 2;
            }

            // Layout 2 draws the frame 2 pixels shorter than the slot; layout 1 uses the full slot
            // height.
            int borderWidth = itemWidth;
            int borderHeight = itemHeight;
            if (layoutStyle == 1)
            {
                borderWidth = itemWidth;
                borderHeight = itemHeight;
            }
            else if (layoutStyle == 2)
            {
                borderWidth = itemWidth;
                borderHeight = itemHeight - 2;
            }

            // The outer frame is drawn in borderColor, then a fill in fillColor one pixel inside
            // it on every side, which leaves a one-pixel border.
            BorderPainter.drawStepBarsAlt(g, borderColor, currentX, drawY, borderWidth, borderHeight);
            BorderPainter.drawStepBarsAlt(g, fillColor, currentX + 1, drawY + 1, borderWidth - 2, borderHeight - 2);
            // The corner recorded here is what isHit tests against, so a touch test made before
            // the first paint uses the point 0, 0.
            hitX = currentX;
            hitY = drawY;

            if (state == 12)
            {
                if (showCursor)
                {
                    // The sprite gets transform 4 when mirrored is set and 7 otherwise, and is
                    // then placed with the offsets computed above.
                    if (mirrored)
                    {
                        MainCanvas.arrowSprite.setTransform(4);
                    }
                    else
                    {
                        MainCanvas.arrowSprite.setTransform(7);
                    }

                    ((Layer) MainCanvas.arrowSprite).setPosition(currentX + iconOffsetX, drawY + iconOffsetY);
                    MainCanvas.arrowSprite.paint(g);
                }
            }
            else
            {
                g.drawImage(icons[leftIndex], currentX + iconOffsetX, drawY + iconOffsetY, 20);
            }

            currentX += itemWidth + itemGap;
            leftIndex ++;

            // Right neighbours are drawn only while their index is below itemCount; nothing wraps
            // in this small-list branch.
            for (rightIndex = 0; rightIndex < 3; rightIndex ++)
            {
                if (leftIndex < itemCount)
                {
                    final int rightOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
                    final int rightOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
                    g.drawImage(icons[leftIndex], currentX + rightOffsetX, drawY + rightOffsetY, 20);
                }
                currentX += itemWidth + itemGap;
                leftIndex ++;
            }
            // Puts back the colour the caller had set on g, since the frame drawing may have
            // changed it.
            g.setColor(savedColor);
            return;
        }
        int savedColor = g.getColor();
        final int centerX = panelX + panelWidth / 2;
        int drawY = 0;

        if (layoutStyle == 1)
        {
            drawY = panelY + panelHeight - edgeGap - itemHeight - edgeGap;
        }
        else if (layoutStyle == 2)
        {
            drawY = panelY + 3 + panelHeight - itemHeight - edgeGap;
        }
        if (TextRenderer.variant == 2)
        {
            drawY -= 6;
        }
        // This branch starts from the same 93-pixel offset as the small-list branch. The shifts
        // below drop the unused outer slots, so the selected box still lands at the centre.
        int currentX = centerX - 3 * itemWidth - itemGap * 3 - itemWidth / 2;
        int leftItems = 3;
        int rightItems = 3;

        // Three or four items show one neighbour per side, five or six show two, and seven or more
        // show three. With four items one slot is hidden at any time: selecting slot 0 shows slot
        // 3 on the left and slot 1 on the right, and slot 2 is not drawn.
        if (itemCount == 3 || itemCount == 4)
        {
            leftItems = 1;
            rightItems = 1;
            // + binds tighter than <<, so this adds (itemWidth + itemGap) * 2, which is 54 pixels
            // with the defaults and skips the two unused left slots.
            currentX += (itemWidth + itemGap << 1);
        }
        else if (itemCount <= 6)
        {
            leftItems = 2;
            rightItems = 2;
            // Skipping one 27-pixel slot leaves room for two neighbours on each side.
            currentX += itemWidth + itemGap;
        }

        // neighbours wrap around the ends of the item list
        leftIndex = selectedIndex - leftItems;
        for (rightIndex = 0; rightIndex < leftItems; rightIndex ++)
        {
            if (leftIndex >= 0)
            {
                final int leftOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
                final int leftOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
                g.drawImage(icons[leftIndex], currentX + leftOffsetX, drawY + leftOffsetY, 20);
            }
            else
            {
                // Wrap on the left: with eight items and slot 1 selected, the left indexes -2, -1
                // and 0 are drawn as slots 6, 7 and 0.
                int realLeftIndex = leftIndex + itemCount;
                if (realLeftIndex >= 0)
                {
                    final int leftOffsetX = (itemWidth - icons[realLeftIndex].getWidth()) / 2;
                    final int leftOffsetY = (itemHeight - icons[realLeftIndex].getHeight()) / 2;
                    g.drawImage(icons[realLeftIndex], currentX + leftOffsetX, drawY + leftOffsetY, 20);
                }
            }
            currentX += itemWidth + itemGap;
            leftIndex ++;
        }

        int iconOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
        int iconOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
        if (state == 12 && showCursor)
        {
            iconOffsetX = (itemWidth - ((Layer) MainCanvas.arrowSprite).getWidth()) / 2;
            iconOffsetY = (itemHeight - ((Layer) MainCanvas.arrowSprite).getHeight()) / 2;
        }

        int borderWidth = itemWidth;
        int borderHeight = itemHeight;
        if (layoutStyle == 1)
        {
            borderWidth = itemWidth;
            borderHeight = itemHeight;
        }
        else if (layoutStyle == 2)
        {
            borderWidth = itemWidth;
            borderHeight = itemHeight - 2;
        }

        // Same framed box as in the small-list branch, and the same corner saved for isHit.
        BorderPainter.drawStepBarsAlt(g, borderColor, currentX, drawY, borderWidth, borderHeight);
        BorderPainter.drawStepBarsAlt(g, fillColor, currentX + 1, drawY + 1, borderWidth - 2, borderHeight - 2);
        hitX = currentX;
        hitY = drawY;

        if (state == 12)
        {
            if (showCursor)
            {
                if (mirrored)
                {
                    MainCanvas.arrowSprite.setTransform(4);
                }
                else
                {
                    MainCanvas.arrowSprite.setTransform(7);
                }

                ((Layer) MainCanvas.arrowSprite).setPosition(currentX + iconOffsetX, drawY + iconOffsetY);
                MainCanvas.arrowSprite.paint(g);
            }
        }
        else
        {
            g.drawImage(icons[leftIndex], currentX + iconOffsetX, drawY + iconOffsetY, 20);
        }

        currentX += itemWidth + itemGap;
        leftIndex ++;

        for (rightIndex = 0; rightIndex < rightItems; rightIndex ++)
        {
            if (leftIndex < itemCount)
            {
                final int rightOffsetX = (itemWidth - icons[leftIndex].getWidth()) / 2;
                final int rightOffsetY = (itemHeight - icons[leftIndex].getHeight()) / 2;
                g.drawImage(icons[leftIndex], currentX + rightOffsetX, drawY + rightOffsetY, 20);
            }
            else
            {
                // Wrap on the right: with eight items and slot 7 selected, the right indexes 8, 9
                // and 10 become slots 0, 1 and 2.
                int realRightIndex = leftIndex - itemCount;
                if (realRightIndex >= 0)
                {
                    final int rightOffsetX = (itemWidth - icons[realRightIndex].getWidth()) / 2;
                    final int rightOffsetY = (itemHeight - icons[realRightIndex].getHeight()) / 2;
                    g.drawImage(icons[realRightIndex], currentX + rightOffsetX, drawY + rightOffsetY, 20);
                }
            }
            currentX += itemWidth + itemGap;
            leftIndex ++;
        }

        // Puts back the caller's colour on g.
        g.setColor(savedColor);
    }

    /**
     * Draws three layers in order: the panel background, the callout with its pointer, and the
     * strip through paintItems, then restores g's colour. A false visible flag, or state 12, -1 or
     * -2, returns before anything is drawn, including the background.
     */
    public final void paint(final Graphics g)
    {
        int savedColor;
        if (!visible)
        {
            return;
        }
        if (state == 12)
        {
            return;
        }
        if (state == -1)
        {
            return;
        }
        if (state == -2)
        {
            return;
        }

        savedColor = g.getColor();
        if (backgroundVisible)
        {
            final int currentState = state;
            g.setColor(backgroundColor);
            // The gradient area is made shorter than the panel by this much: 1 pixel normally and
            // 2 when TextRenderer.variant is 2.
            int comp_menuHeight = 1;
            if (TextRenderer.variant == 2)
            {
                comp_menuHeight = 2;
            }

            int lineY = panelY - 1;
            // The panel is filled with a fixed colour, then BorderPainter.drawGradientLines gets
            // gradientStart, gradientEnd and the shortened panel rectangle. A one-pixel line in
            // another fixed colour is drawn along the row just above panelY.
            g.setColor(15859673);
            g.fillRect(panelX, panelY, panelWidth, panelHeight);
            BorderPainter.drawGradientLines(g, gradientStart, gradientEnd, panelX, panelY, panelWidth, panelHeight - comp_menuHeight, 0);
            g.setColor(16777215);
            g.drawLine(panelX, lineY, panelX + panelWidth, lineY);
        }
        if (showPointer)
        {
            final int savedTextColor = textRenderer.getColor();
            final int savedTextSize = textRenderer.getStyle();
            final int labelColor = g.getColor();
            final int centerX = panelX + panelWidth / 2;
            int labelBottom = 0;
            int pointerSize = 1;
            int pointerGap = 1;
            int pointerShift = 0;
            // labelBottom is the row of the pointer tip before pointerShift is added. Layout 1
            // puts it one pixel above the strip top (panelY + 11 with the defaults) with a 3-pixel
            // pointer, a 2-pixel gap and a 1-pixel shift. Layout 2 puts it at the strip top
            // (panelY + 18) with a 1-pixel pointer and no shift.
            if (layoutStyle == 1)
            {
                labelBottom = -1 + panelY + panelHeight - edgeGap - itemHeight - edgeGap;
                pointerSize = 3;
                pointerGap = 2;
                pointerShift = 1;
            }
            else if (layoutStyle == 2)
            {
                labelBottom = 3 + panelY + panelHeight - itemHeight - edgeGap;
                pointerSize = 1;
                pointerGap = 1;
                pointerShift = 0;
            }
            if (TextRenderer.variant == 2)
            {
                labelBottom -= 6;
            }
            // Style 8 and BitmapFont.colorBorder apply only to the callout text. The values saved
            // above are put back before paintItems runs.
            textRenderer.setStyle(8);
            textRenderer.setLastColor(BitmapFont.colorBorder);
            int textOffsetY = 0;
            // Variant 2 moves the text 2 pixels down inside the box and sizes the box from the
            // renderer height plus 6.
            if (TextRenderer.variant == 2)
            {
                textOffsetY = 2;
                labelHeight = textRenderer.getHeight() + 6;
            }
            // The width is first measured on the full stored label. The 12 pixels cover six pixels
            // of padding on each side, and the text is later drawn 6 pixels right of the box's
            // left edge.
            labelWidth = 12 + textRenderer.measureFormatted(labels[selectedIndex]);
            // Only this local copy is shortened and labels keeps the full text, so the cut is
            // worked out again on every paint.
            String label = labels[selectedIndex];
            // shorten the label until it fits
            if (labelWidth > MainCanvas.screenWidth2)
            {
                int length = labels[selectedIndex].length();
                do
                {
                    // The first pass drops four characters and appends StringTable.getText(0); each later
                    // pass drops one more. A 30-character label is tried at 26 characters, then 25
                    // and so on, until its width plus 12 fits MainCanvas.screenWidth2.
                    label = new StringBuffer().append(labels[selectedIndex].substring(0, length - 4)).append(StringTable.getText(0)).toString();
                    labelWidth = 12 + textRenderer.measureFormatted(label);
                }
                while (--length > 0 && labelWidth > MainCanvas.screenWidth2);
            }
            // The box's bottom sits pointerGap above labelBottom. In layout 1 with the defaults,
            // its top is panelY + 11 - 2 - 15 = panelY - 6, so the box reaches above the panel,
            // and its bottom edge at panelY + 9 meets the triangle base.
            g.setColor(fillColor);
            BorderPainter.drawStepBarsAlt(g, arrowColor, centerX - 1 - labelWidth / 2, labelBottom - pointerGap - labelHeight, labelWidth, labelHeight);
            // The triangle's tip is at labelBottom + pointerShift, and its base lies pointerSize
            // rows higher and spans 2 * pointerSize pixels. In layout 1 with the defaults, the tip
            // is at panelY + 12, the strip top, and the base at panelY + 9.
            g.fillTriangle(centerX, labelBottom + pointerShift, centerX - pointerSize, labelBottom - pointerSize + pointerShift, centerX + pointerSize, labelBottom - pointerSize + pointerShift);
            // The second pass draws a box one pixel inside the first in fillColor, and a second
            // triangle one pixel higher than the first, so both shapes sit nested inside the outer
            // pass.
            BorderPainter.drawStepBarsAlt(g, fillColor, centerX + 1 - 1 - labelWidth / 2, labelBottom + 1 - pointerGap - labelHeight, labelWidth - 2, labelHeight - 2);
            g.fillTriangle(centerX, labelBottom - 1 + pointerShift, centerX - pointerSize, labelBottom - pointerSize - 1 + pointerShift, centerX + pointerSize, labelBottom - pointerSize - 1 + pointerShift);
            if (state != 12)
            {
                // The text goes at the box's left edge plus 6 and its top plus textOffsetY,
                // anchored by its top-left corner.
                textRenderer.drawText(g, label, centerX - 1 - labelWidth / 2 + 6, labelBottom - pointerGap - labelHeight + textOffsetY, 20);
            }
            g.setColor(labelColor);
            textRenderer.setStyle(savedTextSize);
            textRenderer.setLastColor(savedTextColor);
            // The strip is drawn only along with the callout, after the label colour and the
            // renderer settings have been restored.
            paintItems(g);
        }
        // Puts back the colour the caller had on g before paint started.
        g.setColor(savedColor);

    }

    /**
     * Tests a touch point against the selected slot as last painted. With the defaults the
     * rectangle starts at hitX - 12 and hitY, and is 24 + 12 + 12 = 48 pixels wide and 24 + 14 =
     * 38 pixels tall, so it extends sideways and downward but not upward. While targetName is null
     * or empty it returns false for any point.
     */
    public final boolean isHit(final int testX, final int testY)
    {
        if (targetName == null)
        {
            return false;
        }
        if (targetName.length() == 0)
        {
            return false;
        }
        final int hitAreaWidth = itemWidth + hitPaddingX + hitPaddingX;
        final int hitAreaHeight = itemHeight + hitPaddingY;
        final boolean hit = MessageUtils.pointInRect(testX, testY, hitX - hitPaddingX, hitY, hitAreaWidth, hitAreaHeight);
        return hit;
    }

    /**
     * Tests against the panel rectangle as currently set, whatever the state or the visible flag.
     */
    public final boolean isInPanel(final int testX, final int testY)
    {
        final boolean inPanel = MessageUtils.pointInRect(testX, testY, panelX, panelY, panelWidth, panelHeight);
        return inPanel;
    }

    /**
     * Sets the default geometry and colours and builds the 19-slot arrays. Until setState runs,
     * the menu is in state 0 with itemCount 19, empty labels, the constructor's icons and an empty
     * targetName.
     */
    public SoftKeyMenu()
    {
        itemHeight = 24;
        itemGap = 3;
        edgeGap = 3;
        labelWidth = 60;
        selectedIndex = 0;
        panelHeight = 42;
        itemCount = 19;
        icons = null;
        defaultIcons = null;
        mirrored = false;
        backgroundColor = 757219;
        hitPaddingY = 14;
        hitPaddingX = 12;
        fillColor = 15794136;
        borderColor = 14149831;
        labelHeight = 15;
        itemWidth = 24;
        layoutStyle = 1;
        gradientEnd = 16690737;
        gradientStart = 15721559;
        backgroundVisible = true;
        showCursor = true;
        showPointer = true;
        labels = null;
        commandIds = null;
        targetName = "";
        state = 0;
        // TextRenderer.createTextRenderer supplies the renderer used for the callout text.
        textRenderer = TextRenderer.createTextRenderer();
        commandIds = new int[19];
        labels = new String[19];
        // Every label slot starts as an empty string, so any slot read before setState gives a
        // non-null string.
        for (int i = 0; i < labels.length; i ++)
        {
            labels[i] = "";
        }
        icons = new Image[19];
        // MainCanvas images are read once here, so the catalogue keeps the references these fields
        // held at construction even if the fields change later. Four slots come from
        // MessageUtils.loadImageOrNull with resource paths.
        icons[0] = MainCanvas.addIcon;
        icons[1] = MainCanvas.deleteIcon;
        icons[2] = MessageUtils.loadImageOrNull("/encounter.png");
        icons[3] = MessageUtils.loadImageOrNull("/mail.png");
        icons[4] = MainCanvas.profileIcon;
        // Slots 5, 7 and 8 reuse the image of slot 0, and slot 9 reuses that of slot 6; they refer
        // to the same Image objects.
        icons[5] = icons[0];
        icons[6] = MessageUtils.loadImageOrNull("/welcome.png");
        icons[7] = icons[0];
        icons[8] = icons[0];
        icons[9] = icons[6];
        icons[10] = MessageUtils.loadImageOrNull("/mails__minus.png");
        icons[11] = MainCanvas.presentIcon;
        icons[12] = MainCanvas.mailsHistoryImage;
        icons[13] = MainCanvas.mailExcImage;
        icons[14] = MainCanvas.smsImage;
        icons[15] = MainCanvas.thumbUpImage;
        icons[16] = MainCanvas.thumbImage;
        icons[17] = MainCanvas.minusImage;
        icons[18] = MainCanvas.userPhotoImage;
        // defaultIcons receives the same 19 references. This gives setState a catalogue that stays
        // fixed while icons is overwritten per state, and the Image objects themselves are shared
        // between the two arrays, not copied.
        defaultIcons = new Image[19];
        for (int i = 0; i < defaultIcons.length; i ++)
        {
            defaultIcons[i] = icons[i];
        }

    }
}
