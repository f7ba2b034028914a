/*
 * Exposes server management. index returns the server page, and two POST endpoints return the
 * server list and the disc list from CoreServerService. Each list is wrapped in an OK RetVo with
 * no message, and neither endpoint takes request parameters.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.service.CoreServerService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 *
 * @Description   服务器管理
 *
 */
@Controller
@RequestMapping("/manager/server")
public class CoreServerController  extends BaseController{

    /**
     * Package-private injected service that both query endpoints read from.
     */
    @Autowired
    CoreServerService coreServerService;

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public  String index(){
        return "manager/server/main_server";
    }

    @ResponseBody
    @RequestMapping(value = "/query", method = RequestMethod.POST)
    public RetVo query() throws Exception {
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreServerService.findList());
    }

    @ResponseBody
    @RequestMapping(value = "/querydisc", method = RequestMethod.POST)
    public RetVo queryDisc() throws Exception {
        // Disc data comes from its own findDiscList call, separate from the server list.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreServerService.findDiscList());
    }

}
