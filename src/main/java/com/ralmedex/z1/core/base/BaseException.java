/*
 * Checked exception with an optional message and no other behaviour.
 */
package com.ralmedex.z1.core.base;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String msg) {
		super(msg);
	}
}
