package com.ZaltaZo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Singleton broker that pairs listeners with the one source registered for the same event type.
 * Listeners that arrive before their source are held until it registers. The register and
 * deregister methods are synchronized on this single instance.
 */
public class EventAgent {
	
	// The instance of this class
	private static final EventAgent INSTANCE = new EventAgent();
	
	// HashMap of currently registered sources
	private HashMap sourceObjects = new HashMap();
	// Vector of currently registered listeners
	private Vector listenerObjects = new Vector();
	
	// Simple object used to store an object/eventType pair
	class EventComponent {
		protected Object theObject = null;
		protected String eventType = null;
		
		public EventComponent(Object listenObject, String listenEventType) {
			theObject = listenObject;
			eventType = listenEventType;
		}
		
		public Object getObject() 		{	return theObject;	}
		public String getEventType() 	{	return eventType;	}
	} // End Inner Class EventComponent
	
	class EventElement {
		protected Object theObject = null;
		protected String eventType = null;
		
		public EventElement(Object listenObject, String listenEventType) {
			theObject = listenObject;
			eventType = listenEventType;
		}
		public Object getObject() 		{	return theObject;	}
		public void setObject(Object obj) {	theObject = obj;	}
		public String getEventType() 	{	return eventType;	}
		public void setEventType(String et) {	eventType = et;	}
	} // End Inner Class EventElement
	
	class listenerElement {
		protected Object theObject = null;
		protected String eventType = null;
		
		public listenerElement(Object listenObject, String listenEventType) {
			theObject = listenObject;
			eventType = listenEventType;
		}
		public Object getObject() 		{	return theObject;	}
		public void setObject(Object obj) {	theObject = obj;	}
		public String getEventType() 	{	return eventType;	}
		public void setEventType(String et) {	eventType = et;	}
	} // End Inner Class listenerElement

/**
 * Messages go to standard output, and nothing in this class changes the flag, so logging stays on.
 */
private boolean outputMessages = true;


private EventAgent() { }

public static EventAgent getInstance() {
	return INSTANCE;
}

/**
 * Register a source with intention for this EventAgent to notify all listeners
 * who have already registered for the same eventType that the source is up and
 * running for that eventType and now is up to that listener to add whatever they
 * need to the source.
 * Only one source may be registered per eventType.
 * @param source
 * @param sourceEventType
 */
public synchronized boolean regSource(Object source, String sourceEventType) {
	
	try {
		if ( !(source instanceof SourceInterface) )
					return false;
		
		// Only the first source per event type is kept. A second registration for the same type
		// returns false and leaves the first in place.
		if ( sourceObjects.containsKey(sourceEventType) ) return false;
		
		// Add the source
		sourceObjects.put(sourceEventType, source);
		log("EventAgent - Source registered for: " + sourceEventType);

		// Every waiting listener for this type is handed to the new source in registration order,
		// then dropped from the waiting list.
		for ( int idx = 0, max = listenerObjects.size(); idx < max; idx++ ) {
			EventComponent listener = (EventComponent)listenerObjects.elementAt(idx);
			
			// If its not a match with the event type, skip it
			if ( !sourceEventType.equals( listener.getEventType() ) )
				continue;

				// Give the listener to the source object
				notifySource(source, listener.getObject() );			
				log("EventAgent - Setup listener for: " + listener.getEventType());

				// Remove the listener since they are now setup
				listenerObjects.remove(idx);
				// Removal shifts later elements down one slot, so stepping idx and max back keeps
				// the loop from skipping the next listener or reading past the end.
				idx--; max--;
		} // for Loop
	
		return true;
	} catch( Exception e ) {
		// Any exception, including one thrown by the source's addListener, is logged and reported
		// as false, and the source is not kept, so listeners not yet handed over wait for the next one.
		log("Exception in regSource: " + e.getMessage());
		sourceObjects.remove(sourceEventType);
		return false;
	}
	
} // End regSource


/**
 * Register a listener for a specific event type.
 * This EventAgent will determine if the source is already up and running.
 * If so, it will become the listener at that point, otherwise the regListener
 * will be held until the source is registered.
 * @param listener
 * @param listenEventType
 */
public synchronized boolean regListener(Object listener, String listenEventType) {
	
	try {
		// Check to see if the source has already been registered
		Object source = sourceObjects.get(listenEventType);
		// A listener handed to an already running source is not stored here, so deRegListener will
		// not find it later.
		if ( source != null ) {
			
			// Source already running, set the listener for the proper event type
			notifySource(source, listener );
			
			log("EventAgent - Setup listener for: " + listenEventType);

		// Otherwise hold on to the listener until they need it
		} else {
			listenerObjects.addElement(new EventComponent(listener, listenEventType));
			
			log("EventAgent - Listener registered for: " + listenEventType);
		} // End If source is already setup
		
		return true;
	} catch( Exception e ) {
		log("Exception in regListener: " + e.getMessage());
		return false;
	}
	
} // regListener
	
	
	
	public synchronized boolean deRegSource(Object source, String unRegType) {

		try {
			if ( source == null || unRegType == null ) return false;

			// Compares by reference, so only the object that registered can remove the type. An
			// equal but different object gets false.
			if ( sourceObjects.get(unRegType) == source ) {

					log("EventAgent - Source DEregistered for: " + unRegType);

					sourceObjects.remove(unRegType);
				
					return true;
				} // End If the unregistering object matches
						
			return false;	// No match for the source to unregister
		} catch( Exception e ) {
			log("Exception in deRegSource: " + e.getMessage());
			return false;
		} 
	} // End deRegSource
	
	public synchronized boolean deRegListener(Object listener, String unRegType) {

		try {
			if ( null == listener || null == unRegType ) return false;

			for ( int idx = 0, max = listenerObjects.size(); idx < max; idx++ ) {
				EventComponent comp = (EventComponent)listenerObjects.elementAt(idx);
	
				// Both the type and the same object reference must match. Only the first match is
				// removed, so a listener queued twice needs two calls.
				if ( unRegType.equals( comp.getEventType() ) && comp.getObject() == listener ) {

					log("EventAgent - Listener DEregistered for: " + unRegType);

					listenerObjects.removeElementAt(idx);
				
					return true;
				} // End If the unregistering object matches
			} // for Loop
						
			return false;	// No match
		} catch( Exception e ) {
			log("Exception in deRegListener: " + e.getMessage());
			return false;
		} // try/catch Block
	} // End deRegListener

	
	/** 
	 * Notifies a source object of a new listener via an addListener method.
	 * This method will only be called after both a source and listener object have
	 * been registered with the same type (via the EventAgent).
	 * @param source
	 * @param listener
	 */
	protected void notifySource(Object source, Object listener) {
		// Objects that do not implement SourceInterface are ignored here; regSource already
		// rejects them.
		if ( source instanceof SourceInterface ) {
			((SourceInterface)source).addListener(listener);
		} 
	} // End notifySource
	
	
	public void log(String line) {
		if ( outputMessages )
			System.out.println(line);
	} // End log Method
} // End Class
