/*
 * Serves the manager console pages, the login page and logout. The org-specific login path turns a
 * numeric-leading code into an org id through CoreOrgService and stores both in cookies before
 * showing the login view. Logout reads the current user, ends the session through
 * SecurityServiceImpl, and redirects to the user's own login URL or, failing that, to the login
 * URL of the "managerFilter" bean.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.service.CoreVersionService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.SecurityServiceImpl;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreOrgService;
import com.ralmedex.z1.core.security.shiro.filter.ManagerFormLoginFilter;
import com.ralmedex.z1.core.util.CookieUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @description: 后台管理首页、登录与注销
 */
@Controller
@RequestMapping("manager")
public class CoreManagerHomeController extends BaseController {

    /**
     * Used only by mainOrg to turn an org code into an org id.
     */
    @Autowired
    private CoreOrgService bdOrgService;

    @Autowired
    private SecurityServiceImpl securityServiceImpl;

    @Autowired
    private CoreVersionService coreVersionService;

    @RequestMapping(value = "/index", method = RequestMethod.GET)
    public String index(final HttpServletRequest request) {
        return "manager/index";
    }

    @RequestMapping(value = "/home/index", method = RequestMethod.GET)
    public String indexTHHome(final HttpServletRequest request) {
        return "manager/home/index";
    }

    @RequestMapping(value = "/home", method = RequestMethod.GET)
    public String home(final HttpServletRequest request) {
        return "manager/home/console";
    }

    @RequestMapping(value = "", method = RequestMethod.GET)
    public String main(final HttpServletRequest request) {
        return "manager/login/main_login";
    }

    /**
     * The path regex matches only segments starting with a digit, so /manager/123abc lands here
     * while /manager/index and /manager/home do not.
     */
    @RequestMapping(value = "/{orgCode:^[0-9].*$}", method = RequestMethod.GET)
    public String mainOrg(@PathVariable("orgCode") final String orgCode, final HttpServletRequest request,
            final HttpServletResponse response) {
        final String orgId = this.bdOrgService.getOrgId(orgCode);
        // A blank result means the code is unknown, and the exception view is shown instead of the
        // login page.
        if (StringUtils.isBlank(orgId)) {
            request.setAttribute("exceptionInfo", "错误的预算代码");
            return "base/exception";
        }
        request.setAttribute("orgid", orgId);
        // Both cookies are set so that later requests carry the chosen org code and id.
        CookieUtil.setCookie("orgcode", orgCode, request, response);
        CookieUtil.setCookie("orgid", orgId, request, response);
        return "manager/login/main_login";
    }

    @RequestMapping(value = "/logout", method = RequestMethod.GET)
    public String logOut(final HttpServletRequest request) {
        // The user is captured before logOut runs, because the redirect below needs that user's
        // login URL.
        UserVo user = null;
        try {
            user = Context.getInstance().securityService.getCurrentUser();
            this.securityServiceImpl.logOut();
        } catch (final Exception ex) {
        }
        if ((user == null) || StringUtils.isBlank(user.getLoginUrl())) {
            // Fallback path: the login URL comes from the filter bean registered as
            // "managerFilter".
            final ManagerFormLoginFilter filter = (ManagerFormLoginFilter) Context.getInstance().getBean("managerFilter");
            final String loginUrl = filter.getLoginUrl(request);
            return "redirect:" + loginUrl;
        }
        return "redirect:" + user.getLoginUrl();
    }

}
