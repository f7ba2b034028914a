package com.ralmedex.manager;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Title: 后台管理控制层
 * 
 */
@Controller
@RequestMapping("/manager")
public class CoreMagagerControler {
	
}
