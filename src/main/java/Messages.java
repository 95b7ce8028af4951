public final class Messages {


    //=========================================================
    /** Текст при подгрузке всяких страниц и т.д. */
    public static String loadingMsg = "\n\n\n Подгружаю \n\n";

    /** Вкладка "сейчас рядом". */
    public static String nowNearby = "Сейчас рядом";
    /** Вкладка "были рядом". */
    public static String wereNearby = "Были рядом";

    /** Отображаемый текст во время регистрации. */
    public static String registeringMsg = "\n\n\n Регистрирую \n\n";
    /** Отображаемый текст во время сохранения. */
    public static String savingMsg = "\n\n\n Сохраняю \n\n";

    /** Отображаемый текст во время отправки запроса дружбы. */
    public static String sendingFriendRequestMsg = "\n\n\n Отправляю запрос на дружбу \n\n";

    /** Начало текста при удалении из друзей. */
    public static String deletePrefix = "\n\n\n Удалить ";
    /** Окончание текста при удалении из друзей. */
    public static String deleteSuffix = " из друзей? \n\n";

    /** Отображаемый текст во время отсылки смс сообщения. */
    public static String sendingSmsMsg = "\n\n\n Отсылаю sms \n\n";

    /** Начало текста при добавлении в чёрный список. */
    public static String addPrefix = "\n\n\n Добавляю ";
    /** Окончание текста при добавлении в чёрный список. */
    public static String blacklistSuffix = " в черный список. \n\n";

    /** Отображаемый текст во время загрузки категорий. */
    public static String loadingCategoriesMsg = "\n\n\n Загружаю список \n категорий \n\n";

    /** Короткий отображаемый текст во время загрузки. */
    public static String loadingShortMsg = "\n\n\n Загружаю \n\n";

    /** Отображаемый текст если нет ничего. */
    public static String noDataMsg = "\n\n\n Нет данных. \n\n";

    /** Начало текста когда отсылаем подтверждение дружбы. */
    public static String sendingConfirmMsg = "\n\n\n Отправляю подтверждение ";
    /** Окончание текста когда отсылаем подтверждение дружбы. */
    public static String friendshipSuffix = "на дружбу! \n\n";

    /** Сообщение появляющееся после отправки смс. */
    public static String smsSentMsg = "SMS сообщение отправлено.";

    /** Сообщение во время выбора точки доступа. */
    public static String chooseAccessPointMsg = "\n\n Выберите правильную точку доступа. \n\n";

    /** Сообщение во время отсылки отказа. */
    public static String sendingRejectionMsg = "\n\n\n Отправляю отказ \n\n";

    /** Начало текста при удалении из друзей и т.д. */
    public static String deletingPrefix = "\n\n\n Удаляю ";
    /** Конец текста при удалении из друзей. */
    public static String deletingSuffix = " из друзей \n\n";

    /** Сообщение во время запроса. */
    public static String requestingMsg = "\n\n\n Запрашиваю \n\n";

    /** Начало текста при добавлении пользователя в друзья. */
    public static String addUserPrefix = "\n\n Добавить пользователя ";
    /** Окончание текста при добавлении пользователя в друзья. */
    public static String addUserSuffix = " в друзья? \n\n";

    /** Сообщение во время входа. */
    public static String enteringMsg = "\n\n\n Вхожу \n\n";

    /** Empty text. */
    public static String emptyText = "";
   //=========================================================
    /** Текст в экране о нас. */
    public static String aboutText = "ДругВокруг - мобильное приложение про людей и для людей. С помощью него, ты будешь знать, кто сейчас тебя окружает";
    /** Продолжение текста в экране о нас. */
    public static String aboutDescription = "легко и непринужденно заводить новые знакомства, быть всегда на связи со своими друзьями и знать, чем они занимаются. \n  ";
    
    /** Текст в экране help. */
    public static String helpText = "Есть вопросы или предложения? Напиши нам! " +
            "С нетерпением будем ждать твои пожелания, замечания и советы, чтобы " +
            "сделать ДругВокруг еще интереснее, удобнее и полезнее! " +
            "Также ты можешь писать пользователю \u0081ДругВокруг\u007f, который с самого " +
            "начала у тебя в друзьях ;)";

    /** Текст в экране help (короткий). */
    public static String helpTextShort = "Есть вопросы или предложения? Напиши нам! " +
            "Также ты можешь писать \u0081ДругВокруг\u007f, который с самого начала у тебя в " +
            "друзьях ;)";
   //=========================================================

}
