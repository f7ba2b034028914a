/*
 * MyBatis mapper for CoreRes that inherits the generic CRUD calls from BaseMapper and adds
 * function and tree queries. ManagerApplication's scan registers it because it is annotated
 * @Repository.
 */
package com.ralmedex.admin.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.z1.core.base.BaseMapper;

@Repository
public interface CoreResMapper extends BaseMapper<CoreRes> {

	/** 功能节点（orgid、SYS_PARENTS 模糊、page/limit） */
	List<CoreRes> selectFunction(Map<String, Object> params);

	/** 关联了该功能的菜单数 */
	int selectFunLinkMenu(String rwid);

	List<CoreRes> selectByPid(String pid);

	/**
	 * addEntity adds 1.0 to this result to get the default SYS_SORT.
	 */
	int selectMaxCount();

	/** 功能及其选项 */
	CoreRes selectWithOptionsByPrimaryKey(String rwid);
}
