/*
 * Builds and draws a horizontal action strip for a MIDP canvas: a row of icons with the selected
 * one framed at the centre, a bubble above it holding that item's label, and hit tests for taps.
 * Callers set userName and the geometry, then call setMode. setMode copies entries from the fixed
 * allIcons catalogue into the working icons, labels and actionCodes slots, sets itemCount and
 * adjusts selectedIndex. selectPrevious and selectNext move the selection, getSelectedAction reads
 * the code under it, and paint draws the backdrop, bubble and strip from that shared state.
 * paintItems records where the selected frame landed in lastX and lastY, and isHitAction tests
 * against those, so hit tests follow the most recent paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ActionMenu
{

    /**
     * Layout variant: 1 from the constructor, 2 after useRightAnchor. It sets the vertical
     * position of the icon row and bubble and the frame height; any other value leaves the
     * computed row offsets at 0 in the painting code.
     */
    private int anchorMode;

    /**
     * Packed 0xRRGGBB colour for the interior of the selection frame and of the bubble;
     * borderColor is painted one pixel larger underneath the frame to form its ring.
     */
    private int fillColor;

    private int borderColor;

    /**
     * Bubble height in pixels, 15 by default. paintValueBubble overwrites it with the font height
     * plus 6 whenever TextRenderer.variant is 2, and the new value is kept for later paints.
     */
    private int bubbleHeight;

    /**
     * Slot width for every icon position; icons are centred inside it, and the strip advances by
     * itemWidth plus itemGap per position.
     */
    private int itemWidth;

    /**
     * Slot height; also the height of the selection frame, or 2 pixels less in anchor mode 2, and
     * the base of the hit-area height.
     */
    private int itemHeight;

    private int itemGap;

    /**
     * Vertical spacing: subtracted twice below the icon row in anchor mode 1 and once in mode 2.
     */
    private int padding;

    /**
     * Bubble width, recomputed on every paint as the measured label width plus 12 pixels of side
     * margin.
     */
    private int textWidth;

    /**
     * Index into icons, labels and actionCodes of the centred item. setMode keeps it below
     * itemCount, and the select methods wrap or clamp it, so it stays on a filled slot.
     */
    private int selectedIndex;

    /**
     * Left edge of the menu rectangle; setTop resets it to 0, and no other method assigns it.
     */
    private int left;

    private int top;

    private int width;

    /**
     * Height of the whole menu area, 42 by default. The icon row and bubble are positioned upward
     * from its bottom edge, top + height.
     */
    private int height;

    private int topBarColor;

    /**
     * Number of leading slots that are live for the current mode. The arrays keep 17 slots;
     * entries at or beyond itemCount keep stale values from earlier modes, but drawing and
     * selection stay below itemCount.
     */
    private int itemCount;

    /**
     * Bubble text for each slot. setMode builds new strings on every call, so a later change to
     * userName shows only after setMode runs again.
     */
    private String[] labels;

    /**
     * Code handed back by getSelectedAction for each slot; each entry must stay aligned with the
     * same index in icons and labels.
     */
    private int[] actionCodes;

    /**
     * Working icon per slot, overwritten by setMode from allIcons.
     */
    private Image[] icons;

    /**
     * Fixed catalogue of the 17 images set up in the constructor. setMode only reads from it, so
     * the working icons can be reshuffled per mode without losing any image.
     */
    private Image[] allIcons;

    /**
     * Renderer for the bubble label; paintValueBubble changes its style and colour and restores
     * both before returning.
     */
    private TextRenderer textRenderer;

    /**
     * When true, paint draws the gradient backdrop; only the constructor assigns it.
     */
    private boolean showFrame;

    /**
     * Name appended to most labels. It must be non-null before setMode, which calls length() on
     * it, and non-empty for isHitAction to report a hit.
     */
    public String userName;

    /**
     * Mode last passed to setMode; paint draws nothing for 12, -1 and -2.
     */
    private int mode;

    /**
     * Whether paint draws the bubble and icon strip. setMode sets it true on entry, and only the
     * mode 12 branch and the branch for unrecognised modes set it back to false.
     */
    private boolean visible;

    /**
     * In mode 12, lets paintItems draw MainCanvas.arrowSprite in the selected frame and centre it
     * by the sprite's size instead of the icon's.
     */
    private boolean showSprite;

    /**
     * Chooses which of two transforms is applied to the arrow sprite in mode 12.
     */
    public boolean mirrored;

    /**
     * Top-left corner of the selected frame from the latest paintItems call, used by isHitAction;
     * both stay 0 until the first paint.
     */
    private int lastX;

    private int lastY;

    /**
     * Colour of the outer bubble box and tail, which show one pixel beyond the fillColor interior
     * as an outline.
     */
    private static int shadowColor = 6923137;

    /**
     * Start and end colours of the vertical backdrop gradient drawn by paint.
     */
    private int gradientTop;

    private int gradientBottom;
    /**
     * Extra height added below the selected frame in isHitAction, while hitPaddingX is added on
     * both sides; with defaults the hit area is 48 by 38 pixels.
     */
    private int hitPaddingY;
    private int hitPaddingX;

    /**
     * Sets default geometry and colours, then fills all 17 slots with placeholder labels and the
     * image catalogue. actionCodes start as all zeros and itemCount as 17 until setMode narrows
     * it.
     */
    public ActionMenu()
    {
        fillColor = 15794136;
        borderColor = 14149831;
        bubbleHeight = 15;
        itemWidth = 24;
        itemHeight = 24;
        itemGap = 3;
        padding = 3;
        textWidth = 60;
        height = 42;
        topBarColor = 757219;

        showFrame = true;
        userName = "";
        mode = 0;
        visible = true;
        showSprite = true;
        mirrored = false;

        gradientTop = 15721559;
        gradientBottom = 16690737;

        hitPaddingX = 12;
        hitPaddingY = 14;

        anchorMode = 1;

        itemCount = 17;
        textRenderer = TextRenderer.createTextRenderer();

        actionCodes = new int[17];

        labels = new String[17];
        // Placeholder labels alternate by parity and number from 1: slot 0 gets Action 1, slot 1
        // Action button 2, slot 2 Action 3, and so on.
        for (int i = 0; i < labels.length; i++)
        {
            String prefix = "Action ";
            if (i % 2 == 1)
            {
                prefix = "Action button ";
            }

            labels[i] = new StringBuffer(prefix).append(i + 1).toString();
        }

        // Slots mix shared images from MainCanvas with images loaded by path through
        // Utils.createImageFromPath. Slots 5, 7 and 8 reuse slot 0's image and slot 9 reuses slot
        // 6's, so those catalogue entries draw the same picture.
        icons = new Image[17];
        icons[0] = MainCanvas.addIcon;
        icons[1] = MainCanvas.delIcon;
        icons[2] = Utils.createImageFromPath("/encounter.png");
        icons[3] = Utils.createImageFromPath("/mail.png");
        icons[4] = MainCanvas.profileIcon;
        icons[5] = icons[0];
        icons[6] = Utils.createImageFromPath("/welcome.png");
        icons[7] = icons[0];
        icons[8] = icons[0];
        icons[9] = icons[6];

        icons[10] = Utils.createImageFromPath("/mails__minus.png");
        icons[11] = MainCanvas.presentIconB;
        icons[12] = MainCanvas.mailsHistoryIcon;
        icons[13] = MainCanvas.mailExcIcon;
        icons[14] = MainCanvas.smsIcon;
        icons[15] = MainCanvas.thumbUpIcon;
        icons[16] = MainCanvas.thumbIcon;

        // The catalogue holds the same 17 references as icons, so the originals remain reachable
        // after setMode rewrites icons slot by slot.
        allIcons = new Image[17];
        allIcons[0] = icons[0];
        allIcons[1] = icons[1];
        allIcons[2] = icons[2];
        allIcons[3] = icons[3];
        allIcons[4] = icons[4];
        allIcons[5] = icons[5];
        allIcons[6] = icons[6];
        allIcons[7] = icons[7];
        allIcons[8] = icons[8];
        allIcons[9] = icons[9];

        allIcons[10] = icons[10];
        allIcons[11] = icons[11];
        allIcons[12] = icons[12];
        allIcons[13] = icons[13];
        allIcons[14] = icons[14];
        allIcons[15] = icons[15];
        allIcons[16] = icons[16];
    }

    /**
     * Takes effect on the next paint; until then isHitAction combines the new width with the lastX
     * recorded under the old one.
     */
    public final void setItemWidth(int width)
    {
        itemWidth = width;
    }

    public final void setItemHeight(int height)
    {
        itemHeight = height;
    }

    /**
     * Switches to anchor mode 2, which places the icon row at top + height - itemHeight - padding
     * + 3 instead of subtracting padding twice. With top 0, height 42, itemHeight 24 and padding
     * 3, the row starts at y 18 instead of 12.
     */
    public final void useRightAnchor(int offset)
    {
        anchorMode = 2;
    }

    /**
     * Returns the mode as stored; for an unrecognised mode that is the caller's value, not -1.
     */
    public final int getMode()
    {
        return mode;
    }

    /**
     * Fills slots 0 to 7 for modes 1 and 32, and the caller sets itemCount. These labels append
     * the full userName rather than the 15-character userLabel that setMode builds, so long names
     * reach paintValueBubble unshortened and are trimmed there by width. Slot 5 pairs allIcons[0]
     * with code 5, and the last two labels start with the name.
     */
    private void setupFriendMenu()
    {
        icons[0] = allIcons[11];
        icons[1] = allIcons[14];
        icons[2] = allIcons[3];
        icons[3] = allIcons[4];
        icons[4] = allIcons[12];
        icons[5] = allIcons[0];
        icons[6] = allIcons[15];
        icons[7] = allIcons[16];

        labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userName).toString();
        labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userName).toString();
        labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userName).toString();
        labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userName).toString();
        labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userName).toString();
        labels[5] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userName).toString();
        labels[6] = new StringBuffer().append(userName).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
        labels[7] = new StringBuffer().append(userName).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

        actionCodes[0] = 14;
        actionCodes[1] = 25;
        actionCodes[2] = 4;
        actionCodes[3] = 2;
        actionCodes[4] = 13;
        actionCodes[5] = 5;
        actionCodes[6] = 27;
        actionCodes[7] = 28;
    }

    /**
     * Same eight slots as setupFriendMenu except slot 5, which takes allIcons[1] and code 22
     * instead of allIcons[0] and code 5; modes 2 and 33 use it when variant is not "1".
     */
    private void setupRemoveFriendMenu()
    {
        icons[0] = allIcons[11];
        icons[1] = allIcons[14];
        icons[2] = allIcons[3];
        icons[3] = allIcons[4];
        icons[4] = allIcons[12];
        icons[5] = allIcons[1];
        icons[6] = allIcons[15];
        icons[7] = allIcons[16];

        labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userName).toString();
        labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userName).toString();
        labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userName).toString();
        labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userName).toString();
        labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userName).toString();
        labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userName).toString();
        labels[6] = new StringBuffer().append(userName).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
        labels[7] = new StringBuffer().append(userName).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

        actionCodes[0] = 14;
        actionCodes[1] = 25;
        actionCodes[2] = 4;
        actionCodes[3] = 2;
        actionCodes[4] = 13;
        actionCodes[5] = 22;
        actionCodes[6] = 27;
        actionCodes[7] = 28;
    }

    /**
     * Seven-slot form of the two helpers above with the slot 5 entry dropped, so the two
     * name-first labels move to slots 5 and 6 with codes 27 and 28; modes 2 and 33 use it when
     * variant is "1".
     */
    private void setupCompactMenu()
    {
        icons[0] = allIcons[11];
        icons[1] = allIcons[14];
        icons[2] = allIcons[3];
        icons[3] = allIcons[4];
        icons[4] = allIcons[12];
        icons[5] = allIcons[15];
        icons[6] = allIcons[16];

        labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userName).toString();
        labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userName).toString();
        labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userName).toString();
        labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userName).toString();
        labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userName).toString();
        labels[5] = new StringBuffer().append(userName).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
        labels[6] = new StringBuffer().append(userName).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

        actionCodes[0] = 14;
        actionCodes[1] = 25;
        actionCodes[2] = 4;
        actionCodes[3] = 2;
        actionCodes[4] = 13;
        actionCodes[5] = 27;
        actionCodes[6] = 28;
    }

    // Rebuilds icons, labels and action codes for the given screen mode
    public final void setMode(int mode, boolean resetSelection, String variant)
    {
        // A null variant becomes empty, so the equals("1") tests below cannot throw and pick the
        // longer list in every branch that checks it.
        if (variant == null)
        {
            variant = "";
        }

        // Reset so that leaving mode 12 or an unrecognised mode makes the strip visible again.
        visible = true;

        // Labels built in this method use a shortened name: a 20-character name becomes its first
        // 15 characters plus "...", 18 in all. userName must not be null here.
        String userLabel = userName;
        if (userLabel.length() > 15)
        {
            userLabel = new StringBuffer().append(userLabel.substring(0, 15)).append("...").toString();
        }

        // Most branches follow one pattern: store the mode, set itemCount, then either move to the
        // branch's default slot when resetSelection is true or reset to 0 an index left out of
        // range by a longer previous menu, and finally fill slots 0 to itemCount - 1. itemCount
        // must be final before that check, or a kept index could point past the live slots.
        if (mode == 0)
        {
            this.mode = mode;
            itemCount = 2;

            if (resetSelection)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            // Two-item menu: with itemCount 2, paintItems takes its non-wrapping path and the
            // select methods clamp instead of wrapping.
            icons[0] = allIcons[2];
            icons[1] = allIcons[6];

            labels[0] = new StringBuffer("\u0432\u0441\u0442\u0440\u0435\u0447\u0438 \u0441 ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043f\u0440\u0438\u0433\u043b\u0430\u0441\u0438\u0442\u044c \u0432 \u0441\u0435\u0442\u044c ").append(userLabel).toString();

            actionCodes[0] = 24;
            actionCodes[1] = 3;
        }
        else if (mode == 32)
        {
            // Modes 32 and 1 build the same eight-item menu, and resetSelection opens it on slot
            // 3.
            this.mode = mode;
            itemCount = 8;

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            setupFriendMenu();
        }
        else if (mode == 1)
        {
            this.mode = mode;
            itemCount = 8;

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            setupFriendMenu();
        }
        else if (mode == 33)
        {
            // Modes 33 and 2 are identical. Variant "1" gives the seven-slot compact list;
            // anything else gives the eight-slot list whose slot 5 carries code 22. itemCount
            // drops to 7 before the range check, so a kept index of 7 falls back to 0.
            this.mode = mode;
            itemCount = 8;

            if (variant.equals("1"))
            {
                itemCount = 7;
                setupCompactMenu();

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }
            }
            else
            {
                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                setupRemoveFriendMenu();
            }
        }
        else if (mode == 2)
        {
            this.mode = mode;
            itemCount = 8;

            if (variant.equals("1"))
            {
                itemCount = 7;
                setupCompactMenu();

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }
            }
            else
            {
                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                setupRemoveFriendMenu();
            }
        }
        else if (mode == 4)
        {
            // Seven items that open on slot 2. Unlike the friend menus, the list starts with
            // allIcons[12] and code 13, and slot 4 holds allIcons[0] with code 5.
            this.mode = mode;
            itemCount = 7;

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[12];
            icons[1] = allIcons[9];
            icons[2] = allIcons[3];
            icons[3] = allIcons[8];
            icons[4] = allIcons[0];
            icons[5] = allIcons[15];
            icons[6] = allIcons[16];

            labels[0] = new StringBuffer("\u0438\u0441\u0442\u043e\u0440\u0438\u044f \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0441 ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0443\u0437\u043d\u0430\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435 \u043e ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 13;
            actionCodes[1] = 6;
            actionCodes[2] = 7;
            actionCodes[3] = 8;
            actionCodes[4] = 5;
            actionCodes[5] = 27;
            actionCodes[6] = 28;
        }
        else if (mode == 5)
        {
            // Three fixed labels with no name appended. Three is the smallest count that wraps,
            // and paintItems shows one neighbour on each side of it.
            this.mode = mode;
            itemCount = 3;

            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[2];
            icons[1] = allIcons[4];
            icons[2] = allIcons[7];

            labels[0] = "\u043f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u0435\u0440\u0435\u0441\u0435\u0447\u0435\u043d\u0438\u044f";
            labels[1] = "\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u043f\u0440\u043e\u0444\u0430\u0439\u043b \u043f\u0435\u0440\u0432\u043e\u043e\u0442\u043a\u0440\u044b\u0432\u0430\u0442\u0435\u043b\u044f";
            labels[2] = "\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435";

            actionCodes[0] = 1;
            actionCodes[1] = 9;
            actionCodes[2] = 10;
        }
        else if (mode == 13)
        {
            // With one item, slot 0 is the only valid index, so resetSelection is not consulted.
            this.mode = mode;
            itemCount = 1;
            selectedIndex = 0;

            icons[0] = allIcons[3];
            labels[0] = new StringBuffer("\u043f\u043e\u0434\u043f\u0438\u0441\u0430\u0442\u044c \u0438 \u043f\u043e\u0434\u0430\u0440\u0438\u0442\u044c ").append(userLabel).toString();

            actionCodes[0] = 11;
        }
        else if (mode == 6)
        {
            this.mode = mode;
            itemCount = 1;
            selectedIndex = 0;

            icons[0] = allIcons[3];
            // This fixed label ends in a space but has no name appended, unlike mode 13's label.
            labels[0] = "\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c ";

            actionCodes[0] = 12;
        }
        else if (mode == 27 || mode == 28)
        {
            // All three slots are filled, but variant "1" limits itemCount to 2. That hides slot 2
            // and its code 22, and with two items the strip stops wrapping; the default slot 1 is
            // still valid.
            this.mode = mode;
            itemCount = 3;
            if (variant.equals("1"))
            {
                itemCount = 2;
            }

            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[4];
            icons[1] = allIcons[0];
            icons[2] = allIcons[1];

            labels[0] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u0414\u0440\u0443\u0436\u0438\u0442\u044c \u0441 ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u041e\u0442\u043a\u043b\u043e\u043d\u0438\u0442\u044c \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u0435 ").append(userLabel).toString();

            actionCodes[0] = 2;
            actionCodes[1] = 5;
            actionCodes[2] = 22;
        }
        else if (mode == 29 || mode == 30)
        {
            this.mode = mode;
            // Any variant other than "1" builds the ten-item list and returns. Variant "1" falls
            // through to the eight-item list below, which leaves out the code 22 and code 17
            // entries.
            if (!variant.equals("1"))
            {
                this.mode = mode;
                itemCount = 10;

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[1];
                icons[6] = allIcons[10];
                icons[7] = allIcons[13];
                icons[8] = allIcons[15];
                icons[9] = allIcons[16];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
                labels[6] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[7] = new StringBuffer("\u0438\u0433\u043d\u043e\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c ").append(userLabel).toString();
                labels[8] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[9] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 15;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 22;
                actionCodes[6] = 16;
                actionCodes[7] = 17;
                actionCodes[8] = 27;
                actionCodes[9] = 28;

                // Returning here keeps the eight-item fill below from overwriting the ten slots
                // just built.
                return;
            }

            this.mode = mode;
            itemCount = 8;

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[10];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 15;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 16;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
        }
        else if (mode == 7 || mode == 9)
        {
            // Ten items matching the ten-item list of modes 29 and 30, except slot 5, which uses
            // allIcons[0] and code 5 instead of allIcons[1] and code 22.
            this.mode = mode;
            itemCount = 10;

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[0];
            icons[6] = allIcons[10];
            icons[7] = allIcons[13];
            icons[8] = allIcons[15];
            icons[9] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[6] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[7] = new StringBuffer("\u0438\u0433\u043d\u043e\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c ").append(userLabel).toString();
            labels[8] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[9] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 15;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 5;
            actionCodes[6] = 16;
            actionCodes[7] = 17;
            actionCodes[8] = 27;
            actionCodes[9] = 28;
        }
        else if (mode == 36 || mode == 37)
        {
            // Mode 37 puts allIcons[1] and code 22 in slot 6, and mode 36 puts allIcons[0] and
            // code 5 there; the other eight slots are shared. Slot 3 reuses allIcons[11] with a
            // fixed label and code 26.
            boolean isAdded = mode == 37;
            this.mode = mode;
            itemCount = 9;

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[11];
            icons[4] = allIcons[4];
            icons[5] = allIcons[12];
            if (isAdded)
            {
                icons[6] = allIcons[1];
            }
            else
            {
                icons[6] = allIcons[0];
            }

            icons[7] = allIcons[15];
            icons[8] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = "\u043e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a";
            labels[4] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            if (isAdded)
            {
                labels[6] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
            }
            else
            {
                labels[6] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            }

            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[8] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 15;
            actionCodes[3] = 26;
            actionCodes[4] = 2;
            actionCodes[5] = 13;
            if (isAdded)
            {
                actionCodes[6] = 22;
            }
            else
            {
                actionCodes[6] = 5;
            }

            actionCodes[7] = 27;
            actionCodes[8] = 28;
        }
        else if (mode == 31)
        {
            this.mode = mode;
            // Four items, or three with variant "1". Slot 3 and its code 22 are still filled in
            // that case but lie beyond itemCount.
            itemCount = 4;
            if (variant.equals("1"))
            {
                itemCount = 3;
            }

            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[3];
            icons[2] = allIcons[4];
            icons[3] = allIcons[1];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();

            actionCodes[0] = 14;
            actionCodes[1] = 15;
            actionCodes[2] = 2;
            actionCodes[3] = 22;
        }
        else if (mode == 8)
        {
            this.mode = mode;
            // Same layout as mode 31, but slot 3 carries allIcons[0] and code 5, and this mode has
            // no variant.
            itemCount = 4;
            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[3];
            icons[2] = allIcons[4];
            icons[3] = allIcons[0];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();

            actionCodes[0] = 14;
            actionCodes[1] = 15;
            actionCodes[2] = 2;
            actionCodes[3] = 5;
        }
        else if (mode == 10)
        {
            this.mode = mode;
            itemCount = 3;
            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[3];
            icons[2] = allIcons[4];

            // Only slot 2's label appends the name; slots 0 and 1 are fixed strings.
            labels[0] = "\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a";
            labels[1] = "\u043e\u0442\u0432\u0435\u0442\u0438\u0442\u044c";
            labels[2] = new StringBuffer("\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0435\u0442\u044c \u043f\u0440\u043e\u0444\u0430\u0439\u043b ").append(userLabel).toString();

            actionCodes[0] = 14;
            actionCodes[1] = 15;
            actionCodes[2] = 18;
        }
        else if (mode == 25)
        {
            this.mode = mode;
            // Nine slots are always filled, but the ninth, with code 29, becomes live only when
            // Utils.offlineMode raises itemCount to 9.
            itemCount = 8;
            if (Utils.offlineMode)
            {
                itemCount = 9;
            }

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[0];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];
            icons[8] = allIcons[10];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
            labels[8] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 4;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 5;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
            actionCodes[8] = 29;

        }
        else if (mode == 26)
        {
            this.mode = mode;
            // itemCount is settled in order: 8, then 9 when offline, then 7 when variant is "1".
            // The variant wins, so offline with variant "1" gives 7.
            itemCount = 8;
            if (Utils.offlineMode)
            {
                itemCount = 9;
            }
            if (variant.equals("1"))
            {
                itemCount = 7;
            }
            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            // The slot fill repeats the same variant test, so the seven-slot list has no code 29
            // entry even offline, while the other list puts it in slot 8.
            if (variant.equals("1"))
            {
                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];
                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 27;
                actionCodes[6] = 28;

            }
            else
            {
                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[1];
                icons[6] = allIcons[15];
                icons[7] = allIcons[16];
                icons[8] = allIcons[10];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                labels[8] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 22;
                actionCodes[6] = 27;
                actionCodes[7] = 28;
                actionCodes[8] = 29;

            }
        }
        else if (mode == 22)
        {
            // Same slots and codes as setupFriendMenu, but built with the shortened userLabel.
            this.mode = mode;
            itemCount = 8;
            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[0];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 4;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 5;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
        }
        else if (mode == 23)
        {
            // Same lists, codes and default slot as modes 33 and 2, but filled inline with
            // userLabel instead of through the setup helpers.
            this.mode = mode;
            itemCount = 8;
            if (variant.equals("1"))
            {
                itemCount = 7;
            }
            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            if (variant.equals("1"))
            {
                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];
                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 27;
                actionCodes[6] = 28;

            }
            else
            {
                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[1];
                icons[6] = allIcons[15];
                icons[7] = allIcons[16];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 22;
                actionCodes[6] = 27;
                actionCodes[7] = 28;
            }
        }
        else if (mode == 24)
        {
            // One fixed label with no name, holding allIcons[4] and code 2.
            this.mode = mode;
            itemCount = 1;
            selectedIndex = 0;

            icons[0] = allIcons[4];
            labels[0] = "\u043c\u043e\u044f \u0430\u043d\u043a\u0435\u0442\u0430";

            actionCodes[0] = 2;
        }
        else if (mode == 20)
        {
            // Same eight slots as mode 22.
            this.mode = mode;
            itemCount = 8;

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[0];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 4;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 5;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
        }
        else if (mode == 21)
        {
            // Same lists and codes as mode 23; each variant path runs its own range check after
            // setting itemCount.
            this.mode = mode;
            itemCount = 8;
            if (variant.equals("1"))
            {
                itemCount = 7;

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];
                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 27;
                actionCodes[6] = 28;

            }
            else
            {
                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[1];
                icons[6] = allIcons[15];
                icons[7] = allIcons[16];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 22;
                actionCodes[6] = 27;
                actionCodes[7] = 28;
            }
        }
        else if (mode == 35)
        {
            // Same lists as mode 21, but resetSelection opens on slot 3. The variant "1" path
            // returns so the eight-slot fill below does not run over it.
            this.mode = mode;
            itemCount = 8;

            if (variant.equals("1"))
            {
                itemCount = 7;

                if (resetSelection)
                {
                    selectedIndex = 3;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];
                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 2;
                actionCodes[4] = 13;
                actionCodes[5] = 27;
                actionCodes[6] = 28;

                return;
            }

            if (resetSelection)
            {
                selectedIndex = 3;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[1];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 4;
            actionCodes[3] = 2;
            actionCodes[4] = 13;
            actionCodes[5] = 22;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
        }

        else if (mode == 11)
        {
            // Same icons and labels as mode 35's lists, but slots 2 and 3 carry codes 20 and 21
            // instead of 4 and 2, and resetSelection opens on slot 2.
            this.mode = mode;
            itemCount = 8;
            if (variant.equals("1"))
            {
                itemCount = 7;

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[4];
                icons[4] = allIcons[12];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];
                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();
                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 20;
                actionCodes[3] = 21;
                actionCodes[4] = 13;
                actionCodes[5] = 27;
                actionCodes[6] = 28;

                return;
            }

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[4];
            icons[4] = allIcons[12];
            icons[5] = allIcons[1];
            icons[6] = allIcons[15];
            icons[7] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u0430\u043d\u043a\u0435\u0442\u0430 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[5] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[7] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 20;
            actionCodes[3] = 21;
            actionCodes[4] = 13;
            actionCodes[5] = 22;
            actionCodes[6] = 27;
            actionCodes[7] = 28;
        }

        else if (mode == 12)
        {
            // Hides the strip and leaves one slot with code 0; paint returns before drawing
            // anything in this mode.
            this.mode = mode;
            visible = false;

            itemCount = 1;
            if (resetSelection)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[1];
            labels[0] = "\u043e\u0442\u0432\u0435\u0442\u0438\u0442\u044c";

            actionCodes[0] = 0;
        }
        else if (mode == 14)
        {
            // Seven items in a different order: allIcons[12] with code 13 first, then allIcons[11]
            // with code 14, and allIcons[4] with code 21 in slot 2.
            this.mode = mode;
            itemCount = 7;

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[12];
            icons[1] = allIcons[11];
            icons[2] = allIcons[4];
            icons[3] = allIcons[3];
            icons[4] = allIcons[0];
            icons[5] = allIcons[15];
            icons[6] = allIcons[16];

            labels[0] = new StringBuffer("\u0438\u0441\u0442\u043e\u0440\u0438\u044f \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u0441 ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043f\u0440\u043e\u0444\u0430\u0439\u043b ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 13;
            actionCodes[1] = 14;
            actionCodes[2] = 21;
            actionCodes[3] = 7;
            actionCodes[4] = 5;
            actionCodes[5] = 27;
            actionCodes[6] = 28;
        }

        else if (mode == 15)
        {
            // Six items built slot by slot, each icon, label and code set together; resetSelection
            // opens on slot 1.
            this.mode = mode;
            itemCount = 6;

            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            actionCodes[0] = 14;

            icons[1] = allIcons[4];
            labels[1] = new StringBuffer("\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u043f\u0440\u043e\u0444\u0430\u0439\u043b\u0430 ").append(userLabel).toString();
            actionCodes[1] = 2;

            icons[2] = allIcons[3];

            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            actionCodes[2] = 7;

            icons[3] = allIcons[0];
            labels[3] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            actionCodes[3] = 5;

            icons[4] = allIcons[15];
            icons[5] = allIcons[16];

            labels[4] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[4] = 27;
            actionCodes[5] = 28;
        }

        else if (mode == 16)
        {
            // Two items, so the strip uses the non-wrapping layout and the selection clamps.
            this.mode = mode;
            itemCount = 2;

            if (resetSelection)
            {
                selectedIndex = 0;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[3];
            labels[0] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            actionCodes[0] = 7;

            icons[1] = allIcons[4];
            labels[1] = new StringBuffer("\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u043f\u0440\u043e\u0444\u0430\u0439\u043b\u0430 ").append(userLabel).toString();
            actionCodes[1] = 2;
        }
        else if (mode == 17)
        {
            // One item showing allIcons[4] with code 2; slot 0 is set directly.
            this.mode = mode;
            itemCount = 1;

            selectedIndex = 0;

            icons[0] = allIcons[4];
            labels[0] = new StringBuffer("\u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u043f\u0440\u043e\u0444\u0430\u0439\u043b\u0430 ").append(userLabel).toString();
            actionCodes[0] = 2;
        }

        else if (mode == 34)
        {
            // Five items: three entries with the name appended, then the two name-first labels.
            // With five items paintItems shows two neighbours per side, and each slot appears
            // once.
            this.mode = mode;
            itemCount = 5;

            if (resetSelection)
            {
                selectedIndex = 1;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[3];
            icons[2] = allIcons[12];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();

            actionCodes[0] = 14;
            actionCodes[1] = 4;
            actionCodes[2] = 13;

            icons[3] = allIcons[15];
            icons[4] = allIcons[16];
            labels[3] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[4] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[3] = 27;
            actionCodes[4] = 28;
        }

        else if (mode == 18)
        {
            // Seven items, opening on slot 2; slot 4 holds allIcons[0] with code 5.
            this.mode = mode;
            itemCount = 7;

            if (resetSelection)
            {
                selectedIndex = 2;
            }
            else if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }

            icons[0] = allIcons[11];
            icons[1] = allIcons[14];
            icons[2] = allIcons[3];
            icons[3] = allIcons[12];
            icons[4] = allIcons[0];

            icons[5] = allIcons[15];
            icons[6] = allIcons[16];

            labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
            labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
            labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
            labels[3] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
            labels[4] = new StringBuffer("\u0434\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0434\u0440\u0443\u0437\u044c\u044f ").append(userLabel).toString();
            labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
            labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

            actionCodes[0] = 14;
            actionCodes[1] = 25;
            actionCodes[2] = 4;
            actionCodes[3] = 13;
            actionCodes[4] = 5;
            actionCodes[5] = 27;
            actionCodes[6] = 28;
        }

        else if (mode == 19)
        {
            // Seven items, or six with variant "1", which drops the allIcons[1] and code 22 entry
            // from slot 4 and moves the two name-first labels down to slots 4 and 5.
            this.mode = mode;
            itemCount = 7;
            if (variant.equals("1"))
            {
                itemCount = 6;

                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[12];
                icons[4] = allIcons[15];
                icons[5] = allIcons[16];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[4] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 13;
                actionCodes[4] = 27;
                actionCodes[5] = 28;

            }
            else
            {
                if (resetSelection)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex >= itemCount)
                {
                    selectedIndex = 0;
                }

                icons[0] = allIcons[11];
                icons[1] = allIcons[14];
                icons[2] = allIcons[3];
                icons[3] = allIcons[12];
                icons[4] = allIcons[1];
                icons[5] = allIcons[15];
                icons[6] = allIcons[16];

                labels[0] = new StringBuffer("\u0441\u0434\u0435\u043b\u0430\u0442\u044c \u043f\u043e\u0434\u0430\u0440\u043e\u043a ").append(userLabel).toString();
                labels[1] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c sms ").append(userLabel).toString();
                labels[2] = new StringBuffer("\u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435 ").append(userLabel).toString();
                labels[3] = new StringBuffer("\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430 \u0441 ").append(userLabel).toString();
                labels[4] = new StringBuffer("\u0443\u0434\u0430\u043b\u0438\u0442\u044c \u0438\u0437 \u0434\u0440\u0443\u0437\u0435\u0439 ").append(userLabel).toString();
                labels[5] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u0441\u0443\u043f\u0435\u0440!").toString();
                labels[6] = new StringBuffer().append(userLabel).append(", \u0442\u044b \u043e\u0442\u0441\u0442\u043e\u0439!").toString();

                actionCodes[0] = 14;
                actionCodes[1] = 25;
                actionCodes[2] = 4;
                actionCodes[3] = 13;
                actionCodes[4] = 22;
                actionCodes[5] = 27;
                actionCodes[6] = 28;
            }
        }

        else if (mode == -2)
        {
            // One blank label with code 0. visible stays true, but paint returns early for -2, so
            // nothing is drawn.
            this.mode = mode;
            itemCount = 1;

            selectedIndex = 0;

            icons[0] = allIcons[3];
            labels[0] = " ";
            actionCodes[0] = 0;
        }
        else
        {
            // Unrecognised modes: the -1 is replaced on the next line, so mode keeps the caller's
            // value and getMode returns it. paint still draws the backdrop for such a value, but
            // visible is false, so no bubble or icons appear. Passing -1 itself makes paint skip
            // everything.
            this.mode = -1;
            visible = false;
            this.mode = mode;
            itemCount = 1;

            selectedIndex = 0;

            icons[0] = allIcons[3];
            labels[0] = " ";
            actionCodes[0] = 0;
        }
    }

    /**
     * The icon row and bubble hang from top + height, so a new height moves them on the next
     * paint; isHitMenu uses it at once.
     */
    public final void setHeight(int height)
    {
        this.height = height;
    }

    public final int getHeight3()
    {
        return height;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Stores only top; left is set to 0 whatever is passed, so the strip is centred at x = width /
     * 2.
     */
    public final void setTop(int left, int top)
    {
        this.left = 0;
        this.top = top;
    }

    /**
     * Menus with more than two items wrap, so from slot 0 of eight the index goes to 7. With one
     * or two items it stops at 0, which matches the non-wrapping strip in paintItems.
     */
    public final void selectPrevious()
    {
        selectedIndex--;

        if (itemCount > 2)
        {
            if (selectedIndex < 0)
            {
                selectedIndex = itemCount - 1;
            }
        }
        else
        {
            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Past the last slot the index wraps to 0 when itemCount exceeds 2; otherwise it stays on
     * itemCount - 1, so with two items slot 1 stays 1.
     */
    public final void selectNext()
    {
        selectedIndex++;

        if (itemCount > 2)
        {
            if (selectedIndex >= itemCount)
            {
                selectedIndex = 0;
            }
        }
        else
        {
            if (selectedIndex >= itemCount)
            {
                selectedIndex = itemCount - 1;
            }
        }
    }

    /**
     * Relies on selectedIndex being in range, which setMode and the select methods maintain.
     * Before any setMode call this returns 0 from the zero-filled array.
     */
    public final int getSelectedAction()
    {
        return actionCodes[selectedIndex];
    }

    // Draws the icon strip with the selected item framed in the middle; longer menus wrap around
    private void paintItems(Graphics g)
    {
        // With one or two items nothing wraps: only slots that exist are drawn beside the centre,
        // so the centred item may have a neighbour on one side and none on the other.
        if (itemCount <= 2)
        {
            int s = g.getColor();
            // Starting three positions left of the selection makes the first loop draw only real
            // indexes. With selectedIndex 1 it skips -2 and -1 and draws slot 0 in the third left
            // position.
            int idx = selectedIndex - 3;
            int px = left + width / 2;

            int yOffset = 0;
            // Row top in anchor mode 1 is top + height - itemHeight - 2 * padding, and in mode 2
            // it is top + height - itemHeight - padding + 3; with top 0 and the defaults these
            // give 12 and 18.
            if (anchorMode == 1)
            {
                yOffset = top + height - padding - itemHeight - padding;
            }
            else if (anchorMode == 2)
            {
                yOffset = 3 + top + height - itemHeight - padding;
            }

            // TextRenderer.variant 2 lifts the row 6 pixels, the same shift paintValueBubble
            // applies, so the bubble keeps its position relative to the row.
            if (TextRenderer.variant == 2)
            {
                yOffset -= 6;
            }

            // Leftmost of seven positions: px minus three slots, three gaps and half a slot. The
            // defaults give px - 93, and after three steps of 27 the centre slot starts at px -
            // 12, centred on px.
            int xOffset = px - itemWidth * 3 - itemGap * 3 - itemWidth / 2;

            for (int i = 0; i < 3; i++)
            {
                if (idx >= 0)
                {
                    // Each icon is centred in its slot by half the size difference, so a 16-pixel
                    // icon in a 24-pixel slot sits 4 pixels in. Anchor 20 is Graphics.TOP |
                    // Graphics.LEFT.
                    int ix = xOffset + (itemWidth - icons[idx].getWidth()) / 2;
                    int iy = yOffset + (itemHeight - icons[idx].getHeight()) / 2;
                    g.drawImage(icons[idx], ix, iy, 20);
                }
                xOffset += itemWidth + itemGap;
                idx++;
            }

            // After three increments idx equals selectedIndex, so these are the centring offsets
            // for the selected item.
            int ax = (itemWidth - icons[idx].getWidth()) / 2;
            int ay = (itemHeight - icons[idx].getHeight()) / 2;

            // When mode 12 draws the sprite, the offsets are recomputed from the sprite's size
            // instead.
            if (mode == 12 && showSprite)
            {
                ax = (itemWidth - MainCanvas.arrowSprite.getWidth()) / 2;
                ay = (itemHeight - MainCanvas.arrowSprite.getHeight()) / 2;
            }

            int w = itemWidth;
            int h = itemHeight;

            // Anchor mode 2 draws the frame two pixels shorter than the slot.
            if (anchorMode == 1)
            {
                w = itemWidth;
                h = itemHeight;
            }
            else if (anchorMode == 2)
            {
                w = itemWidth;
                h = itemHeight - 2;
            }

            // The frame is two fills: borderColor over the full slot, then fillColor inset by one
            // pixel, leaving a one-pixel ring. The icon is drawn afterwards so it sits on top.
            ShapePainter.drawThickFill(g, borderColor, xOffset, yOffset, w, h);
            ShapePainter.drawThickFill(g, fillColor, xOffset + 1, yOffset + 1, w - 2, h - 2);

            // Saved for isHitAction, which tests taps against this frame position.
            lastX = xOffset;
            lastY = yOffset;

            // In mode 12 the selected slot shows MainCanvas.arrowSprite, transformed according to
            // mirrored, instead of an icon. With showSprite false the frame stays empty.
            if (mode == 12)
            {
                if (showSprite)
                {
                    if (mirrored)
                    {
                        MainCanvas.arrowSprite.setTransform(4);
                    }
                    else
                    {
                        MainCanvas.arrowSprite.setTransform(7);
                    }
                    MainCanvas.arrowSprite.setPosition(xOffset + ax, yOffset + ay);
                    MainCanvas.arrowSprite.paint(g);
                }
            }
            else
            {
                g.drawImage(icons[idx], xOffset + ax, yOffset + ay, 20);
            }

            xOffset += itemWidth + itemGap;
            idx++;

            // Right positions are drawn only while idx is below itemCount, so nothing wraps from
            // the end.
            for (int i = 0; i < 3; i++)
            {
                if (idx < itemCount)
                {
                    int ix = xOffset + (itemWidth - icons[idx].getWidth()) / 2;
                    int iy = yOffset + (itemHeight - icons[idx].getHeight()) / 2;
                    g.drawImage(icons[idx], ix, iy, 20);
                }
                xOffset += itemWidth + itemGap;
                idx++;
            }

            // Restores the Graphics colour saved on entry.
            g.setColor(s);
            return;
        }

        int savedColor = g.getColor();
        int centerX = left + width / 2;

        int yOffset = 0;
        if (anchorMode == 1)
        {
            yOffset = top + height - padding - itemHeight - padding;
        }
        else if (anchorMode == 2)
        {
            yOffset = 3 + top + height - itemHeight - padding;
        }

        if (TextRenderer.variant == 2)
        {
            yOffset -= 6;
        }

        // Neighbours per side: 3 for seven or more items, 2 for four to six, and 1 for three. With
        // four items the five positions exceed the list, so with slot 0 selected slot 2 appears on
        // both sides.
        int visibleCount = 3;
        int xOffset = centerX - itemWidth * 3 - itemGap * 3 - itemWidth / 2;

        // Shifting right by one slot plus gap for each dropped neighbour keeps the centre slot at
        // px - itemWidth / 2. For three items, px - 93 + 54 = px - 39, and one step later the
        // centre starts at px - 12.
        if (itemCount == 3)
        {
            visibleCount = 1;
            xOffset = xOffset + (itemWidth + itemGap) * 2;
        }
        else if (itemCount <= 6)
        {
            visibleCount = 2;
            xOffset += itemWidth + itemGap;
        }

        int idx = selectedIndex - visibleCount;

        for (int i = 0; i < visibleCount; i++)
        {
            if (idx >= 0)
            {
                int ix = xOffset + (itemWidth - icons[idx].getWidth()) / 2;
                int iy = yOffset + (itemHeight - icons[idx].getHeight()) / 2;
                g.drawImage(icons[idx], ix, iy, 20);
            }
            else
            {
                // Left positions before slot 0 wrap to the end: with eight items and slot 1
                // selected, idx -2 and -1 map to slots 6 and 7.
                int altIdx = itemCount + idx;
                if (altIdx >= 0)
                {
                    int ix = xOffset + (itemWidth - icons[altIdx].getWidth()) / 2;
                    int iy = yOffset + (itemHeight - icons[altIdx].getHeight()) / 2;
                    g.drawImage(icons[altIdx], ix, iy, 20);
                }
            }
            xOffset += itemWidth + itemGap;
            idx++;
        }

        // After visibleCount increments idx is back at selectedIndex, so this is the centred item.
        int ax = (itemWidth - icons[idx].getWidth()) / 2;
        int ay = (itemHeight - icons[idx].getHeight()) / 2;

        if (mode == 12 && showSprite)
        {
            ax = (itemWidth - MainCanvas.arrowSprite.getWidth()) / 2;
            ay = (itemHeight - MainCanvas.arrowSprite.getHeight()) / 2;
        }

        int w = itemWidth;
        int h = itemHeight;

        if (anchorMode == 1)
        {
            w = itemWidth;
            h = itemHeight;
        }
        else if (anchorMode == 2)
        {
            w = itemWidth;
            h = itemHeight - 2;
        }

        // Same two-fill frame as the short-list path; its corner is stored in lastX and lastY for
        // hit testing.
        ShapePainter.drawThickFill(g, borderColor, xOffset, yOffset, w, h);
        ShapePainter.drawThickFill(g, fillColor, xOffset + 1, yOffset + 1, w - 2, h - 2);

        lastX = xOffset;
        lastY = yOffset;

        if (mode == 12)
        {
            if (showSprite)
            {
                if (mirrored)
                {
                    MainCanvas.arrowSprite.setTransform(4);
                }
                else
                {
                    MainCanvas.arrowSprite.setTransform(7);
                }
                MainCanvas.arrowSprite.setPosition(xOffset + ax, yOffset + ay);
                MainCanvas.arrowSprite.paint(g);
            }
        }
        else
        {
            g.drawImage(icons[idx], xOffset + ax, yOffset + ay, 20);
        }

        xOffset += itemWidth + itemGap;
        idx++;

        for (int i = 0; i < visibleCount; i++)
        {
            if (idx < itemCount)
            {
                int ix = xOffset + (itemWidth - icons[idx].getWidth()) / 2;
                int iy = yOffset + (itemHeight - icons[idx].getHeight()) / 2;
                g.drawImage(icons[idx], ix, iy, 20);
            }
            else
            {
                // Right positions past the end wrap to the start: with eight items and slot 7
                // selected, idx 8, 9 and 10 map to slots 0, 1 and 2.
                int altIdx = idx - itemCount;
                if (altIdx >= 0)
                {
                    int ix = xOffset + (itemWidth - icons[altIdx].getWidth()) / 2;
                    int iy = yOffset + (itemHeight - icons[altIdx].getHeight()) / 2;
                    g.drawImage(icons[altIdx], ix, iy, 20);
                }
            }
            xOffset += itemWidth + itemGap;
            idx++;
        }

        g.setColor(savedColor);
    }

    /**
     * Draws the backdrop, then the bubble and icon strip when visible, and restores the Graphics
     * colour afterwards. Modes 12, -1 and -2 draw nothing at all, not even the backdrop.
     */
    public final void paint(Graphics g)
    {
        if (mode == 12)
        {
            return;
        }
        if (mode == -1)
        {
            return;
        }
        if (mode == -2)
        {
            return;
        }

        int savedColor = g.getColor();

        if (showFrame)
        {
            int w = width;
            int h = height;

            g.setColor(topBarColor);
            // Height taken off the gradient: 1 pixel normally, 2 when TextRenderer.variant is 2,
            // leaving that many rows of the solid fill showing at the bottom.
            int border = 1;
            if (TextRenderer.variant == 2)
            {
                border = 2;
            }

            int lineColor2 = 15859673;
            g.setColor(lineColor2);
            // The solid fill covers the whole menu rectangle first, so the bottom rows the
            // gradient leaves uncovered show this colour.
            g.fillRect(left, top, w, h);

            ShapePainter.drawVerticalGradient(g, gradientTop, gradientBottom, left, top, w, h - border, 0);

            g.setColor(16777215);
            // One-pixel line across the full width on the row just above top, outside the filled
            // rectangle.
            g.drawLine(left, top - 1, left + w, top - 1);
        }

        if (visible)
        {
            // The bubble is drawn before the strip, so the frame and icons paint over any part of
            // it they overlap.
            paintValueBubble(g);
            paintItems(g);
        }

        g.setColor(savedColor);
    }

    // Draws the speech bubble with the selected item's label, shortened with "..." when too wide
    private void paintValueBubble(Graphics g)
    {
        // Saves the renderer's colour and style and the Graphics colour; all three are restored at
        // the end.
        int color = textRenderer.getColor();
        int style = textRenderer.getStyle();
        int savedColor = g.getColor();

        int px = left + width / 2;
        int yOffset = 0;
        int halfWidth = 1;
        int tailGap = 1;
        int tailWidth = 0;

        // In both anchor modes the tail base lines up with the box bottom and the tip reaches the
        // icon row top. For a row top R, mode 1 gives yOffset R - 1, tip R, and base and box
        // bottom R - 3; mode 2 gives tip R, and base and box bottom R - 1.
        if (anchorMode == 1)
        {
            yOffset = -1 + top + height - padding - itemHeight - padding;
            halfWidth = 3;
            tailGap = 2;
            tailWidth = 1;
        }
        else if (anchorMode == 2)
        {
            yOffset = 3 + top + height - itemHeight - padding;
            halfWidth = 1;
            tailGap = 1;
            tailWidth = 0;
        }

        if (TextRenderer.variant == 2)
        {
            yOffset -= 6;
        }

        // Style 8 and BitmapFont.colorBorder apply only while the label is drawn.
        textRenderer.setStyle(8);
        textRenderer.setLastColor(BitmapFont.colorBorder);
        int ty = 0;

        // With TextRenderer.variant 2 the box height follows the font, at its height plus 6, and
        // the text drops 2 pixels inside the box.
        if (TextRenderer.variant == 2)
        {
            bubbleHeight = textRenderer.getHeight() + 6;
            ty = 2;
        }

        // The box is the label's measured width plus 12, giving 6 pixels on each side, since the
        // text starts at the box's left edge plus 6.
        textWidth = 12 + textRenderer.measureFormatted(labels[selectedIndex]);

        String text = labels[selectedIndex];
        // Labels wider than MainCanvas.screenHeight2 are shortened. Each pass keeps i - 4
        // characters plus "...", starting from the full length and dropping one more character per
        // pass until the text fits or i reaches 0. A 30-character label is tried as 26 plus "...",
        // then 25 plus "...", and so on.
        if (textWidth > MainCanvas.screenHeight2)
        {
            int i = labels[selectedIndex].length();
            do
            {
                text = new StringBuffer(labels[selectedIndex].substring(0, i - 4)).append("...").toString();
                textWidth = 12 + textRenderer.measureFormatted(text);
                i--;
            }
            while (i > 0 && textWidth > MainCanvas.screenHeight2);
        }

        g.setColor(fillColor);
        // Outer box and tail in shadowColor, then a box one pixel smaller on each side and a tail
        // one pixel higher on top, which leaves a one-pixel outline around both.
        ShapePainter.drawThickFill(g, shadowColor, px - 1 - textWidth / 2, yOffset - tailGap - bubbleHeight, textWidth, bubbleHeight);
        g.fillTriangle(px, yOffset + tailWidth, px - halfWidth, yOffset - halfWidth + tailWidth, px + halfWidth, yOffset - halfWidth + tailWidth);
        ShapePainter.drawThickFill(g, fillColor, px + 1 - 1 - textWidth / 2, yOffset + 1 - tailGap - bubbleHeight, textWidth - 2, bubbleHeight - 2);
        g.fillTriangle(px, yOffset - 1 + tailWidth, px - halfWidth, yOffset - halfWidth - 1 + tailWidth, px + halfWidth, yOffset - halfWidth - 1 + tailWidth);

        // In mode 12 the box is drawn but the label is not.
        if (mode != 12)
        {
            textRenderer.drawText(g, text, px - 1 - textWidth / 2 + 6, yOffset - tailGap - bubbleHeight + ty, 20);
        }

        g.setColor(savedColor);
        textRenderer.setStyle(style);
        textRenderer.setLastColor(color);
    }

    /**
     * Reports whether a point falls near the selected frame. The rectangle starts hitPaddingX left
     * of lastX at lastY and spans itemWidth plus both side paddings by itemHeight plus
     * hitPaddingY, 48 by 38 pixels with the defaults. A null or empty userName gives false.
     */
    public final boolean isHitAction(int x, int y)
    {
        if (userName == null)
        {
            return false;
        }
        if (userName.length() == 0)
        {
            return false;
        }

        int w = itemWidth + hitPaddingX + hitPaddingX;
        int h = itemHeight + hitPaddingY;
        boolean hit = Utils.isPointInRect(x, y, lastX - hitPaddingX, lastY, w, h);
        return hit;
    }

    /**
     * Tests against the whole menu rectangle from left and top with the current width and height;
     * unlike isHitAction it does not depend on an earlier paint.
     */
    public final boolean isHitMenu(int x, int y)
    {
        boolean hit = Utils.isPointInRect(x, y, left, top, width, height);
        return hit;
    }
}
