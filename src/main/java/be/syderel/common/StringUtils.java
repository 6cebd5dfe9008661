package be.syderel.common;

public class StringUtils {
    /**
     * Shortens a given message to a specific length, ending it with "...".
     * If the message is already short enough, just returns the message
     * passed in.
     *
     * @param message       Message
     * @param messageLength Max message length
     * @return the shortened message
     */
    public static String shorten(String message, int messageLength) {
        if (message.length() <= messageLength) return message;
        StringBuffer result = new StringBuffer(message.substring(0, messageLength));
        result.replace(messageLength - 3, messageLength + 1, "...");
        return result.toString();
    }
}
