/*
 * Repository for CoreModelDesign nodes. Besides BaseMapper, it updates a full record by key,
 * fetches one node's stored value as a String by RWID, and counts a node's children.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreModelDesign;
import com.ralmedex.z1.core.base.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreModelDesignMapper extends BaseMapper<CoreModelDesign> {

    int updateByPrimaryKeyWithBLOBs(CoreModelDesign record);

    /**
     * 获取模型视图内容，索引树form数据
     * @param rwid
     * @return
     */
    String selectValueById(@Param("RWID") String rwid);

    /**
     * 根据pid获取子节点数量
     * @param rwid
     * @return
     */
    int selectChildCountByPid(@Param("RWID") String rwid);
}
