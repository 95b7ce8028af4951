import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MainCanvas extends GameCanvas implements java.lang.Runnable {

    private static int repaintFlags = 0;
	public static MainCanvas instance = null; 
	public static AppStart appStart; 
    public static int screenWidth; 
    public static int screenHeight;
    public static int screenWidth2;
    public static StatusBar headerBar; 
    public static StatusBar bottomBar; 
    public static Screen dialog = null; 
    public static Button labelN = null;
    public static MenuItem[] buttons = null;
    public static boolean paused = false; 
    public static byte accountType = 0; 
    public static boolean optionFlag = false; 
    public static ItemListView currentMenu = null;
    public static String hintText = null; 
    public static int screenMode = 0;     public static boolean activeFlag;
    public static ItemListView activeMenu;
    public static int activeTab; 
    public static int cursorIndex; 
    public static ItemListView dialogA; 
    public static ItemListView currentPage;
    public static ItemListView dialogB;
    public static ItemListView footerPanel;
    public static int[] intTableC; 
    public static int cursorY;
    public static boolean flagD;     public static boolean flagE;
    public static boolean flagF;
    public static boolean autoEnter; 
    public static int prefIndex;
    private static boolean flagL;     public static boolean autoConfirm; 
    public static boolean compactList; 
    public static boolean flagQ;
    public static boolean autoScroll; 
    public static int cacheLimit; 
    public static boolean debugMode2;
    public static boolean consoleHidden;
    private static boolean flagZ;     public static String phoneNumber;
    public static String password; 

    private boolean showLogo = false;

    public static int screenId; 

    private static String supportInfo;
    private static String idKeyB;
    private static String deviceId2;
    private static String appName; 
    public static Player musicPlayer;
    public static Player panelBc;
    public static Player effectPlayer;
    public static Player airPlayer;
    private static VolumeControl musicVolume;
    private static VolumeControl panelBg;
    private static VolumeControl effectVolume;
    private static VolumeControl airVolume;
    public static DialogManager dialogManager;
    private static SocketConnection loginSocket; 
    public static InputStream loginInput;
    public static OutputStream loginOutput;    public static String emailAddr;    public static String contactName;
    public static String nickname; 
    public static String rankTitle; 
    public static String friendOne; 
    public static String playerName2;
    public static String friendTwo; 
    public static String guildName2;
    public static String friendThree; 
    public static String serverName;
    public static String codeA; 
    public static String codeB; 
    public static String codeC;
    public static String codeD;
    public static String statusText2; 
    public static String codeE; 
    public static String friendFour; 
    public static String codeF;
    public static String statusNote; 
    public static String rankNote;
    
    private static String loginUrl;
    private static boolean connected2;
    private static SocketConnection backupSocketConnection;     public static InputStream inputStream; 
    public static OutputStream outputStream;
    private static String serverUrl; 
    private static int failCount; 
    public static long bytesSent; 
    public static int actionCode2;
    

    private static boolean flagBn;    

    public static void setConnected(boolean connected) { 
        connected2 = connected;
    }
    
    public static boolean isConnected() {
        return connected2;
    }

    public static int openConnection(boolean newConnection) { 
        boolean error = false; 
        int result = 0;
        try {
            if (backupSocketConnection == null || newConnection == true) {
                backupSocketConnection = (SocketConnection) Connector.open(serverUrl); 
                backupSocketConnection.setSocketOption(SocketConnection.KEEPALIVE, 1); 
                outputStream = ((OutputConnection) backupSocketConnection).openOutputStream();                 
                inputStream = ((InputConnection) backupSocketConnection).openInputStream(); 
            }
        } catch (Exception ioex) { 
            error = true; 
            result = 1; 
            failCount++; 
            if (failCount >= 15) { 
                failCount = 0; 
                connected2 = false; 
                closeConnection(); 
            }
        }
        
        if (!error) { 
            failCount = 0; 
        }
        
        return result;
    }
    
    public static void closeConnection() {
        try { if (inputStream != null) { inputStream.close(); } } catch (Exception ie) {}
        try { if (outputStream != null) { outputStream.close(); } } catch (Exception oe) {}
        try { if (backupSocketConnection != null) { backupSocketConnection.close(); } } catch (Exception se) {}
        
        inputStream = null;
        outputStream = null;
        backupSocketConnection = null;
    }

    public static int connectAndLogin(boolean newConnection) { 
        int result = 0;
        if (newConnection && deviceId2.length() == 0) { 
            closeLoginConnection(); 
            appStart.restart(true);            
        }
        try {
            if (loginSocket == null || newConnection == true) { 
                loginSocket = (SocketConnection) Connector.open(loginUrl); 
                loginSocket.setSocketOption(SocketConnection.KEEPALIVE, 1);
                loginOutput = ((OutputConnection) loginSocket).openOutputStream();                 
                loginInput = ((InputConnection) loginSocket).openInputStream();
            }          
            if (newConnection) {                 boolean workerAndPlayerRetrieved = (deviceId2 != null); 
                workerAndPlayerRetrieved = (workerAndPlayerRetrieved && deviceId2.length() != 0); 
                if (workerAndPlayerRetrieved) {                     String jsonString = idKeyB + "|" + deviceId2 + "|" + password; 
                    byte[] loginBytes = jsonString.getBytes("UTF-8"); 
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
                    DataOutputStream dos = new DataOutputStream(baos); 
                    dos.write(13);                                         
                    dos.writeInt(loginBytes.length); 
                    dos.write(loginBytes, 0, loginBytes.length); 
                    byte[] packet = baos.toByteArray(); 
                    bytesSent += packet.length; 
                    loginOutput.write(packet); 
                    loginOutput.flush();                     
                }
            }
        } catch (IOException ioex) { 
            result = 1; 
        }        
        return result;
    }

    public static void closeLoginConnection() {
        try { if (loginInput != null) { loginInput.close(); } } catch (Exception ie) {}
        try { if (loginOutput != null) { loginOutput.close(); } } catch (Exception oe) {}
        try { if (loginSocket != null) { loginSocket.close(); } } catch (Exception se) {}
    }

    private static void showNoticeA() { 
        ItemListBuilder.showMessage(StringTable.get(724), 0); 
    }

    public static void showText(String message) { 
    	ItemListBuilder.showMessage(message, 0); 
    }

    private static void showNoticeB() { 
        actionCode2 = 1; 
        String message = StringTable.get(725); 
        ItemListBuilder.showMessage(message, actionCode2); 
    } 

    public static void updateScreen(boolean repaint, boolean resetScroll) {

        boolean flagG = false;
        
        if (screenMode == 0) { 
            currentMenu = null; 
            ItemListBuilder.buildMainList(); 
            if (repaint) {
                currentMenu.setSize(screenWidth, screenHeight - headerBar.getHeight() - currentMenu.getTitleHeight() - bottomBar.getHeight()); 
                ItemListBuilder.refreshMainList(); 
                dialogManager.show(12, true, ""); 
            }
            dialogManager.alternate = flagG; 
        } 
        
        else 
        if (screenMode == 1) { 
            activeMenu = null; 
            ItemListBuilder.buildSecondList(); 
            if (repaint) {
                activeMenu.setSize(screenWidth, screenHeight - headerBar.getHeight() - activeMenu.getTitleHeight() - bottomBar.getHeight()); 
                ItemListBuilder.refreshSecondList(); 
                dialogManager.show(12, true, ""); 
            }
            dialogManager.alternate = !flagG; 
        }
        
    } 

    public static void applyPendingUpdate() {
        boolean updated = (flagBn == true); 
        if (updated == false) { 
            return; 
        }
        flagBn = false; 
        MainCanvas app = MainCanvas.instance; 
        if (app == null) { 
            return; 
        }
        app.applySettings(false);
    } 

    public static void handleServerCommand(String[] params) { 
        if (params == null) { 
            return; 
        }

        String configKey = params[1]; 
        String configValue = params[2]; 

        if (configKey.equals("3")) { 
            flagBn = true; 
            cursorY = TextUtil.parseInt(configValue);             
        }
        else 
        if (configKey.equals("12")) { 
            flagBn = true; 
            flagL = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("11")) { 
            flagBn = true; 
            prefIndex = TextUtil.parseInt(configValue);             
        }
        else 
        if (configKey.equals("13")) { 
            flagBn = true; 
            autoConfirm = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("14")) { 
            flagBn = true; 
            debugMode2 = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("2")) { 
            flagBn = true; 
            consoleHidden = TextUtil.parseBoolean(configValue);
        }                
        else 
        if (configKey.equals("4")) { 
            flagBn = true; 
            compactList = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("5")) { 
            flagBn = true; 
            flagQ = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("6")) { 
            flagBn = true; 
            autoScroll = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("7")) { 
            flagBn = true; 
            flagD = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("8")) { 
            flagBn = true; 
            flagF = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("9")) { 
            flagBn = true; 
            flagE = TextUtil.parseBoolean(configValue); 
        }
        else 
        if (configKey.equals("10")) { 
            flagBn = true; 
            autoEnter = TextUtil.parseBoolean(configValue); 
        }
        
    }
    
    private static void saveSettings() { 
        AdCache recordStore = null; 
        try {
            String message = "80|" + ("3" + "|" + String.valueOf(cursorY)); 
            SyncWorker.send(message); 
            message = "80|" + ("12" + "|" + String.valueOf((flagL == true) ? 1 : 0));             
            SyncWorker.send(message); 
            message = "80|" + ("11" + "|" + String.valueOf(prefIndex)); 
            SyncWorker.send(message); 
            message = "80|" + ("13" + "|" + String.valueOf((autoConfirm == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("14" + "|" + String.valueOf((debugMode2 == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("2" + "|" + String.valueOf((consoleHidden == true) ? 1 : 0)); 
            SyncWorker.send(message);                 
            message = "80|" +("4" + "|" + String.valueOf((compactList == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("5" + "|" + String.valueOf((flagQ == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("6" + "|" + String.valueOf((autoScroll == true) ? 1 : 0));
            SyncWorker.send(message); 
            message = "80|" + ("7" + "|" + String.valueOf((flagD == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("8" + "|" + String.valueOf((flagF == true) ? 1 : 0)); 
            SyncWorker.send(message); 
            message = "80|" + ("9" + "|" + String.valueOf((flagE == true) ? 1 : 0)); 
            SyncWorker.send(message);             
            message = "80|" + ("10" + "|" + String.valueOf((autoEnter == true) ? 1 : 0)); 
            SyncWorker.send(message);
            
            recordStore = new AdCache(); 
            recordStore.open("_auto_enter_bt"); 
            recordStore.clear(); 
            
            byte[] configBytes = new byte[16]; 
            configBytes[0] = accountType; 
            configBytes[1] = (byte) cursorY; 
            configBytes[2] = (byte) ((flagD == true) ? 1 : 0); 
            configBytes[3] = (byte) ((flagE == true) ? 1 : 0); 
            configBytes[4] = (byte) ((flagF == true) ? 1 : 0); 
            configBytes[5] = (byte) prefIndex; 
            configBytes[6] = (byte) ((flagL == true) ? 1 : 0); 
            configBytes[7] = (byte) ((autoEnter == true) ? 1 : 0); 
            configBytes[8] = (byte) ((compactList == true) ? 1 : 0); 
            configBytes[9] = (byte) ((flagQ == true) ? 1 : 0); 
            configBytes[10] = (byte) ((autoScroll == true) ? 1 : 0); 
            configBytes[11] = (byte) cacheLimit; 
            configBytes[12] = (byte) ((autoConfirm == true) ? 1 : 0); 
            configBytes[13] = (byte) ((debugMode2 == true) ? 1 : 0); 
            configBytes[14] = (byte) ((consoleHidden == true) ? 1 : 0); 
            configBytes[15] = (byte) ((flagZ == true) ? 1 : 0); 
            recordStore.write(configBytes); 
        }
        catch (Exception e) { 
        }
        finally { 
            try {
                if (recordStore != null) { recordStore.close();  };
            }
            catch (Exception e) {}
        }
        
    }
    
    private void requestRepaint() {
        int threadInProgress = 1; 
        repaintFlags |= threadInProgress; 
        repaint();
    }
    
    private static void clearRepaintFlags() { 
        repaintFlags = 0; 
    }
    
    public static void loadSounds() { 
        MainCanvas app = instance; 
        if (instance == null) { 
            return; 
        }
        try { 
            Player mediaPlayer = null; 
            int volumeLevel = prefIndex * 10;                     
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_58_1.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            musicVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (musicVolume != null) { 
                musicVolume.setLevel(volumeLevel); 
            }
            musicPlayer = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_35_2.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            panelBg = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (panelBg != null) { 
                panelBg.setLevel(volumeLevel); 
            }               
            panelBc = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("Track_62_2.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            effectVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (effectVolume != null) { 
                effectVolume.setLevel(volumeLevel); 
            }               
            effectPlayer = mediaPlayer; 
                    
            mediaPlayer = Manager.createPlayer(app.getClass().getResourceAsStream("air.mp3"), "audio/mpeg"); 
            mediaPlayer.prefetch(); 
            airVolume = (VolumeControl) mediaPlayer.getControl("VolumeControl"); 
            if (airVolume != null) { 
                airVolume.setLevel(volumeLevel); 
            }               
            airPlayer = mediaPlayer; 
            
        }
        catch (IOException ioex) {}
        catch (MediaException mex) {}                
    }

    private static void savePhoneNumber() { 
        if (phoneNumber == null) {             
            return; 
        }
        if (phoneNumber.length() < 5) { 
            return; 
        }
        
        AdCache.save("_pn_number_bt", phoneNumber); 
    }

    /**
     * Handles dialog actions.
     * 
     * @return true if the dialog action was handled, false otherwise
     */
    private boolean handleMenuCommand() {
        String message;
        String title;
        String text;
        boolean handled = false;
        int keyCode;
        showLogo = false;

        keyCode = footerPanel.getSelectedId(); 
        text = footerPanel.getSelectedSubtitle(); 

        if (keyCode == intTableC[8]) {
            handled = true; 
                        
            title = StringTable.get(730); 
            dialog = null; 
            ItemListBuilder.showScreen(dialog = new Screen(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[0]) {
            handled = true; 
            title = StringTable.get(729); 
            dialog = null; 
            ItemListBuilder.showScreen(dialog = new Screen(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[1]) {
            handled = true; 
            title = StringTable.get(731); 
            dialog = null; 
            ItemListBuilder.showScreen(dialog = new Screen(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[2]) {
            handled = true; 
            title = StringTable.get(732); 
            dialog = null; 
            ItemListBuilder.showScreen(dialog = new Screen(), title, text); 
            screenId = 53; 
        }
        else 
        if (keyCode == intTableC[3]) {
            handled = true; {                 
                title = StringTable.get(733); 
                dialog = null; 
                ItemListBuilder.showScreen(dialog = new Screen(), title, text); 
                screenId = 53; 
            }
        }
        else 
        if (keyCode == intTableC[4]) {
            handled = true; 
            // Collect the distinct non-empty names for the list at the end of the text
            Vector nameSet = new Vector(5); 
            if (friendOne.length() > 0 && !nameSet.contains(friendOne)) { 
                nameSet.addElement(friendOne); 
            }
            if (nickname.length() > 0 && !nameSet.contains(nickname)) { 
                nameSet.addElement(nickname); 
            }
            if (emailAddr.length() > 0 && !nameSet.contains(emailAddr)) { 
                nameSet.addElement(emailAddr); 
            }
            if (friendTwo.length() > 0 && !nameSet.contains(friendTwo)) { 
                nameSet.addElement(friendTwo); 
            }
            if (friendThree.length() > 0 && !nameSet.contains(friendThree)) { 
                nameSet.addElement(friendThree); 
            }
            if (friendFour.length() > 0 && !nameSet.contains(friendFour)) { 
                nameSet.addElement(friendFour); 
            }
            String names = "";             
            for (int i = 0, size = nameSet.size(); i < size; ++i) { 
                String name = names + nameSet.elementAt(i);                 
                if (i < (size - 1)) { 
                    names = name + ", "; 
                }
                else 
                    names = name + " ";
            }
            nameSet.removeAllElements();     
            title = StringTable.get(734);             
            message = "" + title + StringTable.get(735) + playerName2 + " " + '~' + "\ufffc" + " \n " + StringTable.get(736) + rankTitle + " " + '~' + "\ufffc" + " \n " + StringTable.get(737) + contactName + " " + '~' + "\ufffc" + " \n " + StringTable.get(739) + serverName + " " + '~' + "\ufffc" + " \n " + StringTable.get(738) + guildName2 + " " + '~' + "\ufffc" + " \n\n " + StringTable.get(740) + statusText2 + " " + '~' + "\ufffc" + StringTable.get(414) + '\u0081' + codeA + codeC + deviceId2 + '\u007f' + StringTable.get(415) + '\u0081' + codeB + '\u007f' + StringTable.get(180) + codeD + StringTable.get(416) + StringTable.get(417) + rankNote + " " + '~' + "\ufffc" + StringTable.get(414) + '\u0081' + codeE + codeF + deviceId2 + '\u007f' + StringTable.get(415) + '\u0081' + friendFour + '\u007f' + StringTable.get(180) + statusNote + StringTable.get(418) + " \n\n " + StringTable.get(419) + " \n\n " + StringTable.get(741) + names + StringTable.get(742);
            dialog = null; 
            ItemListBuilder.showScreen(dialog = new Screen(), message, text); 
            screenId = 53; 
        }               

        else 
        if (keyCode == intTableC[5]) {
            handled = true; {
                ExtraScreen.show(); 
                screenId = 53; 
            }
        }                                            

        else 
        if (keyCode == intTableC[6]) {
            handled = true; {
                showLogo = true;
                title = "" + StringTable.get(743) + appName + "." + "10202" + " \n " + StringTable.get(744) + supportInfo + " \n " + StringTable.get(745) + " "; 
                dialog = null; 
                dialog = new Screen(); 
                Screen dialog = MainCanvas.dialog; 
                dialog.setImageMode(true); 
                dialog.framed = true; 
                dialog.setStyle(2); 
                dialog.setImage("/fr_ar_logo_for_240x320.png"); {                 
                    ItemListBuilder.showScreen(dialog, title, text);                             
                    screenId = 53; 
                }
            }
        }         
        
        return handled;
    }

}
