/*
 * Builds objects of classes that cglib's BeanGenerator creates at runtime, then reads and writes
 * their properties by name through a cglib BeanMap. The property names and types come from a
 * class's declared fields, and can be merged with a name-to-value map whose values' runtime
 * classes give types to new names. The map constructor uses this wrapper as the source. It keeps
 * the generated object and a BeanMap over it in the two instance fields, which setValue and
 * getValue share.
 */
package com.ralmedex.manager.dynanicaction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.springframework.cglib.beans.BeanGenerator;
import org.springframework.cglib.beans.BeanMap;

/**
 * 通过cglib动态生成java类
 */
@SuppressWarnings("rawtypes")
public class DynamicBean {
	private Object object = null;//动态javabean对象
	private BeanMap beanMap = null;//动态对象属性map
	/**
	 * Leaves object and beanMap null, so getObject and getValue return null and there is no
	 * generated object for setValue to set.
	 */
	public DynamicBean() {
		super();
	}
	/**
	 * 构造方法
	   @param propertyValuesMap 属性map
	 */
	public DynamicBean(Map<String, Object>propertyValuesMap) {
		// Here object and beanMap still hold null, so the generated class gets properties named
		// object and beanMap as well as the map's keys.
		object = buildDynamicBean(this,propertyValuesMap);
		beanMap = BeanMap.create(object);
	}
	/**
	 * 给bean属性赋值
	   @param property 属性名
      @param value 属性值
	 */
	public  void setValue(String property, Object value) {
		// The BeanMap wraps the generated object, so the put sets that object's property.
		if(beanMap == null) {
			beanMap = BeanMap.create(object);
		}
		beanMap.put(property, value);
	}
	/**
	 * 通过属性名得到属性值
	   @param property 属性名
	   @return 属性值
	 */
	public Object getValue(String property) {
		if(beanMap!=null && beanMap.containsKey(property)) {
			// A missing property and a property holding null both return null, so callers cannot
			// tell them apart.
			return beanMap.get(property);
		}
		return null;
	}
	/**
	 * 得到该实体bean对象
	   @return
	 */
	public Object getObject() {
		return this.object;
	}
	/**
	 * 动态生成类
	 * @param clzza
	 * @return
	 */
	public static Object buildDynamicBean(Class<?>clzza) {
		HashMap<String, Class<?>> propertyMap = new HashMap<String, Class<?>>(16);
		// Only fields declared on clzza itself are used, not inherited ones, and no values are
		// copied into the new object.
		Field[] fields = clzza.getDeclaredFields();
	    for (int i = 0; i < fields.length; i++) {
	    	String propertyName = fields[i].getName();
	    	Class<?> returnType = fields[i].getType();
	    	propertyMap.put(propertyName, returnType);
	    }
    	return generateBean(propertyMap);
	}
	public static Object buildDynamicBean(Object srcObj,Map<String, Object>extranProperty) {
		Class<?> clzza = srcObj.getClass();
		HashMap<String, Class<?>> propertyMap = new HashMap<String, Class<?>>(16);
		Field[] fields = clzza.getDeclaredFields();
	    for (int i = 0; i < fields.length; i++) {
	    	String propertyName = fields[i].getName(); 
	    	Class<?> returnType = fields[i].getType(); 
	    	propertyMap.put(propertyName, returnType);
	    }
	    // A key that is already a field keeps the field's declared type. Any other key takes its
	    // value's runtime class, so that value must be non-null or getClass throws
	    // NullPointerException.
	    Set<String> keySet = extranProperty.keySet();
	    for (Iterator<String> i = keySet.iterator(); i.hasNext();) {
	    	String propertyName = i.next();
	    	if(!propertyMap.containsKey(propertyName)) {
	    		propertyMap.put(propertyName, extranProperty.get(propertyName).getClass());
	    	}
	    }
	    Object dynBean = generateBean(propertyMap);
	    BeanMap decBeanMap = BeanMap.create(dynBean);
	    BeanMap srcBeanMap = BeanMap.create(srcObj);
	    //源对象
	    Set<String> srckeySet = srcBeanMap.keySet();//属性名
	    for (Iterator<String> i = srckeySet.iterator(); i.hasNext();) {
	    	String propertyName = i.next();
	    	decBeanMap.put(propertyName, srcBeanMap.get(propertyName));
	    }
	    // Map values are put after the source's values, so they win on shared names. For example,
	    // source name=a with map {name=b, age=3} gives name=b plus an Integer property age=3.
	    Set<String> prockeySet = extranProperty.keySet();//属性名
	    for (Iterator<String> i = prockeySet.iterator(); i.hasNext();) {
	    	String propertyName = i.next();
	    	decBeanMap.put(propertyName, extranProperty.get(propertyName));
	    }
    	return dynBean;
	}
	/**
	 * 动态生成javabean
	 * @param propertyMap
	 * @return
	 */
	private static Object generateBean(Map<String, Class<?>> propertyMap) {
		// A fresh generator is used on each call, and create returns a new instance of the
		// generated class.
		BeanGenerator generator = new BeanGenerator();
		Set<String> keySet = propertyMap.keySet();
	    for (Iterator<String> i = keySet.iterator(); i.hasNext();) {
	    	String key = i.next();
	    	generator.addProperty(key, propertyMap.get(key));
	    }
		return generator.create();
	}
}
