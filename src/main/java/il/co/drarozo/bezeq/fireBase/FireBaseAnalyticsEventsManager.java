/*
 * Logs analytics events to Firebase Analytics through a single eagerly created instance. Callers
 * obtain it with getFireBaseAnalyticsManager(context), which also creates the FirebaseAnalytics
 * client on first use. They then build a parameter Bundle with one of the set methods and pass it
 * with an EventName to logEvent, which sends the enum's lowercase string as the event name. The
 * client and the context are static and shared by every caller.
 */
package il.co.drarozo.bezeq.fireBase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseAnalyticsEventsManager {

	// Members
	private static FirebaseAnalytics firebaseAnalytics;
	/**
	 * Replaced by the context of every getFireBaseAnalyticsManager call, though only the first one
	 * is used to create the client.
	 */
	private static Context mContext;
	private static FireBaseAnalyticsEventsManager fireBaseAnalyticsManager = new FireBaseAnalyticsEventsManager();

	/**
	 * Enums
	 */
	public static enum EventName {

		/**
		 * Each constant's string, returned by toString, is the exact event name reported to
		 * Firebase.
		 */
		APP_OPEN("app_open"), LOG_IN("log_in"), COUPON_CLICK("coupon_click"), COUPON_IMPLEMENT("coupon_implement"), SEARCH_BUSINESS("search_business"), SEARCH_PERSON("search_person"), CALL_AFTER_SEARCH("call_after_search"), LEAVED_NO_ACTION("leaved_no_action"), DELETE_APP("delete_app"),ADD_BUSINESS("add_business") , SEARCH_BUSINESS_FAILD("search_business_faild"), SEARCH_PERSON_FAILD("search_person_faild"), MAIN_CATEGORY_CLICKED("main_category_clicked");

		private final String eventName;

		EventName(String name) {
			this.eventName = name;
		}

		@Override
		public String toString() {
			return eventName;
		}
	}

	public static enum MainCategoryNames{
		/**
		 * toString returns the lowercase category string rather than the constant name.
		 */
		PIZZERIA("pizzeria"), ACCOMMODATION("accommodation"), PLUMBERS("plumbers"), RENOVATORS("renovators"), HAIR_REMOVAL("hair_removal"), DENTISTS("dentists"), TRANSPORTATION("transportation"), FLOWERS("flowers"), GARAGES("garages"),
		BEAUTICIANS("beauticians"), TAXIS("taxis"), AIR_CONDITIONING("air_conditioning"), GARDENING("gardening"), RESTAURANTS("restaurants"), PEST_CONTROL("pest_control");

		private final String categoryName;

		MainCategoryNames(String name) {
			this.categoryName = name;
		}

		@Override
		public String toString() {
			return categoryName;
		}
	}

	// ===================================================================================================
	// Constructor
	// ===================================================================================================
	FireBaseAnalyticsEventsManager() {
	}

	// Singleton Implementation
	public static FireBaseAnalyticsEventsManager getFireBaseAnalyticsManager(Context context) {

		mContext = context;
		// The client is created once, so later calls with another context still log through the
		// client built from the first context.
		if (firebaseAnalytics == null)
			firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		return fireBaseAnalyticsManager;
	}

	// ===================================================================================================
	// PUBLIC METHOD
	// ===================================================================================================

	/**
	 * 1
	 */
	public Bundle setAppOpen() {
		// Returns a new empty Bundle, so the event is logged without parameters unless the caller
		// adds some.
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 2
	 */
	public Bundle setLogIn() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 3
	 */
	public Bundle setCuponsClickParams() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 4
	 */
	public Bundle setCuponsImplements() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 5
	 */
	public Bundle setSearchBusiness(String searchText) {

		Bundle bundle = new Bundle();
		// The raw query text is the only parameter any builder here fills in, under the key
		// search_text.
		bundle.putString("search_text", searchText);

		return bundle;
	}

	/**
	 * 6
	 */
	public Bundle setSearchPerson() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 7
	 */
	public Bundle setCallAfterSearch() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 8
	 */
	public Bundle setLeavedNoAction() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 9
	 */
	public Bundle setDeletApp() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 10
	 */
	public Bundle setAddBusiness() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 11
	 */
	public Bundle setSearchBusinessFaild() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * 12
	 */
	public Bundle setSearchPesonFaild() {
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * Passing Events to FireBase Platform
	 * 
	 * @param eventName
	 *            event name
	 * @param bundle
	 *            contain event params
	 */
	public void logEvent(EventName eventName, Bundle bundle) {
		// firebaseAnalytics is assigned only inside getFireBaseAnalyticsManager, so that method
		// must have run before logging or this call meets a null client.
		firebaseAnalytics.logEvent(eventName.toString(), bundle);
	}

}
