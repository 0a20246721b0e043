package com.galdetia.doraemon.config;

/**
 * App-wide theme and session settings, read and written directly by the screens. The defaults
 * let a first start draw before any theme or setting has been loaded.
 */
public class ThemeSettings {

    public static String companyId = "demo";
    public static String memberId = "m001";

    /**
     * 0 is the default layout; 1, 2 and 3 are the themed layout families.
     */
    public static int layoutType = 0;
    public static int textStyle = 0;

    /**
     * Colour strings in a form Color.parseColor accepts, such as "#FF3F51B5".
     */
    public static String themeColor = "#FF2196F3";
    public static String foregroundColor = "#FF263238";
    public static String accentColor = "#FFFF9800";

    public static boolean multiStore = false;
    public static int tabBarHeight = 0;
    public static int homeStatus = 0;
    /**
     * Set while a course-info page waits to be opened.
     */
    public static Boolean pendingCourseInfo = Boolean.FALSE;

    public static boolean hasPassCardModule = false;
    public static boolean hasPassCardTimeModule = false;
    public static boolean hasPassCardCountModule = false;
    public static boolean hasPassCardPackageModule = false;
    public static boolean usePassCardQrPassive = false;
}
