/*
 * Implements every generic service call by passing it to the injected BaseMapper<T>. Spring
 * chooses that bean by the subclass's type argument T. Because removeByIds calls removeById for
 * each id, a subclass that overrides removeById changes both methods; for example,
 * CoreVersionPackServiceImpl's version also deletes each pack's zip.
 */
package com.ralmedex.z1.core.base;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通用增删改查，通过实体对应的Mapper完成
 */
public class BaseServiceImpl<T> implements BaseService<T> {

	@Autowired
	protected BaseMapper<T> baseMapper;

	public int add(T entity) throws Exception {
		return baseMapper.insertSelective(entity);
	}

	@Override
	public T addEntity(T entity) throws Exception {
		// Returns the same object that was passed in, not a row read back from the database.
		add(entity);
		return entity;
	}

	@Override
	public int modify(T entity) throws Exception {
		return baseMapper.updateByPrimaryKeySelective(entity);
	}

	@Override
	public int removeById(String id) throws Exception {
		return baseMapper.deleteByPrimaryKey(id);
	}

	@Override
	public int removeByIds(List<String> ids) throws Exception {
		int count = 0;
		for (String id : ids) {
			// An empty list gives 0. An exception on one id stops the loop, and the ids before it
			// have already been deleted.
			count += removeById(id);
		}
		return count;
	}

	@Override
	public List<T> findList(Map<String, Object> params) throws Exception {
		return baseMapper.selectList(params);
	}

	@Override
	public T getEntity(String id) throws Exception {
		return baseMapper.selectByPrimaryKey(id);
	}

	public List<T> findAll() throws Exception {
		return baseMapper.selectAll();
	}
}
