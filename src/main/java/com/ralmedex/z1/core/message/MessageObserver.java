package com.ralmedex.z1.core.message;

import java.util.Observer;

/**
 * 消息观察者，通过 messageService.regedit 注册，收到消息时调用 update
 */
public abstract class MessageObserver implements Observer {
}
