/*
 * Sends Log output into gdb at the GDB_MAJ_INT level; building one sets Log's level to INF.
 */
package common.util.inspect;

public class GdbLogImpl extends LogImpl {
	GdbLogImpl() {
		Log.setCurrentLevel(Log.Level.INF);
	}

	@Override
	protected void printFormatedDebug(Log.Level level, String format, Object... args) {
		// The text is only formatted when that gdb level is on.
		if (gdb.levelEnabled(gdb.GDB_MAJ_INT)) {
			gdb.println(gdb.GDB_MAJ_INT, String.format("(%s) %s", level, String.format(format, args)));
		}
	}

	@Override
	protected void printException(Exception e) {
		gdb.printex("", e);
	}
}
