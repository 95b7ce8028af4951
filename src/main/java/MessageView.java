/*
 * Draws a panel of avatar rows in one of six layouts, chosen by viewType: message threads (1), a
 * two-column friend grid (2), journal events (3), wrapped texts (5), numbered rows (6) and a
 * two-column image grid (0, drawn only in compact mode). Each layout reads its own set of
 * index-aligned Vectors. Build methods such as buildMessageRows, buildJournalRows and
 * prepareWrappedTexts parse raw records and pre-wrap text into those Vectors, reload methods swap
 * avatars and status strings in place, and paint only reads the Vectors back. Every layout takes
 * its visible row count from the same rule: 4, or 2 when Utils.columnCount is 2 or 4, replaced by
 * Utils.retryLimit when Utils.getHistoryDepth() is 100. The TextRenderer is a static shared by all
 * instances, so building and painting save the renderer settings they change and restore them at
 * the end.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row layout depends on values set before paint: setBounds gives the origin, setWidth gives the
 * separator and caption width, and computeHeight or an earlier grid paint gives the row pitch
 * itemWidth. A view made with the boolean constructor is disabled, and many of its methods then
 * return -1, an empty string or nothing.
 */
public final class MessageView implements Renderable {
	/**
	 * Top-left corner set by setBounds. In paint, posY plus 4 is the first row's top and posY plus
	 * 3 is the caption's top; posX is the left end of every separator line and the base x of the
	 * rank numbers in view 6.
	 */
	private int posX;
	private int posY;

	/**
	 * Sets the length of the separators and centers the caption. Less a 2 px margin on each side,
	 * it is also the text width used by view 5 painting and by buildJournalRows.
	 */
	private int width;
	private int height;

	/**
	 * Drawn centered over the rows after every layout, and alone when captionOnly is set; a null
	 * caption is skipped.
	 */
	private String caption = null;

	private int captionOffset = 0;

	/**
	 * Static, so the no-argument constructor replaces the renderer for every existing view. The
	 * boolean constructor leaves it unchanged.
	 */
	private static TextRenderer textRenderer = null;
	private int selectedIndex = -1;

	/**
	 * Vectors for the compact grid (viewType 0). Only the no-argument constructor creates them, so
	 * they are null on a disabled view; this is why their accessors test disabled first. paint
	 * reads imageKeys, captionList, noteList and footerList at each image's index, so callers add
	 * one of each per image.
	 */
	private Vector imageList = null;
	private Vector imageKeys = null;
	private Vector captionList = null;
	private Vector noteList = null;
	private Vector footerList = null;

	/**
	 * paint draws viewType 0 rows only while this is true.
	 */
	private boolean compactMode = false;

	/**
	 * Parallel vectors for the two-column grid of viewType 2: icon, title, rich-text subtitle and
	 * a plain detail line, one entry per item. Even indexes go in the left column and odd indexes
	 * in the right.
	 */
	public Vector itemImages = new Vector(8);
	public Vector itemTitles = new Vector(8);
	public Vector itemSubtitles = new Vector(8);
	public Vector itemDetails = new Vector(8);
	/**
	 * Items whose index is at or above highlightFrom draw their title in BitmapFont.colorFace, and
	 * the others in colorShadow. The initial -1 highlights every item; clearItems sets 1000, which
	 * highlights none of the first thousand.
	 */
	public int highlightFrom = -1;

	/**
	 * Parallel vectors for viewType 5: avatar, sender name, text to wrap, time, and the status
	 * string passed to Utils.applyGenderToMeasure before the name is drawn. Rows are painted in
	 * stored order.
	 */
	public Vector lineTexts = new Vector(8);
	public Vector thumbnails = new Vector(8);
	public Vector senderNames = new Vector(8);
	public Vector wrapTexts = new Vector(8);
	public Vector timestamps = new Vector(8);
	public Vector labelTexts = new Vector(8);

	/**
	 * Parallel vectors for the numbered rows of viewType 6: avatar, label, rich-text suffix line,
	 * note shown after the label, and status string. rowTitles and rowSubtitles further down hold
	 * the keys used to reload these avatars and statuses.
	 */
	public Vector rowImages = new Vector(4);
	public Vector rowLabels = new Vector(4);
	public Vector rowSuffixes = new Vector(4);
	public Vector rowNotes = new Vector(4);
	public Vector rowTexts = new Vector(4);

	/**
	 * buildMessageRows fills these with one element per visible message, index 0 being the newest.
	 * clearMessageRows empties them together, so index i always describes the same message.
	 * messages holds the raw records that messagesChanged compares against.
	 */
	private Vector messages = new Vector(4);
	private Vector messageCodes = new Vector(4);
	private Vector messageImages = new Vector(4);
	private Vector messageTypes = new Vector(4);
	private Vector messageSenders = new Vector(4);
	private Vector messageTexts = new Vector(4);
	private Vector messageImageKeys = new Vector(4);
	private Vector messageKeyIds = new Vector(4);
	private Vector formattedTexts = new Vector(4);
	private Vector firstLineTexts = new Vector(4);
	private Vector secondLineTexts = new Vector(4);
	/**
	 * flagsA holds "t" when a row has a separate sender line. flagsB holds "t" when the header did
	 * not fit beside the type label and moved to its own line. paint counts these flags to decide
	 * how many body lines are left.
	 */
	private Vector flagsA = new Vector(4);
	private Vector flagsB = new Vector(4);

	/**
	 * Raw journal records, which this class only reads. buildJournalRows walks them from the last
	 * element back into the entry vectors below, one element per parsed record, unknown types
	 * included.
	 */
	public Vector journalEntries = new Vector(4);
	private Vector entryImages = new Vector(4);
	private Vector entryLabels = new Vector(4);
	private Vector entryTypes = new Vector(4);
	private Vector entryValues = new Vector(4);
	private Vector entryNames = new Vector(4);
	private Vector entryKeys = new Vector(4);
	private Vector entrySuffixes = new Vector(4);
	private Vector entryLines1 = new Vector(4);
	private Vector entryLines2 = new Vector(4);

	/**
	 * Scratch array for Utils.splitFields15. buildJournalRows reads parsed fields from it and
	 * paint also writes fields into it, so its contents reflect only the last record handled.
	 */
	private String[] fieldBuffer = new String[15];

	/**
	 * Added on both sides of an image (padding << 1) when computeHeight derives the row size.
	 */
	public static int padding = 1;
	/**
	 * itemWidth is the row pitch: each painted row moves the next one down by marginTop +
	 * itemWidth. In the two grid layouts, itemHeight ends as half the screen width and bounds the
	 * text beside each avatar.
	 */
	private int itemHeight = 0;
	private int itemWidth = 0;

	/**
	 * X origin of the column being painted in the grid layouts: -1 for the left column, halfWidth
	 * for the right.
	 */
	private int columnOffset = 0;
	/**
	 * In paint this is the running top of the current row; it starts at posY + 4 and grows by one
	 * row pitch per row. computeHeight uses it as a fixed 6 px top inset.
	 */
	private int leftInset = 0;
	/**
	 * iconWidth is the indent for text lines under the avatar. On TextRenderer.variant 2 it is
	 * Utils.cellWidth rather than the image's width.
	 */
	private Image iconImage;
	private int iconWidth;

	/**
	 * In the compact grid, drawn before the trimmed note line when Utils.columnCount is 1 or 4;
	 * arrowWidth plus 2 is then taken from that line's width.
	 */
	private Image arrowImage;
	private int arrowWidth;

	/**
	 * Only the initial capacity of the compact-grid vectors; they grow past it.
	 */
	private int maxRows = 6;
	private boolean disabled = false;
	/**
	 * Set from defaultFontSize by the no-argument constructor. When layoutMode is 2 it replaces
	 * the image width as the row pitch.
	 */
	private int textHeight = 0;

	private Vector rowTitles = new Vector();
	private Vector rowSubtitles = new Vector();

	private int actionCode;
	private int actionParam;

	/**
	 * marginTop is added to itemWidth between every pair of rows; marginBottom is used only by
	 * computeHeight.
	 */
	private int marginTop = 5;
	private int marginBottom = 5;

	/**
	 * Color of every horizontal separator and vertical column divider.
	 */
	private static int separatorColor = 3707997;

	/**
	 * When true, paint draws only the centered caption and returns.
	 */
	public boolean captionOnly = false;
	/**
	 * Compact-grid items at or above this index get MainCanvas.trainIcon beside the column
	 * divider. The default 1000 keeps the badge off for smaller lists.
	 */
	public int moreThreshold = 1000;

	/**
	 * Copied into textHeight by the no-argument constructor.
	 */
	public static int defaultFontSize = 69;
	/**
	 * Value 2 makes the row pitch follow textHeight instead of the image width, both in
	 * computeHeight and in the grid branches of paint.
	 */
	public static int layoutMode = 1;
	/**
	 * Chooses the paint layout: 0 compact grid, 1 messages, 2 friend grid, 3 journal, 5 wrapped
	 * texts, 6 numbered rows. Any other value paints only the caption.
	 */
	public int viewType = 2;

	/**
	 * When true, viewType 5 painting reads wrappedTexts1 and wrappedTexts2 by row instead of
	 * wrapping again; clearDetails resets it.
	 */
	private boolean textsPrepared = false;

	/**
	 * Keys for viewType 5 rows. reloadEntryImages passes the pair at index i to
	 * Utils.setGenderAndGetIcon, and reloadEntryTexts looks up the status by the subtitle.
	 */
	private Vector entryTitles = new Vector();
	private Vector entrySubtitles = new Vector();

	/**
	 * First and second wrapped line of each viewType 5 text, filled by prepareWrappedTexts or by
	 * the first paint.
	 */
	private Vector wrappedTexts1 = new Vector();
	private Vector wrappedTexts2 = new Vector();

	/**
	 * Static overrides applied after paint computes its offsets. With fixedLayout, layoutStage
	 * replaces the avatar's vertical offset; with fixedHighlight, fixedSelection replaces the text
	 * offset colShift. Because they are static, they affect every view.
	 */
	private static int layoutStage = 0;
	private static boolean fixedLayout = false;
	private static int fixedSelection = 0;
	private static boolean fixedHighlight = false;

	/**
	 * Builds a disabled placeholder: it creates no renderer, no compact-grid vectors and no icons,
	 * and guarded methods return -1, "" or nothing.
	 */
	public MessageView(boolean b) {
		disabled = true;
	}

	private String title = "";

	/**
	 * The style is switched to 8 and straight back, so the shared renderer keeps its style;
	 * textHeight comes from defaultFontSize rather than from a measurement. MainCanvas.myAvatar
	 * and MainCanvas.intersectIcon must already exist, because their widths are read here.
	 */
	public MessageView() {
		textRenderer = TextRenderer.createTextRenderer();

		int saved = textRenderer.getStyle();
		textRenderer.setStyle(8);
		textHeight = defaultFontSize;
		textRenderer.setStyle(saved);

		imageList = new Vector(maxRows);
		imageKeys = new Vector(maxRows);
		captionList = new Vector(maxRows);
		noteList = new Vector(maxRows);
		footerList = new Vector(maxRows);
		iconImage = MainCanvas.myAvatar;
		iconWidth = iconImage.getWidth();
		if (TextRenderer.variant == 2)
			iconWidth = Utils.cellWidth;

		arrowImage = MainCanvas.intersectIcon;
		arrowWidth = arrowImage.getWidth();
	}

	public final int getTextHeight() {
		return textHeight;
	}

	public final void paintWithState(Graphics graphics, int state) {
	}

	public final int getState() {
		if (disabled)
			return -1;
		else
			return selectedIndex;
	}

	/**
	 * Resets highlightFrom to 1000 together with the items, so a new list starts with no
	 * highlighted item below index 1000.
	 */
	public final void clearItems() {
		if (disabled)
			return;
		itemImages.removeAllElements();
		itemTitles.removeAllElements();
		itemSubtitles.removeAllElements();
		itemDetails.removeAllElements();
		highlightFrom = 1000;
	}

	/**
	 * Call this before refilling viewType 5 data. prepareWrappedTexts and paint append to
	 * wrappedTexts1 and wrappedTexts2, and resetting textsPrepared makes the next pass wrap again
	 * instead of reading stale lines. It also empties the entryTitles and entrySubtitles keys.
	 */
	public final void clearDetails() {
		if (disabled)
			return;
		thumbnails.removeAllElements();
		senderNames.removeAllElements();
		wrapTexts.removeAllElements();
		timestamps.removeAllElements();
		labelTexts.removeAllElements();
		lineTexts.removeAllElements();
		textsPrepared = false;
		wrappedTexts1.removeAllElements();
		wrappedTexts2.removeAllElements();
		entryTitles.removeAllElements();
		entrySubtitles.removeAllElements();
	}

	/**
	 * Tells whether the message rows need rebuilding for newMessages, whose newest message is
	 * last. The cache stores the newest first, so cached element i is compared with
	 * newMessages[newCount - 1 - i].
	 */
	public final boolean messagesChanged(Vector newMessages) {
		Utils.logString("isMessageCacheUpdates");
		int cachedCount = messages.size();
		int newCount = newMessages.size();
		Utils.logInt(cachedCount);
		Utils.logInt(newCount);
		// Nothing on either side means nothing to redraw. Fewer messages than cached rows always
		// means a rebuild.
		if (cachedCount == 0 && newCount == 0)
			return false;
		else if (newCount < cachedCount)
			return true;
		else if (newCount >= cachedCount) {
			// An empty cache with at least one new message always rebuilds.
			if (cachedCount == 0)
				return true;
			// Same row limit as buildMessageRows, so the cache and this check agree on how many
			// rows are visible.
			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2)
				limit = 2;
			else if (Utils.columnCount == 4)
				limit = 2;
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;
			// The cache holds fewer rows than can be shown, and enough messages now exist to fill
			// the limit. Example: limit 4, 2 cached and 5 new returns true without comparing.
			if (newCount >= limit && limit > cachedCount)
				return true;
			// Each cached row is matched against the message at the same distance from the end.
			// Example: cached "c","b" and new "a","b","c" with limit 2. Since 3 >= 2 but 2 is not
			// greater than 2, the loop compares "c" with "c" and "b" with "b" and returns false.
			for (int i = 0; i < cachedCount; i++)
				if (!((String) messages.elementAt(i)).equals((String) newMessages.elementAt(newCount - 1 - i)))
					return true;
			return false;
		} else
			return false;
	}

	/**
	 * Rebuilds the viewType 1 rows from FriendSyncThread.messageBodies, taking up to the row limit
	 * from the end so that row 0 is the newest. Each body is split into the shared
	 * MainCanvas.menuValues array, which this method overwrites field by field. The resulting
	 * strings, avatars and flags go into the message vectors, so paint can draw them without
	 * measuring again.
	 */
	public final void buildMessageRows() {
		clearMessageRows();
		int savedColor = textRenderer.getColor();
		int savedMode = textRenderer.getColorMode();
		int savedStyle = textRenderer.getStyle();
		int bodyCount = FriendSyncThread.messageBodies.size();
		int limit = 4;
		if (Utils.columnCount == 1)
			limit = 4;
		else if (Utils.columnCount == 2)
			limit = 2;
		else if (Utils.columnCount == 4)
			limit = 2;
		if (Utils.getHistoryDepth() == 100)
			limit = Utils.retryLimit;
		int max = limit;
		if (bodyCount < limit)
			max = bodyCount;

		if (TextRenderer.variant == 2)
			textRenderer.setStyle(8);
		else
			textRenderer.setStyle(0);

		for (int row = 0; row < max; row++) {
			int lineCount = 0;
			// Reversed index: row 0 reads the last body, row 1 the one before it.
			String body = (String) FriendSyncThread.messageBodies.elementAt(bodyCount - 1 - row);
			messages.addElement(body);
			Utils.splitFields15(body, MainCanvas.menuValues);
			// X where the type label starts: a 2 px margin, the avatar cell and a 3 px gap. The
			// header follows the label.
			int textX = 2 + Utils.cellWidth + 3;
			String status;
			// Status is looked up by the user key in field 3; users without an entry get "".
			if ((status = (String) FriendSyncThread.userStatuses.get(MainCanvas.menuValues[3])) == null) {
				status = "";
			}

			// Avatar chosen by fields 1 and 3. Both keys are kept so that refreshImages can fetch
			// the avatar again.
			Image avatar = Utils.setGenderAndGetIcon(MainCanvas.menuValues[1], MainCanvas.menuValues[3]);
			messageImageKeys.addElement(MainCanvas.menuValues[1]);
			messageKeyIds.addElement(MainCanvas.menuValues[3]);
			messageTexts.addElement(status);
			messageImages.addElement(avatar);
			// The type label is measured in color mode 1, the mode paint draws it in, so the
			// header position matches.
			textRenderer.setColorMode(1);
			String type = MainCanvas.menuValues[2];
			messageTypes.addElement(type);
			textX += textRenderer.measureFormatted(type) + 2;
			textRenderer.setColorMode(0);
			textRenderer.setLastColor(0);
			// Field 5 is blanked and then refilled from Utils.emptyString(). Whether a separate
			// sender line exists depends only on that result being non-empty.
			MainCanvas.menuValues[5] = "";
			String sender = "";
			int hasSender = 1;
			if ((MainCanvas.menuValues[5]).length() == 0) {
				String fallback;
				if ((fallback = Utils.emptyString()) != null)
					MainCanvas.menuValues[5] = fallback;
			}

			String header;
			// With a sender, the header comes from Utils.ageSuffixWithGender, and the short date
			// of field 4 becomes the sender line. Without one, the header is the date written as "
			// (X):".
			if (MainCanvas.menuValues[5].length() != 0) {
				header = Utils.ageSuffixWithGender(MainCanvas.menuValues[1], MainCanvas.menuValues[5]);
				sender = EventsMenu.formatShortDate(MainCanvas.menuValues[4]);
			} else {
				hasSender = 0;
				header = new StringBuffer(" (").append(EventsMenu.formatShortDate(MainCanvas.menuValues[4])).append(
						"):").toString();
			}

			String shownHeader = header;
			// If the header would cross the right limit MainCanvas.screenHeight2, it moves to its
			// own line and loses two characters at each end; for " (X):" that leaves X. lineCount
			// counts the lines used above the body.
			if (textX + textRenderer.measureFormatted(header) > MainCanvas.screenHeight2) {
				textRenderer.getHeight();
				++lineCount;
				shownHeader = header.substring(2, header.length() - 2);
				flagsB.addElement("t");
			} else {
				flagsB.addElement("f");
			}

			messageSenders.addElement(sender);
			formattedTexts.addElement(shownHeader);
			// Indent of the body lines, under the avatar.
			int bodyX = 2 + iconWidth + 2;
			textRenderer.getHeight();
			++lineCount;
			// A sender line uses one more line and is flagged "t" in flagsA.
			if (hasSender != 0) {
				textRenderer.getHeight();
				++lineCount;
				flagsA.addElement("t");
			} else {
				flagsA.addElement("f");
			}

			// Reads the read flag at the same reversed index in FriendSyncThread.messageRead; the
			// bounds check treats a missing flag as unread. Unread rows are measured in color mode
			// 1, as paint draws them.
			int unread = 1;
			int readIndex;
			if ((readIndex = bodyCount - 1 - row) >= 0 && readIndex < FriendSyncThread.messageRead.size()
					&& ((String) FriendSyncThread.messageRead.elementAt(readIndex)).equals("t"))
				unread = 0;

			if (unread != 0) {
				textRenderer.setColorMode(1);
				textRenderer.setLastColor(0);
			}

			// Code "2" rows get no body text; paint shows an icon there instead.
			messageCodes.addElement(MainCanvas.menuValues[8]);
			if ((MainCanvas.menuValues[8]).equals("2")) {
				firstLineTexts.addElement("");
				secondLineTexts.addElement("");
			} else if (lineCount < 2) {
				// A lineCount of 1 means the header sits beside the label and there is no sender,
				// leaving room for two body lines. Utils.singleLineText wraps the text into
				// Utils.headerLines.
				Utils.singleLineText(MainCanvas.menuValues[6], MainCanvas.screenHeight2 - bodyX - 2, textRenderer);
				String first = Utils.headerLines[0];
				String second = Utils.headerLines[1];
				firstLineTexts.addElement(first);
				secondLineTexts.addElement(second);
				textRenderer.getHeight();
			} else if (lineCount == 2) {
				// A lineCount of 2 leaves room for one body line, cut with an ellipsis to fit.
				Utils.fitTextWithEllipsis(MainCanvas.menuValues[6], MainCanvas.screenHeight2 - bodyX - 2, textRenderer);
				String first = Utils.headerLines[0];
				firstLineTexts.addElement(first);
				secondLineTexts.addElement("");
			}
		}

		textRenderer.setColorMode(savedMode);
		textRenderer.setStyle(savedStyle);
		textRenderer.setLastColor(savedColor);
	}

	/**
	 * Clears all thirteen message vectors together, so they stay index-aligned for paint and
	 * messagesChanged.
	 */
	public final void clearMessageRows() {
		if (disabled)
			return;
		messages.removeAllElements();
		messageCodes.removeAllElements();
		messageImages.removeAllElements();
		messageTypes.removeAllElements();
		messageSenders.removeAllElements();
		messageTexts.removeAllElements();
		messageImageKeys.removeAllElements();
		messageKeyIds.removeAllElements();
		formattedTexts.removeAllElements();
		firstLineTexts.removeAllElements();
		secondLineTexts.removeAllElements();
		flagsA.removeAllElements();
		flagsB.removeAllElements();
	}

	/**
	 * Fetches each row's avatar again from the keys stored by buildMessageRows and replaces it in
	 * place; the row count and texts stay unchanged.
	 */
	public final void refreshImages() {
		Vector images = messageImages;
		Vector imageKeyList = messageImageKeys;
		Vector keyIds = messageKeyIds;
		int count = images.size();

		for (int i = 0; i < count; i++) {
			Image avatar = Utils.setGenderAndGetIcon((String) imageKeyList.elementAt(i), (String) keyIds.elementAt(i));
			images.setElementAt(avatar, i);
		}

	}

	/**
	 * Reads each row's status again from FriendSyncThread.userStatuses by its key, using "" when
	 * missing, and leaves the other row data as built.
	 */
	public final void refreshTexts() {
		Vector texts = messageTexts;
		Vector keyIds = messageKeyIds;
		int count = texts.size();

		for (int i = 0; i < count; i++) {
			String key = (String) keyIds.elementAt(i);
			String status;
			if ((status = (String) FriendSyncThread.userStatuses.get(key)) == null) {
				status = "";
			}
			texts.setElementAt(status, i);
		}

	}

	/**
	 * Also clears the rowTitles and rowSubtitles keys, so they stay aligned with the viewType 6
	 * rows.
	 */
	public final void clearRows() {
		if (disabled)
			return;
		rowImages.removeAllElements();
		rowLabels.removeAllElements();
		rowSuffixes.removeAllElements();
		rowNotes.removeAllElements();
		rowTexts.removeAllElements();
		rowTitles.removeAllElements();
		rowSubtitles.removeAllElements();
	}

	/**
	 * rowTitles and rowSubtitles must be filled in step with rowImages, since the reload methods
	 * index them by row.
	 */
	public final void addRowTitle(String text) {
		rowTitles.addElement(text);
	}

	/**
	 * Appends to rowSubtitles, the list that supplies the second avatar key and the status key for
	 * the row reloads.
	 */
	public final void addRowSuffix(String text) {
		rowSubtitles.addElement(text);
	}

	/**
	 * Walks rowImages and reads rowTitles and rowSubtitles at the same index, so both lists need
	 * at least as many elements.
	 */
	public final void reloadRowImages() {
		for (int i = 0; i < rowImages.size(); i++) {
			Image avatar = Utils.setGenderAndGetIcon((String) rowTitles.elementAt(i),
					(String) rowSubtitles.elementAt(i));
			rowImages.setElementAt(avatar, i);
		}

	}

	/**
	 * Status is looked up by the rowSubtitles key, with "" when missing.
	 */
	public final void reloadRowTexts() {
		for (int i = 0; i < rowTexts.size(); i++) {
			String key = (String) rowSubtitles.elementAt(i);
			String status;
			if ((status = (String) FriendSyncThread.userStatuses.get(key)) == null) {
				status = "";
			}
			rowTexts.setElementAt(status, i);
		}

	}

	/**
	 * Runs over every journal row built by buildJournalRows, placeholder rows of unknown type
	 * included, and reloads each avatar from the stored name and key.
	 */
	public final void reloadEventAvatars() {
		Utils.logString("updateEventsAvatars");
		Utils.logInt(entryImages.size());

		for (int i = 0; i < entryImages.size(); i++) {
			String name = (String) entryNames.elementAt(i);
			String key = (String) entryKeys.elementAt(i);
			Utils.logString(key);
			Image avatar = Utils.setGenderAndGetIcon(name, key);
			entryImages.setElementAt(avatar, i);
		}

	}

	/**
	 * Status comes from FriendSyncThread.userStatuses by each entry key, with "" when missing.
	 * paint passes it to Utils.applyGenderToMeasure before drawing the label.
	 */
	public final void reloadAvatarTexts() {
		for (int i = 0; i < entryValues.size(); i++) {
			String key = (String) entryKeys.elementAt(i);
			String status;
			if ((status = (String) FriendSyncThread.userStatuses.get(key)) == null) {
				status = "";
			}
			entryValues.setElementAt(status, i);
		}

	}

	public final void setAction(int code, int param) {
		if (disabled)
			return;
		actionCode = 3;
		actionParam = param;
	}

	public final int getHeight() {
		if (disabled)
			return -1;
		else
			return actionCode;
	}

	public final int getWidth() {
		if (disabled)
			return -1;
		else
			return actionParam;
	}

	public final void setFocused(boolean focused) {
		if (disabled)
			return;
	}

	public final void setCompactMode(boolean compact) {
		if (disabled)
			return;
		compactMode = compact;
	}

	/**
	 * paint reads captionList by image index, so add one caption per image.
	 */
	public final void addCaption(String text) {
		if (disabled)
			return;
		captionList.addElement(text);
	}

	public final void clearCaptions() {
		if (disabled)
			return;
		captionList.removeAllElements();
	}

	/**
	 * In paint, key "2" draws the caption black, keys "1" and "" select other colors, and any
	 * other key uses the highlight color.
	 */
	public final void addImage(Image image, String key) {
		if (disabled)
			return;
		imageList.addElement(image);
		imageKeys.addElement(key);
	}

	public final int getImageCount() {
		if (disabled)
			return -1;
		else
			return imageList.size();
	}

	/**
	 * Clears images, notes, footers and keys but not captions; clearCaptions empties those.
	 */
	public final void clearImages() {
		if (disabled)
			return;
		imageList.removeAllElements();
		noteList.removeAllElements();
		footerList.removeAllElements();
		imageKeys.removeAllElements();
	}

	public final void addNote(String text) {
		if (disabled)
			return;
		noteList.addElement(text);
	}

	public final void addFooter(String text) {
		if (disabled)
			return;
		footerList.addElement(text);
	}

	public final void setBounds(int x, int y) {
		if (disabled)
			return;
		posX = x;
		posY = y;
	}

	public final void setWidth(int value) {
		if (disabled)
			return;
		width = value;
	}

	public final void setHeight(int value) {
		if (disabled)
			return;
		height = value;
	}

	/**
	 * Derives the row size from the first image plus padding on both sides, or 40 px without
	 * images, and returns the height of three rows. Example: a 40 px image with padding 1 gives
	 * itemWidth 42 and a height of 6 + 42 + 5 + 42 + 5 + 42 + 5 = 147. The itemWidth set here is
	 * also the row pitch that later paints use in layouts that do not set it themselves.
	 */
	public final int computeHeight() {
		if (disabled)
			return -1;
		leftInset = 6;
		if (imageList.size() > 0) {
			Image first = (Image) imageList.elementAt(0);
			// itemHeight here is the image height plus padding; the grid branches of paint
			// override it later.
			itemHeight = first.getHeight() + (padding << 1);
			itemWidth = first.getWidth() + (padding << 1);
		} else {
			itemHeight = 40 + (padding << 1);
			itemWidth = 40 + (padding << 1);
		}

		// layoutMode 2 uses textHeight for the row size.
		if (layoutMode == 2)
			itemWidth = textHeight + (padding << 1);

		height = leftInset + itemWidth + marginTop + itemWidth + marginTop + itemWidth + marginBottom;
		return height;
	}

	public final void setCaption(String text) {
		if (disabled)
			return;
		caption = text;
	}

	public final void addEntryTitle(String text) {
		entryTitles.addElement(text);
	}

	public final void addEntrySubtitle(String text) {
		entrySubtitles.addElement(text);
	}

	public final void reloadEntryImages() {
		for (int i = 0; i < thumbnails.size(); i++) {
			Image avatar = Utils.setGenderAndGetIcon((String) entryTitles.elementAt(i),
					(String) entrySubtitles.elementAt(i));
			thumbnails.setElementAt(avatar, i);
		}

	}

	public final void reloadEntryTexts() {
		for (int i = 0; i < labelTexts.size(); i++) {
			String key = (String) entrySubtitles.elementAt(i);
			String status;
			if ((status = (String) FriendSyncThread.userStatuses.get(key)) == null) {
				status = "";
			}
			labelTexts.setElementAt(status, i);
		}

	}

	/**
	 * Pre-wraps every viewType 5 text into two lines and appends them to wrappedTexts1 and
	 * wrappedTexts2, so clearDetails must have run first. The style matches the one paint uses.
	 * The wrap width here is MainCanvas.screenHeight2 - iconWidth - 2.
	 */
	public final void prepareWrappedTexts() {
		int savedStyle = textRenderer.getStyle();
		int lineWidth = MainCanvas.screenHeight2 - iconWidth - 2;
		if (TextRenderer.variant == 2)
			textRenderer.setStyle(8);
		else
			textRenderer.setStyle(0);

		Vector texts = wrapTexts;
		int count = texts.size();
		for (int i = 0; i < count; i++) {
			// A space is appended before wrapping, the same as on paint's own wrapping path.
			String text = new StringBuffer(String.valueOf((String) texts.elementAt(i))).append(" ").toString();
			Utils.singleLineText(text, lineWidth, textRenderer);
			wrappedTexts1.addElement(Utils.headerLines[0]);
			wrappedTexts2.addElement(Utils.headerLines[1]);
		}

		// Marks the cache ready, so paint reads the lines by row index.
		textsPrepared = true;
		textRenderer.setStyle(savedStyle);
	}

	private void markTextsPrepared() {
		textsPrepared = true;
	}

	public static void setLayoutStage(int stage) {
		layoutStage = 2;
	}

	public static void setFixedLayout(boolean fixed) {
		fixedLayout = true;
	}

	public static void setFixedSelection(int selection) {
		fixedSelection = -1;
	}

	public static void setFixedHighlight(boolean fixed) {
		fixedHighlight = true;
	}

	/**
	 * Draws the rows of the layout chosen by viewType, then the caption. The common setup computes
	 * the avatar size, the first row's top, a text offset colShift, an avatar offset imageShift
	 * and, for view 6, numberShift. Each row then draws an avatar with a frame, text lines spaced
	 * by the font height, and separators, and moves leftInset down by marginTop + itemWidth. A
	 * layout whose vectors are empty draws only the caption.
	 */
	public final void paint(Graphics g1) {
		if (disabled)
			return;
		int savedColor = textRenderer.getColor();
		imageList.size();
		int previousColor = g1.getColor();
		int savedModeA = textRenderer.getColorMode();
		int savedStyle = textRenderer.getStyle();
		// Half of MainCanvas.screenHeight2: the x where the grid layouts split into two columns
		// and draw their divider.
		int halfWidth = MainCanvas.screenHeight2 / 2;

		// Caption-only mode restores the color mode and the graphics color itself, because it
		// returns before the common restore.
		if (captionOnly) {
			if (caption != null) {
				int captionWidth = textRenderer.measureFormatted(caption);
				// Centers the caption within the view width. Example: width 176 and a 60 px
				// caption give an x offset of 58.
				int captionX = (width - captionWidth) / 2;
				textRenderer.setColorMode(0);
				g1.setColor(0);
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, the anchor used for almost all text
				// and images here.
				textRenderer.drawText(g1, caption, posX + captionX, posY + 3, 20);
			}

			textRenderer.setColorMode(savedModeA);
			g1.setColor(previousColor);
			return;
		}

		// Avatar size used to place text in the grids: 40 px, or Utils.cellWidth on variant 2.
		int avatarSize = 40;
		if (TextRenderer.variant == 2)
			avatarSize = Utils.cellWidth;

		// posY plus a 4 px margin is the top of the first row.
		leftInset = posY + 2 + 2;

		// vertical offset of text lines and extra spacing between them
		int colShift = 0;
		int lineSpacing = 0;
		// Text offset by column count: 0 for one column, 3 for two or four.
		if (Utils.columnCount == 1)
			colShift = 0;
		else if (Utils.columnCount == 2)
			colShift = 3;
		else if (Utils.columnCount == 4)
			colShift = 3;
		int numberShift = 0;
		int imageShift;
		// With Utils.pendingCount 1 the avatar is centered vertically in the row pitch; for
		// example, itemWidth 42 and cellHeight 32 give 5. That mode also fixes colShift at 3 and
		// moves the rank numbers 7 px left.
		if (Utils.pendingCount == 1) {
			imageShift = (itemWidth - Utils.cellHeight) / 2;
			colShift = 3;
			numberShift = -7;
		} else {
			imageShift = 3;
		}

		// The static overrides come last, so they win over the computed offsets.
		if (fixedLayout)
			imageShift = layoutStage;

		if (fixedHighlight)
			colShift = fixedSelection;

		// viewType 5 rows: name and time on the first line, then two wrapped lines under the
		// avatar.
		if (viewType == 5 && thumbnails.size() > 0) {
			Vector images = thumbnails;
			Vector names = senderNames;
			Vector texts = wrapTexts;
			Vector times = timestamps;
			// Width available to each row, used for wrapping when nothing is cached yet.
			int textWidth = width - 2 - 2;
			int rowTop = leftInset;
			int count = thumbnails.size();
			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2)
				limit = 2;
			else if (Utils.columnCount == 4)
				limit = 2;
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;
			int rowCount = limit;
			if (count < limit)
				rowCount = count;
			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);

			for (int row = 0; row < rowCount; row++) {
				// A paint without a cache wraps each row, appends the lines, and marks the cache
				// ready after the last visible row. Later paints take the stored lines instead.
				if (textsPrepared) {
					Utils.headerLines[0] = (String) wrappedTexts1.elementAt(row);
					Utils.headerLines[1] = (String) wrappedTexts2.elementAt(row);
				} else {
					String text = new StringBuffer(String.valueOf((String) texts.elementAt(row))).append(" ")
							.toString();
					Utils.singleLineText(text, textWidth - 3 - iconWidth - 2, textRenderer);
					wrappedTexts1.addElement(Utils.headerLines[0]);
					wrappedTexts2.addElement(Utils.headerLines[1]);
					if (row == rowCount - 1)
						markTextsPrepared();
				}

				int nameX = 2 + Utils.cellWidth + 3;
				g1.drawImage((Image) images.elementAt(row), 2, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
						Utils.cellHeight, false);
				textRenderer.setColorMode(1);
				Utils.applyGenderToMeasure((String) labelTexts.elementAt(row), textRenderer);
				String name = (String) names.elementAt(row);
				textRenderer.drawText(g1, name, nameX, rowTop + colShift, 20);
				int timeX = nameX + (textRenderer.measureFormatted(name) + 2);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				String time = new StringBuffer(" (").append((String) times.elementAt(row)).append(")").toString();
				// The time is skipped, not wrapped, when it would pass the right limit.
				if (timeX + textRenderer.measureFormatted(time) <= MainCanvas.screenHeight2)
					textRenderer.drawText(g1, time, timeX, rowTop + colShift, 20);

				int textX = 2 + iconWidth + 2;
				String line1 = Utils.headerLines[0];
				String line2 = Utils.headerLines[1];
				// Text lines are spaced by the font height minus one.
				int textY = rowTop + (-1 + textRenderer.getHeight());
				RichText.drawRichText(g1, line1, textX, textY + colShift, textRenderer);
				RichText.drawRichText(g1, line2, textX, textY + (-1 + textRenderer.getHeight()) + colShift,
						textRenderer);
				// A separator is drawn above every row except the first. With Utils.pendingCount
				// 1, a second line one pixel lower doubles its thickness.
				g1.setColor(separatorColor);
				if (row != 0)
					g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
				if (Utils.pendingCount == 1 && row != 0)
					g1.drawLine(posX, leftInset, posX + width, leftInset);
				// Moves to the next row by the row pitch set by computeHeight or by an earlier
				// grid paint.
				leftInset += marginTop + itemWidth;
				rowTop = leftInset;
			}
		} else if (viewType == 6 && rowImages.size() > 0) {
			int rowStartX = 0;
			int rowCount = rowImages.size();
			int halfFontHeight;
			// Half the line height, used to center the label when the note fits beside it.
			int labelShift = halfFontHeight = (-1 + textRenderer.getHeight()) / 2;
			int fullFontHeight = -1 + textRenderer.getHeight();
			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);
			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2) {
				limit = 2;
				// In two-column mode the whole row shifts 6 px left.
				rowStartX = -6;
			} else if (Utils.columnCount == 4) {
				limit = 2;
			}
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;
			int rowTop = leftInset;
			if (rowCount > limit)
				rowCount = limit;

			for (int row = 0; row < rowCount; row++) {
				textRenderer.setColorMode(1);
				textRenderer.setLastColor(BitmapFont.colorBorder);
				int numberX = posX + 4 + rowStartX;
				int numberTextX = numberX + 3 + 3;
				// Ranks start at 1 and are drawn as "1.", "2." and so on, one line below the row's
				// top.
				String number = new StringBuffer(String.valueOf(String.valueOf(row + 1))).append(".").toString();
				textRenderer.drawText(g1, number, numberTextX + numberShift, rowTop + fullFontHeight, 20);
				int imageX = posX + 20 + rowStartX;
				int labelX = imageX + 3 + iconWidth + 3;
				g1.drawImage((Image) rowImages.elementAt(row), imageX + 3, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, imageX + 3, leftInset + imageShift,
						Utils.cellWidth, Utils.cellHeight, false);
				String rowLabel = (String) rowLabels.elementAt(row);
				String rowText;
				Utils.applyGenderToMeasure(rowText = (String) rowTexts.elementAt(row), textRenderer);
				int labelDrawX = labelX;
				int labelTop = rowTop;
				int noteX = labelX + (textRenderer.measureFormatted(rowLabel) + 2);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				String note = (String) rowNotes.elementAt(row);
				// A note that would pass the right limit moves to the next line at the label's x,
				// with one character cut from each end. The label then rises to halfFontHeight
				// minus half of it; for example, halfFontHeight 7 gives a shift of 4. rowTop now
				// includes that extra line, so the suffix follows below the note.
				if (noteX + textRenderer.measureFormatted(note) > MainCanvas.screenHeight2) {
					noteX = imageX + 3 + iconWidth + 3;
					rowTop += -1 + textRenderer.getHeight();
					note = note.substring(1, note.length() - 1);
					labelShift = halfFontHeight - halfFontHeight / 2;
				} else {
					labelShift = halfFontHeight;
				}

				textRenderer.setColorMode(1);
				Utils.applyGenderToMeasure(rowText, textRenderer);
				// The label is drawn at labelTop, saved before rowTop could move, so it stays on
				// the row's first line.
				textRenderer.drawText(g1, rowLabel, labelDrawX, labelTop + labelShift, 20);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				textRenderer.drawText(g1, note, noteX, rowTop + labelShift, 20);
				int suffixX = imageX + 3 + iconWidth + 2;
				RichText.drawRichText(g1, (String) rowSuffixes.elementAt(row), suffixX,
						rowTop + (-1 + textRenderer.getHeight()) + labelShift, textRenderer);
				textRenderer.getHeight();
				g1.setColor(separatorColor);
				if (row != 0)
					g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
				if (Utils.pendingCount == 1 && row != 0)
					g1.drawLine(posX, leftInset, posX + width, leftInset);
				leftInset += marginTop + itemWidth;
				rowTop = leftInset;
			}
		} else if (viewType == 3 && journalEntries.size() > 0) {
			int rowTop = leftInset;
			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2)
				limit = 2;
			else if (Utils.columnCount == 4)
				limit = 2;
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;
			int count = journalEntries.size();
			int shown = 0;
			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);

			// shown counts every entry, unknown types included, so at most limit rows are used;
			// for example, limit 2 stops before the third entry.
			for (int entry = 0; entry < count && ++shown <= limit; entry++) {
				fieldBuffer[0] = (String) entryTypes.elementAt(entry);
				// Each known type draws the same three lines: the label followed by the first
				// wrapped line, then the second line, then the date suffix. Types differ only in
				// the label x (iconWidth for "4", "1", "2" and "6"; cellWidth for "0" and "5") and
				// in whether ": " follows the label ("0", "2" and "6").
				if ((fieldBuffer[0]).equals("4")) {
					int labelX = 2 + iconWidth + 3;
					fieldBuffer[7] = (String) entryNames.elementAt(entry);
					fieldBuffer[2] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[3] = (String) entryLabels.elementAt(entry);
					String label = fieldBuffer[3];
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					// With no second wrapped line, the date moves up into that slot and the third
					// line becomes a single space. That space then selects plain drawText for the
					// date instead of rich text.
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else if ((fieldBuffer[0]).equals("0")) {
					int labelX = 2 + Utils.cellWidth + 3;
					fieldBuffer[3] = (String) entryNames.elementAt(entry);
					fieldBuffer[1] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[2] = (String) entryLabels.elementAt(entry);
					String label = new StringBuffer(String.valueOf(fieldBuffer[2])).append(": ").toString();
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else if ((fieldBuffer[0]).equals("5")) {
					int labelX = 2 + Utils.cellWidth + 3;
					fieldBuffer[3] = (String) entryNames.elementAt(entry);
					fieldBuffer[1] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[2] = (String) entryLabels.elementAt(entry);
					String label = fieldBuffer[2];
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else if ((fieldBuffer[0]).equals("1")) {
					int labelX = 2 + iconWidth + 3;
					fieldBuffer[7] = (String) entryNames.elementAt(entry);
					fieldBuffer[2] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[3] = (String) entryLabels.elementAt(entry);
					String label = fieldBuffer[3];
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else if ((fieldBuffer[0]).equals("2")) {
					int labelX = 2 + iconWidth + 3;
					fieldBuffer[7] = (String) entryNames.elementAt(entry);
					fieldBuffer[5] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[3] = (String) entryLabels.elementAt(entry);
					String label = new StringBuffer(String.valueOf(fieldBuffer[3])).append(": ").toString();
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else if ((fieldBuffer[0]).equals("6")) {
					int labelX = 2 + iconWidth + 3;
					fieldBuffer[7] = (String) entryNames.elementAt(entry);
					fieldBuffer[2] = (String) entryKeys.elementAt(entry);
					g1.drawImage((Image) entryImages.elementAt(entry), 2, leftInset + imageShift, 20);
					ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
							Utils.cellHeight, false);
					textRenderer.setColorMode(1);
					Utils.applyGenderToMeasure((String) entryValues.elementAt(entry), textRenderer);
					fieldBuffer[3] = (String) entryLabels.elementAt(entry);
					String label = new StringBuffer(String.valueOf(fieldBuffer[3])).append(": ").toString();
					textRenderer.drawText(g1, label, labelX, rowTop + colShift, 20);
					int afterLabelX = labelX + textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					String rowLabel = (String) entryLines1.elementAt(entry);
					String formattedText = (String) entryLines2.elementAt(entry);
					String suffix = (String) entrySuffixes.elementAt(entry);
					if (formattedText.length() == 0) {
						formattedText = suffix;
						suffix = " ";
					}
					RichText.drawRichText(g1, rowLabel, afterLabelX, rowTop + colShift, textRenderer);
					int textX = 2 + iconWidth + 2;
					int secondY = rowTop + (-1 + textRenderer.getHeight());
					if (suffix.equals(" "))
						textRenderer.drawText(g1, formattedText, textX, secondY + colShift, 20);
					else
						RichText.drawRichText(g1, formattedText, textX, secondY + colShift, textRenderer);
					int thirdY = secondY + (-1 + textRenderer.getHeight());
					textRenderer.drawText(g1, suffix, textX, thirdY + colShift, 20);
					g1.setColor(separatorColor);
					if (entry != 0)
						g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
					if (Utils.pendingCount == 1 && entry != 0)
						g1.drawLine(posX, leftInset, posX + width, leftInset);
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				} else {
					leftInset += marginTop + itemWidth;
					rowTop = leftInset;
				}
			}
		} else if (viewType == 2 && itemImages.size() > 0) {
			Vector rowIcons = itemImages;
			Vector titles = itemTitles;
			Vector subtitles = itemSubtitles;
			Vector details = itemDetails;
			// When FriendCache.scrollStepY is 2, painting asks FriendSyncThread for every key in
			// FriendCache.cacheIndex and then empties the index, so each collected key is
			// requested once.
			if (FriendCache.scrollStepY == 2) {
				Enumeration keys = FriendCache.cacheIndex.keys();

				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					Utils.logString("^^^^^^^^^");
					String friendId;
					Utils.logString(friendId = (String) key);
					FriendSyncThread.requestFriendInfo(friendId);
				}

				FriendCache.cacheIndex.clear();
			}

			int highlight = highlightFrom;
			Image firstIcon = (Image) rowIcons.elementAt(0);
			// The row pitch itemWidth comes from the first icon's width plus 2, or textHeight plus
			// 2. itemHeight ends as half the screen width and bounds each column's text.
			itemHeight = firstIcon.getWidth() + 6;
			itemWidth = firstIcon.getWidth() + 2;
			if (layoutMode == 2)
				itemWidth = textHeight + 2;
			int index = 0;
			itemHeight = MainCanvas.screenHeight2 / 2;
			columnOffset = -1;
			int rowTop = leftInset;
			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);
			// Rows per column. Two columns also tighten the line spacing by a pixel, and four
			// columns set colShift to 2.
			int pairCount = 4;
			if (Utils.columnCount == 1)
				pairCount = 4;
			else if (Utils.columnCount == 2) {
				pairCount = 2;
				lineSpacing = -1;
			} else if (Utils.columnCount == 4) {
				pairCount = 2;
				colShift = 2;
			}
			if (Utils.getHistoryDepth() == 100)
				pairCount = Utils.retryLimit;

			// left column shows the even items
			for (int pairIndex = 0; pairIndex < pairCount && index < rowIcons.size(); index += 2, pairIndex++) {
				// The icon sits 3 px right of the column origin; the text starts after avatarSize
				// plus 6 px.
				int normalColor = BitmapFont.colorShadow;
				g1.drawImage((Image) rowIcons.elementAt(index), columnOffset + 3, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, columnOffset + 3, leftInset + imageShift,
						Utils.cellWidth, Utils.cellHeight, false);
				int color1 = g1.getColor();
				int modeBefore = textRenderer.getColorMode();
				textRenderer.setColorMode(1);
				// Example: highlightFrom 3 colors items 3 and above with colorFace and items 0 to
				// 2 with colorShadow.
				if (highlight <= index)
					textRenderer.setLastColor(BitmapFont.colorFace);
				else
					textRenderer.setLastColor(normalColor);
				g1.setColor(4222660);
				int textX = columnOffset + avatarSize + 3 + 3;
				int top = leftInset;
				String title = (String) titles.elementAt(index);
				int titleWidth = textRenderer.measureText(title);
				int space;
				// A title wider than the column space is cut. cut grows from 3 while the prefix
				// plus "..." fits, then steps back by one, leaving the longest prefix that fits.
				// Example: space 80, "..." 9 px and 6 px per character: prefixes fit up to 11
				// characters, so 11 characters plus "..." are drawn.
				if ((space = itemHeight - avatarSize - 3 - 3) - titleWidth < 0) {
					String ellipsis = "...";
					int ellipsisWidth = textRenderer.measureText(ellipsis);
					int cut;
					for (cut = 3; space >= ellipsisWidth + textRenderer.measureText(title.substring(0, cut)); cut++) {
					}
					cut--;
					String shortened = new StringBuffer(String.valueOf(title.substring(0, cut))).append(ellipsis)
							.toString();
					textRenderer.drawText(g1, shortened, textX, top + colShift, 20);
				} else {
					textRenderer.drawText(g1, title, textX, top + colShift, 20);
				}

				g1.setColor(0);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				// Each line steps down by the font height plus lineSpacing.
				int detailY = top + (lineSpacing + textRenderer.getHeight());
				textRenderer.drawText(g1, (String) details.elementAt(index), textX, detailY + colShift, 20);
				int subtitleY = detailY + (lineSpacing + textRenderer.getHeight());
				String subtitle = (String) subtitles.elementAt(index);
				int subtitleWidth = textRenderer.measureFormatted(subtitle);
				int subtitleSpace;
				if ((subtitleSpace = itemHeight - avatarSize - 3 - 3) - subtitleWidth < 0) {
					String ellipsis = "...";
					int ellipsisWidth = textRenderer.measureText(ellipsis);
					int cut;
					for (cut = 3; subtitleSpace >= ellipsisWidth
							+ textRenderer.measureFormatted(subtitle.substring(0, cut)); cut++) {
					}
					cut--;
					RichText.drawRichText(g1, new StringBuffer(String.valueOf(subtitle.substring(0, cut))).append(
							ellipsis).toString(), textX, subtitleY + colShift, textRenderer);
				} else {
					RichText.drawRichText(g1, (String) subtitles.elementAt(index), textX, subtitleY + colShift,
							textRenderer);
				}

				g1.setColor(color1);
				textRenderer.setColorMode(modeBefore);
				g1.setColor(separatorColor);
				// Horizontal separators span the full width, so the left column draws them for
				// both columns.
				if (pairIndex != 0)
					g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
				if (Utils.pendingCount == 1 && pairIndex != 0)
					g1.drawLine(posX, leftInset, posX + width, leftInset);
				leftInset += marginTop + itemWidth;
				// Draws the column divider at halfWidth beside the row just finished, for rows
				// after the first. The right column draws it beside its first row, so every row
				// gets one once a right item exists. With pendingCount 1 the divider is two pixels
				// wide.
				if (Utils.pendingCount == 1) {
					if (pairIndex != 0)
						g1.drawLine(halfWidth - 1, leftInset - 1, halfWidth - 1, leftInset - 1 - itemWidth
								- marginTop);
					if (pairIndex != 0)
						g1.drawLine(halfWidth - 2, leftInset - 1, halfWidth - 2, leftInset - 1 - itemWidth
								- marginTop);
				} else if (pairIndex != 0)
					g1.drawLine(halfWidth, leftInset - 1, halfWidth, leftInset - 1 - itemWidth - marginTop);
			}

			// right column shows the odd items
			int rightIndex = 1;
			// The right column starts at halfWidth and back at the first row's top.
			columnOffset = halfWidth;
			leftInset = rowTop;
			// Stops when the rows run out or no odd item is left; for example, 5 items fill the
			// left column with 0, 2 and 4 and the right with 1 and 3.
			for (int pairIndex = 0; pairIndex < pairCount && rightIndex < rowIcons.size(); pairIndex++) {
				int normalColor = BitmapFont.colorShadow;
				g1.drawImage((Image) rowIcons.elementAt(rightIndex), columnOffset + 3, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, columnOffset + 3, leftInset + imageShift,
						Utils.cellWidth, Utils.cellHeight, false);
				int color1 = g1.getColor();
				int modeBefore = textRenderer.getColorMode();
				textRenderer.setColorMode(1);
				if (highlight <= rightIndex)
					textRenderer.setLastColor(BitmapFont.colorFace);
				else
					textRenderer.setLastColor(normalColor);
				g1.setColor(4222660);
				int textX = columnOffset + avatarSize + 3 + 3;
				int top = leftInset;
				String title = (String) titles.elementAt(rightIndex);
				int titleWidth = textRenderer.measureFormatted(title);
				int space;
				if ((space = itemHeight - avatarSize - 3 - 3) - titleWidth < 0) {
					String ellipsis = "...";
					int ellipsisWidth = textRenderer.measureText(ellipsis);
					int cut;
					for (cut = 3; space >= ellipsisWidth + textRenderer.measureText(title.substring(0, cut)); cut++) {
					}
					cut--;
					String shortened = new StringBuffer(String.valueOf(title.substring(0, cut))).append(ellipsis)
							.toString();
					textRenderer.drawText(g1, shortened, textX, top + colShift, 20);
				} else {
					textRenderer.drawText(g1, title, textX, top + colShift, 20);
				}

				g1.setColor(0);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				int detailY = top + (lineSpacing + textRenderer.getHeight());
				textRenderer.drawText(g1, (String) details.elementAt(rightIndex), textX, detailY + colShift, 20);
				int subtitleY = detailY + (lineSpacing + textRenderer.getHeight());
				String subtitle = (String) subtitles.elementAt(rightIndex);
				int subtitleWidth = textRenderer.measureFormatted(subtitle);
				int subtitleSpace;
				if ((subtitleSpace = itemHeight - avatarSize - 3 - 3) - subtitleWidth < 0) {
					String ellipsis = "...";
					int ellipsisWidth = textRenderer.measureText(ellipsis);
					int cut;
					for (cut = 3; subtitleSpace >= ellipsisWidth
							+ textRenderer.measureText(subtitle.substring(0, cut)); cut++) {
					}
					cut--;
					RichText.drawRichText(g1, new StringBuffer(String.valueOf(subtitle.substring(0, cut))).append(
							ellipsis).toString(), textX, subtitleY + colShift, textRenderer);
				} else {
					RichText.drawRichText(g1, (String) subtitles.elementAt(rightIndex), textX, subtitleY + colShift,
							textRenderer);
				}

				g1.setColor(color1);
				textRenderer.setColorMode(modeBefore);
				g1.setColor(separatorColor);
				leftInset += marginTop + itemWidth;
				rightIndex += 2;
				if (Utils.pendingCount == 1) {
					if (pairIndex == 0)
						g1.drawLine(halfWidth - 1, leftInset - 1, halfWidth - 1, leftInset - 1 - itemWidth
								- marginTop);
					if (pairIndex == 0)
						g1.drawLine(halfWidth - 2, leftInset - 1, halfWidth - 2, leftInset - 1 - itemWidth
								- marginTop);
				} else if (pairIndex == 0)
					g1.drawLine(halfWidth, leftInset - 1, halfWidth, leftInset - 1 - itemWidth - marginTop);
			}
		} else if (viewType == 1) {
			int rowTop = leftInset;
			int typeCount = messageTypes.size();
			int readCount = FriendSyncThread.messageRead.size();
			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2)
				limit = 2;
			else if (Utils.columnCount == 4)
				limit = 2;
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;
			int rowCount = limit;
			if (typeCount < limit)
				rowCount = typeCount;

			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);

			for (int row = 0; row < rowCount; row++) {
				int flagCount = 0;
				// Copies the row back into MainCanvas.menuValues, overwriting whatever that shared
				// array held.
				MainCanvas.menuValues[2] = (String) messageTypes.elementAt(row);
				MainCanvas.menuValues[1] = (String) messageImageKeys.elementAt(row);
				MainCanvas.menuValues[3] = (String) messageKeyIds.elementAt(row);
				String rowText = (String) messageTexts.elementAt(row);
				Image rowImage = (Image) messageImages.elementAt(row);
				int labelX = 2 + Utils.cellWidth + 3;
				g1.drawImage(rowImage, 2, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, 2, leftInset + imageShift, Utils.cellWidth,
						Utils.cellHeight, false);
				textRenderer.setColorMode(1);
				Utils.applyGenderToMeasure(rowText, textRenderer);
				String rowLabel = MainCanvas.menuValues[2];
				textRenderer.drawText(g1, rowLabel, labelX, rowTop + colShift, 20);
				int headerX = labelX + (textRenderer.measureFormatted(rowLabel) + 2);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				String sender = (String) messageSenders.elementAt(row);
				String formattedText = (String) formattedTexts.elementAt(row);
				// A wrapped header ("t" in flagsB) moves down one line and starts at the body
				// indent.
				if (((String) flagsB.elementAt(row)).equals("t")) {
					int wrappedX = 2 + iconWidth + 2;
					rowTop += -1 + textRenderer.getHeight();
					flagCount++;
					textRenderer.drawText(g1, formattedText, wrappedX + 1, rowTop + colShift, 20);
				} else {
					textRenderer.drawText(g1, formattedText, headerX, rowTop + colShift, 20);
				}

				int textX = 2 + iconWidth + 2;
				int textY = rowTop + (-1 + textRenderer.getHeight());
				// flagCount repeats the lineCount of buildMessageRows: one for the header line,
				// plus one each for a wrapped header and a sender line. It decides what fits
				// below.
				flagCount++;
				int hasSender = 0;
				if (((String) flagsA.elementAt(row)).equals("t"))
					hasSender = 1;
				if (hasSender != 0) {
					textRenderer.drawText(g1, sender, textX, textY + colShift, 20);
					textY += -1 + textRenderer.getHeight();
					flagCount++;
				}

				int unread = 1;
				int readIndex;
				// Reads the read flag from the end of FriendSyncThread.messageRead, as
				// buildMessageRows does; a missing flag counts as unread.
				if ((readIndex = readCount - 1 - row) >= 0 && readIndex < FriendSyncThread.messageRead.size()
						&& ((String) FriendSyncThread.messageRead.elementAt(readIndex)).equals("t"))
					unread = 0;

				if (unread != 0) {
					textRenderer.setColorMode(1);
					textRenderer.setLastColor(0);
				}

				// The row's code and its pre-wrapped lines are copied into the shared
				// MainCanvas.menuValues[8] and Utils.headerLines.
				MainCanvas.menuValues[8] = (String) messageCodes.elementAt(row);
				Utils.headerLines[0] = (String) firstLineTexts.elementAt(row);
				Utils.headerLines[1] = (String) secondLineTexts.elementAt(row);

				// Code "2" shows MainCanvas.presentIconB, and code "3" shows a thumb icon chosen
				// by whether the first stored line contains "2"; both appear only when at most two
				// lines are used. Other codes draw two body lines when flagCount is below 2, and
				// one when it is 2.
				if ((MainCanvas.menuValues[8]).equals("2")) {
					if (flagCount <= 2)
						g1.drawImage(MainCanvas.presentIconB, textX + 1, textY + 2 + colShift, 20);
				} else if ((MainCanvas.menuValues[8]).equals("3")) {
					if (flagCount <= 2) {
						if ((Utils.headerLines[0]).indexOf("2") != -1)
							g1.drawImage(MainCanvas.thumbIcon, textX + 1, textY + 2 + colShift, 20);
						else
							g1.drawImage(MainCanvas.thumbUpIcon, textX + 1, textY + 2 + colShift, 20);
					}
				} else if (flagCount < 2) {
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					RichText.drawRichText(g1, line1, textX, textY + colShift, textRenderer);
					RichText.drawRichText(g1, line2, textX, textY + (-1 + textRenderer.getHeight()) + colShift,
							textRenderer);
				} else if (flagCount == 2)
					RichText.drawRichText(g1, Utils.headerLines[0], textX, textY + colShift, textRenderer);

				g1.setColor(separatorColor);
				if (row != 0)
					g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
				if (Utils.pendingCount == 1 && row != 0)
					g1.drawLine(posX, leftInset, posX + width, leftInset);
				leftInset += marginTop + itemWidth;
				rowTop = leftInset;
			}
		} else if (viewType == 0 && compactMode && imageList.size() > 0) {
			Image firstImage = (Image) imageList.elementAt(0);
			itemHeight = firstImage.getWidth() + 6;
			itemWidth = firstImage.getWidth() + 2;
			if (layoutMode == 2)
				itemWidth = textHeight + 2;

			int index = 0;
			itemHeight = MainCanvas.screenHeight2 / 2;
			columnOffset = -1;
			int rowTop = leftInset;

			int limit = 4;
			if (Utils.columnCount == 1)
				limit = 4;
			else if (Utils.columnCount == 2) {
				limit = 2;
				lineSpacing = -1;
			} else if (Utils.columnCount == 4) {
				limit = 2;
				colShift = 2;
			}
			if (Utils.getHistoryDepth() == 100)
				limit = Utils.retryLimit;

			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);

			// left column shows the even items
			for (int row = 0; row < limit && index < imageList.size(); row++) {
				int color1 = g1.getColor();
				int normalColor = BitmapFont.colorShadow;
				Image image = (Image) imageList.elementAt(index);
				String key;
				int state;
				// Key "1" maps to 1000 and "" maps to 1100; any other key maps to the item's own
				// index, so state <= index holds and the caption uses colorFace. Below those
				// indexes, key "1" gives colorShadow and "" gives colorText. Key "2" overrides all
				// of this with black in mode 0.
				if ((key = (String) imageKeys.elementAt(index)).equals("1"))
					state = 1000;
				else if (key.equals(""))
					state = 1100;
				else
					state = index;

				g1.drawImage(image, columnOffset + 3, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, columnOffset + 3, leftInset + imageShift,
						Utils.cellWidth, Utils.cellHeight, false);
				int modeBefore = textRenderer.getColorMode();
				textRenderer.setColorMode(1);
				if (key.equals("2")) {
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
				} else {
					textRenderer.setColorMode(1);
					if (state <= index)
						textRenderer.setLastColor(BitmapFont.colorFace);
					else if (state == 1000)
						textRenderer.setLastColor(BitmapFont.colorShadow);
					else if (state == 1100)
						textRenderer.setLastColor(BitmapFont.colorText);
					else
						textRenderer.setLastColor(normalColor);
				}

				g1.setColor(4814270);
				int textX = columnOffset + avatarSize + 3 + 3;
				int top = leftInset;
				String captionText = (String) captionList.elementAt(index);
				int captionWidth = textRenderer.measureFormatted(captionText);
				int space;
				// Unlike the friend grid, the prefix and "..." are measured together as one
				// formatted string.
				if ((space = itemHeight - avatarSize - 3 - 3) - captionWidth < 0) {
					String ellipsis = "...";
					int cut;
					for (cut = 3; space >= textRenderer.measureFormatted(new StringBuffer(String.valueOf(captionText
							.substring(0, cut))).append(ellipsis).toString()); cut++) {
					}
					cut--;
					String shortened = new StringBuffer(String.valueOf(captionText.substring(0, cut))).append(
							ellipsis).toString();
					textRenderer.drawText(g1, shortened, textX, top + colShift, 20);
				} else {
					textRenderer.drawText(g1, captionText, textX, top + colShift, 20);
				}

				g1.setColor(0);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				int secondY = top + (lineSpacing + textRenderer.getHeight());
				// A note starting with either of two specific characters swaps the lines: the note
				// shows as line two and the footer as line three. Otherwise line two is the
				// footer, preceded by MainCanvas.nearIconLarge in one- or four-column mode. Line
				// three is then the note, trimmed by Utils.trimToWord after arrowImage.
				if (!((String) noteList.elementAt(index)).startsWith("\u043c")
						&& !((String) noteList.elementAt(index)).startsWith("\u0436")) {
					if (Utils.columnCount == 1 || Utils.columnCount == 4) {
						g1.drawImage(MainCanvas.nearIconLarge, textX, secondY + colShift, 20);
						textX += MainCanvas.nearIconLarge.getWidth() + 2;
					}
					textRenderer.drawText(g1, (String) footerList.elementAt(index), textX, secondY + colShift, 20);
				} else {
					textRenderer.drawText(g1, (String) noteList.elementAt(index), textX, secondY + colShift, 20);
				}

				int thirdY = secondY + (lineSpacing + textRenderer.getHeight());
				int noteX = columnOffset + avatarSize + 3 + 3;
				if (!((String) noteList.elementAt(index)).startsWith("\u043c")
						&& !((String) noteList.elementAt(index)).startsWith("\u0436")) {
					// Two-column mode takes 2 px off the note width; other counts besides 1 and 4
					// keep the width computed for the caption.
					if (Utils.columnCount != 1 && Utils.columnCount != 4) {
						if (Utils.columnCount == 2)
							space = itemHeight - avatarSize - 3 - 3 - 2;
					} else {
						g1.drawImage(arrowImage, noteX + 1, thirdY + 2 + colShift, 20);
						noteX += arrowWidth + 2;
						space = itemHeight - avatarSize - 3 - 3 - (arrowWidth + 2);
					}
					String trimmed = Utils.trimToWord((String) noteList.elementAt(index), space, textRenderer);
					textRenderer.drawText(g1, trimmed, noteX + 1, thirdY + colShift, 20);
				} else {
					if (Utils.columnCount == 1 || Utils.columnCount == 4) {
						g1.drawImage(MainCanvas.nearIconLarge, noteX, thirdY + colShift, 20);
						noteX += MainCanvas.nearIconLarge.getWidth() + 2;
					}
					textRenderer.drawText(g1, (String) footerList.elementAt(index), noteX, thirdY + colShift, 20);
				}

				// Anchor 24, Graphics.TOP | Graphics.RIGHT, makes the badge end just left of the
				// divider. The right column anchors at 20, so its badge starts just right of the
				// divider.
				if (moreThreshold <= index)
					g1.drawImage(MainCanvas.trainIcon, MainCanvas.screenHeight2 / 2 - 1, leftInset + 3 - 2, 24);

				g1.setColor(separatorColor);
				if (row != 0)
					g1.drawLine(posX, leftInset - 1, posX + width, leftInset - 1);
				if (Utils.pendingCount == 1 && row != 0)
					g1.drawLine(posX, leftInset, posX + width, leftInset);
				leftInset += marginTop + itemWidth;
				index += 2;
				if (Utils.pendingCount == 1) {
					if (row != 0)
						g1.drawLine(halfWidth - 1, leftInset - 1, halfWidth - 1, leftInset - 1 - itemWidth
								- marginTop);
					if (row != 0)
						g1.drawLine(halfWidth - 2, leftInset - 1, halfWidth - 2, leftInset - 1 - itemWidth
								- marginTop);
				} else if (row != 0)
					g1.drawLine(halfWidth, leftInset - 1, halfWidth, leftInset - 1 - itemWidth - marginTop);

				g1.setColor(color1);
				textRenderer.setColorMode(modeBefore);
			}

			// right column shows the odd items
			int rightIndex = 1;
			columnOffset = halfWidth;
			leftInset = rowTop;
			for (int row = 0; row < limit && rightIndex < imageList.size(); row++) {
				int color1 = g1.getColor();
				int normalColor = BitmapFont.colorShadow;
				Image image = (Image) imageList.elementAt(rightIndex);
				String key;
				int state;
				if ((key = (String) imageKeys.elementAt(rightIndex)).equals("1"))
					state = 1000;
				else if (key.equals(""))
					state = 1100;
				else
					state = rightIndex;

				g1.drawImage(image, columnOffset + 3, leftInset + imageShift, 20);
				ShapePainter.drawFocusFrame(g1, MainCanvas.backColor, columnOffset + 3, leftInset + imageShift,
						Utils.cellWidth, Utils.cellHeight, false);
				int modeBefore = textRenderer.getColorMode();
				textRenderer.setColorMode(1);
				if (key.equals("2")) {
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
				} else {
					textRenderer.setColorMode(1);
					if (state <= rightIndex)
						textRenderer.setLastColor(BitmapFont.colorFace);
					else if (state == 1000)
						textRenderer.setLastColor(BitmapFont.colorShadow);
					else if (state == 1100)
						textRenderer.setLastColor(BitmapFont.colorText);
					else
						textRenderer.setLastColor(normalColor);
				}

				g1.setColor(4814270);
				int textX = columnOffset + avatarSize + 3 + 3;
				int top = leftInset;
				String captionText = (String) captionList.elementAt(rightIndex);
				int captionWidth = textRenderer.measureFormatted(captionText);
				int space;
				if ((space = itemHeight - avatarSize - 3 - 3) - captionWidth < 0) {
					String ellipsis = "...";
					int cut;
					for (cut = 3; space >= textRenderer.measureFormatted(new StringBuffer(String.valueOf(captionText
							.substring(0, cut))).append(ellipsis).toString()); cut++) {
					}
					cut--;
					String shortened = new StringBuffer(String.valueOf(captionText.substring(0, cut))).append(
							ellipsis).toString();
					textRenderer.drawText(g1, shortened, textX, top + colShift, 20);
				} else {
					textRenderer.drawText(g1, captionText, textX, top + colShift, 20);
				}

				g1.setColor(0);
				textRenderer.setColorMode(0);
				textRenderer.setLastColor(0);
				int secondY = top + (lineSpacing + textRenderer.getHeight());
				if (!((String) noteList.elementAt(rightIndex)).startsWith("\u043c")
						&& !((String) noteList.elementAt(rightIndex)).startsWith("\u0436")) {
					if (Utils.columnCount == 1 || Utils.columnCount == 4) {
						g1.drawImage(MainCanvas.nearIconLarge, textX, secondY + colShift, 20);
						textX += MainCanvas.nearIconLarge.getWidth() + 2;
					}
					textRenderer.drawText(g1, (String) footerList.elementAt(rightIndex), textX, secondY + colShift,
							20);
				} else {
					textRenderer.drawText(g1, (String) noteList.elementAt(rightIndex), textX, secondY + colShift, 20);
				}

				int thirdY = secondY + (lineSpacing + textRenderer.getHeight());
				int noteX = columnOffset + avatarSize + 3 + 3;
				if (!((String) noteList.elementAt(rightIndex)).startsWith("\u043c")
						&& !((String) noteList.elementAt(rightIndex)).startsWith("\u0436")) {
					if (Utils.columnCount != 1 && Utils.columnCount != 4) {
						if (Utils.columnCount == 2)
							space = itemHeight - avatarSize - 3 - 3 - 2;
					} else {
						g1.drawImage(arrowImage, noteX + 1, thirdY + 2 + colShift, 20);
						noteX += arrowWidth + 2;
						space = itemHeight - avatarSize - 3 - 3 - (arrowWidth + 2);
					}
					String trimmed = Utils.trimToWord((String) noteList.elementAt(rightIndex), space, textRenderer);
					textRenderer.drawText(g1, trimmed, noteX + 1, thirdY + colShift, 20);
				} else {
					if (Utils.columnCount == 1 || Utils.columnCount == 4) {
						g1.drawImage(MainCanvas.nearIconLarge, noteX, thirdY + colShift, 20);
						noteX += MainCanvas.nearIconLarge.getWidth() + 2;
					}
					textRenderer.drawText(g1, (String) footerList.elementAt(rightIndex), noteX, thirdY + colShift,
							20);
				}

				if (moreThreshold <= rightIndex)
					g1.drawImage(MainCanvas.trainIcon, MainCanvas.screenHeight2 / 2 + 1, leftInset + 3 - 2, 20);

				g1.setColor(separatorColor);
				leftInset += marginTop + itemWidth;
				rightIndex += 2;
				if (Utils.pendingCount == 1) {
					if (row == 0)
						g1.drawLine(halfWidth - 1, leftInset - 1, halfWidth - 1, leftInset - 1 - itemWidth
								- marginTop);
					if (row == 0)
						g1.drawLine(halfWidth - 2, leftInset - 1, halfWidth - 2, leftInset - 1 - itemWidth
								- marginTop);
				} else if (row == 0)
					g1.drawLine(halfWidth, leftInset - 1, halfWidth, leftInset - 1 - itemWidth - marginTop);

				// The right column also draws a separator above its own row, stepping back one
				// pitch because leftInset has already moved down.
				if (row != 0)
					g1.drawLine(posX, leftInset - 1 - (marginTop + itemWidth), posX + width, leftInset - 1
							- (marginTop + itemWidth));
				if (Utils.pendingCount == 1 && row != 0)
					g1.drawLine(posX, leftInset - (marginTop + itemWidth), posX + width, leftInset
							- (marginTop + itemWidth));
				g1.setColor(color1);
				textRenderer.setColorMode(modeBefore);
			}
		}

		// The caption is drawn last, on top of the first row's area.
		if (caption != null) {
			int captionWidth = textRenderer.measureFormatted(caption);
			int captionX = (width - captionWidth) / 2;
			textRenderer.setColorMode(0);
			textRenderer.setLastColor(0);
			g1.setColor(0);
			textRenderer.drawText(g1, caption, posX + captionX, posY + 3, 20);
		}

		// Restores the renderer and graphics settings saved on entry, undoing the styles set by
		// the layout branches.
		textRenderer.setColorMode(savedModeA);
		textRenderer.setStyle(savedStyle);
		textRenderer.setLastColor(savedColor);
		g1.setColor(previousColor);
	}

	/**
	 * Rebuilds the journal row vectors from journalEntries, newest first, up to the row limit.
	 * Each record is split into fieldBuffer, and the type in field 0 selects which fields hold the
	 * name, avatar key, label, text and date. Types "4" and "1" use fields 7, 2, 3, 1 and 10; "0"
	 * and "5" use 3, 1, 2, 5 and 6; "2" uses 7, 5, 3, 1 and 10; "6" uses 7, 2, 3, 1 and 4.
	 */
	public final void buildJournalRows(){
		int rowStart = textRenderer.getColor();
		int colorMode = textRenderer.getColorMode();
		int fontStyle = textRenderer.getStyle();
		entryLabels.removeAllElements();
		entryImages.removeAllElements();
		entryTypes.removeAllElements();
		entryValues.removeAllElements();
		entryNames.removeAllElements();
		entryKeys.removeAllElements();
		entrySuffixes.removeAllElements();
		entryLines1.removeAllElements();
		entryLines2.removeAllElements();
		if (journalEntries.size() > 0) {
			// View width less a 2 px margin on each side.
			int maxLine = width - 2 - 2;
			int groupLimit = 4;
			if (Utils.columnCount == 1)
				groupLimit = 4;
			else if (Utils.columnCount == 2)
				groupLimit = 2;
			else if (Utils.columnCount == 4)
				groupLimit = 2;

			if (Utils.getHistoryDepth() == 100)
				groupLimit = Utils.retryLimit;

			int itemCount = journalEntries.size();

			if (TextRenderer.variant == 2)
				textRenderer.setStyle(8);
			else
				textRenderer.setStyle(0);

			int lineCount = 0;
			// lineCount counts entries, so only the newest groupLimit entries are parsed; for
			// example, 5 entries with limit 2 parse indexes 4 and 3.
			for (int idx = 0; idx < itemCount && ++lineCount <= groupLimit; ++idx) {
				String entry = (String) journalEntries.elementAt(itemCount - 1 - idx);
				Utils.logString("jornal");
				Utils.logString(entry);
				Utils.splitFields15(entry, fieldBuffer);
				// The type is stored for every entry first, so entryTypes stays aligned with the
				// other vectors.
				entryTypes.addElement(fieldBuffer[0]);
				if ((fieldBuffer[0]).equals("4")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[7], fieldBuffer[2]);
					entryNames.addElement(fieldBuffer[7]);
					entryKeys.addElement(fieldBuffer[2]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[2])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					// The label is measured in mode 1 with the status applied, as paint draws it,
					// so the width taken from the first line matches.
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[3]);
					String label = fieldBuffer[3];
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					// The first line's width excludes the label, so the text continues after it;
					// the second line gets the full indented width. Example: maxLine 172,
					// iconWidth 32 and a 40 px label give 95 and 135.
					Utils.wrapTextWithHeader(fieldBuffer[1], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					// The date in parentheses becomes the third line; paint moves it up when the
					// second line is empty.
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[10]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else if ((fieldBuffer[0]).equals("0")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[3], fieldBuffer[1]);
					entryNames.addElement(fieldBuffer[3]);
					entryKeys.addElement(fieldBuffer[1]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[1])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[2]);
					String label = new StringBuffer(String.valueOf(fieldBuffer[2])).append(": ").toString();
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					Utils.wrapTextWithHeader(fieldBuffer[5], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[6]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else if ((fieldBuffer[0]).equals("5")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[3], fieldBuffer[1]);
					entryNames.addElement(fieldBuffer[3]);
					entryKeys.addElement(fieldBuffer[1]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[1])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[2]);
					String label = fieldBuffer[2];
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					Utils.wrapTextWithHeader(fieldBuffer[5], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[6]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else if ((fieldBuffer[0]).equals("1")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[7], fieldBuffer[2]);
					entryNames.addElement(fieldBuffer[7]);
					entryKeys.addElement(fieldBuffer[2]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[2])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[3]);
					String label = fieldBuffer[3];
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					Utils.wrapTextWithHeader(fieldBuffer[1], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[10]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else if ((fieldBuffer[0]).equals("2")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[7], fieldBuffer[5]);
					entryNames.addElement(fieldBuffer[7]);
					entryKeys.addElement(fieldBuffer[5]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[5])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[3]);
					String label = new StringBuffer(String.valueOf(fieldBuffer[3])).append(": ").toString();
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					Utils.wrapTextWithHeader(fieldBuffer[1], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[10]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else if ((fieldBuffer[0]).equals("6")) {
					Image avatar = Utils.setGenderAndGetIcon(fieldBuffer[7], fieldBuffer[2]);
					entryNames.addElement(fieldBuffer[7]);
					entryKeys.addElement(fieldBuffer[2]);
					entryImages.addElement(avatar);
					textRenderer.setColorMode(1);
					String status;
					if ((status = (String) FriendSyncThread.userStatuses.get(fieldBuffer[2])) == null) {
						status = "";
					}
					entryValues.addElement(status);
					Utils.applyGenderToMeasure(status, textRenderer);
					entryLabels.addElement(fieldBuffer[3]);
					String label = new StringBuffer(String.valueOf(fieldBuffer[3])).append(": ").toString();
					int labelWidth = textRenderer.measureFormatted(label);
					textRenderer.setColorMode(0);
					textRenderer.setLastColor(0);
					Utils.wrapTextWithHeader(fieldBuffer[1], maxLine - 3 - iconWidth - 2 - labelWidth,
							maxLine - 3 - iconWidth - 2, textRenderer);
					String line1 = Utils.headerLines[0];
					String line2 = Utils.headerLines[1];
					entryLines1.addElement(line1);
					entryLines2.addElement(line2);
					String date = Utils.wrapInParens(EventsMenu.formatShortDate(fieldBuffer[4]));
					entrySuffixes.addElement(date);
					if (line2.length() == 0)
						date = " ";
					textRenderer.getHeight();
					date.equals(" ");
					textRenderer.getHeight();
				} else {
					// Unknown types get empty placeholders and a null image, keeping indexes
					// aligned with entryTypes.
					entryNames.addElement("");
					entryKeys.addElement("");
					entryImages.addElement(null);
					entryValues.addElement("");
					entryLabels.addElement("");
					entryLines1.addElement("");
					entryLines2.addElement("");
					entrySuffixes.addElement("");
				}
			}
		}

		textRenderer.setColorMode(colorMode);
		textRenderer.setStyle(fontStyle);
		textRenderer.setLastColor(rowStart);
	}

	public final String getTitle() {
		if (disabled)
			return "";
		else
			return title;
	}

	/**
	 * Adds each message row's user key to keys with an empty value; duplicate keys collapse into
	 * one entry.
	 */
	public final void collectKeys(Hashtable keys) {
		for (int i = 0; i < messageKeyIds.size(); ++i)
			keys.put((String) messageKeyIds.elementAt(i), "");

	}

	/**
	 * Does the same for the journal entry keys, placeholder rows included.
	 */
	public final void collectAvatarKeys(Hashtable keys) {
		for (int i = 0; i < entryKeys.size(); ++i)
			keys.put((String) entryKeys.elementAt(i), "");

	}

	public final boolean contains(int x, int y) {
		return false;
	}

}
