/*
 * Model design controller. It renders the form-design and preview JSPs from posted model strings
 * and passes JSON CRUD calls to CoreModelDesignService. It also exposes helper endpoints that look
 * up value and label lists by id, fetch formula descriptions, clear all design rows for a model
 * id, and check a formula. Every endpoint is a direct pass-through to the service, except the view
 * endpoints, which only copy their parameters into request attributes.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreModelDesign;
import com.ralmedex.manager.service.CoreModelDesignService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 模型设计：CoreModelDesign 控制器
 *
 */
@Controller
@RequestMapping("manager/coremodeldesign")
public class CoreModelDesignController extends BaseController {

    /**
     * Used only by preview, to log the id and model string it receives.
     */
    private static final Logger logger = LoggerFactory.getLogger(CoreModelDesignController.class);

    @Autowired
    private CoreModelDesignService coreModelDesignService;

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String index(HttpServletRequest request) {
        return "manager/coremodeldesign/main_coremodeldesign";
    }

    /**
     * model is required, so a POST without it is rejected by Spring with 400 before this method
     * runs.
     */
    @RequestMapping(value = "design", method = RequestMethod.POST)
    public String design(HttpServletRequest request,
                         @RequestParam(value = "model", required = true)String coreModelDesign) {
        // The raw model string is handed to the form-design JSP as the "model" attribute.
        request.setAttribute("model", coreModelDesign);
        return "manager/coremodeldesign/formdesign/formdesign";
    }

    /**
     * The id parameter is read under the name "mofelid" exactly as written, so clients must send
     * that name.
     */
    @RequestMapping(value = "preview", method = RequestMethod.POST)
    public String preview(HttpServletRequest request,
                          @RequestParam(value = "model", required = true)String coreModelDesign,
                          @RequestParam(value = "mofelid", required = true)String id) {
        logger.info("id = {}, coreModelDesign = {}", id, coreModelDesign);
        // The attribute names here ("id", "coreModelDesign") differ from the parameter names, and
        // the preview JSP reads these names.
        request.setAttribute("id", id);
        request.setAttribute("coreModelDesign", coreModelDesign);
        return "manager/coremodeldesign/formdesign/formpreview";
    }

    /**
     * 通用方法
     * 新增模型设计：CoreModelDesign
     * @param coreModelDesign 实体对象
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "add", method = RequestMethod.PUT)
    public RetVo add(@RequestBody CoreModelDesign coreModelDesign) throws Exception {
        // The response carries OK only; nothing from the saved entity is returned.
        coreModelDesignService.addEntity(coreModelDesign);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    /**
     * 通用方法
     * 根据id删除模型设计表：CoreModelDesign数据
     * @param list id列表  [id1,id1,id1]
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "remove", method = RequestMethod.DELETE)
    public RetVo remove(@RequestBody ArrayList<String> list) throws Exception {
        // The body is a JSON array of id strings and is passed to removeByIds unchanged.
        coreModelDesignService.removeByIds(list);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    /**
     * 通用方法
     * 根据条件查询模型设计表：CoreModelDesign
     * @param params 条件参数
     *               条件参数：{}
     * @return RetPageVo  {}
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {

        // Request parameters go to findList as one map.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreModelDesignService.findList(params));
    }

    /**
     * 通用方法
     * 根据唯一id修改模型设计表：CoreModelDesign
     *
     * @param coreModelDesign 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "modify", method = RequestMethod.POST)
    public RetVo modify(@RequestBody CoreModelDesign coreModelDesign) throws Exception {
        // Returns OK with an empty message once modify returns without throwing.
        this.coreModelDesignService.modify(coreModelDesign);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

    /**
     * 查询值和label列表
     * 根据唯一id查询数据传到前台
     *
     * @param rwid 表id，作为请求体传到后台
     * @return RetVo {}
     */
    @ResponseBody
    @RequestMapping(value = "queryValue", method = RequestMethod.POST)
    public RetVo queryValue(@RequestBody String rwid) throws Exception{
        // With @RequestBody String, Spring binds the raw body text, so a JSON-quoted id arrives
        // with its quotes included.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreModelDesignService.findValueByid(rwid));
    }

    @ResponseBody
    @RequestMapping(value = "queryFormulaDesc", method = RequestMethod.POST)
    public RetVo queryFormula() throws Exception{
        // Takes no input; the result of findFormulaDesc is returned as data.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreModelDesignService.findFormulaDesc());
    }

    @ResponseBody
    @RequestMapping(value = "cleanAll", method = RequestMethod.DELETE)
    public RetVo removeAll(@RequestParam(value = "modelid", required = true)String modelid) throws Exception {
        // Although mapped to DELETE, modelid is read as a request parameter, not from the body.
        coreModelDesignService.cleanAll(modelid);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    @ResponseBody
    @RequestMapping(value = "checkFormula", method = RequestMethod.POST)
    public RetVo checkFormula(@RequestParam(value = "formula", required = true)String formula) throws Exception {
        // The service builds the RetVo itself, so it decides the status and message of the check
        // result.
        return coreModelDesignService.checkFormula(formula);
    }

}
