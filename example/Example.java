/*
 * Shows how the shared EventAgent pairs an alarm source with its listeners. A listener registered
 * before any source is held until regSource hands it over. One registered afterwards goes straight
 * to the running source. fire then calls alarm on each listener in the order the source received
 * them.
 */
import java.util.Vector;

import com.ZaltaZo.EventAgent;
import com.ZaltaZo.SourceInterface;

/**
 * Does the caller's part: one source of "alarm" events and two listeners, paired by the
 * EventAgent. Run it after the build with: java -cp target/classes example/Example.java
 */
public class Example {

	// The listener type that the alarm source hands its events to
	interface AlarmListener {
		public void alarm(String what);
	}

	// A source casts each listener it is handed to its own listener type
	static class AlarmSource implements SourceInterface {
		private Vector listeners = new Vector();

		public void addListener(Object otherListener) {
			// The cast runs when the listener is added, so an object of the wrong type fails at
			// registration rather than later inside fire.
			listeners.addElement((AlarmListener)otherListener);
		}

		public void fire(String what) {
			for ( int idx = 0; idx < listeners.size(); idx++ )
				((AlarmListener)listeners.elementAt(idx)).alarm(what);
		}
	} // End Inner Class AlarmSource

	public static void main(String[] args) {
		EventAgent agent = EventAgent.getInstance();
		AlarmSource source = new AlarmSource();

		// Held by the agent until the source registers
		AlarmListener early = what -> System.out.println("early listener heard: " + what);
		System.out.println("regListener before the source: " + agent.regListener(early, "alarm"));
		System.out.println("regSource: " + agent.regSource(source, "alarm"));

		// Handed to the running source at once
		AlarmListener late = what -> System.out.println("late listener heard: " + what);
		System.out.println("regListener after the source: " + agent.regListener(late, "alarm"));

		// Both listeners print. The early one prints first, because it was handed over at
		// regSource, before the late one was registered.
		source.fire("smoke in the kitchen");

		// Only one source per event type: a second one is refused
		System.out.println("second regSource for alarm: " + agent.regSource(new AlarmSource(), "alarm"));
		// Passing the same source and type it registered with frees "alarm" for a new source.
		System.out.println("deRegSource: " + agent.deRegSource(source, "alarm"));
	} // End main
} // End Class
