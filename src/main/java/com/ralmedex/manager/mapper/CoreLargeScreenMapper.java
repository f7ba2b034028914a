package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreLargeScreen;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreLargeScreenMapper extends BaseMapper<CoreLargeScreen> {

    /**
     * 根据objcode获取大屏
     * @param objcode
     * @return
     */
    List<CoreLargeScreen> selectLargeScreenByObjcode(@Param("OBJCODE") String objcode);

    /**
     * 根据rwid获取大屏数量
     * @param objcode
     * @param Rwid
     * @return
     */
    Integer selectCountByObjcode(@Param("OBJCODE") String objcode, @Param("RWID") String Rwid);

    /**
     * 查询该条大屏的内容
     * @param rwid
     * @return
     */
    String selectLargeScreenContentById(@Param("RWID") String rwid);

    /**
     * 根据rwid更新大屏内容
     * @param record
     * @return
     */
    int updateLargeScreenContentBydId(CoreLargeScreen record);
}
