/*
 * Works as a SAX handler: convert hands this object to the tagsoup parser and collects the text
 * that the callbacks append into one SpannableStringBuilder. startElement records where each
 * element begins, characters appends text with collapsed white space, and endElement lays a style
 * span from that recorded offset to the current end. Two stacks carry state between the start and
 * end callbacks, one for element offsets and one for font colours. Tags it does not handle itself
 * are passed on, with the same builder, to the optional TagHandler.
 */
package edu.evbetra.library.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Turns HTML parsed by tagsoup into styled text: line breaks, paragraphs, bold, italic, underline,
 * sub- and superscript and images; any other tag goes to the TagHandler.
 */
class HtmlToSpannedConverter extends DefaultHandler {
    private final String source;
    private final HtmlUtils.ImageGetter imageGetter;
    private final HtmlUtils.TagHandler tagHandler;
    private final Parser reader;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Text offsets at which the open elements began, innermost first. Every startElement pushes
     * and every endElement pops, so each end finds its own start.
     */
    private final Deque<Integer> starts = new ArrayDeque<>();
    /**
     * The colours of the open font tags, innermost first; 0 where a tag names no usable colour.
     */
    private final Deque<Integer> fontColors = new ArrayDeque<>();

    HtmlToSpannedConverter(String source, HtmlUtils.ImageGetter imageGetter,
                           HtmlUtils.TagHandler tagHandler, Parser reader) {
        this.source = source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = reader;
    }

    /**
     * Parse errors are rethrown unchecked, so a caller gets either the whole converted text or an
     * exception.
     */
    Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException | SAXException e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.toLowerCase();
        // This is pushed for every tag, handled or not, so the pushes stay paired with the pops in
        // endElement.
        starts.push(text.length());
        if (tag.equals("br")) {
            text.append('\n');
        } else if (tag.equals("p") || tag.equals("div")) {
            newLine();
        } else if (tag.equals("font")) {
            fontColors.push(parseColor(attributes.getValue("color")));
        } else if (tag.equals("img")) {
            Drawable drawable = imageGetter == null ? null : imageGetter.getDrawable(
                    attributes.getValue("src"), attributes.getValue("width"), attributes.getValue("height"));
            if (drawable != null) {
                int start = text.length();
                // An image takes up the single object-replacement character, and the ImageSpan
                // draws the drawable in its place. The span also keeps src as its source. Without
                // a drawable, the image adds nothing.
                text.append('\uFFFC');
                text.setSpan(new ImageSpan(drawable, attributes.getValue("src")), start, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tagHandler != null && !isStyleTag(tag)) {
            tagHandler.handleTag(true, tag, text, reader);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase();
        // An end tag with no matching start gets offset 0, so its span would cover the whole text
        // so far.
        int start = starts.isEmpty() ? 0 : starts.pop();
        Object span = null;
        if (tag.equals("b") || tag.equals("strong")) {
            span = new StyleSpan(Typeface.BOLD);
        } else if (tag.equals("i") || tag.equals("em")) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (tag.equals("u")) {
            span = new UnderlineSpan();
        } else if (tag.equals("sub")) {
            span = new SubscriptSpan();
        } else if (tag.equals("sup")) {
            span = new SuperscriptSpan();
        } else if (tag.equals("font")) {
            // Only a font tag pops the colour stack, so each font end gets the colour pushed by
            // its own start.
            int color = fontColors.isEmpty() ? 0 : fontColors.pop();
            span = color == 0 ? null : new ForegroundColorSpan(color);
        } else if (tag.equals("p") || tag.equals("div")) {
            newLine();
        } else if (tagHandler != null && !isStyleTag(tag) && !tag.equals("br") && !tag.equals("img")) {
            tagHandler.handleTag(false, tag, text, reader);
        }
        // An element that added no text gets no span. For example, an empty <b></b> adds nothing.
        if (span != null && start < text.length()) {
            text.setSpan(span, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Runs of white space count as one space, as in a browser.
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            // For example, "a \n  b" becomes "a b". White space at the very start, or right after
            // a newline, is dropped, because an empty text counts as ending in a newline.
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                int len = text.length();
                char last = len == 0 ? '\n' : text.charAt(len - 1);
                if (last != ' ' && last != '\n') {
                    text.append(' ');
                }
            } else {
                text.append(c);
            }
        }
    }

    /**
     * An unreadable or missing colour gives 0. A fully transparent colour also parses to 0, so it
     * too ends up with no span.
     */
    private static int parseColor(String color) {
        try {
            return color == null ? 0 : Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static boolean isStyleTag(String tag) {
        return tag.equals("b") || tag.equals("strong") || tag.equals("i") || tag.equals("em")
                || tag.equals("u") || tag.equals("font") || tag.equals("sub") || tag.equals("sup") || tag.equals("p")
                || tag.equals("div") || tag.equals("html") || tag.equals("body");
    }

    /**
     * Both the start and the end of p or div go through here, so "<p>a</p><p>b</p>" gives "a\nb\n"
     * instead of blank lines between them. Nothing is added at the start of the text.
     */
    private void newLine() {
        int len = text.length();
        if (len > 0 && text.charAt(len - 1) != '\n') {
            text.append('\n');
        }
    }
}
