/*
 * Talks to a SOAP search service and parses its XML replies into Response objects. Each request
 * body comes from Constants envelopes and is posted by getResponseFromRequest through
 * b144HttpHelper. The reply is then scanned one tag at a time by getTextContentFromResponse, which
 * returns an empty string whenever a value cannot be found, and the public methods treat that
 * empty string as failure. Apart from the registration call, which runs on its own thread,
 * requests block the calling thread. uploadPicture uses its own HTTP client and returns a message
 * string instead of a Response.
 */
package il.co.drarozo.bezeq.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import il.co.drarozo.bezeq.FavoriteModel;
import il.co.drarozo.bezeq.utils.Application;
import il.co.drarozo.bezeq.utils.Constants;
import il.co.drarozo.bezeq.view.activities.WebviewWrapperActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class RequestManager {

	
	public static void getPincodeFromRegisterUserWithPhone(final String phoneNumber){
		// The request runs on a new thread, so the method returns at once and the reply is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getResponseFromRequest(Constants.getSOAPEnvelope(Constants.getRegisterUserFromPhoneXML(phoneNumber)));
			}
		}).start();
	}
	
	public static Response getTokenFromRegisterUserWithPincode(String phoneNumber, String pincode){
		String response = getResponseFromRequest(Constants.getSOAPEnvelope(Constants.getRegisterPincodeXML(phoneNumber, pincode)));
		Response res = new Response();
		// The token is read from the hdr_Tokken element. When it is missing, the IndicatorMessage
		// text becomes the content of the failed Response.
		String token = getTextContentFromResponse(response, "hdr_Tokken");
		if(token.equals("")){
			res.content = getTextContentFromResponse(response, "IndicatorMessage");
			res.didSucceed = false;
		} else {
			res.content = token;
			res.didSucceed = true;
		}
		return res;
		
	}
	
	
	public static Response getFavoriteObjectFromMID(String mid, Context context){
		String response = getResponseFromRequest(Constants.getSOAPEnvelope(Constants.getFavoriteSearchXML(mid, context)));
		String name = getTextContentFromResponse(response, "Name");
		String city = getTextContentFromResponse(response, "City");
		String street = getTextContentFromResponse(response, "Street");
		String houseNumber = getTextContentFromResponse(response, "HouseNo");
		// The address is built as street, house number, comma, city; for example "Main", "5",
		// "Town" gives "Main 5, Town".
		String address = street + " " + houseNumber + ", " + city;
		String telephone = getTextContentFromResponse(response, "Phone");
		
		Response res  = new Response();
		// Fails when the name or phone is empty or all three address parts are empty, and content
		// then stays null.
		if(name.equals("") || (street + houseNumber + city).equals("") || telephone.equals("")){
			res.didSucceed = false;
		} else {
			FavoriteModel model = new FavoriteModel();
			model.setName(name);
			model.setAddress(address);
			model.setTelephone(telephone);
			model.setMid(mid);	
			res.content = model;
			res.didSucceed = true;
		}
		
		
		return res;
	}
	
	/**
	 * Only the element's first child is read, and only if it is text or CDATA. A null element, an
	 * empty element or one whose first child is another element gives an empty string.
	 */
	public static String getCharacterDataFromElement(Element e) {
        if (e != null) {
         Node child = e.getFirstChild();
         if (child instanceof CharacterData) {
          CharacterData cd = (CharacterData) child;
          return cd.getData();
         }
        }
        return "";
   }
	
	private static String getResponseFromRequest(String body){
		// Posts with at most 4 attempts, 10-second connect and read timeouts, and UTF-8 decoding
		// of the reply.
		String response = b144HttpHelper.httpPost(Constants.getServiceAddress() + "/mobile_ws/searchservice.asmx", body, 4, 10000, 10000, "UTF-8");
		Log.d("PHONERESPONSE", "..............The response is = " + response);
		return response != null ? response : "Error";
	}

	/**
	 * The whole reply is parsed again for every tag looked up, and only the first element with
	 * that tag is read. Any parse error, such as an empty or non-XML reply, is swallowed and
	 * yields an empty string.
	 */
	private static String getTextContentFromResponse(String response, String tag){
		Document doc;
		String returnString = "";
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    InputSource is = new InputSource();
		    is.setCharacterStream(new StringReader(response));
		    doc = docBuilder.parse(is);
		    returnString = RequestManager.getCharacterDataFromElement((Element)	doc.getElementsByTagName(tag).item(0));
		} catch(Exception e){
			
		}
		return returnString;
	}

       
        
    public static String uploadPicture(Bitmap bitmap, Context context){
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
    	byte[] bitmapdata = bos.toByteArray();

    	BasicHttpParams bhParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(bhParams, 8000);
		HttpConnectionParams.setSoTimeout(bhParams, 8000);
		final HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
				// At most four executions are allowed, and only a NoHttpResponseException leads to
				// another attempt. The upload is a POST with an entity, so it fails the idempotent
				// check below.
				if (executionCount >= 4) {
					return false;
				} else if (exception instanceof NoHttpResponseException) {
					return true;
				} else if (exception instanceof SSLHandshakeException) {
					return false;
				}
				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				boolean idempotent = (!(request instanceof HttpEntityEnclosingRequest));
				if (idempotent) {
					return true;
				}
				return false;
			}
		};
		DefaultHttpClient mHttpClient = new DefaultHttpClient(bhParams);
		mHttpClient.setHttpRequestRetryHandler(retryHandler);
		HttpPost mHttpPost = new HttpPost(Constants.getServiceAddress() + "/mobile_ws/UploadMobilePic.aspx");
		mHttpPost.addHeader("filename", "image.png");
		mHttpPost.addHeader("memberId", WebviewWrapperActivity.memberIdForCameraUpload);
		mHttpPost.addHeader("Token", Application.getToken(context));
		HttpResponse response = null;
		ByteArrayEntity se = new ByteArrayEntity(bitmapdata);
		se.setContentType("application/octet-stream");
		mHttpPost.setEntity(se);
		try {
			response = mHttpClient.execute(mHttpPost);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 
		// Default failure message, kept when execution throws, when no response arrives, or when
		// the body does not start with "True".
		String s = "התמונה לא התקבלה, בדוק את חיבור האינטרנט ונסה שנית";
		try {
			if (response != null) {
				String apiResponse = EntityUtils.toString(response.getEntity());
				if(apiResponse.startsWith("True")){
					s = "התמונה התקבלה, ותפורסם תוך 48 שעות על פי שיקולי האתר";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Shut down after the body has been read, releasing the client's connections on both the
		// success and failure paths.
		mHttpClient.getConnectionManager().shutdown();
		return s;
    }
	
	
}
