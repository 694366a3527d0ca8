/*
 * Turns an HTML string into styled text and replaces each link span with one that first offers the
 * click to an optional handler. When no handler is given, or the handler returns false, the click
 * plays touch feedback and opens the URL through WearIntents. Links are replaced only when the
 * decoded text is spannable; otherwise the text is returned unchanged.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * @see Html
 */
@ClassMetadata(clazz = 2542099205243992667L, container = 2542099205243992667L, user = true)
public class HtmlSpanned {

    @MethodMetadata(method = -1117936642880438621L)
    public HtmlSpanned() {
    }

    /**
     * @param source      HTML string to decode
     * @param linkHandler handler asked first when a link is clicked, may be null
     * @see Html#fromHtml(String)
     */
    @MethodMetadata(method = -1683554644286716712L)
    public static Spanned fromHtml(String source, LinkHandler linkHandler) {
        Spanned spanned = Html.fromHtml(source);
        if (spanned instanceof Spannable) {
            Spannable s = (Spannable) spanned;
            // getSpans returns an array, so adding and removing spans inside the loop does not
            // disturb the iteration.
            URLSpan[] urls = s.getSpans(0, s.length(), URLSpan.class);

            for (URLSpan span : urls) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                InterceptURLSpan urlSpan = new InterceptURLSpan(span, linkHandler);
                // The wrapper covers the same range as the old span, and removing the old span
                // keeps a click from firing both.
                s.setSpan(urlSpan, start, end, 0);
                s.removeSpan(span);
            }
        }
        return spanned;
    }

    /**
     * @see URLSpan
     */
    @ClassMetadata(clazz = -415001813489731296L, container = -415001813489731296L, user = true)
    private static class InterceptURLSpan extends URLSpan {
        @FieldMetadata(field = -95133697588088280L)
        private URLSpan span;
        @FieldMetadata(field = 287400299830406400L)
        private LinkHandler handler;

        @MethodMetadata(method = 251868661279980768L)
        public InterceptURLSpan(URLSpan span, LinkHandler linkHandler) {
            // Passing the URL to super keeps the base class holding the same value as the wrapped
            // span.
            super(span.getURL());
            this.span = span;
            this.handler = linkHandler;
        }

        @MethodMetadata(method = -995998686566967984L)
        @Override
        public String getURL() {
            return span.getURL();
        }

        @MethodMetadata(method = 4676366995930209168L)
        @Override
        public int getSpanTypeId() {
            // Reports the wrapped span's type id, so code that identifies spans by type id treats
            // the wrapper as an ordinary URL span.
            return span.getSpanTypeId();
        }

        @MethodMetadata(method = 644700521014597923L)
        @Override
        public void onClick(View widget) {
            String url = getURL();
            // Returning true from the handler consumes the click; false, or no handler, falls
            // through to the default open.
            if (handler == null || !handler.onInterceptLink(url)) {
                VibrationAndSound.playTouchFeedback(widget.getContext());
                WearIntents.openURL(widget.getContext(), getURL());
            }
        }
    }

    @ClassMetadata(clazz = 455491383023509263L, container = 455491383023509263L, user = true)
    public interface LinkHandler {

        /**
         * Return true if the link was handled, which stops the default open.
         */
        @MethodMetadata(method = -734342049808304717L)
        boolean onInterceptLink(String url);
    }
}
