/*
 * Sends analytics events to AppsFlyer through one shared instance. A caller gets an event data map
 * from one of the builder methods, may fill it, and passes it with an EventName to sendData, which
 * hands the enum's string value to AppsFlyerLib.
 */
package il.co.drarozo.bezeq.apps_flyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

public class AppsFlyerManager {
	
	private static AppsFlyerManager appsFlyerManagerInstance = null;
	
	public static enum EventName {
		
		APPS_FLYER_EVENT_APP_OPEN("app_open"),
		APPS_FLYER_EVENT_SEARCH_BUSINESS("search_business"),
		APPS_FLYER_EVENT_SEARCH_PERSON("search_person");
		

		private final String eventName;
		
		EventName(String name) {
			this.eventName = name;
		}
		
		@Override
		public String toString() {
			return eventName;
		}
	}
	
	
	AppsFlyerManager(){
		
	}
	
	public static AppsFlyerManager getAppsFlyerManagerInstance() {
		// Creates the instance on the first call and returns that same instance afterwards.
		return (appsFlyerManagerInstance == null) ? (appsFlyerManagerInstance = new AppsFlyerManager()) : appsFlyerManagerInstance;
	}

	public HashMap getPeapleSearchEventData(){
		// Each builder returns a new, empty map, so an event carries no parameters unless the
		// caller adds some.
		HashMap<String, String> appsFlyerEventData = new HashMap<String, String>();
		return appsFlyerEventData;
	} 
	
	public HashMap getBusinessSearchEventData(){
		HashMap<String, String> appsFlyerEventData = new HashMap<String, String>();
		return appsFlyerEventData;
	}
	
	public HashMap getAppOpenEventData(){
		HashMap<String, String> appsFlyerEventData = new HashMap<String, String>();
		return appsFlyerEventData;
	}
	
	public void sendData(Context context, EventName eventName, HashMap appsFlyerEventData) {
		AppsFlyerLib.getInstance().trackEvent(context, eventName.toString(), appsFlyerEventData);
	}
	
}
