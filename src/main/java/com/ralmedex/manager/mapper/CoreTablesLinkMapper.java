/*
 * Repository for CoreTablesLink that adds a lookup of link rows by table id, passed as the single
 * unnamed parameter.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreTablesLinkMapper extends BaseMapper<CoreTablesLink>{

	List<CoreTablesLink> selectByTableId(String rwid);

}
