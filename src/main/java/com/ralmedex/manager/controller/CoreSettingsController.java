/*
 * Serves only the core system settings page: one GET handler on the mapping root returns its view
 * name. Unlike the BaseController-based controllers, it extends BaseManagerController.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *
 *@Description 功能名称： 核心系统设置
 *
 */
@Controller
@RequestMapping("manager/coresettings")
public class CoreSettingsController extends BaseManagerController{

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String main(HttpServletRequest request) {

        return "manager/coresettings/main_coresettings";
    }

}
