/*
 * Repository for CoreTablesIndex that adds one lookup of index rows by table, with the table id
 * bound under the name RWID.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreTablesIndexMapper extends BaseMapper<CoreTablesIndex>{

	List<CoreTablesIndex> selectByTableId(@Param("RWID") String rwid);

}
