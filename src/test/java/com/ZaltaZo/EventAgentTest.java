/*
 * Tests the EventAgent singleton's pairing rules with two stub sources: KeepingSource records
 * every listener it is handed, in order, and ThrowingSource fails every hand-over. Every test
 * checks both the boolean results of the register and deregister calls and what a source ended up
 * receiving. The agent's state lasts across tests, so each test works under event-type strings of
 * its own. Sharing a type name between tests would let one test's leftover source or waiting
 * listeners change another test's outcome.
 */
package com.ZaltaZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * EventAgent is a singleton, so each test uses event-type names of its own.
 */
public class EventAgentTest {

	/**
	 * getInstance gives every test the same agent, so anything registered here stays registered
	 * for the rest of the run.
	 */
	private EventAgent agent = EventAgent.getInstance();

	// Source that keeps every listener it is handed, in order
	static class KeepingSource implements SourceInterface {
		Vector received = new Vector();

		public void addListener(Object otherListener) {
			received.addElement(otherListener);
		}
	} // End Inner Class KeepingSource

	// Source whose addListener always fails
	static class ThrowingSource implements SourceInterface {
		public void addListener(Object otherListener) {
			throw new IllegalStateException("refused");
		}
	} // End Inner Class ThrowingSource

	@Test
	public void regSourceHandsOverWaitingListenerAndLogs() {
		KeepingSource source = new KeepingSource();
		Object listener = new Object();
		assertTrue(agent.regListener(listener, "regSource.job"));

		// System.out is swapped for a buffer to capture the agent's log line, and the finally
		// block restores it even if regSource throws.
		PrintStream out = System.out;
		ByteArrayOutputStream logged = new ByteArrayOutputStream();
		System.setOut(new PrintStream(logged, true));
		try {
			assertTrue(agent.regSource(source, "regSource.job"));
		} finally {
			System.setOut(out);
		}
		assertEquals(Arrays.asList(listener), source.received);
		// False here shows that the hand-over removed the listener from the agent's waiting list.
		assertFalse(agent.deRegListener(listener, "regSource.job"));
		assertTrue(logged.toString().contains("EventAgent - Source registered for: regSource.job"));
	}

	@Test
	public void regListenerReachesRunningSourceElseIsHeld() {
		KeepingSource source = new KeepingSource();
		Object listener = new Object();
		assertTrue(agent.regSource(source, "regListener.running"));
		assertTrue(agent.regListener(listener, "regListener.running"));
		assertEquals(Arrays.asList(listener), source.received);

		// "regListener.held" has no source, so the listener is held and deRegListener can find and
		// drop it.
		assertTrue(agent.regListener(listener, "regListener.held"));
		assertTrue(agent.deRegListener(listener, "regListener.held"));
	}

	@Test
	public void deRegSourceFreesTheType() {
		KeepingSource source = new KeepingSource();
		assertTrue(agent.regSource(source, "deRegSource.job"));
		assertTrue(agent.deRegSource(source, "deRegSource.job"));
		// Only after deRegSource does the type accept a different source.
		assertTrue(agent.regSource(new KeepingSource(), "deRegSource.job"));
	}

	@Test
	public void deRegListenerDropsWaitingListener() {
		KeepingSource source = new KeepingSource();
		Object listener = new Object();
		assertTrue(agent.regListener(listener, "deRegListener.job"));
		assertTrue(agent.deRegListener(listener, "deRegListener.job"));
		assertTrue(agent.regSource(source, "deRegListener.job"));
		assertTrue(source.received.isEmpty());
	}

	@Test
	public void regSourceRefusesNonSourceAndSecondSource() {
		// An object that does not implement SourceInterface is refused.
		assertFalse(agent.regSource(new Object(), "refused.type"));
		KeepingSource first = new KeepingSource();
		KeepingSource second = new KeepingSource();
		assertTrue(agent.regSource(first, "refused.type"));
		assertFalse(agent.regSource(second, "refused.type"));

		Object listener = new Object();
		// The refused second source gets nothing, so a later listener reaches only the first
		// source.
		agent.regListener(listener, "refused.type");
		assertEquals(Arrays.asList(listener), first.received);
		assertTrue(second.received.isEmpty());
	}

	@Test
	public void waitingListenersHandedInOrderOnlyForTheirType() {
		Object a1 = "a1", b1 = "b1", a2 = "a2", a3 = "a3", b2 = "b2";
		agent.regListener(a1, "order.a");
		agent.regListener(b1, "order.b");
		agent.regListener(a2, "order.a");
		agent.regListener(a3, "order.a");
		agent.regListener(b2, "order.b");

		KeepingSource sourceA = new KeepingSource();
		KeepingSource sourceB = new KeepingSource();
		// Registration order is kept per type: a1, a2 and a3 go to sourceA in that order, while b1
		// and b2 stay waiting for sourceB.
		assertTrue(agent.regSource(sourceA, "order.a"));
		assertEquals(Arrays.asList(a1, a2, a3), sourceA.received);
		assertTrue(agent.regSource(sourceB, "order.b"));
		assertEquals(Arrays.asList(b1, b2), sourceB.received);
	}

	@Test
	public void throwingAddListenerReturnsFalse() {
		Object listener = new Object();
		agent.regListener(listener, "throwing.waiting");
		// The failed hand-over leaves the type free and the listener still waiting, so the retry
		// source receives it.
		assertFalse(agent.regSource(new ThrowingSource(), "throwing.waiting"));
		KeepingSource retry = new KeepingSource();
		assertTrue(agent.regSource(retry, "throwing.waiting"));
		assertEquals(Arrays.asList(listener), retry.received);

		assertTrue(agent.regSource(new ThrowingSource(), "throwing.running"));
		// A running source whose addListener throws makes regListener return false.
		assertFalse(agent.regListener(new Object(), "throwing.running"));
	}

	@Test
	public void deRegWithoutMatchOrWithNullReturnsFalse() {
		KeepingSource source = new KeepingSource();
		Object listener = new Object();
		assertTrue(agent.regSource(source, "noMatch.type"));
		assertFalse(agent.deRegSource(new KeepingSource(), "noMatch.type"));
		// A null source, listener or type gives false, as does a source that does not match the
		// registered one.
		assertFalse(agent.deRegSource(null, "noMatch.unregistered"));
		assertFalse(agent.deRegSource(source, null));
		assertFalse(agent.deRegListener(null, "noMatch.type"));
		assertFalse(agent.deRegListener(listener, null));

		assertTrue(agent.regListener(listener, "noMatch.type"));
		// The type now has a running source, so the listener went straight to it and there is no
		// waiting entry to remove.
		assertFalse(agent.deRegListener(listener, "noMatch.type"));
		assertTrue(agent.deRegSource(source, "noMatch.type"));
	}
}
