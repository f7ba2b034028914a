/*
 * In-process message bus keyed by integer ids such as those in MessageUtil. sendMessage calls the
 * observers registered for an id synchronously, in registration order, on the caller's thread.
 */
package com.ralmedex.z1.core.message;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息总线：按消息编号注册观察者，发送消息时依次通知
 */
@SuppressWarnings("deprecation")
public class MessageService extends Observable {

	/**
	 * The concurrent map and copy-on-write lists let registration happen while a send is
	 * iterating, without ConcurrentModificationException.
	 */
	private final Map<Integer, List<MessageObserver>> observers = new ConcurrentHashMap<>();

	public void regedit(int msgId, MessageObserver observer) {
		observers.computeIfAbsent(msgId, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void sendMessage(int msgId, Object payload) {
		// An id with no observers reaches nobody. Each observer gets this bus as the Observable
		// and the payload as the argument, and an exception from one stops the observers after it.
		for (MessageObserver observer : observers.getOrDefault(msgId, List.of())) {
			observer.update(this, payload);
		}
	}
}
