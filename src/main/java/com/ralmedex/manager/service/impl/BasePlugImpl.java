/*
 * Gives plugins a shared lifecycle in which only install does real work. It finds the jar holding
 * the running plugin class and passes each JSON file under an init folder inside it to the
 * database service's model sync. The other hooks only print a start message or do nothing, and
 * both injected services are package-visible fields that subclasses inherit.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreTablesService;
import com.ralmedex.z1.core.plugs.Plug;
import com.ralmedex.z1.core.util.JarUtils;

import java.net.URL;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BasePlugImpl implements Plug {
    @Autowired
    CoreTablesService coreTablesService;
    @Autowired
    CoreDbService coreDbService ;

    @Override
    public void init() throws Exception {
        System.out.println("begin plugin init ........");
    }

    @Override
    public void install() throws Exception {
        System.out.println("begin plugin install ........");

        //获取本身的文件
        String jarPath=this.getClass().getProtectionDomain().getCodeSource().getLocation().toString();
        // getClass() returns the concrete subclass, so the location is that plugin's own jar; the
        // jar:<location>!/ form addresses the root of that jar.
        String jarUrlPath="jar:"+jarPath+"!/";
        URL fileUrl=new URL(jarUrlPath);
        // The pattern matches any entry whose path contains init/ and ends in .json, such as
        // config/init/table.json, at any depth.
        List<URL> files=JarUtils.getFiles(fileUrl,".*init/.*\\.json$");
        for(URL url:files){
            coreDbService.syncModelFromJsonModel(url);
        }
    }

    @Override
    public void unInstall() throws Exception {
        System.out.println("begin plugin unInstall ........");
    }

    @Override
    public void unInit() throws Exception {

    }
}
