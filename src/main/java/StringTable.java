/**
 * Holds the application's strings in a static array indexed by id; setTable installs it and
 * setText edits it. getText never returns null. A missing table or a negative or unknown id gives
 * an empty string, a few ids return built-in text, and ids 181, 416 and 418 splice in the
 * configurable suffix. loadMenuStrings copies fixed ids into static labels of MainCanvas and
 * ProfileOptions, so the table must be loaded first.
 */
public final class StringTable {
   private static String[] table = null;
   private static String suffix = "р.";

   public static void setSuffix(String newSuffix) {
      // Null or empty input falls back to the default suffix.
      if(newSuffix == null) {
         newSuffix = "р.";
      }

      if(newSuffix.length() == 0) {
         newSuffix = "р.";
      }

      suffix = newSuffix;
   }

   public static String getSuffix() {
      return suffix;
   }

   public static String getText(int eid) {
      // A missing table yields "" even for the ids with built-in text below.
      if(table == null) {
         return "";
      } else if(eid == 753) {
         return "статус";
      } else if(eid == 458) {
         return "есть девушка";
      } else if(eid < 0) {
         return "";
      } else if(eid >= table.length) {
         return eid == 754?"Черный список":(eid == 755?"Твой черный список пуст":(eid == 756?"Удалить из черного списка ":(eid == 757?" удален из черного списка! \n\n":"")));
      } else {
         String text = table[eid];
         // With suffix "X", id 181 gives " X)" and id 416 gives " X), ", replacing the table
         // entry; id 418 puts " X) " before its entry.
         if(eid == 181) {
            text = new StringBuffer().append(" ").append(suffix).append(")").toString();
         } else if(eid == 416) {
            text = new StringBuffer().append(" ").append(suffix).append("), ").toString();
         } else if(eid == 418) {
            text = new StringBuffer().append(" ").append(suffix).append(") ").append(table[eid]).toString();
         }

         if(text == null) {
            text = "";
         }

         return text;
      }
   }

   public static void setTable(String[] data) {
      // Null is ignored and the previous table is kept.
      if(data == null) {
         return;
      } else {
         table = data;
      }
   }

   public static void setText(String text, int eid) {
      if(table == null) {
         return;
      } else if(eid < 0) {
         return;
      } else if(eid >= table.length) {
         return;
      } else {
         if(text == null) {
            text = "";
         }

         // Writes into the array that was given to setTable.
         table[eid] = text;
      }
   }

   public static void loadMenuStrings() {
      // downloadTitles and menuLabels share one array, so the writes below appear in both.
      MainCanvas.downloadTitles = MainCanvas.menuLabels = new String[5];
      MainCanvas.menuLabels[0] = getText(420);
      MainCanvas.menuLabels[1] = getText(421);
      MainCanvas.menuLabels[2] = getText(422);
      MainCanvas.menuLabels[3] = getText(423);
      MainCanvas.menuLabels[4] = getText(424);
      MainCanvas.itemNames = new String[5];
      MainCanvas.itemNames[0] = getText(425);
      MainCanvas.itemNames[1] = getText(426);
      MainCanvas.itemNames[2] = getText(427);
      MainCanvas.itemNames[3] = getText(428);
      MainCanvas.itemNames[4] = getText(429);
      MainCanvas.joinText = getText(446);
      ProfileOptions.optionOne = getText(457);
      ProfileOptions.optionTwo = getText(458);
      ProfileOptions.optionThree = getText(459);
      ProfileOptions.optionFour = getText(460);
      ProfileOptions.optionFive = getText(461);
      ProfileOptions.optionSix = getText(462);
      ProfileOptions.optionSeven = getText(463);
      ProfileOptions.optionEight = getText(464);
      MainCanvas.titleText = getText(400);
   }
}
