/*
 * Holds the process-wide consent SDK instance. Before start it keeps registered identities and an
 * optional config URI itself; start builds a controller, and later identity, config and listener
 * calls go to that controller. Every state-changing call runs under one static lock, which is also
 * handed to the US privacy object. Identities must be registered before start, because start
 * refuses an empty set and gives the controller a copy. shutdown drops the controller and clears
 * the identities, the config URI and the log level, so start can run again from a cleared state.
 */
package com.kochava.consent;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.consent.config.Config;
import com.kochava.consent.config.ConfigApi;
import com.kochava.consent.config.ConfigReceivedListener;
import com.kochava.consent.controller.internal.Controller;
import com.kochava.consent.controller.internal.ControllerApi;
import com.kochava.consent.controller.internal.InstanceState;
import com.kochava.consent.controller.internal.InstanceStateApi;
import com.kochava.consent.log.LogLevel;
import com.kochava.consent.log.internal.Logger;
import com.kochava.consent.usprivacy.UsPrivacy;
import com.kochava.consent.usprivacy.UsPrivacyApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.logger.internal.ClassLoggerApi;
import com.kochava.core.util.internal.TextUtil;

/**
 * Consent SDK entry point.
 */
public final class Consent implements ConsentApi
{
	private final static @NonNull ClassLoggerApi logger = Logger.getInstance().buildClassLogger("Consent", "Consent");
	/**
	 * Passed to UsPrivacy.build and also used by getInstance, so instance creation, every
	 * synchronized API call and the privacy object share one monitor.
	 */
	private final static @NonNull Object lock = new Object();

	@Nullable private static ConsentApi instance = null;

	private final @NonNull UsPrivacy usPrivacy;
	private final @NonNull JsonObjectApi registeredIdentities;

	/**
	 * Set only by the url_config instruction and read only in start, so it must be set before
	 * start to change where config comes from; shutdown resets it to null.
	 */
	private @Nullable Uri configUri;
	/**
	 * Null means not started; most methods branch on it to use the local identity map or hand the
	 * call to the controller.
	 */
	private @Nullable ControllerApi controller;

	
	private Consent() {
		this.usPrivacy = UsPrivacy.build(lock);
		registeredIdentities = JsonObject.build();

		configUri = null;
		controller = null;
	}

	/**
	 * Returns the single instance of Consent.
	 * <p>
	 * Thread safe.
	 *
	 * @return Returns the single instance of Consent.
	 */
	public static @NonNull ConsentApi getInstance() {
		// Double-checked creation: the unlocked check skips locking once the instance exists, and
		// the second check under the lock stops two threads that both saw null from building two
		// instances.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new Consent();
				}
			}
		}
		return instance;
	}

	// ConsentApi

	@Override
	public final void executeAdvancedInstruction(final @NonNull String instructionKey,
												 final @Nullable String instructionValue)
	{
		synchronized (lock) {
			logger.info("executeAdvancedInstruction: key: " + instructionKey);
			// Keys other than url_config are only logged; a null value clears an earlier override
			// so start falls back to the default endpoint.
			if ("url_config".equals(instructionKey)) {
				if (instructionValue != null) {
					configUri = TextUtil.parseUri(instructionValue);
				} else {
					configUri = null;
				}
			}
		}
	}

	@Override
	public final @NonNull
	ConfigApi getConfig() {
		synchronized (lock) {
			// Return the NotReady config rather than null when the SDK is not started.
			final ControllerApi controller = this.controller;
			// Before start a not-ready config is returned, so callers never receive null.
			if (controller == null) {
				logger.warn("getConfig failed, sdk not started");
				return Config.buildNotReady();
			}
			return controller.getConfig();
		}
	}

	@Override
	public final @NonNull LogLevel getLogLevel() {
		return LogLevel.fromLevel(Logger.getInstance().getLogLevel());
	}

	public final @NonNull JsonObjectApi getRegisteredIdentities() {
		synchronized (lock) {
			final ControllerApi controller = this.controller;
			if (controller == null) {
				return registeredIdentities;
			} else {
				return controller.getRegisteredIdentities();
			}
		}
	}

	public final boolean isConfigListenerSet() {
		synchronized (lock) {
			final ControllerApi controller = this.controller;
			if (controller == null) {
				return false;
			}
			return controller.isConfigListenerSet();
		}
	}

	@Override
	public final boolean isStarted() {
		synchronized (lock) {
			return this.controller != null;
		}
	}

	@Override
	public final void registerIdentity(final @NonNull String name,
									   final @NonNull String value)
	{
		synchronized (lock) {
			if (TextUtil.isNullOrBlank(name) || TextUtil.isNullOrBlank(value)) {
				logger.warn("Cannot register identity, invalid name or value");
				return;
			} else if (getRegisteredIdentities().length() >= 100) {
				logger.warn("Cannot register identity, at maximum identity count");
				return;
			}

			// Names and values longer than 128 characters are cut to 128; unregisterIdentity cuts
			// names the same way, so a long name maps to the same key in both calls.
			final String trimmedName = TextUtil.truncate(name, 128);
			final String trimmedValue = TextUtil.truncate(value, 128);

			logger.info("registering identity: name: " + trimmedName);

			if (controller == null) {
				registeredIdentities.setString(trimmedName, trimmedValue);
			} else {
				controller.registerIdentity(trimmedName, trimmedValue);
			}
		}
	}

	@Override
	public final void removeConfigListener() {
		synchronized (lock) {
			final ControllerApi controller = this.controller;
			if (controller == null) {
				logger.warn("removeConfigListener failed, sdk not started");
				return;
			}
			logger.info("removeConfigListener");
			controller.removeConfigListener();
		}
	}

	@Override
	public final void setConfigListener(final @NonNull ConfigReceivedListener listener) {
		synchronized (lock) {
			// Before start the listener is not kept for later; it is dropped with a warning, so it
			// has to be set after start.
			if (listener == null) {
				logger.warn("Cannot set config received listener, invalid listener");
				return;
			}
			
			final ControllerApi controller = this.controller;
			if (controller == null) {
				logger.warn("Cannot set config received listener, sdk not started");
				return;
			}
			logger.info("setting config received listener: ");
			controller.setConfigListener(listener);
		}
	}

	// Internal

	public final void setController(@Nullable final ControllerApi controller) {
		// Replaces the controller without shutting down the old one or relinking the privacy
		// object; isStarted reports whatever is set here.
		synchronized (lock) {
			this.controller = controller;
		}
	}

	@Override
	public final void setLogLevel(final @NonNull LogLevel logLevel) {
		// A null level is ignored; the level lives on the shared Logger, not on this instance, so
		// it is set without taking the lock.
		if (logLevel == null) {
			return;
		}
		Logger.getInstance().setLogLevel(logLevel.toLevel());
	}
	
	@Override
	public final void shutdown(final boolean clearDeviceIdentifiers) {
		synchronized (lock) {
			logger.info("Shutting down: deleteSdkData: " + clearDeviceIdentifiers);
			// The controller is shut down before its reference is dropped; the resets below run
			// even when never started, so a second shutdown leaves the same cleared state.
			if (controller != null) {
				controller.shutdown(clearDeviceIdentifiers);
				controller = null;
			}
			usPrivacy.setController(null);
			registeredIdentities.removeAll();
			configUri = null;
			// Returns to INFO, the Logger's own default, undoing any earlier setLogLevel.
			Logger.getInstance().setLogLevel(LogLevel.INFO.toLevel());
		}
	}

	@Override
	public final void start(final @Nullable Context context)
	{
		synchronized (lock) {
			// The checks run in a fixed order, and each failure only logs and returns with nothing
			// changed; for example, a valid context but no registered identities leaves the SDK
			// unstarted.
			if (Build.VERSION.SDK_INT < 16) {
				logger.error("Cannot start, API 16+ required");
				return;
			} else if (context == null || context.getApplicationContext() == null) {
				logger.error("Cannot start, invalid context");
				return;
			} else if (registeredIdentities.length() == 0) {
				logger.error("Cannot start, no registered identities");
				return;
			}

			if (!com.kochava.core.process.Process.getInstance().isPrimaryProcess(context.getApplicationContext())) {
				logger.warn("Cannot start, not running in the primary process");
				return;
			}
			
			if (controller != null) {
				logger.warn("Cannot start, already started");
				return;
			}

			final Context applicationContext = context.getApplicationContext();

			// The identity map is copied, so the controller gets its own snapshot; the default
			// config URI applies unless url_config was set.
			final InstanceStateApi instanceState = InstanceState.build(
					applicationContext,
					"AndroidConsent 1.1.0",
					"android",
					applicationContext.getPackageName(),
					registeredIdentities.copy(),
					configUri != null ? configUri : TextUtil.parseUri("https://icm.kochava.com/v1/config")
			);

			logger.info("Starting: sdkVersion: AndroidConsent 1.1.0");
			logger.trace("!SDK-VERSION-STRING!:com.kochava.consent:consent:release:1.1.0");

			controller = Controller.build(instanceState);
			// Links the privacy object to the new controller; shutdown links it back to null.
			usPrivacy.setController(controller);
		}
	}

	@Override
	public final void unregisterIdentity(final @NonNull String name) {
		synchronized (lock) {
			if (TextUtil.isNullOrBlank(name)) {
				logger.warn("Cannot unregister identity, invalid name");
				return;
			}
			
			final String trimmedName = TextUtil.truncate(name, 128);

			logger.info("unregistering identity: name: " + trimmedName);
			if (this.controller == null) {
				registeredIdentities.remove(trimmedName);
			} else {
				this.controller.unregisterIdentity(trimmedName);
			}
		}
	}
	
	@Override
	public final @NonNull UsPrivacyApi usPrivacy() {
		return usPrivacy;
	}
}
