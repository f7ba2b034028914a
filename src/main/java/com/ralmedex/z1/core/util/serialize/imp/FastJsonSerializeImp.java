/*
 * Serialises objects to JSON with fastjson, using the date format given at construction for Date
 * values when there is one. It also parses JSON text back into a requested class.
 */
package com.ralmedex.z1.core.util.serialize.imp;

import com.alibaba.fastjson.JSON;
import com.ralmedex.z1.core.util.serialize.Serializer;

/**
 * fastjson 实现的序列化，可指定日期格式
 */
public class FastJsonSerializeImp implements Serializer {

	private final String dateFormat;

	public FastJsonSerializeImp() {
		this(null);
	}

	public FastJsonSerializeImp(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	@Override
	public Object serialize(Object obj) {
		// Without a format, fastjson writes dates as epoch milliseconds.
		return dateFormat == null ? JSON.toJSONString(obj) : JSON.toJSONStringWithDateFormat(obj, dateFormat);
	}

	@Override
	public <T> T deserialize(String text, Class<T> clazz) {
		return JSON.parseObject(text, clazz);
	}
}
