package common.util.inspect;

public abstract class LogImpl {
	LogImpl() {
	}

	/**
	 * Print format of the logging
	 * @param level severity of the log
	 * @param format A printf format string
	 * @param args Format parameters
	 */
	protected abstract void printFormatedDebug(Log.Level level, String format, Object... args);
	protected abstract void printException(Exception e);
}
