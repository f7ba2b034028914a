/*
 * Button-event controller for model forms, backed by CoreModelEventService. The add, remove, query
 * and modify endpoints take a JSON entity or request parameters and return OK. Add returns the
 * event's RWID so the client can refer to the new row. querySqlC and checkdataset forward a map
 * holding an SQL statement and form data, and return the service's RetVo unchanged.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreModelEvent;
import com.ralmedex.manager.service.CoreModelEventService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manager/coremodelevent")
public class CoreModelEventController extends BaseController {

    @Autowired
    private CoreModelEventService coreModelEventService;

    /**
     * 通用方法
     * 新增按钮事件：CoreModelEvent 返回RWID
     *
     * @param coreModelEvent 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {RWID}
     */
    @ResponseBody
    @RequestMapping(value = "add", method = RequestMethod.PUT)
    public RetVo add(@RequestBody CoreModelEvent coreModelEvent) throws Exception {
        // The id is read from the same object after addEntity, so the response holds whatever RWID
        // the service left on it, or null if none was set.
        coreModelEventService.addEntity(coreModelEvent);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreModelEvent.getRWID());
    }

    /**
     * 通用方法
     * 根据唯一id删除事件表：CoreModelEvent 数据
     *
     * @param coreModelEvent 实体对象
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "remove", method = RequestMethod.DELETE)
    public RetVo remove(@RequestBody CoreModelEvent coreModelEvent) throws Exception {
        // The whole entity is sent in the DELETE body and passed to removeById as is.
        coreModelEventService.removeById(coreModelEvent);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    /**
     * 通用方法
     * 根据条件进行查询
     * @param map 条件参数
     * @return RetPageVo {list}
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetPageVo query(@RequestParam Map<String, Object> map) throws Exception {
        // Request parameters go to findList as one map.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreModelEventService.findList(map));
    }

    /**
     * 通用方法
     * 根据唯一id修改按钮事件表：CoreModelEvent
     *
     * @param coreModelEvent 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "modify", method = RequestMethod.POST)
    public RetVo modify(@RequestBody CoreModelEvent coreModelEvent) throws Exception {
        // Returns OK with an empty message once modify returns without throwing.
        coreModelEventService.modify(coreModelEvent);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

    /**
     * 通用方法
     * 根据sql语句和前台传回的表单数据执行sql语句
     *
     * @param map sql 查询语句 formData 表单数据RWID:{}
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "querySqlC", method = RequestMethod.POST)
    public RetVo querySqlC(@RequestBody Map<String,Object> map) throws Exception {
        // The body map, with the sql text and formData, goes to findSqlC unchanged, and its RetVo
        // is returned as is.
        return coreModelEventService.findSqlC(map);
    }

    /**
     * 通用方法
     * 校验数据集sql语句，返回校验结果
     *
     * @param params sql语句 formData表单数据RWID:{}
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "checkdataset", method = RequestMethod.POST)
    public RetVo checkDataSet(@RequestBody Map<String,Object> params) throws Exception {
        // Validation is done entirely by the service; its RetVo, including status and message, is
        // returned unchanged.
        return coreModelEventService.checkDataSet(params);
    }
}
