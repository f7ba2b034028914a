package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreModelDesign;
import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.base.RetVo;

/**
 * 指标管理主 service 层
 */
public interface CoreModelDesignService extends BaseService<CoreModelDesign> {

    /**
     * 通过id获取实体
     */
    public String findValueByid(String currObjId);

    /**
     * 获取公式配置说明
     */
    public String findFormulaDesc() throws Exception;

    /***
     * 所有计算公式数据重新计算
     */
    public void cleanAll(String modelid) throws Exception;

    /***
     * 公式计算验证
     */
    public RetVo checkFormula(String formula);
}
