/*
 * Holds shared values: a log-tag builder that gives tags like "as-commons : Wav", and the maximum
 * message lengths for Twitter and Facebook posts.
 */
package be.syderel.common;

public class Constants {
    
    private static final String LOG_TAG_FORMAT = "%s : %s";
    private static final String LOG_TAG_PREFIX = "as-commons";
    
    public static String getLogTag(Class<?> clazz) {
        return String.format(LOG_TAG_FORMAT, LOG_TAG_PREFIX, clazz.getSimpleName());
    }
    
    public static final int MAX_MESSAGE_LENGTH_TWITTER = 140;
    public static final int MAX_MESSAGE_LENGTH_FACEBOOK = 419;
}
