/*
 * JSON CRUD controller for model default values. Each endpoint passes its body or parameters to
 * CoreModelDefaultService unchanged and returns OK with no payload, except query, which returns
 * findList's result as a page payload. The controller does no validation of its own, and any
 * exception from the service propagates to the caller.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreModelDefault;
import com.ralmedex.manager.service.CoreModelDefaultService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.ArrayList;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 模型默认值：CoreModelDefault 控制器
 */
@Controller
@RequestMapping("/manager/coremodeldefault")
public class CoreModelDefaultController extends BaseController {

    @Autowired
    private CoreModelDefaultService coreModelDefaultService;

    /**
     * 通用方法
     * 新增模型：CoreModelDefault
     * @param coreModelDefault 实体对象
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "add", method = RequestMethod.PUT)
    public RetVo add(@RequestBody CoreModelDefault coreModelDefault) throws Exception {
        // The generated entity is not returned; the response carries OK with a null message and
        // null data.
        coreModelDefaultService.addEntity(coreModelDefault);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    /**
     * 通用方法
     * 根据唯一id删除：CoreModelDefault 数据
     * @param list 参数 id列表  [id1,id1,id1]
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "remove", method = RequestMethod.DELETE)
    public RetVo remove(@RequestBody ArrayList<String> list) throws Exception {
        // The body must be a JSON array of id strings, e.g. ["id1","id2"]. It is bound to an
        // ArrayList and passed on without an empty check.
        coreModelDefaultService.removeByIds(list);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    /**
     * 通用方法
     * 根据条件进行查询
     * @param params 条件参数
     * @return RetPageVo {list}
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
        // Request parameters go to findList as one map, unchanged.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreModelDefaultService.findList(params));
    }

    /**
     * 通用方法
     * 根据唯一id修改模型表：CoreModelDefault
     *
     * @param coreModelDefault 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "modify", method = RequestMethod.POST)
    public RetVo modify(@RequestBody CoreModelDefault coreModelDefault) throws Exception {
        // Returns OK with an empty message and no data once modify returns without throwing.
        this.coreModelDefaultService.modify(coreModelDefault);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

}
