public final class EventsMenu
{
	private static StringBuffer buffer = new StringBuffer(40);
	public static int defaultLevel = 1;
	public static int itemLimit = 6;

	public static void buildSettingsMenu()
	{
		// Keep a copy of the current values so later edits can be compared with them
		Globals.savedBluetoothScanMode = Globals.bluetoothScanMode;
		Globals.savedSoundMessages = Globals.soundMessages;
		Globals.savedSoundMeetings = Globals.soundMeetings;
		Globals.savedSoundEvents = Globals.soundEvents;
		Globals.savedSoundLive = Globals.soundLive;
		Globals.savedAutoLogin = Globals.autoLogin;
		Globals.savedVolume = Globals.volume;
		Globals.savedVibration = VibrationControl.isEnabled();
		Globals.savedNotifyStatusChange = Globals.notifyStatusChange;
		Globals.savedNotifyFriendship = Globals.notifyFriendship;
		Globals.savedNotifyPhotoChange = Globals.notifyPhotoChange;
		Globals.savedMiscSetting = Globals.miscSetting;

		if (Globals.settingsScreen == null)
			Globals.settingsScreen = new ListScreen();

		if (DeviceConfig.inputMode == 2)
		{
			Globals.settingsScreen.touchLayout = true;
			Globals.settingsScreen.setTouchInput(true);
			Globals.settingsScreen.showScrollBar = true;
		}

		Globals.settingsScreen.setTitle("Настройки");
		Globals.settingsScreen.showTitle = true;

		Globals.settingsScreen.setBordered(true);
		Globals.settingsScreen.setPosition(0, Globals.header.getHeight() + Globals.settingsScreen.getTitleHeight());
		Globals.settingsScreen.setWidth(Globals.screenWidth);
		Globals.settingsScreen.setHeight(Globals.screenHeight - Globals.header.getHeight() - Globals.settingsScreen.getTitleHeight() - Globals.footer.getHeight());

		ListItem[] opts = new ListItem[21];

		opts[0] = new ListItem();
		opts[0].kind = 0;
		opts[0].isHeader = true;
		opts[0].setStyle(16);
		opts[0].layoutText();
		opts[0].texts[0] = "Bluetooth-сканер";
		opts[0].update();
		Globals.scanModeFirstIndex = 1;

		opts[1] = new ListItem();
		opts[1].kind = 0;
		opts[1].setStyle(16);
		opts[1].setSelectable(true);

		if (Globals.bluetoothScanMode == 0)
			opts[1].setIcon(Globals.radioOnIcon, 1);
		else
			opts[1].setIcon(Globals.radioOffIcon, 0);

		opts[1].texts[1] = "Интенсивный";
		opts[1].update();

		opts[2] = new ListItem();
		opts[2].kind = 0;
		opts[2].setStyle(16);
		opts[2].setSelectable(true);

		if (Globals.bluetoothScanMode == 1)
			opts[2].setIcon(Globals.radioOnIcon, 1);
		else
			opts[2].setIcon(Globals.radioOffIcon, 0);

		opts[2].texts[1] = "Стандартный";
		opts[2].update();

		opts[3] = new ListItem();
		opts[3].kind = 0;
		opts[3].setStyle(16);
		opts[3].setSelectable(true);

		if (Globals.bluetoothScanMode == 2)
			opts[3].setIcon(Globals.radioOnIcon, 1);
		else
			opts[3].setIcon(Globals.radioOffIcon, 0);

		opts[3].texts[1] = "Экономичный";
		opts[3].update();

		opts[4] = new ListItem();
		opts[4].kind = 0;
		opts[4].setStyle(16);
		opts[4].setSelectable(true);

		if (Globals.bluetoothScanMode == 3)
			opts[4].setIcon(Globals.radioOnIcon, 1);
		else
			opts[4].setIcon(Globals.radioOffIcon, 0);

		opts[4].texts[1] = "Отключить";
		opts[4].update();

		opts[5] = new ListItem();
		opts[5].kind = 0;
		opts[5].isHeader = true;
		opts[5].setStyle(16);
		opts[5].layoutText();
		opts[5].texts[0] = "Получать события";
		opts[5].update();
		Globals.statusChangeIndex = 6;

		opts[6] = new ListItem();
		opts[6].kind = 0;
		opts[6].setStyle(16);
		opts[6].setSelectable(true);
		if (Globals.notifyStatusChange)
			opts[6].setIcon(Globals.checkOnIcon, 1);
		else
			opts[6].setIcon(Globals.checkOffIcon, 0);

		opts[6].texts[1] = "о смене статуса";
		opts[6].update();
		Globals.friendshipIndex = 7;

		opts[7] = new ListItem();
		opts[7].kind = 0;
		opts[7].setStyle(16);
		opts[7].setSelectable(true);
		if (Globals.notifyFriendship)
			opts[7].setIcon(Globals.checkOnIcon, 1);
		else
			opts[7].setIcon(Globals.checkOffIcon, 0);

		opts[7].texts[1] = "о дружбе";
		opts[7].update();
		Globals.photoChangeIndex = 8;

		opts[8] = new ListItem();
		opts[8].kind = 0;
		opts[8].setStyle(16);
		opts[8].setSelectable(true);
		if (Globals.notifyPhotoChange)
			opts[8].setIcon(Globals.checkOnIcon, 1);
		else
			opts[8].setIcon(Globals.checkOffIcon, 0);

		opts[8].texts[1] = "о смене фото";
		opts[8].update();

		opts[9] = new ListItem();
		opts[9].kind = 0;
		opts[9].isHeader = true;
		opts[9].setStyle(16);
		opts[9].layoutText();
		opts[9].texts[0] = "Звуковые оповещения";
		opts[9].update();
		Globals.soundMessagesIndex = 10;

		opts[10] = new ListItem();
		opts[10].kind = 0;
		opts[10].setStyle(16);
		opts[10].setSelectable(true);

		if (Globals.soundMessages)
			opts[10].setIcon(Globals.checkOnIcon, 1);
		else
			opts[10].setIcon(Globals.checkOffIcon, 0);

		opts[10].texts[1] = "Сообщения";
		opts[10].update();

		opts[11] = new ListItem();
		opts[11].kind = 0;
		opts[11].setStyle(16);
		opts[11].setSelectable(true);

		if (Globals.soundEvents)
			opts[11].setIcon(Globals.checkOnIcon, 1);
		else
			opts[11].setIcon(Globals.checkOffIcon, 0);

		opts[11].texts[1] = "События";
		opts[11].update();

		opts[12] = new ListItem();
		opts[12].kind = 0;
		opts[12].setStyle(16);
		opts[12].setSelectable(true);

		if (Globals.soundMeetings)
			opts[12].setIcon(Globals.checkOnIcon, 1);
		else
			opts[12].setIcon(Globals.checkOffIcon, 0);

		opts[12].texts[1] = "Встречи";
		opts[12].update();
		Globals.soundLiveIndex = 13;

		opts[13] = new ListItem();
		opts[13].kind = 0;
		opts[13].setStyle(16);
		opts[13].setSelectable(true);

		if (Globals.soundLive)
			opts[13].setIcon(Globals.checkOnIcon, 1);
		else
			opts[13].setIcon(Globals.checkOffIcon, 0);

		opts[13].texts[1] = "Прямой эфир";
		opts[13].update();

		opts[14] = new ListItem();
		opts[14].kind = 0;
		opts[14].isHeader = true;
		opts[14].setStyle(16);
		opts[14].layoutText();
		opts[14].texts[0] = "Громкость";
		opts[14].update();
		Globals.volumeIndex = 15;

		// Volume slider: current value and its bounds
		opts[15] = new ListItem();
		opts[15].kind = 0;
		opts[15].isSlider = true;
		opts[15].value = Globals.volume;
		opts[15].minValue = Globals.volumeMin;
		opts[15].maxValue = Globals.volumeMax;
		opts[15].setStyle(16);
		opts[15].layoutText();
		opts[15].texts[0] = String.valueOf(Globals.volumeMin);
		opts[15].texts[1] = String.valueOf(Globals.volumeMax);
		opts[15].update();

		opts[16] = new ListItem();
		opts[16].kind = 0;
		opts[16].isHeader = true;
		opts[16].setStyle(16);
		opts[16].layoutText();
		opts[16].texts[0] = "Вибрация";
		opts[16].update();
		Globals.vibrationIndex = 17;

		opts[17] = new ListItem();
		opts[17].kind = 0;
		opts[17].setStyle(16);
		opts[17].setSelectable(true);

		if (VibrationControl.isEnabled())
			opts[17].setIcon(Globals.checkOnIcon, 1);
		else
			opts[17].setIcon(Globals.checkOffIcon, 0);

		opts[17].texts[1] = "Вкл/Откл";
		opts[17].update();

		opts[18] = new ListItem();
		opts[18].kind = 0;
		opts[18].isHeader = true;
		opts[18].setStyle(16);
		opts[18].layoutText();
		opts[18].texts[0] = "Автовход";
		opts[18].update();
		Globals.autoLoginIndex = 19;

		opts[19] = new ListItem();
		opts[19].kind = 0;
		opts[19].setStyle(16);
		opts[19].setSelectable(true);

		if (Globals.autoLogin == 1)
			opts[19].setIcon(Globals.radioOnIcon, 1);
		else
			opts[19].setIcon(Globals.radioOffIcon, 0);

		opts[19].texts[1] = "да";
		opts[19].update();

		opts[20] = new ListItem();
		opts[20].kind = 0;
		opts[20].setStyle(16);
		opts[20].setSelectable(true);

		if (Globals.autoLogin == 0)
			opts[20].setIcon(Globals.radioOnIcon, 1);
		else
			opts[20].setIcon(Globals.radioOffIcon, 0);

		opts[20].texts[1] = "нет";
		opts[20].update();

		Globals.settingsItemCount = opts.length;
		Globals.settingsScreen.setItems(opts, Globals.settingsItemCount);
		Globals.settingsScreen.setSelectedIndex(0);

		if (DeviceConfig.inputMode == 2)
		{
			Globals.settingsScreen.setPageSize(5);
			Globals.settingsScreen.showTouch();
		} else
		{
			Globals.settingsScreen.show();
		}
	}
}
