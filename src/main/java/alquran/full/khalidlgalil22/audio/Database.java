/*
 * Holds fixed per-surah tables for the player, each indexed by surah number minus one. A static
 * block fills three more arrays once, when the class is first used: the revelation-place icons,
 * the bundled asset names and the online URLs. The icons come from surahTypes, and the asset names
 * and URLs come from Config suffixes and the Config base link. Callers pick a surah by index and
 * read its name, verse count, place, icon, title image, asset name and URL from the same position.
 * Every array must therefore keep the same order and at least 114 entries.
 */
package alquran.full.khalidlgalil22.audio;

/**
 * Static per-surah data for the player. Every array has 114 entries in mushaf order:
 * index 0 is Al-Fatihah (surah 1) and index 113 is An-Nas (surah 114).
 */
public class Database {

    /** The reciter's name in Arabic. */
    public static String QARI_NAMES_ARB = "خالد الجليل";

    /** Surah names in Latin letters (common transliterations). */
    public static String[] surahNamesEng = {
            "Al-Fatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisa", "Al-Ma'idah", "Al-An'am",
            "Al-A'raf", "Al-Anfal", "At-Tawbah", "Yunus", "Hud", "Yusuf",
            "Ar-Ra'd", "Ibrahim", "Al-Hijr", "An-Nahl", "Al-Isra", "Al-Kahf",
            "Maryam", "Taha", "Al-Anbiya", "Al-Hajj", "Al-Mu'minun", "An-Nur",
            "Al-Furqan", "Ash-Shu'ara", "An-Naml", "Al-Qasas", "Al-'Ankabut", "Ar-Rum",
            "Luqman", "As-Sajdah", "Al-Ahzab", "Saba", "Fatir", "Ya-Sin",
            "As-Saffat", "Sad", "Az-Zumar", "Ghafir", "Fussilat", "Ash-Shura",
            "Az-Zukhruf", "Ad-Dukhan", "Al-Jathiyah", "Al-Ahqaf", "Muhammad", "Al-Fath",
            "Al-Hujurat", "Qaf", "Adh-Dhariyat", "At-Tur", "An-Najm", "Al-Qamar",
            "Ar-Rahman", "Al-Waqi'ah", "Al-Hadid", "Al-Mujadilah", "Al-Hashr", "Al-Mumtahanah",
            "As-Saff", "Al-Jumu'ah", "Al-Munafiqun", "At-Taghabun", "At-Talaq", "At-Tahrim",
            "Al-Mulk", "Al-Qalam", "Al-Haqqah", "Al-Ma'arij", "Nuh", "Al-Jinn",
            "Al-Muzzammil", "Al-Muddaththir", "Al-Qiyamah", "Al-Insan", "Al-Mursalat", "An-Naba",
            "An-Nazi'at", "'Abasa", "At-Takwir", "Al-Infitar", "Al-Mutaffifin", "Al-Inshiqaq",
            "Al-Buruj", "At-Tariq", "Al-A'la", "Al-Ghashiyah", "Al-Fajr", "Al-Balad",
            "Ash-Shams", "Al-Layl", "Ad-Duha", "Ash-Sharh", "At-Tin", "Al-'Alaq",
            "Al-Qadr", "Al-Bayyinah", "Az-Zalzalah", "Al-'Adiyat", "Al-Qari'ah", "At-Takathur",
            "Al-'Asr", "Al-Humazah", "Al-Fil", "Quraysh", "Al-Ma'un", "Al-Kawthar",
            "Al-Kafirun", "An-Nasr", "Al-Masad", "Al-Ikhlas", "Al-Falaq", "An-Nas"
    };

    /** Surah names in Arabic, without the word سورة. */
    public static String[] surahNamesArb = {
            "الفاتحة", "البقرة", "آل عمران", "النساء", "المائدة", "الأنعام", "الأعراف", "الأنفال",
            "التوبة", "يونس", "هود", "يوسف", "الرعد", "إبراهيم", "الحجر", "النحل",
            "الإسراء", "الكهف", "مريم", "طه", "الأنبياء", "الحج", "المؤمنون", "النور",
            "الفرقان", "الشعراء", "النمل", "القصص", "العنكبوت", "الروم", "لقمان", "السجدة",
            "الأحزاب", "سبأ", "فاطر", "يس", "الصافات", "ص", "الزمر", "غافر",
            "فصلت", "الشورى", "الزخرف", "الدخان", "الجاثية", "الأحقاف", "محمد", "الفتح",
            "الحجرات", "ق", "الذاريات", "الطور", "النجم", "القمر", "الرحمن", "الواقعة",
            "الحديد", "المجادلة", "الحشر", "الممتحنة", "الصف", "الجمعة", "المنافقون", "التغابن",
            "الطلاق", "التحريم", "الملك", "القلم", "الحاقة", "المعارج", "نوح", "الجن",
            "المزمل", "المدثر", "القيامة", "الإنسان", "المرسلات", "النبأ", "النازعات", "عبس",
            "التكوير", "الانفطار", "المطففين", "الانشقاق", "البروج", "الطارق", "الأعلى", "الغاشية",
            "الفجر", "البلد", "الشمس", "الليل", "الضحى", "الشرح", "التين", "العلق",
            "القدر", "البينة", "الزلزلة", "العاديات", "القارعة", "التكاثر", "العصر", "الهمزة",
            "الفيل", "قريش", "الماعون", "الكوثر", "الكافرون", "النصر", "المسد", "الإخلاص",
            "الفلق", "الناس"
    };

    /** Number of verses in each surah, as a String. */
    public static String[] surahVerseCounts = {
            "7", "286", "200", "176", "120", "165", "206", "75", "129", "109", "123", "111",
            "43", "52", "99", "128", "111", "110", "98", "135", "112", "78", "118", "64",
            "77", "227", "93", "88", "69", "60", "34", "30", "73", "54", "45", "83",
            "182", "88", "75", "85", "54", "53", "89", "59", "37", "35", "38", "29",
            "18", "45", "60", "49", "62", "55", "78", "96", "29", "22", "24", "13",
            "14", "11", "11", "18", "12", "12", "30", "52", "52", "44", "28", "28",
            "20", "56", "40", "31", "50", "40", "46", "42", "29", "19", "36", "25",
            "22", "17", "19", "26", "30", "20", "15", "21", "11", "8", "8", "19",
            "5", "8", "8", "11", "11", "8", "3", "9", "5", "4", "7", "3",
            "6", "3", "5", "4", "5", "6"
    };

    /** Place of revelation ("مكية" = Meccan, "مدنية" = Medinan), standard Tanzil / King Fahd Mushaf classification. */
    public static String[] surahTypes = {
            "مكية", "مدنية", "مدنية", "مدنية", "مدنية", "مكية", "مكية", "مدنية",
            "مدنية", "مكية", "مكية", "مكية", "مدنية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مدنية", "مكية", "مدنية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مدنية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مدنية", "مدنية",
            "مدنية", "مكية", "مكية", "مكية", "مكية", "مكية", "مدنية", "مكية",
            "مدنية", "مدنية", "مدنية", "مدنية", "مدنية", "مدنية", "مدنية", "مدنية",
            "مدنية", "مدنية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مدنية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مدنية", "مدنية", "مكية", "مكية", "مكية", "مكية", "مكية",
            "مكية", "مكية", "مكية", "مكية", "مكية", "مدنية", "مكية", "مكية",
            "مكية", "مكية"
    };

    /** Icon for the place of revelation: R.drawable.mecca or R.drawable.medina, matching surahTypes. */
    public static int[] mecca_medina = new int[114];

    /** Title image of each surah: R.drawable.sura_001 to R.drawable.sura_114. */
    public static int[] surahTitleImages = {
            R.drawable.sura_001, R.drawable.sura_002, R.drawable.sura_003, R.drawable.sura_004, R.drawable.sura_005, R.drawable.sura_006,
            R.drawable.sura_007, R.drawable.sura_008, R.drawable.sura_009, R.drawable.sura_010, R.drawable.sura_011, R.drawable.sura_012,
            R.drawable.sura_013, R.drawable.sura_014, R.drawable.sura_015, R.drawable.sura_016, R.drawable.sura_017, R.drawable.sura_018,
            R.drawable.sura_019, R.drawable.sura_020, R.drawable.sura_021, R.drawable.sura_022, R.drawable.sura_023, R.drawable.sura_024,
            R.drawable.sura_025, R.drawable.sura_026, R.drawable.sura_027, R.drawable.sura_028, R.drawable.sura_029, R.drawable.sura_030,
            R.drawable.sura_031, R.drawable.sura_032, R.drawable.sura_033, R.drawable.sura_034, R.drawable.sura_035, R.drawable.sura_036,
            R.drawable.sura_037, R.drawable.sura_038, R.drawable.sura_039, R.drawable.sura_040, R.drawable.sura_041, R.drawable.sura_042,
            R.drawable.sura_043, R.drawable.sura_044, R.drawable.sura_045, R.drawable.sura_046, R.drawable.sura_047, R.drawable.sura_048,
            R.drawable.sura_049, R.drawable.sura_050, R.drawable.sura_051, R.drawable.sura_052, R.drawable.sura_053, R.drawable.sura_054,
            R.drawable.sura_055, R.drawable.sura_056, R.drawable.sura_057, R.drawable.sura_058, R.drawable.sura_059, R.drawable.sura_060,
            R.drawable.sura_061, R.drawable.sura_062, R.drawable.sura_063, R.drawable.sura_064, R.drawable.sura_065, R.drawable.sura_066,
            R.drawable.sura_067, R.drawable.sura_068, R.drawable.sura_069, R.drawable.sura_070, R.drawable.sura_071, R.drawable.sura_072,
            R.drawable.sura_073, R.drawable.sura_074, R.drawable.sura_075, R.drawable.sura_076, R.drawable.sura_077, R.drawable.sura_078,
            R.drawable.sura_079, R.drawable.sura_080, R.drawable.sura_081, R.drawable.sura_082, R.drawable.sura_083, R.drawable.sura_084,
            R.drawable.sura_085, R.drawable.sura_086, R.drawable.sura_087, R.drawable.sura_088, R.drawable.sura_089, R.drawable.sura_090,
            R.drawable.sura_091, R.drawable.sura_092, R.drawable.sura_093, R.drawable.sura_094, R.drawable.sura_095, R.drawable.sura_096,
            R.drawable.sura_097, R.drawable.sura_098, R.drawable.sura_099, R.drawable.sura_100, R.drawable.sura_101, R.drawable.sura_102,
            R.drawable.sura_103, R.drawable.sura_104, R.drawable.sura_105, R.drawable.sura_106, R.drawable.sura_107, R.drawable.sura_108,
            R.drawable.sura_109, R.drawable.sura_110, R.drawable.sura_111, R.drawable.sura_112, R.drawable.sura_113, R.drawable.sura_114
    };

    /** Bundled recording of each surah: asset file name "001" + Config.AUDIO_FORMAT and so on. */
    public static String[] surahAssetFiles = new String[114];

    /** Online recording of each surah: Config.QLink + "001" + Config.AUDIO_Online and so on. */
    public static String[] surahOnlineUrls = new String[114];

    // Locale.US: with an Arabic default locale, %d would print Arabic-Indic digits.
    static {
        // Runs once at class initialisation, after the array initialisers above it, because Java
        // runs static initialisers in source order. surahTypes must stay declared above this
        // block, or it would still be null here. The bound of 114 is fixed, so any array touched
        // here with fewer entries would throw during class initialisation, and every later use of
        // Database would then fail.
        for (int i = 0; i < 114; i++) {
            // Pads the surah number to three digits with zeros: i = 0 gives "001", i = 8 gives
            // "009" and i = 113 gives "114". This matches the sura_NNN drawable numbering.
            String num = String.format(java.util.Locale.US, "%03d", i + 1);
            // Only an exact match of the Medinan label picks the medina icon, and any other value
            // falls back to mecca. For example surahTypes[1] is Medinan, so mecca_medina[1] is
            // R.drawable.medina, while index 0 gets R.drawable.mecca.
            mecca_medina[i] = "مدنية".equals(surahTypes[i]) ? R.drawable.medina : R.drawable.mecca;
            surahAssetFiles[i] = num + Config.AUDIO_FORMAT;
            // The parts are joined with no separator. With i = 113 the URL is Config.QLink, then
            // "114", then Config.AUDIO_Online, so the base link must end exactly where the file
            // name begins.
            surahOnlineUrls[i] = Config.QLink + num + Config.AUDIO_Online;
        }
    }
}
