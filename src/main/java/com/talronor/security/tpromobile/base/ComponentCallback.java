/*
 * Acts as a Firebase component factory and as a sign error callback, with `kind` choosing the
 * branch. In create, kind 0 builds the heartbeat-info component by handing the container to
 * DefaultHeartBeatInfo's own factory. Any other kind returns the FirebaseInstallations instance of
 * the container's FirebaseApp.
 */
package com.talronor.security.tpromobile.base;

import android.content.Context;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.google.firebase.installations.FirebaseInstallations;

import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;

import app.pairing.SignCallbacks;

import com.google.firebase.platforminfo.UserAgentPublisher;

public final class ComponentCallback implements
		SignCallbacks.ErrorCallback,
		ComponentFactory {
	public final int kind;

	public ComponentCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public Object create(ComponentContainer container) {
		switch (kind) {
			case 0: {
				Context ctx = container.get(Context.class);
				// The provider lookup's result is unused; the factory call below does its own
				// lookups on the same container.
				container.getProvider(UserAgentPublisher.class);
				return com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo.component().getFactory().create(container);
			}
			default: {
				return FirebaseInstallations.getInstance(container.get(com.google.firebase.FirebaseApp.class));
			}
		}
	}

	@Override
	public void onError(SignCallbacks obj, ErrorResult error) {
		switch (kind) {
			case 0: {
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				int r0 = RegistrationTProActivity.DEFAULT_FLAG;
				// In both branches the message is read and dropped, so onError reports nothing
				// further.
				error.getMessage();
				break;
			}
			default: {
				SignCallbacks signCallbacks = (SignCallbacks) obj;
				error.getMessage();
			}
		}
	}
}
