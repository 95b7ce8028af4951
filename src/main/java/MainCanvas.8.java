import java.util.Timer;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends GameCanvas implements Runnable {
	public static MainCanvas instance = null;
	public static int screenWidth, screenHeight, screenWidth2;
	private int gameAction;
	public static StatusBar headerBar, bottomBar;
	public static Screen dialog = null;
	public static ItemListView currentMenu2;
	public static Screen popup;
	public static int loadStep2 = 0;
	public static int frameTick = 0;
	public static int appState = 1;
	public static Device textRenderer = null;
	public static int cursorIndex2 = 0;
	public static ItemListView activeScreen = null;
	public static GameSession menuScreen = null;
	public static Timer gameTimer = null;
	public static Image images[] = null;
	public static MessageMenu form = null;
	public static Button buttonOne = null;
	public static Button buttonThree = null;
	public static Button labelButton = null;
	public static MenuItem buttons[] = null;
	public static boolean selectionActive = false;
	public static String statusText = "";
	public static String token = null;
	public static String defaultText = null;
	public static boolean loggedIn = false;
	public static ItemListView currentMenu = null;
	public static String hintText = null;
	public static int pendingSelection = -1;
	public static int bgColor = 2978633;
	public static int scrollOffsetX = 0;
	public static int scrollOffsetY = 0;
	public static int screenMode = 0;
	public static boolean needsRedraw = false;
	private static int itemTotal = 0;
	private static int groupCount = 0;
	private static int visibleSpan = 0;
	private static int windowStart = 0;
	private static int groupIndex = 0;
	private static int itemIndex = 0;
	public static ItemListView bottomPanel = null;
	public static ItemListView activeMenu;
	public static int cursorIndex;
	public static ItemListView optionList;
	public static ItemListView currentPage;
	public static ItemListView detailList;
	public static int bonusValue;
	public static ItemListView activeOverlay;
	public static ItemListView itemPanel;
	public static ItemListView buttonPanel;
	public static boolean listVisible;
	public static ItemListView hintPanel;
	public static String playerName;
	public static String displayName;
	public static Button headerLabel;
	public static String headerText2;
	public static ItemListView footerPanel;
	public static ItemListView gridPanel;
	public static int volumeRow;
	public static int prefIndex;
	public static int optionRow;
	public static int cacheLimit;
	public static ChoiceList panelO;
	public static ChoiceList panelP;
	public static ChoiceList panelQ;
	public static ChoiceList panelR;
	public static ChoiceList panelS;
	public static ChoiceList panelT;
	public static ChoiceList panelV;
	private static String labelText;
	public static boolean actionMenuOpen;
	private boolean downPending = false;
	private boolean exitRequested = false;
	private static int viewFlag;
	private static int errorKind;
	public static int requestKind;
	private static int leftSoftKey;
	private static int rightSoftKey;
	public static int scrollDirection;
	public static boolean confirmPending;
	public static int choicePanelIndex;
	public static int screenId;
	public static int baseMenuId;
	public static int lastIndex;
	private static int activeGeneration;
	public static int choiceIndex;
	private static String deviceId2;
	private static VolumeControl musicVolume;
	private static VolumeControl backgroundVolume;
	private static VolumeControl effectVolume;
	private static VolumeControl airVolume;
	public static SoftKeyMenu dialogManager;
	private static boolean emptyListShown;
	public static ItemListView contentPanel;

	/**
	 * Acts only on the volume row of screen 49 after a slider change. prefIndex is scaled by 10
	 * onto the 0 to 100 range of VolumeControl, so prefIndex 7 gives level 70; the control clamps
	 * values outside that range. A control that is null is skipped.
	 */
	public static void applyVolume()
	{
		if(screenId == 49 && gridPanel.getSelectedIndex() == volumeRow && confirmPending)
		{
			int level = prefIndex * 10;
			if(musicVolume != null)
			{
				musicVolume.setLevel(level);
			}
			if(backgroundVolume != null)
			{
				backgroundVolume.setLevel(level);
			}
			if(effectVolume != null)
			{
				effectVolume.setLevel(level);
			}
			if(airVolume != null)
			{
				airVolume.setLevel(level);
			}
			// Plays sound 0 right after the levels change, so it plays at the new level.
			SoundPlayer.play(0, false, true);
		}
	}
	/**
	 * Slider changes on screen 49 take effect when the key is released, not on each repeat. The
	 * volume row goes through applyVolume; the other option row goes through applySetting with
	 * cacheLimit.
	 */
	protected final void keyReleased(int keyCode)
	{
		applyVolume();
		if(screenId == 49 && gridPanel.getSelectedIndex() == optionRow && confirmPending)
		{
			ScreenController.applySetting(cacheLimit);
		}
	}
	// LEFT/RIGHT cycle the group, UP/DOWN move the item inside a scrolling window
	private boolean moveCursor(int action)
	{
		if(action == 2)
		{
			if(--groupIndex < 0)
			{
				groupIndex = groupCount - 1;
			}
			requestRepaint();
			return true;
		}
		if(action == 5)
		{
			if(++groupIndex >= groupCount)
			{
				groupIndex = 0;
			}
			requestRepaint();
			return true;
		}
		if(action == 1)
		{
			if(--itemIndex < windowStart)
			{
				windowStart = itemIndex;
			}
			// windowStart drops below zero only when the cursor moved above item 0, so this is the
			// wrap to the last item. Example: itemTotal 10 and visibleSpan 4; UP from item 0 gives
			// itemIndex 9 and windowStart 6, showing items 6 to 9.
			if(windowStart < 0)
			{
				if(itemTotal > visibleSpan)
				{
					windowStart = itemTotal - visibleSpan;
				}
				else
				{
					windowStart = 0;
				}
				itemIndex = itemTotal - 1;
			}
			requestRepaint();
			return true;
		}
		if(action == 6)
		{
			if(++itemIndex >= itemTotal)
			{
				windowStart = 0;
				itemIndex = 0;
			}
			// Scrolls the window just far enough to show the new item. Example: visibleSpan 4 and
			// windowStart 0; DOWN to item 4 gives windowStart 1, showing items 1 to 4.
			if(itemIndex >= windowStart + visibleSpan)
			{
				windowStart = itemIndex - visibleSpan + 1;
			}
			requestRepaint();
			return true;
		}
		return false;
	}
	protected final void keyRepeated(int keyCode) {
		if(AppConfig.scrollPosition == 2)
		{
			return;
		}
		// Repeats are handled only in appState 0, and never while scrollPosition is 2.
		if(appState != 0)
		{
			return;
		}
		try {
			// soft keys carry no game action
			if(keyCode == -6)
			{
				gameAction = 0;
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			else if(keyCode == -7)
			{
				gameAction = 0;
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			else if(keyCode == -21)
			{
				gameAction = 0;
				leftSoftKey = -21;
				rightSoftKey = -22;
			}
			else if(keyCode == -22)
			{
				gameAction = 0;
				leftSoftKey = -21;
				rightSoftKey = -22;
			}
			else
			{
				gameAction = getGameAction(keyCode);
				leftSoftKey = -6;
				rightSoftKey = -7;
			}
			// An open action menu takes every repeat. UP/DOWN move within the panel picked by
			// choicePanelIndex, and 7 has no panel. Nothing reaches the screen handlers below.
			if(actionMenuOpen)
			{
				if(gameAction == Canvas.UP)
				{
					if(choicePanelIndex == 1)
					{
						panelO.selectPrevious();
					}
					else if(choicePanelIndex == 2)
					{
						panelP.selectPrevious();
					}
					else if(choicePanelIndex == 3)
					{
						panelQ.selectPrevious();
					}
					else if(choicePanelIndex == 4)
					{
						panelR.selectPrevious();
					}
					else if(choicePanelIndex == 5)
					{
						panelS.selectPrevious();
					}
					else if(choicePanelIndex == 6)
					{
						panelT.selectPrevious();
					}
					else if(choicePanelIndex == 8)
					{
						panelV.selectPrevious();
					}
					requestRepaint();
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(choicePanelIndex == 1)
					{
						panelO.selectNext();
					}
					else if(choicePanelIndex == 2)
					{
						panelP.selectNext();
					}
					else if(choicePanelIndex == 3)
					{
						panelQ.selectNext();
					}
					else if(choicePanelIndex == 4)
					{
						panelR.selectNext();
					}
					else if(choicePanelIndex == 5)
					{
						panelS.selectNext();
					}
					else if(choicePanelIndex == 6)
					{
						panelT.selectNext();
					}
					else if(choicePanelIndex == 8)
					{
						panelV.selectNext();
					}
					requestRepaint();
				}
				return;
			}
			// On screens 64 to 67, a held key repeats as a full press.
			if(screenId == 67)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 66)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 64)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 65)
			{
				keyPressed(keyCode);
				return;
			}
			if(screenId == 60)
			{
				if(gameAction == Canvas.UP)
				{
					if(bottomPanel.getSelectedIndex() == 0)
					{
						bottomPanel.selectLast();
					}
					else
					{
						bottomPanel.selectPrevious();
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					// Screen 60 wraps both ways. UP from the first row selects the last, and DOWN
					// from the last returns to row 0.
					if(bottomPanel.getItemCount() - 1 == bottomPanel.getSelectedIndex())
					{
						bottomPanel.setSelection(0,0);
					}
					else
					{
						bottomPanel.selectNext();
					}
					requestRepaint();
				}
				return;
			}
			if(screenId == 50 || screenId == 54)
			{
				if(gameAction == Canvas.LEFT)
				{
					moveLeft();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.RIGHT)
				{
					moveRight();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.UP)
				{
					moveUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					moveDown();
					requestRepaint();
					return;
				}
				return;
			}
			if(screenId == 53)
			{
				if(gameAction == Canvas.UP)
				{
					dialog.scrollUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					dialog.scrollDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 52)
			{
				if(gameAction == Canvas.UP)
				{
					footerPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					footerPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 51)
			{
				if(gameAction == Canvas.UP)
				{
					itemPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			// Screen 24 scrolls only in runMode 5; in other modes no handler below takes it and
			// the repeat is ignored.
			if(screenId == 24 && AppConfig.runMode == 5)
			{
				if(gameAction == Canvas.UP)
				{
					if(menuScreen != null)
					{
						menuScreen.scrollUp();
						requestRepaint();
					}
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(menuScreen != null)
					{
						menuScreen.scrollDown();
						requestRepaint();
					}
				}
				return;
			}
			// On screens above 9, except 24, 30 and 49, LEFT/RIGHT cycle the soft-key menu while
			// selectionActive is set. Other keys fall through to the per-screen handlers.
			if(screenId != 30 && screenId != 24 && screenId != 49)
			{
				if(screenId > 9)
				{
					if(selectionActive)
					{
						if(gameAction == Canvas.LEFT)
						{
							confirmPending = true;
							dialogManager.selectPrevious();
							requestRepaint();
							return;
						}
						else if(gameAction == Canvas.RIGHT)
						{
							confirmPending = true;
							dialogManager.selectNext();
							requestRepaint();
							return;
						}
					}
				}
			}
			if(screenId == 30)
			{
				moveCursor(gameAction);
				return;
			}
			if(screenId == 49)
			{
				// confirmPending is cleared by any key on this screen and set only by LEFT/RIGHT.
				// Because of that, keyReleased applies the volume or the setting only after a
				// slider change.
				confirmPending = false;
				if(gameAction == Canvas.UP)
				{
					// Row 1 is the first row UP/DOWN reach here. UP from row 1 wraps to the last
					// row, and DOWN from the last row wraps back to row 1, so these keys never
					// reach row 0 from row 1 or below.
					if(1 == gridPanel.getSelectedIndex())
					{
					    gridPanel.selectLast();
					}
					else
					{
						gridPanel.selectPrevious();
						if(1 == gridPanel.getSelectedIndex())
						{
							gridPanel.setSelection(1,0);
						}
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(gridPanel.getItemCount() - 1 == gridPanel.getSelectedIndex())
					{
						gridPanel.setSelection(1,0);
					}
					else
					{
					    gridPanel.selectNext();
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.LEFT)
				{
					confirmPending = true;
					ScreenController.decrementSlider();
				}
				else if(gameAction == Canvas.RIGHT)
				{
					confirmPending = true;
					ScreenController.incrementSlider();
				}
				return;
			}
			if(screenId == 47)
			{
				if(gameAction == Canvas.UP)
				{
					((ItemListView)null).selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					((ItemListView)null).selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 46)
			{
				if(gameAction == Canvas.UP)
				{
					itemPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 42)
			{
				// A nonzero choiceIndex blocks list movement on this screen; screens 14, 15, 17,
				// 18, 25 and 26 follow the same rule.
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					itemPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					itemPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 40)
			{
				if(gameAction == Canvas.UP)
				{
					panelO.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					panelO.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 18)
			{
				if(choiceIndex != 0)return;
				// In offline mode the highlight is cleared on every repeat and restored only by
				// UP.
				if(AppConfig.isOffline && buttonPanel != null)
				{
					buttonPanel.setHighlight(false);
				}
				if(gameAction == Canvas.UP)
				{
					// While listVisible is set, UP and DOWN are ignored here.
					if(listVisible)return;
					exitRequested = false;
					if(AppConfig.isOffline && buttonPanel != null)
					{
						buttonPanel.setHighlight(true);
					}
					ViewManager.scrollListUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(listVisible)return;
					downPending = false;
					ViewManager.scrollListDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 57)
			{
				if(gameAction == Canvas.UP)
				{
					if(listVisible)return;
					exitRequested = false;
					buttonPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(listVisible)return;
					downPending = false;
					buttonPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 19 || screenId == 20 || screenId == 21 || screenId == 22 || screenId == 23)
			{
				if(gameAction == Canvas.UP)
				{
					hintPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					hintPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 28)
			{
				if(gameAction == Canvas.UP)
				{
					hintPanel.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					hintPanel.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 17)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					currentPage.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					boolean isev = true;
					// The detour through the last item still leaves index count-2 selected. With
					// 10 items, DOWN from 7 goes to 8, then 9, then back to 8. At count-2, DOWN
					// does nothing and skips the repaint, so DOWN stops at count-2.
					if(currentPage.getItemCount() - 3 == currentPage.getSelectedIndex())
					{
						currentPage.selectNext();
						currentPage.selectNext();
						currentPage.selectPrevious();
					}
					else if(currentPage.getItemCount() - 2 == currentPage.getSelectedIndex())
					{
						isev = false;
					}
					else
					{
						currentPage.selectNext();
					}
					if(isev)
					{
						requestRepaint();
						return;
					}
				}
				return;
			}
			if(screenId == 15)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					optionList.selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					optionList.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 14)
			{
				if(choiceIndex != 0)return;
			    handleKeyAction(-1000,gameAction);
				return;
			}
			if(screenId == 13)
			{
				if(gameAction == Canvas.UP)
				{
					((ItemListView)null).selectPrevious();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					((ItemListView)null).selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 26)
			{
				if(choiceIndex != 0)return;
				ItemListView tmp = null;
				if(screenMode == 0)
				{
					tmp = currentMenu;
				}
				else if(screenMode == 1)
				{
					tmp = activeMenu;
				}
				if(tmp == null)return;
				if(AppConfig.isOffline)
				{
					tmp.setHighlight(false);
				}
				if(gameAction == Canvas.UP)
				{
					if(screenMode == 0)
					{
						ViewManager.scrollMenuUp();
					}
					else if(screenMode == 1)
					{
						ViewManager.scrollPanelUp();
					}
					// Index -1 means the selection moved off the list. The list then takes the
					// full height between the header and bottom bars, and command 12 is shown.
					// Reaching index 0 with DOWN, below, also reserves the height of dialogManager
					// and shows command 7.
					if(- 1 == tmp.getSelectedIndex())
					{
						needsRedraw = false;
						tmp.setSize(screenWidth,screenHeight - headerBar.getHeight() - tmp.getContentHeight() - bottomBar.getHeight());
						dialogManager.setCommand(12,true,"");
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					if(AppConfig.isOffline)
					{
						tmp.setHighlight(true);
					}
					if(screenMode == 0)
					{
						ViewManager.scrollMenuDown();
					}
					else if(screenMode == 1)
					{
						ViewManager.scrollPanelDown();
					}
					if(tmp.getSelectedIndex() == 0)
					{
						needsRedraw = true;
						tmp.setSize(screenWidth,screenHeight - dialogManager.getHeight() - headerBar.getHeight() - tmp.getContentHeight() - bottomBar.getHeight());
						dialogManager.setCommand(7,true,"");
					}
					requestRepaint();
				}
				return;
			}
			if(screenId == 12)
			{
				if(gameAction == Canvas.UP)
				{
					ViewManager.scrollPanelUp();
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					ViewManager.scrollPanelDown();
					requestRepaint();
				}
				return;
			}
			if(screenId == 25)
			{
				if(choiceIndex != 0)return;
				if(gameAction == Canvas.UP)
				{
					scrollDirection = 1;
					bonusValue = 0;
					if(screenMode == 0)
					{
						contentPanel.selectPrevious();
						if(-1 == contentPanel.getSelectedIndex())
						{
							needsRedraw = false;
							contentPanel.setSize(screenWidth,screenHeight - headerBar.getHeight() - contentPanel.getContentHeight() - bottomBar.getHeight());
						}
						else
						{
							dialogManager.setCommand(contentPanel.getSelectedCommand(),true,"");
						}
						requestRepaint();
					}
					else if(screenMode == 1)
					{
						// activeGeneration picks the list: baseMenuId moves the overlay, lastIndex
						// moves the detail list.
						if(activeGeneration == baseMenuId)
						{
							activeOverlay.selectPrevious();
							requestRepaint();
							return;
						}
						else if(activeGeneration == lastIndex && AppConfig.scrollPosition != 2)
						{
							if(detailList.getSelectedIndex() > 0)
							{
								detailList.selectPrevious();
								requestRepaint();
								return;
							}
							else if(detailList.getSelectedIndex() != 0 && ! detailList.isScrollLocked())
							{
								detailList.selectPrevious();
								requestRepaint();
								return;
							}
						}
					}
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					// When the empty-list notice is shown in mode 0, DOWN is blocked.
					if(screenMode == 0 && emptyListShown)
					{
						return;
					}
					if(screenMode == 0)
					{
						contentPanel.selectNext();
						if(contentPanel.getSelectedIndex() == 0)
						{
							needsRedraw = true;
							contentPanel.setSize(screenWidth,screenHeight - dialogManager.getHeight() - headerBar.getHeight() - contentPanel.getContentHeight() - bottomBar.getHeight());
						}
						dialogManager.setCommand(contentPanel.getSelectedCommand(),true,"");
						requestRepaint();
						return;
					}
					else if(screenMode == 1)
					{
						if(activeGeneration == baseMenuId)
						{
							activeOverlay.selectNext();
							requestRepaint();
							return;
						}
						else if(activeGeneration == lastIndex)
						{
							detailList.selectNext();
							requestRepaint();
						}
					}
					return;
				}
				return;
			}
			if(screenId == 8)
			{
				if(gameAction == Canvas.UP)
				{
					activeScreen.selectPrevious();
					if(-1 == activeScreen.getSelectedIndex())
					{
						needsRedraw = false;
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					needsRedraw = true;
					activeScreen.selectNext();
					requestRepaint();
				}
				return;
			}
			if(screenId == 9 || screenId == 37)
			{
				if(gameAction == Canvas.UP)
				{
					activeScreen.selectPrevious();
					if(-1 == activeScreen.getSelectedIndex())
					{
						needsRedraw = false;
					}
					requestRepaint();
					return;
				}
				else if(gameAction == Canvas.DOWN)
				{
					needsRedraw = true;
					activeScreen.selectNext();
					requestRepaint();
				}
				return;
			}
		}
		catch (Exception e)
		{
			// Any exception from a handler ends the repeat quietly; the key is dropped with no
			// repaint.
			return;
		}
	}
	public static int getViewFlag()
	{
		return viewFlag;
	}
	/**
	 * Maps the type of menuScreen to a form view mode: 6→0, 2→1, 3→2, 4→3, 7→5, 5→6, 8→8. Any
	 * other type only marks the form dirty. menuScreen and form must be non-null. Type 3 also sets
	 * viewFlag to 1, the only place this class assigns it.
	 */
	public static void syncDialogState()
	{
		if(headerLabel != null)
		{
			headerLabel.setText(headerText2);
		}
		if(6 == menuScreen.getType())
		{
			form.viewMode = 0;
			form.dirty = false;
		}
		else if(2 == menuScreen.getType())
		{
			form.viewMode = 1;
			form.dirty = false;
		}
		else if(4 == menuScreen.getType())
		{
			form.viewMode = 3;
			form.dirty = false;
		}
		else if(5 == menuScreen.getType())
		{
			form.viewMode = 6;
			form.dirty = false;
		}
		else if(3 == menuScreen.getType())
		{
			form.viewMode = 2;
			form.dirty = false;
			viewFlag = 1;
		}
		else if(7 == menuScreen.getType())
		{
			form.viewMode = 5;
			form.dirty = false;
		}
		else if(8 == menuScreen.getType())
		{
			form.viewMode = 8;
			form.dirty = false;
		}
		else
		{
			form.dirty = true;
		}
		form.setCaption(menuScreen.getCaption());
	}
	/**
	 * The message is shown and the screen switched to 14 first. serviceRepaints paints it before
	 * appState becomes 15 and the main loop restarts.
	 */
	private void showFatalError()
	{
		ViewManager.showMessage(Texts.get(398),0);
		screenId = 14;
		requestRepaint();
		this.serviceRepaints();
		errorKind = 1;
		appState = 15;
		startMainLoop();
	}
	private static void showInfoNotice()
	{
		ViewManager.showMessage(Texts.get(399),0);
		requestKind = 3;
	}
	/**
	 * playerName is read into a local before the message is built. requestKind 2 marks the pending
	 * reply before the query is sent and the loader starts.
	 */
	private static void showPlayerNotice()
	{
		String pII = playerName;
		ViewManager.showMessage(Texts.get(597) + displayName + Texts.get(598),0);
		requestKind = 2;
		Network.queryPlayer(pII);
		startLoader();
	}
	public static void showAndQueue(String gtxt,boolean b)
	{
		String pII = playerName;
		ViewManager.showMessage(gtxt,0);
		requestKind = 2;
		// Pipe-separated request: "46|", then deviceId2, then "|", then the player name.
		Network.send("46|" + deviceId2 + "|" + pII);
		startLoader();
	}
	private void refreshSelection()
	{
		ViewManager.showMessage(Texts.get(583),0);
		requestKind = 1;
		String pagekey = "";
		if(screenMode == 0)
		{
			labelText += currentMenu.getSelectedText();
			pagekey   = currentMenu.getSelectedKey();
		}
		else if(screenMode == 1)
		{
			labelText += activeMenu.getSelectedText();
			pagekey   = activeMenu.getSelectedKey();
		}
		// When the selected key is this device's own key, it is handled locally without a network
		// query.
		if(pagekey.equals(deviceId2))
		{
			processPendingState();
		}
		else
		{
			Network.queryKey(pagekey);
			startLoader();
		}
	}
	private void refreshDialogSelection()
	{
		String pII;
		// Unlike refreshSelection, the message and requestKind are set only when a network query
		// follows.
		if((pII = detailList.getSelectedKey()).equals(deviceId2))
		{
			processPendingState();
		}
		else
		{
			ViewManager.showMessage(Texts.get(583),0);
			requestKind = 1;
			Network.queryKey(pII);
			startLoader();
		}
	}
	/**
	 * Returns 0 while no soft-key menu exists.
	 */
	public static int getDialogCommand()
	{
		if(dialogManager == null)
		{
			return 0;
		}
		else
		{
			return dialogManager.getCommand();
		}
	}
}
