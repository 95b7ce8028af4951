import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Списки друзей онлайн и офлайн
 *
 */

public final class EventsMenu 
{    

    public static int initialScroll=0;
    
    private static StringBuffer keyForRequest = new StringBuffer(40);

    public static int typeOfEvents = 2;
    public static int stepAdditionalField = 1;
    
    
    public static int stepEventsList =6;
    
    // друзья офлайн
    public static Vector pendingItems=new Vector(); 
    
    public static Vector onlineFriends=new Vector(); 
    
    public static boolean canAddOffline() {
        if(pendingItems.size() > stepEventsList) {
            return false;
        }
        return true;
    }
    
    public static boolean canAddOnline() {
        if(onlineFriends.size() > stepEventsList) {
            return false;
        }
        return true;
    }    
    
    /**
         * Обновляем список друзей
         */
        public static void refreshFriendList()
        {
            if(MainCanvas.needFriendsInit) {
                MainCanvas.needFriendsInit = false;
                MainCanvas.friendsMode = true;                    
                MainCanvas.friendsCount = 0;
                MainCanvas.leftCommandId = 2;
                MainCanvas.rightCommandId = 1;
                MainCanvas.centerCommandId = -1;
                MainCanvas.leftCommandLabel = "Друзья онлайн";
                MainCanvas.rightCommandLabel = "Офлайн";
                MainCanvas.centerCommandLabel = "Поиск";
                
                createLabel(Utils.screenTitle, 0, (null), false);
                DataCache.prepareFriends();
            }
    
            int realSize=   DataCache.onlineFriendIds.size();
            int   size = realSize;
            if(size > stepEventsList){
                size = stepEventsList;
            }
            Utils.log("DeviceDB_friendOnlineID_size");
            Utils.logValue(size);
            boolean locked = (size <= 0);
            if (!locked) {
                Utils.log("----OK----");
               
               MainCanvas.onlineList = new ItemListView();
               
               if(Utils.displayMode == 2){
                   MainCanvas.onlineList.touchMode = true;
                   MainCanvas.onlineList.setTouchEnabled(true);
                   MainCanvas.onlineList.kineticScroll=true;
                   MainCanvas.onlineList.setScrollOffset(initialScroll);           
               }
               
               MainCanvas.onlineList.setStyle(11);
               MainCanvas.onlineList.active = true;
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setFocusable(false);
                temprowEvent[0].setEnabled(true);
                temprowEvent[0].setBackgroundColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wideFlag = true;
                
                
                temprowEvent[1].setFocusable(false);
                temprowEvent[1].setEnabled(true);
                temprowEvent[1].setBackgroundColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wideFlag = true;
                
                
                temprowEvent[0].setRightIndent(15);
                temprowEvent[1].setRightIndent(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.onlineList.headerPlaceholder = "Друзья офлайн";
                MainCanvas.onlineList.highlight = true;
                MainCanvas.onlineList.showHeader = true;
                MainCanvas.onlineList.setWidth(MainCanvas.screenWidth);
                MainCanvas.onlineList.setSelectable(true);
                MainCanvas.onlineList.setHeaderItems(temprowEvent);
                MainCanvas.onlineList.setHeaderOffsetX(-10);
                MainCanvas.onlineList.setHeaderOffsetY(-10);
                MainCanvas.friendsCount += size;
                MainCanvas.onlineOffset=0;
                MainCanvas.offlineOffset=0;
                
                FormItem[] row;
                if (Utils.displayMode == 2) {
                    row = new FormItem[realSize];
                } else {
                    row = new FormItem[size];
                }
               String searchRequest="Друзья онлайн";
               
                DataCache.onlineFriendRecords.reset();
                int listLen = DataCache.onlineFriendRecords.size();
                onlineFriends.removeAllElements();
                for (int i = 0; i < listLen; ++i) {
                    String person = (String)DataCache.onlineFriendRecords.next();                    
                    onlineFriends.addElement(person);
                } 
                DataCache.onlineFriendRecords.reset();
               
               for (int i = 0; i < row.length; i++) {
                    
                    if (i >= size) {
                        // пустая строка-заполнитель
                        row[i] = new FormItem();
                        row[i].setLineSpacing(19);
                        row[i].setLeftIndent(7);
                        row[i].setParagraphIndent(0);
                        row[i].setRightIndent(10);
    
                    } else {
                        String person = (String)DataCache.onlineFriendRecords.next();
                       Utils.parseRecord(person,MainCanvas.friendFields);

                       row[i] = new FormItem();
                       row[i].selectedFlag = true;
                       row[i].hasSecond = true;
                       row[i].compact = true;
                       row[i].showAvatar = true;
                       row[i].setLineSpacing(7);
                       row[i].kind = 11;
                       row[i].setId(MainCanvas.friendFields[2]);
                       
                       
                       Utils.bindItem(MainCanvas.friendFields[2], row[i]);
                       row[i].setEnabled(true);
                       row[i].setMarked(false);
                       row[i].setWidth(MainCanvas.onlineList.getWidth());
                       Image imageColor = Utils.getIcon(MainCanvas.friendFields[4],MainCanvas.friendFields[2]);                       
                       row[i].setImage(imageColor);
                       row[i].setFocusable(true);
                       
                       row[i].setText(MainCanvas.friendFields[3]);
                       Utils.normalizeField(MainCanvas.friendFields, 5);
                       if(MainCanvas.friendFields[4].equals("m"))
                               row[i].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
                       else if(MainCanvas.friendFields[4].equals("f"))
                               row[i].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
                       else row[i].secondText2 = MainCanvas.friendFields[5];
                           
                           
                       row[i].setExtraText(MainCanvas.friendFields[6]);
                       
                    }
                }
                MainCanvas.onlineList.setAnimated(false);
                
                int[] formNew = new int[row.length];
                for(int index = 0; index < formNew.length; index++)
                    formNew[index] = index;
    
                MainCanvas.onlineList.setIndexedItems(row,row.length,formNew);
                MainCanvas.onlineList.setTitle(searchRequest);
    
                MainCanvas.onlineList.setPosition(0, MainCanvas.header.getHeight() + MainCanvas.onlineList.getHeaderHeight());
                MainCanvas.onlineList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.inputBox.getHeight() - MainCanvas.header.getHeight() - MainCanvas.onlineList.getHeaderHeight() - MainCanvas.footer.getHeight());
    
                MainCanvas.inputBox.setup(11, true, "");
                MainCanvas.inputBox.setWidth(MainCanvas.inputWidth);
                MainCanvas.inputBox.setPosition(0, MainCanvas.screenHeight - MainCanvas.inputBox.getHeight() - MainCanvas.footer.getHeight());
                
                if(size <8){
                    Utils.shortList = true;
                }
                if(Utils.displayMode!=2) {
                    if (MainCanvas.navigationMode == 2) {
                        if(size <8){
                            Utils.shortList = true;
                        }
                        int move = (row.length/2);
                        if(move > 0) move--;
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.onlineList.scrollDown();
                    } else if (MainCanvas.navigationMode == 1) {
                        int move = (row.length/2);
                        for(int mi = 0; mi< move; mi++)
                            MainCanvas.onlineList.scrollDown();
                    }
                }
                MainCanvas.inputBox.text = MainCanvas.onlineList.getStatusText();
                
                MainCanvas.friendsListEmpty = false;
                MainCanvas.refresh();
                return;
            } 
            if (true == locked) {
                (MainCanvas.onlineList = new ItemListView()).setStyle(11);
                MainCanvas.onlineList.active = true;
    
                final FormItem[] temprowEvent = new FormItem[2];
                
                for (int i = 0; i < temprowEvent.length; i++) {
                    temprowEvent[i] = new FormItem();
                }
                
                temprowEvent[0].setFocusable(false);
                temprowEvent[0].setEnabled(true);
                temprowEvent[0].setBackgroundColor(2978633);
                
                temprowEvent[0].setText(" ");
                temprowEvent[0].wideFlag = true;
                
                
                temprowEvent[1].setFocusable(false);
                temprowEvent[1].setEnabled(true);
                temprowEvent[1].setBackgroundColor(2978633);
                
                temprowEvent[1].setText("Друзья офлайн");
                temprowEvent[1].wideFlag = true;
                
                
                temprowEvent[0].setRightIndent(15);
                temprowEvent[1].setRightIndent(15);
                temprowEvent[1].setText("Друзья офлайн");
                
                MainCanvas.onlineList.headerPlaceholder = "Друзья офлайн";
                MainCanvas.onlineList.highlight = true;
                MainCanvas.onlineList.showHeader = true;
                MainCanvas.onlineList.setWidth(MainCanvas.screenWidth);
                
                
                MainCanvas.onlineList.setSelectable(false);
                MainCanvas.onlineList.setHeaderItems(temprowEvent);
                MainCanvas.onlineList.setHeaderOffsetX(-10);
                MainCanvas.onlineList.setHeaderOffsetY(-10);
                final FormItem [] row = new FormItem[1];
                String searchRequest="Друзья онлайн";
                
                for (int i = 0; i < row.length; i++) {
                        row[i] = new FormItem();
                        row[i].kind = 11;
                        row[i].setEnabled(true);
                        row[i].setLineSpacing(2);
                        row[i].setMarked(false);
                        row[i].setWidth(MainCanvas.onlineList.getWidth());
                        
                        row[i].setExtraText("  ");
                        row[i].setImage(MainCanvas.defaultAvatar);
                        row[i].setFocusable(true);
       
                        row[i].setText(" ");
                        row[i].setSecondText(" ");
                        row[i].setThirdText(" ");
                        row[i].recalculate();
                }

                MainCanvas.onlineList.setAnimated(false);
                MainCanvas.onlineList.setItems(row);
                MainCanvas.onlineList.setTitle(searchRequest);
                MainCanvas.onlineList.setPosition(0, MainCanvas.header.getHeight() + MainCanvas.onlineList.getHeaderHeight());
                MainCanvas.onlineList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.header.getHeight() - MainCanvas.onlineList.getHeaderHeight() - MainCanvas.footer.getHeight());
                MainCanvas.onlineList.updateSelection();
    
                if (-1 == MainCanvas.onlineList.getSelectedIndex()) {
                    MainCanvas.itemSelected = false;
                }
                MainCanvas.onlineList.setStyle(11);
                MainCanvas.inputBox.text = "";
                MainCanvas.inputBox.setup(11, true, "");
                MainCanvas.inputBox.setWidth(MainCanvas.inputWidth);
                MainCanvas.inputBox.setPosition(0, MainCanvas.screenHeight - MainCanvas.inputBox.getHeight() - MainCanvas.footer.getHeight());
                    
                MainCanvas.friendsListEmpty = true;                
                return;
            }
        }

        public static boolean fillPrevOnlineRow(){
            int chCount = MainCanvas.onlineList.getFirstIndex();
            chCount--;
            
            if(chCount < 0) return false;
            
            String person = (String)onlineFriends.elementAt(chCount);
            Utils.parseRecord(person, MainCanvas.friendFields);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].selectedFlag = true;
            row[0].hasSecond = true;
            row[0].compact = true;
            row[0].showAvatar = true;
            row[0].setLineSpacing(7);
            row[0].kind = 11;
            
            row[0].setId(MainCanvas.friendFields[2]);
            Utils.bindItem(MainCanvas.friendFields[2], row[0]);
            
            
            row[0].setEnabled(true);
            row[0].setMarked(false);
            
            row[0].setWidth(MainCanvas.onlineList.getWidth());
            
            Image imageColor = Utils.getIcon(MainCanvas.friendFields[4], MainCanvas.friendFields[2]);
            row[0].setImage(imageColor);
            row[0].setFocusable(true);
            
            row[0].setText(MainCanvas.friendFields[3]);
                        
            Utils.normalizeField(MainCanvas.friendFields, 5);
            if(MainCanvas.friendFields[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
            else if(MainCanvas.friendFields[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.friendFields[5];
            row[0].setExtraText(MainCanvas.friendFields[6]);
            
            MainCanvas.onlineList.insertItem(row[0], -1);
            
            return true;
        }
        
        public static boolean fillPrevOfflineRow(){
            Utils.log("fillNextFriendOfflineUpRow");
            int chCount = MainCanvas.offlineList.getFirstIndex();
            chCount--;
            
            
            if(chCount < 0) return false;
            String person = (String)pendingItems.elementAt(chCount);
            Utils.parseRecord(person, MainCanvas.friendFields);
            
            FormItem[] row = new FormItem[1];
            
            row[0] = new FormItem();
            row[0].selectedFlag = true;
            row[0].hasSecond = true;
            row[0].compact = true;
            row[0].showAvatar = true;
            row[0].badgeCount = 0;
            row[0].setLineSpacing(7);
            row[0].kind = 11;
            
            row[0].setId(MainCanvas.friendFields[2]);
            Utils.bindItem(MainCanvas.friendFields[2], row[0]);
            
            
            row[0].setEnabled(true);
            row[0].setMarked(false);
            
            row[0].setWidth(MainCanvas.offlineList.getWidth());
            
            Image imageColor = Utils.getIcon(MainCanvas.friendFields[4], MainCanvas.friendFields[2]);
            row[0].setImage(imageColor);
            row[0].setFocusable(true);
            
            row[0].setText(MainCanvas.friendFields[3]);
                        
            Utils.normalizeField(MainCanvas.friendFields, 5);
            if(MainCanvas.friendFields[4].equals("m"))
            	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
            else if(MainCanvas.friendFields[4].equals("f"))
            	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
            else row[0].secondText2 = MainCanvas.friendFields[5];
            row[0].setExtraText(MainCanvas.friendFields[6]);
            
            MainCanvas.offlineList.insertItem(row[0], -1);
            
            return true;
        }
        
        /**
         * Удаление друга из списка онлайн 
         * @param buffCount - позиция друга в списке онлайна
         */
        public static void removeOnlineFriend(int buffCount, boolean move) {
            if(buffCount >=  onlineFriends.size())
                return; // Если не удалось удалить то и нечего и обновлять
            
            onlineFriends.removeElementAt(buffCount);
            
            if(Utils.displayMode == 2) return;
            
            Utils.logValue(onlineFriends.size());
            
            int onlineFriendsSize = onlineFriends.size();
            
            if(!move) {
                int topRow = MainCanvas.onlineList.getLastIndex();
                Utils.logValue(topRow);        
                if(topRow < onlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(onlineFriends, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.onlineList.getRowCount();
                        MainCanvas.onlineList.setRow(cgf, size-1, size);
                        Utils.log("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.onlineList.shiftItemsDown();
                    Utils.log("shiftItemsDown");
                    int n=MainCanvas.onlineList.getFirstIndex();
                    Utils.logValue(n);
                    if(n >= 0 && n < onlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(onlineFriends, n);
                            if (null != cgf) {
                                int size = MainCanvas.onlineList.getRowCount();
                                MainCanvas.onlineList.setRow(cgf, 0, size);
                                Utils.log("setRow");
                            }
                    }
                }
            }
            
            Utils.log("Finish dellFriendsOfflineBufferRow");
        }
        
        public static void removeOfflineFriend(
                int buffCount, 
                boolean nogui) { // если nogui = true то не обновляем гуй
            Utils.log("Start dellFriendsOfflineBufferRow");
            Utils.logValue(buffCount);
            int offlineFriendsSize = pendingItems.size();

            Utils.logValue(pendingItems.size());
            if(buffCount >=  offlineFriendsSize)
                return; // Если не удалось удалить то и нечего и обновлять
            pendingItems.removeElementAt(buffCount);
            if(Utils.displayMode == 2) return;
            
            Utils.logValue(pendingItems.size());
            offlineFriendsSize = pendingItems.size(); 
            
            if(!nogui) {
                int topRow = MainCanvas.offlineList.getLastIndex();
                Utils.logValue(topRow);        
                if(topRow < offlineFriendsSize) {
                    final FormItem cgf = buildFriendRow(pendingItems, topRow);
                    if (null != cgf) {
                        int size = MainCanvas.offlineList.getRowCount();
                        MainCanvas.offlineList.setRow(cgf, size-1, size);
                        Utils.log("setRow");
                    }
                } else {
                    // сдвиг на 1 позицию вниз и заливка первым снизу
                    MainCanvas.offlineList.shiftItemsDown();
                    Utils.log("shiftItemsDown");
                    int n=MainCanvas.offlineList.getFirstIndex();
                    Utils.logValue(n);
                    if(n >= 0 && n < offlineFriendsSize) {
                            final FormItem cgf = buildFriendRow(pendingItems, n);
                            if (null != cgf) {
                                int size = MainCanvas.offlineList.getRowCount();
                                MainCanvas.offlineList.setRow(cgf, 0, size);
                                Utils.log("setRow");
                            }
                    }
                }
            }
            
            Utils.log("Finish dellFriendsOfflineBufferRow");
        }
        
        
        public static FormItem buildFriendRow(Vector friends, int i) {
            if(friends.size() <= i)
                return null;
            String person = (String) friends.elementAt(i);
           
            Utils.parseRecord(person, MainCanvas.friendFields);
            
            Utils.log("formFriendRow");
            Utils.log(person);
           FormItem[] row = new FormItem[1];
           row[0] = new FormItem();
           row[0].selectedFlag = true;
           row[0].hasSecond = true;
           row[0].compact = true;
           row[0].showAvatar = true;
           row[0].badgeCount = 0;
           row[0].setLineSpacing(7);
           row[0].kind = 11;
           row[0].setId(MainCanvas.friendFields[2]);
           Utils.bindItem(MainCanvas.friendFields[2], row[0]);
           row[0].setEnabled(true);
           row[0].setMarked(false);
           row[0].setWidth(MainCanvas.offlineList.getWidth());
           Image imageColor = Utils.getIcon(MainCanvas.friendFields[4], MainCanvas.friendFields[2]);                       
           row[0].setImage(imageColor);
           row[0].setFocusable(true);
           row[0].setText(MainCanvas.friendFields[3]);
           Utils.normalizeField(MainCanvas.friendFields, 5);
           if(MainCanvas.friendFields[4].equals("m"))
           	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
           else if(MainCanvas.friendFields[4].equals("f"))
           	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
           else row[0].secondText2 = MainCanvas.friendFields[5];
           row[0].setExtraText(MainCanvas.friendFields[6]);
           
           return row[0]; 
        }

        // добавление записей по одному в конец списка в прямом порядке
        public static boolean fillNextOfflineBottomRow(int buffCount) {
            Utils.log("fillNextFriendOfflineBottomRow");
            
            int chCount = MainCanvas.offlineList.getLastIndex();
            int totalSize = pendingItems.size();
            Utils.logValue(chCount);
            Utils.logValue(totalSize);
            Utils.log("< fillNextFriendOfflineBottomRow");
            // если нечего делать
            if(++chCount >= totalSize) return false;
            Utils.log("<1> fillNextFriendOfflineBottomRow");
            // заливаем строки
            int cntEventShowMod = 0;
            boolean fill = true;
            try {
            do {            	
                Utils.log("<2> fillNextFriendOfflineBottomRow");
                String person = (String)pendingItems.elementAt(chCount);
                Utils.parseRecord(person, MainCanvas.friendFields);
                Utils.log("<3> fillNextFriendOfflineBottomRow");
                FormItem[] row = new FormItem[1];
                row[0] = new FormItem();
                
                row[0].selectedFlag = true;
                row[0].hasSecond = true;
                row[0].compact = true;
                row[0].showAvatar = true;
                row[0].badgeCount = 0;
                row[0].setLineSpacing(7);
                row[0].kind = 11;
                row[0].setId(MainCanvas.friendFields[2]);
                Utils.bindItem(MainCanvas.friendFields[2], row[0]);
                row[0].setEnabled(true);
                row[0].setMarked(false);
                row[0].setWidth(MainCanvas.offlineList.getWidth());
                Utils.log("<4> fillNextFriendOfflineBottomRow");
                Image imageColor = Utils.getIcon(MainCanvas.friendFields[4], MainCanvas.friendFields[2]);                       
                Utils.log("<5> fillNextFriendOfflineBottomRow");
                row[0].setImage(imageColor);
                row[0].setFocusable(true);
                row[0].setText(MainCanvas.friendFields[3]);
                Utils.normalizeField(MainCanvas.friendFields, 5);
                if(MainCanvas.friendFields[4].equals("m"))
                	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
                else if(MainCanvas.friendFields[4].equals("f"))
                	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
                else row[0].secondText2 = MainCanvas.friendFields[5];
               	row[0].setExtraText(MainCanvas.friendFields[6]);
               	MainCanvas.offlineList.appendItem(row[0], 1);
               	
               	Utils.log("<< fillNextFriendOfflineBottomRow");
               	Utils.log(person);
               	chCount++;
               	cntEventShowMod++;
               	if(cntEventShowMod >= buffCount) fill = false;
               	if(chCount >= pendingItems.size()) fill = false; 
            } while(fill);
                       
               	int c = MainCanvas.offlineList.getSelectedIndex();
               	int t = MainCanvas.offlineList.getScrollIndex();
               	cntEventShowMod--;
               	c = c - cntEventShowMod;
               	t = t - cntEventShowMod;
               	if(c < 0) c = 0;
               	if(t < 0) t = 0;
               	
               	MainCanvas.offlineList.setSelectionAndScroll(c, t);
            } catch (Exception e) {
            	Utils.log(e.toString());
            }
            return true;
        }
        
    
        public static boolean fillNextOnlineBottomRow(int buffCount){
            Utils.log("fillNextFriendOnlineBottomRow");
            int chCount = MainCanvas.onlineList.getLastIndex();
            // полный размер без разбивки на страницы
            int totalSize = onlineFriends.size();
            
            // если нечего делать
            if(++chCount >= totalSize) return false;
            
            boolean fill = true;
            int cntEventShowMod = 0;
            
            // заливаем строки
            do {
                String person = (String)onlineFriends.elementAt(chCount);
                Utils.parseRecord(person, MainCanvas.friendFields);
                
               FormItem[] row = new FormItem[1];
               row[0] = new FormItem();
               row[0].selectedFlag = true;
               row[0].hasSecond = true;
               row[0].compact = true;
               row[0].showAvatar = true;
               row[0].setLineSpacing(7);
               row[0].kind = 11;
               row[0].setId(MainCanvas.friendFields[2]);
               Utils.bindItem(MainCanvas.friendFields[2], row[0]);
               row[0].setEnabled(true);
               row[0].setMarked(false);
               row[0].setWidth(MainCanvas.onlineList.getWidth());
               Image imageColor = Utils.getIcon(MainCanvas.friendFields[4], MainCanvas.friendFields[2]);                       
               row[0].setImage(imageColor);
               row[0].setFocusable(true);
               row[0].setText(MainCanvas.friendFields[3]);
               Utils.normalizeField(MainCanvas.friendFields, 5);
               if(MainCanvas.friendFields[4].equals("m"))
               	row[0].secondText2 = new StringBuffer("(м").append(MainCanvas.friendFields[5]).append(")").toString();
               else if(MainCanvas.friendFields[4].equals("f"))
               	row[0].secondText2 = new StringBuffer("(ж").append(MainCanvas.friendFields[5]).append(")").toString();
               else row[0].secondText2 = MainCanvas.friendFields[5];
               row[0].setExtraText(MainCanvas.friendFields[6]);
                
               MainCanvas.onlineList.appendItem(row[0], 1);
               
               chCount++;
               cntEventShowMod++;
               if(cntEventShowMod >= buffCount) fill = false;
               if(chCount >= onlineFriends.size()) fill = false; 
               
            } while(fill);
            
            int c = MainCanvas.onlineList.getSelectedIndex();
        	int t = MainCanvas.onlineList.getScrollIndex();
        	cntEventShowMod--;
        	c = c - cntEventShowMod;
        	t = t - cntEventShowMod;
        	if(c < 0) c = 0;
        	if(t < 0) t = 0;
        	
        	MainCanvas.onlineList.setSelectionAndScroll(c, t);
            return true;
        }
}
