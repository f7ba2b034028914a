/*
 * Declares the service contract for CoreVersion records on top of the generic BaseService. Besides
 * lookups driven by a parameter map, it lists steps that take an update directory path and, for
 * backup and jar handling, a backup directory path. Nearly all of these steps declare checked
 * exceptions, so callers must handle a failure at each step.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreVersion;
import com.ralmedex.z1.core.base.BaseService;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CoreVersionService extends BaseService<CoreVersion> {
    CoreVersion startUpdate(String id) throws Exception;

    void updateClassOrConifg(String updateDir) throws IOException;

    void updateLib(String updateDir) throws IOException;

    void updateView(String updateDir) throws IOException;

    void updateStatic(String updateDir) throws IOException;

    void updateScripts(String updateDir) throws Exception;

    void updateDatas(String updateDir) throws Exception;

    void updateFunctions(String updateDir) throws Exception;

    void backupSourceFiles(String updateDir, String backupDir) throws Exception;

    /**
     * Jar names come in as plain strings here, while the delete and unload steps below take File
     * objects.
     */
    void handleJarVersionUpdate(String updateDir, String backupDir, List<String> jarNames) throws Exception;

    void delOldVersionJars(String backupRootDir, List<File> jars) throws Exception;

    void unloadOldVersionJars(String updateRootDir, List<File> jars) throws Exception;

    void loadUpdatedJars(String updateRootDir) throws Exception;

    void packBackupDirFiles(String backupDir) throws Exception;

    String getBackupRootDir(Date date) throws Exception;

    String getBackupRootDirName(String rootDir) throws Exception;

    CoreVersion findCurVersion(Map<String, Object> params);

    void chekUpdateLimit(CoreVersion version) throws Exception;

    List<CoreVersion> findVersion(Map<String, Object> params);

    List<String> findProject();
}
