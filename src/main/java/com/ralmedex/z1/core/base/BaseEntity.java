/*
 * Serializable base for entities such as CoreRes, holding a main table name that this class lets
 * subclasses set but exposes only for reading.
 */
package com.ralmedex.z1.core.base;

import java.io.Serializable;

/**
 * 实体基类，MAINTABLENAME_ZLFW 为实体对应的主表名
 */
public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String MAINTABLENAME_ZLFW;

	public String getMAINTABLENAME_ZLFW() {
		return MAINTABLENAME_ZLFW;
	}
}
