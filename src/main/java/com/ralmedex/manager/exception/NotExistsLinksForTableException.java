package com.ralmedex.manager.exception;

/**
 * @Description 表不存在 表存在，外键不存在
 */
public class NotExistsLinksForTableException {

}
