/*
 * Manages data-permission level assignments. index returns the page view, and query passes the raw
 * request parameters to CoreRightResLevelService.findList. add saves a JSON array of
 * CoreRightResLevel records in a single addEntityList call. Both JSON endpoints answer OK with a
 * null message.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreRightResLevel;
import com.ralmedex.manager.service.CoreRightResLevelService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 *
 * @Description 功能名称 : 数据权限控制
 *
 */
@Controller
@RequestMapping("/manager/corerightreslevel")
public class CoreRightResLevelController extends BaseController {

    /**
     * The single service behind both JSON endpoints.
     */
    @Autowired
    private CoreRightResLevelService coreRightResLevelService;

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String index(HttpServletRequest request) {
        return "manager/corerightreslevel/main_corerightreslevel";
    }

    /**
     * 查询已经分配的数据权限控制列表
     *
     * @param map
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetVo query(@RequestParam Map<String, Object> map) throws Exception {
        // Every request parameter is bound into the map as sent, so which filters apply is decided
        // entirely by findList.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreRightResLevelService.findList(map));
    }

    /**
     * 添加数据权限功能
     *
     * @param dataList
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "add", method = RequestMethod.POST)
    public RetVo add(@RequestBody ArrayList<CoreRightResLevel> dataList) throws Exception {
        // The whole list goes over in one call, so an empty JSON array still reaches the service;
        // the response carries no data.
        coreRightResLevelService.addEntityList(dataList);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

}
