/*
 * Parses an XML string by passing its default-charset bytes to MerchantXmlParseService with the
 * target class and type. Null input or any exception during parsing yields null.
 */
package com.um.payment.network.util;

import com.um.payment.network.data.MerchantXmlParseService;

import java.io.ByteArrayInputStream;

public class XmlParser {
	public static Object parseXml(String xml, Class c,int type) {
		ByteArrayInputStream in = null;
		Object obj = null;
		try {
			if (xml != null) {
				byte[] src = xml.getBytes();
				in = new ByteArrayInputStream(src);
				MerchantXmlParseService service = new MerchantXmlParseService();
				obj =  service.parse(in, c,type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
