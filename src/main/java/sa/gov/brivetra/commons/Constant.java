package sa.gov.brivetra.commons;

/************************************************
 * Constant class used for all constants needed for this app.
 ***********************************************/
public class Constant {
    /**** Database related constants ***/
    /** The DB name of the application */
    public final static String DBName = "sa.gov.brivetra.db";
    /** The DB Path of the application */
    public final static String DBPath = "/data/data/sa.gov.brivetra/databases/";
    /** The DB asset initial name of the application */
    public final static String DBAssetName = "db/sa.gov.brivetra.db";
    /** DB DateTime format needed on data retrieval */
    public static final String DBDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    /** Minimum Date & time in DB Date format */
    public static final String DBStartDateTime = "1985-01-21 10:51:35";
    /**
     * Date-only form of DBDateTimeFormat, without the time part.
     */
    public static final String DateFormat  = "yyyy-MM-dd";
    public static final String DateFormat2 = "dd/MM/yyyy";
    public static final String TimeFormat = "HH:mm aa";

    /**** WebService related constants ***/
    /** DateTime format needed on data retrieval */
    public static final String WebServiceDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * The day field comes before the month field here, the reverse of WebServiceDateTimeFormat.
     */
    public static final String WebServiceDateTimeFormat2 = "yyyy-dd-MM'T'HH:mm:ss";
    /** Minimum Date & time in WebService Date format */
    public static final String WebServiceStartDateTime = "1985-01-21T10:51:35";
    /**
     * Uses the same layout as WebServiceDateTimeFormat, set to the earliest year that layout can
     * hold.
     */
    public static final String DefaultVaccinationActualDate = "0001-01-01T00:00:00";
    /**
     * First year on the Hijri year wheel. A year maps to wheel index year minus 1410, so 1410 is
     * index 0 and 1445 is index 35.
     */
    public static final int StartUmmAlquraYear = 1410;

    /**** All constants ***/
    /** Support Email */
    public static final String SupportEmail = "support@ministry.example";
    /** Portal Address (Home Page) */
    public static final String MOHPortal = "http://www.ministry.example";
    /** Portal Address English version (Home Page) */
    public static final String MOHPortal_EN = "http://www.ministry.example/en/";
    /** Set the Tag generic generator used to filter on log cat usage */
    public static final String AppName = "MOH";

    /**
     * These three values are in Android package-name form, not display names.
     */
    public static final String VaccinationApps = "sa.gov.brivetra.eservices.vaccination";
    public static final String CitizenVoiceApps = "sa.gov.brivetra.cv";
    public static final String GISApps = "sa.gov.brivetra.gis";

    /** Name of the tag name for all logs */
    public static final String LogTag  =  AppName;
}
