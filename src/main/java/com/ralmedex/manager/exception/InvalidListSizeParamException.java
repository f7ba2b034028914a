/*
 * Exception that carries only a message string, handed unchanged to the BaseException constructor,
 * and declares no other state.
 */
package com.ralmedex.manager.exception;

import com.ralmedex.z1.core.base.BaseException;

/**
 * @decription：请求分页查询时，未传page或size的异常
 */
public class InvalidListSizeParamException extends BaseException {

    private static final long serialVersionUID = 1L;

    public InvalidListSizeParamException(String errorMsg) {
        super(errorMsg);
    }

}
