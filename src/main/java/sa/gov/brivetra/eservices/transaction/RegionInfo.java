/*
 * Holds one region's code and its English and Arabic descriptions, together with the language
 * chosen when it was built. toString returns the Arabic description when that language is Arabic
 * and the English one otherwise. A list widget that renders items through toString therefore shows
 * the localized name.
 */
package sa.gov.brivetra.eservices.transaction;

import sa.gov.brivetra.commons.utils.Locale;

public class RegionInfo {

    private String regionCode;
    private String englishDescription;
    private String arabicDescription;
    private Locale.Language currentLanguage;

    public RegionInfo(String regionCode, String englishDescription, String arabicDescription, Locale.Language lang) {

        this.regionCode = regionCode;
        this.englishDescription = englishDescription;
        this.arabicDescription = arabicDescription;
        this.currentLanguage = lang;

    }


    public String getRegionCode() {
        return regionCode;
    }

    public String getEnglishDescription() {
        return englishDescription;
    }

    public String getArabicDescription() {
        return arabicDescription;
    }

    @Override
    public String toString() {
        return currentLanguage == Locale.Language.Arabic ? this.arabicDescription : this.englishDescription;
    }


}
