// Stand-in for the push SDK's listener (the served SDK needs the old support library): the
// callbacks that MainActivity implements.
package com.pushwoosh.fragment;

public interface PushEventListener {
	void doOnUnregisteredError(String errorId);

	void doOnRegisteredError(String errorId);

	void doOnRegistered(String registrationId);

	void doOnMessageReceive(String message);

	void doOnUnregistered(String registrationId);
}
