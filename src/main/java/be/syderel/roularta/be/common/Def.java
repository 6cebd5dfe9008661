/*
 * Shared constants: the success and failure result codes, the dd/MM/yyyy date pattern, and names
 * for the cache folder, font folder and one font file.
 */
package be.syderel.roularta.be.common;

public class Def {

    public static final int RST_CODE_OK = 200;
    public static final int RST_CODE_FAIL = 1;

    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String CACHE_FOLDER_NAME = ".knack";
    public static final String FONT_FOLDER_NAME = "fonts";
    public static final String FONT_NAME_MdCn = "HelveticaNeueLTPro-MdCn.otf";
}
