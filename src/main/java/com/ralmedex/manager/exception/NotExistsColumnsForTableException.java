/*
 * Exception type with no constructor or field of its own beyond what BaseException provides.
 */
package com.ralmedex.manager.exception;

import com.ralmedex.z1.core.base.BaseException;

/**
 * @Description 表不存在 表存在，列不存在
 */
public class NotExistsColumnsForTableException extends BaseException {

    private static final long serialVersionUID = 1L;

}
