/**
 * The eight profile option labels (string table ids 457 to 464), filled by
 * StringTable.loadMenuStrings once the table is loaded.
 */
public final class ProfileOptions {
   public static String optionOne;
   public static String optionTwo;
   public static String optionThree;
   public static String optionFour;
   public static String optionFive;
   public static String optionSix;
   public static String optionSeven;
   public static String optionEight;
}
