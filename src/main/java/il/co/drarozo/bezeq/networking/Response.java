/*
 * Result holder: didSucceed marks success, and content carries a token, a message or a
 * FavoriteModel.
 */
package il.co.drarozo.bezeq.networking;

public class Response {
	public Object content;
	public boolean didSucceed;
}
