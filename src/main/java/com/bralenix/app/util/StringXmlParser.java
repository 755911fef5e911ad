/*
 * Reads an XML stream as UTF-8 with an Android pull parser and passes the first attribute value
 * and the text of each <string> element to a callback. The two overloads differ only in the
 * callback type, a ResourceStringListener or a ResourceStringSink, and both return without parsing
 * when the stream or the callback is null.
 */
package com.bralenix.app.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringXmlParser {
	
	public static void parseStrings(InputStream is, ResourceStringListener listener) throws IOException, XmlPullParserException {
		if (is == null || listener == null) {
			return;
		}
		
		final String TAG_STRING = "string";
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "utf-8");
        int eventType = xmlPullParser.getEventType();
        // The loop stops at END_DOCUMENT. Inside the START_TAG branch, nextText() already moves to
        // the element's end tag, so the following next() resumes after that element.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // For <string name="ok">Done</string> the callback receives ("ok", "Done"). A
                // <string> with no attributes makes getAttributeValue(0) throw, and one that
                // contains child elements makes nextText() throw XmlPullParserException.
                case XmlPullParser.START_TAG:
                	// the first attribute of a <string> element is taken as its key
                	if (TAG_STRING.equals(xmlPullParser.getName()))
                		listener.onString(xmlPullParser.getAttributeValue(0), xmlPullParser.nextText());
                	break;
            }
            eventType = xmlPullParser.next();
        }
	}
	
	public static void parseStrings(InputStream is, ResourceStringSink sink) throws IOException, XmlPullParserException {
		if (is == null || sink == null) {
			return;
		}
		
		final String TAG_STRING = "string";
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "utf-8");
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                	// Matching works the same way as in the listener overload. Elements with any
                	// other name are skipped, and so is their text.
                	if (TAG_STRING.equals(xmlPullParser.getName()))
                		sink.putString(xmlPullParser.getAttributeValue(0), xmlPullParser.nextText());
                	break;
            }
            eventType = xmlPullParser.next();
        }
	}

}
