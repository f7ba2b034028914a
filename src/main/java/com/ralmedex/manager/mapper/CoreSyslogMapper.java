/*
 * Repository for CoreSyslog entries that also resolves a table name to model rows and an id to a
 * table name.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.z1.core.base.BaseMapper;
import com.ralmedex.z1.core.security.entity.CoreSyslog;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreSyslogMapper extends BaseMapper<CoreSyslog> {

    List<Map<String, String>> selectTableModel(String tableName);

    String selectTableName(String rwid);
}
