/*
 * Looks up text in a compiled XML resource. searchText scans for the first driver element whose
 * first attribute equals the search term, and returns the event text that follows that start tag.
 * The shared instance keeps the Context from the first getInstance call only, and later Contexts
 * are ignored.
 */
package com.quavovo.tnzstroy.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlHelper {
	
	private static XmlHelper mInstance = null;
	
	private Context mContext = null;
	
	private XmlHelper(Context context) {
		mContext = context;
	}
	
	public static XmlHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new XmlHelper(context);
		}
		
		return mInstance;
	}
	
	
	/**
	 * res폴더의 xml파일에대해서만 파싱한다.
	 * @param resXml e.g) R.xml.xxxxx
	 * @param search 검색어 e.g) "파라메터driver명"
	 */
	public String searchText(int resXml, String search) {
		
		XmlResourceParser parser = null;
		String result = null;
		int eventType;
		String name;
		try {
			parser = mContext.getResources().getXml(resXml);
			eventType = parser.getEventType();

			// Set once a match is found, so the loop stops at the first matching driver element.
			boolean inside = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !inside) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("driver")) {
						// Only the attribute at index 0 is compared, whatever its name; a driver
						// tag with no attributes throws, and the catch below returns null.
						String strValue = parser.getAttributeValue(0);
						if (search.equals(strValue)) {
							// Moves one event forward to the element's content; if that event is a
							// tag rather than text, getText yields null.
							eventType = parser.next();
							result = parser.getText();
							inside = true;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException ex) {
			// parse errors are ignored; null is returned
		} catch (Exception ex) {
			// other errors are ignored as well
		} finally {
			// The resource parser is released whether parsing finished, matched early or failed.
			if (parser != null) parser.close();
		}
		
		return result;
	}
	
}
