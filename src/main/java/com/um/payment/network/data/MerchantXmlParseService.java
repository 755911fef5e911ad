package com.um.payment.network.data;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Reads an answer XML into a bean: each element whose name has a setter set&lt;Name&gt;(String) on
 * the bean class gives that property its text.
 */
public class MerchantXmlParseService {

	public Object parse(InputStream in, Class beanClass, int type) throws Exception {
		// The bean class needs a public no-argument constructor.
		Object bean = beanClass.newInstance();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "UTF-8");
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (event == XmlPullParser.TEXT && name != null && name.length() > 0) {
				// Element orderId gives setOrderId; only public setters taking a String are found.
				String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
				try {
					Method method = beanClass.getMethod(setter, String.class);
					method.invoke(bean, parser.getText().trim());
				} catch (NoSuchMethodException e) {
					// an element the bean does not keep
				}
			} else if (event == XmlPullParser.END_TAG) {
				// Closing any element stops further text from going to the last opened one.
				name = null;
			}
		}
		return bean;
	}
}
