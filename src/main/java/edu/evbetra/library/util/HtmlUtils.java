package edu.evbetra.library.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * 封装 org.ccil.cowan.tagsoup.Parser 解析 html.
 *
 */
public class HtmlUtils {

	public interface ImageGetter {
		/**
		 * Returns a Drawable for an image in the HTML.
		 *
		 * @param source image source
		 * @param width  image width
		 * @param height image height
		 */
		public Drawable getDrawable(String source, String width, String height);
	}

	public interface TagHandler {
		/**
		 * Handles a tag of the HTML.
		 *
		 * @param opening    {@code true} for opening tags else {@code false}
		 * @param tag        tag name
		 * @param output     the text written so far
		 * @param xmlReader  the underlying parser
		 */
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
	}

	/**
	 * The holder class builds the schema only on first use. After that, every call shares that one
	 * schema.
	 */
	private static class ParserHolder {
		private static final HTMLSchema parser = new HTMLSchema();
	}

	/**
	 * Parses simple HTML.
	 *
	 * @param source HTML文本
	 * @return the parsed text
	 */
	public static Spanned fromHtml(String source) {
		// Same as passing null for both the image getter and the tag handler.
		return fromHtml(source, null, null);
	}

	/**
	 * Parses simple HTML.
	 *
	 * @param source        HTML文本
	 * @param imageGetter   supplies drawables for images, may be {@code null}
	 * @param tagHandlerOpt handles tags, may be {@code null}
	 * @return the parsed text
	 */
	public static Spanned fromHtml(String source, ImageGetter imageGetter,
			TagHandler tagHandlerOpt) {
		// Each call gets a new Parser, so conversions never share parse state.
		Parser reader = new Parser();
		try {
			// Checked SAX exceptions are rethrown unchecked, so callers need no try block.
			reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", ParserHolder.parser);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return new HtmlToSpannedConverter(source, imageGetter, tagHandlerOpt, reader).convert();
	}
}
