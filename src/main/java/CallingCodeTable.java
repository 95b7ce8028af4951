/*
 * Holds two parallel lookup arrays, pairing a code string with a display name at each index, which
 * the static initializer fills once before marking the table ready. containsCode finds a code by
 * linear scan and accepts it only when it sits below index 82, so its answer depends on position.
 * promote swaps a code and its name into index 1, which can move entries across that boundary. A
 * separate list collects strings through addEntry.
 */
import java.util.Vector;

public final class CallingCodeTable {

    private static Vector entries = new Vector();

    public static String[] labels = null;

    private static boolean ready;

    public static String[] codes = null;

    public static String[] names = null;

    static{
        // Index i here pairs with names[i], both arrays hold 96 entries, and promote swaps both
        // together to keep that pairing. Index 0 is the empty string, which containsCode can never
        // match because it rejects empty input first.
        codes = new String[] {"", "1", "4", "22", "28", "29", "30", "2", "31", "32", "3", "33", "34", "35", "36", "5", "79", "75", "37", "6", "38", "7", "39", "8", "40", "41", "9", "10", "42", "43", "11", "44", "23", "24", "45", "46", "48", "49", "12", "13", "50", "51", "83", "52", "53",
        "54", "55", "56", "57", "58", "59", "25", "60", "61", "62", "63", "47", "64", "14", "65", "66", "15", "67", "26", "68", "16", "69", "70", "71", "17", "72", "18", "73", "27", "19", "86", "74", "20", "21", "87", "89", "76", "840", "994", "374", "375", "995", "77", "996",
        "371", "370", "373", "992", "998", "380", "372"
    };
        // Index 0 is the catch-all choice paired with the empty code; entries from index 82 onward
        // are the ones containsCode refuses.
        names = new String[] {
        "Любой", "Адыгея", "Алтай", "Алтайский край", "Амурская область", "Архангельская область", "Астраханская область", "Башкортостан", "Белгородская область", "Брянская область", "Бурятия", "Владимирская область",
        "Волгоградская область", "Вологодская область", "Воронежская область", "Дагестан", "Еврейская АО", "Забайкальский край", "Ивановская область", "Ингушетия",
        "Иркутская область", "Кабардино-Балкария", "Калининградская область", "Калмыкия", "Калужская область", "Камчатский край", "Карачаево-Черкесия", "Карелия", "Кемеровская область", "Кировская область",
        "Коми", "Костромская область", "Краснодарский край", "Красноярский край", "Курганская область", "Курская область", "Липецкая область", "Магаданская область", "Марий Эл", "Мордовия", "Москва и МО",
        "Мурманская область", "Ненецкий АО", "Нижегородская область", "Новгородская область", "Новосибирская область", "Омская область", "Оренбургская область", "Орловская область", "Пензенская область",
        "Пермский край", "Приморский край", "Псковская область", "Ростовская область", "Рязанская область", "Самарская область", "Санкт-Петербург",
        "Саратовская область", "Саха (Якутия)", "Сахалинская область", "Свердловская область", "Северная Осетия", "Смоленская область", "Ставропольский край", "Тамбовская область", "Татарстан",
        "Тверская область", "Томская область", "Тульская область", "Тыва", "Тюменская область", "Удмуртия", "Ульяновская область", "Хабаровский край", "Хакасия", "Ханты-Мансийский АО",
        "Челябинская область", "Чечня", "Чувашия", "Чукотский АО", "Ямало-Ненецкий АО", "Ярославская область", "Абхазия", "Азербайджан", "Армения", "Беларусь",
        "Грузия", "Казахстан", "Кыргызстан", "Латвия", "Литва", "Молдавия", "Таджикистан", "Узбекистан", "Украина", "Эстония"
    };
        // Set only after both arrays are assigned, so isReady returning true means codes and names
        // are in place.
        ready = true;
    }


    /**
     * Appends without checking for null or duplicates, so repeated calls store repeated entries.
     */
    public static void addEntry(String entry){
        if(entries == null) return;
        entries.addElement (entry);
    }

    public static boolean isReady(){
        boolean ready2 = ready;
        return ready2;
    }

    public static boolean containsCode(String code){
        boolean ret = false;

        if(code == null) return ret;
        if(code.length() == 0) return ret;

        if(codes == null) return ret;

        int index = 0;
        boolean exists = false;

        // Stops at the first match, so a code listed twice would be judged by its earliest
        // position.
        for(int i=0;i<codes.length;i++){
            if(codes[i].equals (code)){
                exists = true;
                index = i;
                break;
            }
        }

        if(exists) {
            // Position decides the result: "1" at index 1 gives true, while "840" at its initial
            // index 82 gives false even though it is present.
            if(index >= 82) return ret;
            ret = true;
        }

        return ret;
    }

    // Moves the given code and its name to position 1; the rank argument is not used.
    public static void promote(String code,int rank){
        if(code == null) return;
        if(code.length() == 0) return;

        if(codes == null) return;
        if(names == null) return;

        // Slot 1 must exist before anything can be swapped into it.
        if(1 >= codes.length) return;

        // Example: promote("840", 0) finds "840" at index 82 and swaps it with "1" at index 1.
        // Afterwards containsCode("840") is true and containsCode("1") is false, since "1" now
        // sits at index 82. An unknown code leaves both arrays unchanged.
        for(int i=0;i<codes.length;i++){
            if(codes[i].equals (code)){
                // Already in slot 1, so there is nothing to swap.
                if(i == 1) return;
                String tempCode = codes[1];
                String tempName = names[1];
                codes[1] = codes[i];
                names[1] = names[i];
                codes[i] = tempCode;
                names[i] = tempName;
                break;
            }
        }
    }
}
