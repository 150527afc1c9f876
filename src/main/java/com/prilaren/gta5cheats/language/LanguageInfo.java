package com.prilaren.gta5cheats.language;

/**
 * One entry of the language_name array, "prefix#originName#englishName", for example
 * "de#Deutsch#German". The prefix names the assets folder and the locale.
 */
public class LanguageInfo {
    private String prefix;
    private String originName;
    private String englishName;

    /**
     * The arguments follow the order of the array entry: prefix, own name, then English name.
     */
    public LanguageInfo(String prefix, String originName, String englishName) {
        this.prefix = prefix;
        this.originName = originName;
        this.englishName = englishName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getOriginName() {
        return originName;
    }
}
