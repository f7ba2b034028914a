package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.common.entity.CoreJdbcVo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
* 实体主 service 层
*/
public interface CoreTablesService extends BaseService<CoreTables> {

    /**
     * 修改表名称/默认值/是否显示 到数据库
     */
    public CoreTables modifyToDB(String rwid) throws Exception;

    /**
     * 同步数据库结构到模型
     */
    public void syncTableModle();

    /**
     * 获取模型定义
     * 一个:表对象
     * 一个:表字段对象
     * 一个:索引对象
     * 一个:关联对象
     */
    public List<CoreTables> getTableModel();

    /**
     * 获取模型定义
     * 一个:表对象
     * 一个:表字段对象
     * 一个:索引对象
     * 一个:关联对象
     */
    public List<CoreTables> getTableModel(String[] coreTablesRwids);

    /**
     * 获取模型定义
     * 一个:表对象
     * 一个:表字段对象
     * 一个:索引对象
     * 一个:关联对象
     * 一个:大字段存储信息
     * 一个:大字段的文件
     * @param coreTables
     */
    public List<CoreTables> getTableModelAndBigfieldFiles(List<CoreTables> coreTables, String path) throws Exception;

    /**
     * 导出系统模型文件Zip
     * @param path
     * @return
     */
    public File exportModelZip(String path) throws Exception;

    /**
     * 按表定义导出导出系统模型文件Zip
     */
    public File exportModelZip(List<CoreTables> coreTables, String path) throws Exception;

    /**
     * 导入系统模型文件Zip
     */
    public void importModelZip(String path) throws Exception;

    /**
     * 系统初始化
     */
    public RetVo initSystem() throws Exception;

    /**
     * Initialises the system for the given list instead of for everything.
     */
    public RetVo initSystem(List<String> list) throws Exception;

    /**
     * 数据库结构导入模型
     * @throws Exception
     */
    public void scanModel() throws Exception;

    /**
     * 从数据库结构导出表定义/字段定义/索引
     * @param outPutDir
     * @param condition
     * @return
     */
    public File exportDb2ModelZip(String outPutDir, String condition) throws IOException, Exception;

    /**
     * 重置并连接数据库
     */
    public void resetDataSource() throws SQLException;

    /**
     * 保存 数据库登录信息
     * @param coreJdbcVo
     */
    public void saveJdbc(CoreJdbcVo coreJdbcVo) throws Exception;

    /**
     * 判断表模型是否同步（物理表存在及结构一致至少有一个字段)
     * @param coreTables
     * @return
     */
    public List<CoreTables> isSyncTableModelToDB(List<CoreTables> coreTables) throws Exception ;

    /**
     * Reports for a single table, by rwid, whether its model is in sync with the database.
     */
    public Boolean isSyncTableModelToDB(String rwid) throws Exception ;

    /**
     * Checks whether the table name is already used; tbId is passed so the table's own record can
     * be excluded.
     */
    public Boolean isExistsTableName(String tbId, String tableName) throws Exception;

    /**
     * 将连接名为空的改成空字符串
     * @return
     */
    public int modifySysSortValueNotNull() throws Exception;

    /**
     * Extended list query driven by a parameter map.
     */
    public List<CoreTables> findListExt(Map<String, Object> param) throws Exception;

    /**
     * 校验语法
     * @param tableRwid
     * @param xdataFilterCnd
     * @return
     * @throws Exception
     */
    public boolean checkTableDataFilterCnd(String tableRwid, String xdataFilterCnd) throws Exception;

    /**
     * Imports a model file from a URL.
     */
    public void importModelFile(URL url) throws Exception;

    /**
     * Updates the model type of t, using dbT as the stored definition.
     */
    public void modifyModelType(CoreTables t, CoreTables dbT) throws Exception;

    /**
     * Stores the system initialisation version.
     */
    public void setSysInitVersion(String version) throws Exception;

    /**
     * Returns the tables created from the given model files, each mapped to the URL of its source
     * file.
     */
    public Map<String, URL> getCreatedTablesByModelFile(List<URL> list) throws Exception;
}
