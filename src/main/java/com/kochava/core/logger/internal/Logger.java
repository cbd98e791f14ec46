/*
 * Keeps a process-wide log level and an optional listener with its own level, and checks each log
 * call against both. Items that pass the log level are printed, and items that pass the listener
 * level are forwarded. INFO and above also go into a small history buffer that getLogHistory reads
 * back. The level fields are volatile and log reads each one once, so a concurrent level change
 * cannot mix two values within one call.
 */
package com.kochava.core.logger.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.buffer.internal.CircularBuffer;

import java.util.List;

/**
 * Implementation of the {@link LoggerApi}.
 */
@SuppressWarnings("WeakerAccess")
public class Logger implements LoggerApi {

	//region Constants

	public static final int DEBUG = 3;
	/**
	 * Severities rise from TRACE 2 to ERROR 6; NONE 7 sits above them all, so a threshold of NONE
	 * lets nothing through.
	 */
	public static final int ERROR = 6;
	public static final int INFO = 4;
	public static final int NONE = 7;
	public static final int TRACE = 2;
	public static final int WARN = 5;

	//endregion Constants
	
	//region Variables

	private final @NonNull CircularBuffer<LogItem> logHistory;
	private volatile int logLevel;
	private volatile @Nullable LogListener logListener;
	private volatile int logListenerLevel;

	//endregion Variables

	//region Constructors

	public Logger() {
		// The history buffer is created with size 5.
		logHistory = new CircularBuffer<>(5);

		this.logLevel = INFO;
		this.logListener = null;
		this.logListenerLevel = NONE;
	}

	//endregion Constructors

	//region Static Methods

	public static int fromString(final @NonNull String name) {
		// Matching ignores case and accepts full names or single letters; unknown text falls back
		// to INFO.
		if ("NONE".equalsIgnoreCase(name) || "NEVER".equalsIgnoreCase(name) || "N".equalsIgnoreCase(name)) {
			return NONE;
		} else if ("ERROR".equalsIgnoreCase(name) || "E".equalsIgnoreCase(name)) {
			return ERROR;
		} else if ("WARN".equalsIgnoreCase(name) || "W".equalsIgnoreCase(name)) {
			return WARN;
		} else if ("INFO".equalsIgnoreCase(name) || "I".equalsIgnoreCase(name)) {
			return INFO;
		} else if ("DEBUG".equalsIgnoreCase(name) || "D".equalsIgnoreCase(name)) {
			return DEBUG;
		} else if ("TRACE".equalsIgnoreCase(name) || "VERBOSE".equalsIgnoreCase(name) || "T".equalsIgnoreCase(name) || "V".equalsIgnoreCase(name)) {
			return TRACE;
		} else {
			return INFO;
		}
	}

	/**
	 * Reverses fromString for single letters: TRACE maps to V, which fromString reads back as
	 * TRACE, and unknown numbers map to I.
	 */
	public static @NonNull String fromLevel(final int level) {
		switch (level) {
			case NONE: return "N";
			case ERROR: return "E";
			case WARN: return "W";
			case INFO: return "I";
			case DEBUG: return "D";
			case TRACE: return "V";
			default: return "I";
		}
	}

	//endregion Static Methods
	
	//region Public Methods (Class)
	
	@Override
	public final @NonNull ClassLoggerApi buildClassLogger(final @NonNull String subSource, final @Nullable String name) {
		return ClassLoggerFactory.build(this, subSource, name);
	}

	//endregion Public Methods
	
	//region Public Methods

	@Override
	public final @NonNull List<LogItem> getLogHistory() {
		return logHistory.getAll();
	}

	@Override
	public final int getLogLevel() {
		return this.logLevel;
	}

	@Override
	public final void log(final int severity,
						  final @NonNull String source,
						  final @NonNull String subSource,
						  final @Nullable Object data)
	{
		final int logLevel = this.logLevel;
		final int logListenerLevel = this.logListenerLevel;

		// && binds before ||, so an item is dropped if it is NONE or below both thresholds. With
		// level INFO 4 and listener level NONE 7, DEBUG 3 is dropped, while WARN 5 is printed and
		// kept but not sent to the listener.
		if (severity == Logger.NONE
				|| logLevel > severity
				&& logListenerLevel > severity)
		{
			return;
		}

		final LogItem logItem = LogItem.build(severity, "Kochava", source, subSource, data);

		// Add to history
		if (severity >= Logger.INFO) {
			logHistory.add(logItem);
		}
		
		if (logLevel <= severity) {
			logItem.print();
		}

		if (logListenerLevel <= severity) {
			final LogListener logListener = this.logListener;
			if (logListener != null) {
				// Listener exceptions are swallowed, so a throwing listener cannot break the code
				// that logged.
				try {
					logListener.onLog(logItem);
				} catch (Throwable ignore) { }
			}
		}
	}

	@Override
	public final void removeLogListener() {
		this.logListener = null;
		this.logListenerLevel = NONE;
	}

	@Override
	public final void setLogLevel(final int severity) {
		this.logLevel = severity;
		
		// The warning goes through log after the new level is stored, so with DEBUG 3 it still
		// prints, since WARN 5 is above it.
		if (severity < INFO) {
			log(WARN, "Core", "logger", "Debug or higher log level detected. Set to Info or lower prior to publishing.");
		}
	}

	@Override
	public final void setLogListener(final @NonNull LogListener listener,
									 final int severity)
	{
		this.logListener = listener;
		this.logListenerLevel = severity;
	}

	//endregion Public Methods
}
