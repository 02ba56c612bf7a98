/*
 * Holds the text, subject and URL to share; context is never set here.
 */
package unnamed;

import android.content.Context;

public final class ShareContent {
    public Context context;
    public String subject;
    public String text;
    public String url;

    /**
     * Arguments come in the order text, subject, url, which differs from the field order.
     */
    public ShareContent(String str, String str2, String str3) {
        this.subject = str2;
        this.text = str;
        this.url = str3;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
