/*
 * Performs a blocking HTTP POST of an XML body and returns the reply as text. A fresh
 * DefaultHttpClient is built per call with the given timeouts and a retry handler bounded by
 * maxNetworkRetries, and it is shut down before returning. Every failure, whether a thrown
 * exception or a status of 400 or above, is logged and gives an empty string, so callers never
 * receive null.
 */
package il.co.drarozo.bezeq.networking;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class b144HttpHelper {

	public static String httpPost(String urlString, String xmlBody,
			final int maxNetworkRetries, int connectionTimeout,
			int readTimeOut, String responseEncoding) {

		// Permits all StrictMode checks on the calling thread so the blocking network call is not
		// rejected there. The relaxed policy stays on that thread after return.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		InputStream is = null;
		DefaultHttpClient mHttpClient = null;
		StringBuffer sb = new StringBuffer();

		try {
			Log.d("HttpHelper", "post: " + urlString);

			BasicHttpParams bhParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(bhParams, connectionTimeout);
			HttpConnectionParams.setSoTimeout(bhParams, readTimeOut);

			final HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
				@Override
				public boolean retryRequest(IOException exception,
						int executionCount, HttpContext context) {
					// executionCount counts attempts made so far, so with maxNetworkRetries 4 no
					// fifth attempt is made.
					if (executionCount >= maxNetworkRetries) { 
						// Do not retry if over max retry
						// count
						return false;
					} else if (exception instanceof NoHttpResponseException) { 
						// Retry if the server dropped connection on
						// us
						return true;
					} else if (exception instanceof SSLHandshakeException) {
						// Do not retry on SSL handshake exception
						return false;
					}
					HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
					// The request built below is a POST with an entity, so this check returns
					// false and other IO errors are not retried.
					boolean idempotent = (!(request instanceof HttpEntityEnclosingRequest));
					if (idempotent) {
						// Retry if the request is considered
						// idempotent
						return true;
					}
					return false;
				}
			};
			mHttpClient = new DefaultHttpClient(bhParams);
			mHttpClient.setHttpRequestRetryHandler(retryHandler);
			HttpPost mHttpPost = new HttpPost(urlString);
			
			// The body is always sent as UTF-8, and responseEncoding only affects how the reply is
			// decoded.
			StringEntity se = new StringEntity(xmlBody, "UTF-8");
			se.setContentType("text/xml");
			mHttpPost.setEntity(se);
			HttpResponse httpResponse = mHttpClient.execute(mHttpPost);

			// Any status below 400 has its body read, while higher statuses only log the reason
			// phrase.
			if (httpResponse.getStatusLine().getStatusCode() < 400) {
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, responseEncoding));
				String line = null;

				while ((line = reader.readLine()) != null) {
					// readLine drops line endings, so each line gets '\n' back and a non-empty
					// result always ends with a newline.
					sb.append(line).append('\n');
				}
				is.close();

			} else {
				Log.i("HttpHelper", httpResponse.getStatusLine()
						.getReasonPhrase());
			}

		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" for the log.
			Log.e("HttpHelper", String.valueOf(e.getMessage()));
		} finally {
			if (mHttpClient != null) {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return sb.toString();
	}
	
}
