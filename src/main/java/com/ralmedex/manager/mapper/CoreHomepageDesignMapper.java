/*
 * Repository for CoreHomepageDesign rows. Beyond BaseMapper, it counts and lists homepages by
 * OBJCODE, reads one homepage's content as a plain String by RWID, and updates that content.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreHomepageDesign;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreHomepageDesignMapper extends BaseMapper<CoreHomepageDesign> {

    /**
     * 根据rwid获取首页数量
     * @param objcode
     * @param Rwid
     * @return
     */
    Integer selectCountByObjcode(@Param("OBJCODE") String objcode, @Param("RWID") String Rwid);

    /**
     * 查询所有当前机构的首页
     * @param objcode
     * @return
     */
    List<CoreHomepageDesign> selectHomepageByObjcode(@Param("OBJCODE") String objcode);

    /**
     * 查询该条首页的内容
     * @param rwid
     * @return
     */
    String selectHomepageContentById(@Param("RWID") String rwid);

    /**
     * Takes the whole record, so the mapping statement reads the id and content from the record's
     * properties rather than from named parameters.
     */
    int updateHomepageContentBydId(CoreHomepageDesign record);
}
