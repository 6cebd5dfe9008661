package be.syderel.common.c2dm;

public class GCMMessageConstants {
    /**
     * The key used in a Bundle to access the message string in a C2DM message.
     */
    public static final String BUNDLE_KEY_MESSAGE = "alert";
}
