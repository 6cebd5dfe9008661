// Stands in for com.commonsware.cwac.bus.AbstractBus of CommonsWare's cwac-bus library, which no
// registry serves: a small working message bus with the members the app uses.
package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receivers register with a filter; a sent message goes to every receiver whose filter the
 * strategy matches, on the sending thread.
 */
public abstract class AbstractBus<M, F, S extends AbstractBus.Strategy<M, F>> {

	public interface Strategy<M, F> {
		boolean isMatch(M message, F filter);
	}

	public interface Receiver<M> {
		void onReceive(M message);
	}

	private final Map<Receiver<M>, F> receivers = new LinkedHashMap<Receiver<M>, F>();
	private S strategy;

	public void setStrategy(S strategy) {
		this.strategy = strategy;
	}

	public synchronized void register(F filter, Receiver<M> receiver) {
		receivers.put(receiver, filter);
	}

	public synchronized void unregister(Receiver<M> receiver) {
		receivers.remove(receiver);
	}

	public void send(M message) {
		List<Receiver<M>> matches = new ArrayList<Receiver<M>>();
		synchronized (this) {
			for (Map.Entry<Receiver<M>, F> e : receivers.entrySet()) {
				if (strategy.isMatch(message, e.getValue())) {
					matches.add(e.getKey());
				}
			}
		}
		for (Receiver<M> r : matches) {
			r.onReceive(message);
		}
	}
}
