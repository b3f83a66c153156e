package common.util.inspect;

/**
 * This is a way for classes to register themselves and be cycled down,
 * when this is done, they will show the exception
 */
public interface GdbExceptionListenerIF 
{
	// This will allow classes to register themselves to be cycled down
	public static interface CycleInformerIF 
	{
		public void registerExceptionListener (GdbExceptionListenerIF listener);
		public void unregisterExceptionListener (GdbExceptionListenerIF listener);
	};
	
	/**
	 * text to show in the alert
	 */
	void update(String str, Throwable t);
	/**
	 * cycle state
	 */
	public void setCycledDown (boolean state);
}
