package com.ZaltaZo;

/**
 * Listeners arrive as plain Object, so each source must cast to the listener type matching the
 * event type it registered for.
 */
public interface SourceInterface {
	
	/**
	 * All Source objects must implement this interface.
	 * In addListener, the source must register the listener object 
	 * properly with its source object.  Note you only need to source the proper
	 * Listener interface if your source specifies one type of event,
	 * otherwise this cast should be within your try block.
	 * 
	 * It is VERY important for you to note what type of EventType you
	 * are registering as the source, then you know what your listener
	 * is registering for, thus the proper add*Listener method is called.
	 *
	 * @param otherListener - Typically you will cast this to a specific listener interface
	 */
	public void addListener(Object otherListener);

}
