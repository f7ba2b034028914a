/*
 * Serves the to-do warning page and a POST query that returns CoreWarnService.findList results for
 * an empty parameter map.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.service.CoreWarnService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 待办预警的controller
 */
@Controller
@RequestMapping("manager/corewarn")
public class CoreWarnController extends BaseController{

    @Autowired
    CoreWarnService coreWarnService;

    /**
     * 首页跳转
     */
    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String main(HttpServletRequest request){
        // A view name for the home warning page.
        return "manager/home/warn";
}

    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetVo query() throws Exception {
        // No request input is read, so every call asks for the same unfiltered list.
        Map<String,Object> params = new HashMap<>(1);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreWarnService.findList(params));
    }
}
