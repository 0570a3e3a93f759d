// Stand-in for the host's API: a logger with a per-thread prefix stack, handed on to java.util.logging.
package com.cydavik.ccnoc.common.java;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadLogger {
	private static final ThreadLocal<Deque<String>> s_prefixes = ThreadLocal.withInitial(ArrayDeque::new);

	private final Logger logger;
	private final String className;

	private ThreadLogger(Class<?> clazz) {
		this.className = clazz.getName();
		this.logger = Logger.getLogger(className);
	}

	public static ThreadLogger getLogger(Class<?> clazz) {
		return new ThreadLogger(clazz);
	}

	public static void pushPrefix(String prefix) {
		s_prefixes.get().push(prefix);
	}

	public static void popPrefix() {
		s_prefixes.get().pop();
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	public void trace(String message) {
		log(Level.FINEST, message, null);
	}

	public void debug(String message) {
		log(Level.FINE, message, null);
	}

	public void info(String message) {
		log(Level.INFO, message, null);
	}

	public void info(String message, Throwable thrown) {
		log(Level.INFO, message, thrown);
	}

	public void warn(String message) {
		log(Level.WARNING, message, null);
	}

	public void error(String message) {
		log(Level.SEVERE, message, null);
	}

	public void error(String message, Throwable thrown) {
		log(Level.SEVERE, message, thrown);
	}

	private void log(Level level, String message, Throwable thrown) {
		String prefix = s_prefixes.get().peek();
		logger.logp(level, className, null, (prefix == null ? "" : "[" + prefix + "] ") + message, thrown);
	}
}
