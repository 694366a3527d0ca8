/* Stand-in for the wearable support library's ComplicationText (android.support.wearable.complications): a plain text, or the current time
   formatted with a SimpleDateFormat pattern and put in place of ^1 in its surrounding text. */
package android.support.wearable.complications;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplicationText {
    private final CharSequence text;
    private final String format;

    private ComplicationText(CharSequence text, String format) {
        this.text = text;
        this.format = format;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text, null);
    }

    /** The text to show at the given time. */
    public CharSequence getText(Context context, long dateTimeMillis) {
        if (format == null)
            return text;
        String time = new SimpleDateFormat(format).format(new Date(dateTimeMillis));
        return text == null ? time : text.toString().replace("^1", time);
    }

    public static final class TimeFormatBuilder {
        private String format;
        private CharSequence surroundingText;

        public TimeFormatBuilder setFormat(String format) {
            this.format = format;
            return this;
        }

        public TimeFormatBuilder setSurroundingText(CharSequence surroundingText) {
            this.surroundingText = surroundingText;
            return this;
        }

        public ComplicationText build() {
            if (format == null)
                throw new IllegalStateException("Format must be specified.");
            return new ComplicationText(surroundingText, format);
        }
    }
}
