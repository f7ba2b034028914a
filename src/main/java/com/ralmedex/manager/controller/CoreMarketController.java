/*
 * Serves the trading market page: a GET on /manager/coremarket/ returns its main view and loads no
 * data.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 交易市场
 */
@Controller
@RequestMapping("/manager/coremarket")
public class CoreMarketController extends BaseManagerController {

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String index(final HttpServletRequest request) {
        // This view name starts with a slash, unlike the view names in the other controllers.
        return "/manager/coremarket/main_coremarket";
    }


}
