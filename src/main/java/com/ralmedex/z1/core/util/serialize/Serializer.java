package com.ralmedex.z1.core.util.serialize;

/**
 * 序列化接口
 */
public interface Serializer {

	/** 对象序列化为文本 */
	Object serialize(Object obj);

	/** 文本反序列化为对象 */
	<T> T deserialize(String text, Class<T> clazz);
}
