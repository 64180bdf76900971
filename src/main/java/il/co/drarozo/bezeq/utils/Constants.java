/*
 * Supplies the service's base address and the SOAP request bodies. Each operation puts its
 * parameters as child elements under one element in a fixed namespace, and getSOAPEnvelope wraps
 * such a body in a SOAP 1.1 envelope. Every value passes through element, which escapes it so
 * markup characters in a phone, pin or MID cannot break the XML.
 */
package il.co.drarozo.bezeq.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * The phone-book service: its address, and the SOAP 1.1 bodies of the operations that
 * RequestManager calls.
 */
public class Constants {

	/**
	 * The system property "phonebook.service" points the app at another copy of the service, such
	 * as the stand-in in stubs/; without it the app uses the public site.
	 */
	public static String getServiceAddress() {
		// Read on every call, not cached, so setting the property before a screen asks for the
		// address is enough to redirect it.
		return System.getProperty("phonebook.service", "https://www.phonebook.example");
	}

	public static String getSOAPEnvelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	/**
	 * Asks the service to send a pin code to the phone by SMS.
	 */
	public static String getRegisterUserFromPhoneXML(String phone) {
		return "<RegisterUser xmlns=\"http://tempuri.org/\">" + element("Phone", phone) + "</RegisterUser>";
	}

	/**
	 * Trades the phone and its pin code for a token.
	 */
	public static String getRegisterPincodeXML(String phone, String pincode) {
		return "<RegisterPincode xmlns=\"http://tempuri.org/\">" + element("Phone", phone) + element("Pincode", pincode) + "</RegisterPincode>";
	}

	/**
	 * Looks up one listing by its MID, with the saved token.
	 */
	public static String getFavoriteSearchXML(String mid, Context context) {
		return "<SearchByMID xmlns=\"http://tempuri.org/\">" + element("MID", mid) + element("Token", Application.getToken(context)) + "</SearchByMID>";
	}

	private static String element(String name, String value) {
		// htmlEncode escapes &, <, >, and quotes, so a<b becomes a&lt;b, while other text such as
		// Hebrew passes through unchanged.
		return "<" + name + ">" + TextUtils.htmlEncode(value) + "</" + name + ">";
	}
}
