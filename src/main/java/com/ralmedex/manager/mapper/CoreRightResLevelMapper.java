/*
 * Repository for CoreRightResLevel permission rows whose two extra statements both take a
 * condition map. One selects permissions by resource id and type, and the other deletes by
 * resource id and further criteria.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreRightResLevel;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreRightResLevelMapper extends BaseMapper<CoreRightResLevel> {

    /**
     * 根据资源表id和资源类型  查询权限
     * @param condition
     * @return
     */
    List<CoreRightResLevel> selectData(Map<String, Object> condition);

    /**
     * 根据资源表id和条件删除权限
     * @param condition
     */
    void deleteByCondition(Map<String, Object> condition);

}
