/*
 * Manages platform update packages, which are stored as version records that point to zip files,
 * and applies them to the running web application. startUpdate rejects a package whose record
 * already has an update time or whose zip file is missing, then checks licence and environment
 * limits through chekUpdateLimit. It unpacks the zip into the zip's directory, runs
 * update_main.groovy with the variables dir, rwid and backupRootDir, and stamps the update time
 * only when the script succeeds. The other public steps take an unpacked root directory and a
 * backup root as parameters, which match those script variables. These steps back up files, copy
 * classes, lib, view and static folders, run scripts, sync data models, and back up, release,
 * delete and reload jars. Progress and failures are also sent as WM_UPDATE_PROCESS messages keyed
 * by the record id.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.ralmedex.manager.common.CoreMsgUpdate;
import com.ralmedex.manager.entity.CoreVersion;
import com.ralmedex.manager.mapper.CoreVersionMapper;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreVersionService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.security.license.LicenseService;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import sun.net.www.protocol.file.FileURLConnection;

/**
 * Every public method runs in a Spring transaction that rolls back on any Exception. Only database
 * changes are undone: unpacked, copied, zipped or deleted files stay as they are when a later step
 * throws.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreVersionServiceImpl extends BaseServiceImpl<CoreVersion> implements CoreVersionService {

    private static final Logger logger = LoggerFactory.getLogger(CoreVersionServiceImpl.class);

    /**
     * Name of the script that must sit at the root of the unpacked package. If it is absent,
     * startUpdate rejects the package before running anything.
     */
    private static final String UPDATE_MAIN_FILE = "update_main.groovy";

    /**
     * Binding names passed to the main script. dir holds the unpacked directory, backupRootDir
     * holds the timestamped backup root and rwid holds the record key.
     */
    private static final String SCRIPT_DIR_VARIABLE = "dir";

    private static final String SCRIPT_BACKUP_DIR_VARIABLE = "backupRootDir";

    private static final String SCRIPT_RWID_VARIABLE = "rwid";

    /**
     * All install targets and all backup mirrors are placed under this folder, below the web
     * application root.
     */
    private static final String WEB_INF = "WEB-INF";

    /**
     * 更新包的classes路径目录名称
     */
    public static final String UPDATE_PACK_CLASS_DIR = "classes";

    /**
     * 更新包的lib路径目录名称
     */
    public static final String UPDATE_PACK_LIB_DIR = "lib";

    /**
     * 更新包的view路径目录名称
     */
    public final static String UPDATE_PACK_VIEW_DIR = "view";

    /**
     * 更新包的static路径目录名称
     */
    public final static String UPDATE_PACK_STATIC_DIR = "static";

    /**
     * 更新包的scripts路径目录名称
     */
    public final static String UPDATE_PACK_SCRIPT_DIR = "scripts";

    /**
     * 数据目录文件名称
     */
    public final static String UPDATE_PACK_DATA_DIR = "datas";

    /**
     * 功能目录文件名称
     */
    public final static String UPDATE_PACK_FUNCTION_DIR = "";

    /**
     * 打包文件的扩展名
     */
    public static final String PACK_FILE_EXT = ".zip";

    /**
     * jar文件后缀匹配正则表达式
     */
    private static final String JAR_SUFFIX_REG = "\\.jar$";

    /**
     * jar包版本匹配正则表达式
     */
    private static final String JAR_VERSION_REG = "\\d+(\\.\\d+)*\\.jar$";

    /**
     * Matches a trailing version and the .jar suffix. For example, find() on "foo-1.2.3.jar"
     * matches "1.2.3.jar", so removing the match leaves "foo-" as the base name. A jar name with
     * no digits before ".jar", such as "foo.jar", never matches, so it is never replaced by
     * version.
     */
    private static final Pattern JAR_VERSION_PATTERN = Pattern.compile(JAR_VERSION_REG);

    /**
     * 删除jar包最长等待时间，单位：毫秒
     */
    private static final long DEL_JAR_MAX_TIME = 1000 * 60 * 5;

    @Autowired
    CoreVersionMapper coreVersionMapper;

    @Autowired
    CoreDbService coreDbService;

    @Override
    public CoreVersion addEntity(CoreVersion entity) throws Exception {

        // A UUID is always generated, but it is used only when the caller left RWID blank, so a
        // key supplied by the caller is kept.
        String RWID = UtilServiceImpl.getUUID();
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(RWID);
        }

        coreVersionMapper.insertSelective(entity);

        // The row is read back after insertSelective, so the returned entity carries values filled
        // in by the database rather than only the caller's fields.
        entity = coreVersionMapper.selectByPrimaryKey(entity.getRWID());

        return entity;
    }

    @Override
    public int removeById(String id) throws Exception {
        // Throws when no record exists for the id. Otherwise the row is deleted first and then the
        // zip, if a path is set and the file exists. If the file deletion throws, the transaction
        // restores the row. The mapper's delete count is returned.
        CoreVersion coreVersion = coreVersionMapper.selectByPrimaryKey(id);
        if (null == coreVersion) {
            throw new Exception("获取更新包信息失败，RWID = " + id);
        }
        int ret = coreVersionMapper.deleteByPrimaryKey(id);
        // 删除更新包
        if (StringUtils.isNotBlank(coreVersion.getVER_GENGXBLJ())) {
            String path = FileUitls.getRealPath(coreVersion.getVER_GENGXBLJ());
            if (FileUitls.fileExists(path)) {
                FileUitls.deleteFile(path);
            }
        }
        return ret;

    }

    @Override
    public int removeByIds(List<String> ids) throws Exception {
        // 若存在更新完成的更新包，不允许删除
        for (String id : ids) {
            // The first pass checks every id before anything is deleted, so a batch that contains
            // an applied package (update time set) deletes nothing. Ids with no record pass this
            // check, but removeById throws on them in the second pass, which rolls back the
            // deletions made earlier in that pass.
            CoreVersion entity = getEntity(id);
            if (null != entity && null != entity.getVER_GENGXSJ()) {
                logger.error("需要删除的平台更新包中包含已经更新成功的平台更新包信息，不允许删除，version = {}",
                        JSONObject.toJSONString(entity));
                throw new Exception(entity.getVER_SUOSXT() + "选项中已更新成功，不允许删除");
            }
        }

        int count = 0;
        for (String id : ids) {
            count += removeById(id);
        }
        return count;

    }

    @Override
    public CoreVersion startUpdate(String id) throws Exception {
        // The update time (VER_GENGXSJ) marks a package as applied. It is set only at the end of
        // this method, after the main script returns OK.
        CoreVersion entity = coreVersionMapper.selectByPrimaryKey(id);
        String zipUpdateFilePath = null;

        // 判断是否更新完成
        if (entity.getVER_GENGXSJ() != null) {
            Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                    new CoreMsgUpdate(id, "更新包已经更新，无法重复更新"));
            throw new Exception("更新包已经更新，无法重复更新");
        }
        // 消息队列 正在检查更新
        Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                new CoreMsgUpdate(id, "【检查更新包..."));
        // 判断更新包文件是否存在
        if (StringUtils.isBlank(entity.getVER_GENGXBLJ())
                || !FileUitls.fileExists(FileUitls.getRealPath(entity.getVER_GENGXBLJ()))) {
            // 消息队列
            Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                    new CoreMsgUpdate(id, "更新失败：更新包不存在"));
            throw new Exception("无更新包，无法执行更新");
        }

        // 检查更新限制
        chekUpdateLimit(entity);
        // 修改版本记录
        entity.setVER_GENGXRZ(null);
        // The cleared log field is saved before unpacking starts. On a later failure, the
        // transaction rolls this change back.
        modify(entity);

        zipUpdateFilePath = FileUitls.getRealPath(entity.getVER_GENGXBLJ());
        // fileDir comes from the zip's path. It is cleared, filled by unZip, and removed again
        // only after a successful script run, so a failed run leaves the unpacked files in place.
        String fileDir = FileUitls.extractFileNamePath(zipUpdateFilePath);
        // 清空文件目录
        FileUitls.deleteDirectory(fileDir);
        // 解压压缩文件

        FileUitls.unZip(zipUpdateFilePath, fileDir);
        // 查找更新主文件，
        File mainfile = new File(fileDir + FileUitls.SEPARATOR + UPDATE_MAIN_FILE);
        if (!mainfile.exists()) {
            // 消息队列
            Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                    new CoreMsgUpdate(id, "更新包不是合法文件【" + mainfile.getPath() + "】"));
            throw new Exception("更新包不是合法文件【" + mainfile.getPath() + "】");
        }
        // 执行主文件
        if (mainfile != null) {
            Map<String, Object> variables = new HashMap<>(4);
            // The script receives the main file's parent directory, which is the unpacked root, in
            // web path form.
            variables.put(SCRIPT_DIR_VARIABLE, FileUitls.formatWebPath(mainfile.getParentFile().getPath()));
            // 更新包主键
            variables.put(SCRIPT_RWID_VARIABLE, id);
            // 备份路径
            variables.put(SCRIPT_BACKUP_DIR_VARIABLE, getBackupRootDir(new Date()));

            RetVo ret = Context.getInstance().scriptEngineService.evalGroovyScript(mainfile, variables);
            // A non-OK result aborts with the script's message. The update time stays null, so the
            // same package can be started again.
            if (ret.getState() != RetVo.retstate.OK) {
                throw new Exception("执行更新主文件失败：" + ret.getMsg());
            }
        }
        FileUitls.deleteDirectory(fileDir);
        entity.setVER_GENGXSJ(new Date());
        // The update time is stamped only here, after the unpacked directory has been removed.
        modify(entity);
        return entity;
    }

    @Override
    public void chekUpdateLimit(CoreVersion entity) throws Exception {
        // The OS name and the database type are both lower-cased, and the package's requirements
        // are lower-cased below, so the substring tests ignore case.
        String dbType = Context.getInstance().utilService.getDBType().toLowerCase();
        String osName = SystemUtils.OS_NAME.toLowerCase();
        Map<String, Object> params = new HashMap<>(16);

        String suosxt = entity.getVER_SUOSXT();
        // CORE packages skip the licence check. Any other owning system must pass
        // LicenseService.checkLicenseContent for its own name.
        if (!suosxt.equalsIgnoreCase("CORE")) {
            // 授权许可判定
            RetVo checklicense = LicenseService.checkLicenseContent(suosxt);
            if (checklicense.getState() != RetVo.retstate.OK) {
                throw new Exception("更新失败：" + "更新包所属系统为" + suosxt + ",该系统未授权");
            }
        }
        params.put("VER_SUOSXT", "CORE");
        String curVersion = null;
        try {
            // When no CORE record exists, findCurVersion returns null and getVER_BANB throws. The
            // catch only logs, leaving curVersion null, which fails the minimum-version check only
            // if the package sets VER_ZUIXBB.
            curVersion = findCurVersion(params).getVER_BANB();
        } catch (Exception e) {
            logger.warn("获取当前平台版本号发生异常:VER_SUOSXT = CORE");
        }
        logger.info("环境检测：操作系统[{}],数据库[{}],当前平台版本[{}]", osName, dbType, curVersion);

        // The requirements are read from version.json inside the zip without unpacking it. Blank
        // fields in that file skip the matching check.
        String versionInfo = FileUitls.readZipFile(FileUitls.getRealPath(entity.getVER_GENGXBLJ()), "version.json");

        JSONObject json = JSONObject.parseObject(versionInfo);

        String verSys = json.getString("VER_CAOZXT");
        String verDatabase = json.getString("VER_DATABASE");
        String minVersion = json.getString("VER_ZUIXBB");
        String minYwVersion = json.getString("VER_YWZUIXBB");

        // 检查操作系统
        if (StringUtils.isNotBlank(verSys)) {
            verSys = verSys.toLowerCase();
            // This is a substring test. For example, a requirement of "windows" passes on an OS
            // named "windows server" and fails on "linux".
            if (osName.indexOf(verSys) < 0) {
                // 消息队列
                Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                        new CoreMsgUpdate(entity.getRWID(), "更新失败：更新包操作系统要求为" + verSys));
                throw new Exception("更新失败：更新包操作系统要求为" + verSys + "，当前操作系统为" + osName);
            }
        }
        // 检查数据库类型
        if (StringUtils.isNotBlank(verDatabase)) {
            verDatabase = verDatabase.toLowerCase();
            if (dbType.indexOf(verDatabase) < 0) {
                // 消息队列
                Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                        new CoreMsgUpdate(entity.getRWID(), "更新失败：更新包数据库要求为" + verDatabase));
                throw new Exception("更新失败：更新包数据库要求为" + verDatabase + "，当前连接数据库为" + dbType);
            }
        }
        // 更新版本最低要求
        if (StringUtils.isNotBlank(minVersion)) {
            // compareVersion(min, current) > 0 means the required version is newer. For example, a
            // minimum of "2.1" against a current "2.0.9" compares 1 with 0 in the second segment,
            // which is positive, so the update is refused.
            if (StringUtils.isBlank(curVersion) || compareVersion(minVersion, curVersion) > 0) {
                // 消息队列
                Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS, new CoreMsgUpdate(
                        entity.getRWID(), "更新失败：更新包最小版本要求为" + minVersion + ",当前版本为" + curVersion));
                throw new Exception("更新失败：更新包平台最小版本要求为" + minVersion + ",当前版本为" + curVersion);
            }

        }
        // 目前只有检查升级包所属系统为业务系统时需要判断业务系统版本要求
        if (StringUtils.isNotBlank(minYwVersion) && !"CORE".equals(suosxt)) {
            // The shared params map is reused with the package's own system name, so the current
            // business version comes from the first row selectVersion returns for that system.
            params.put("VER_SUOSXT", suosxt);
            CoreVersion curCoreVersion = findCurVersion(params);
            if (curCoreVersion == null) {
                // 消息队列
                Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
                        new CoreMsgUpdate(entity.getRWID(),
                                "更新失败：更新包业务系统最小版本要求为" + minYwVersion + ",当前无【" + suosxt + "】的版本"));
                throw new Exception("更新失败：更新包业务系统最小版本要求为" + minYwVersion + ",当前无【" + suosxt + "】的版本");
            }

            String curYwVerison = curCoreVersion.getVER_BANB();
            if (StringUtils.isBlank(curYwVerison) || compareVersion(minYwVersion, curYwVerison) > 0) {
                // 消息队列
                Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS, new CoreMsgUpdate(
                        entity.getRWID(), "更新失败：更新包业务系统最小版本要求为" + minYwVersion + ",当前版本为" + curYwVerison));
                throw new Exception("更新失败：更新包业务系统最小版本要求为" + minYwVersion + ",当前版本为" + curYwVerison);
            }

        }

    }

    /**
     * 比较版本号：按“.”分段依次比较，数字段按数值（1.10 大于 1.9），其余按文本，缺少的段视为 0
     */
    private static int compareVersion(String v1, String v2) {
        // The loop runs to the longer length and pads the shorter version with "0". For example,
        // "2.0" vs "2.0.0" returns 0. A segment that is not numeric on either side is compared as
        // text, ignoring case, so "1.2a" vs "1.2b" is negative. BigInteger lets long digit runs
        // compare without overflow.
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
            int ret = StringUtils.isNumeric(x) && StringUtils.isNumeric(y) ? new BigInteger(x).compareTo(new BigInteger(y))
                    : x.compareToIgnoreCase(y);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    @Override
    public void updateClassOrConifg(String updateRootDir) throws IOException {
        // 源更新文件目录
        String srcClassDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_CLASS_DIR;
        // The source is updateRoot/classes and the target is WEB-INF/classes under the web
        // application's real path. When the source folder is absent, the call does nothing.
        // updateLib, updateView and updateStatic follow the same pattern for their own folders.
        String desClassDir =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_CLASS_DIR);
        // 文件是否存在
        if (FileUitls.fileExists(srcClassDir)) {
            FileUitls.copyDir(srcClassDir, desClassDir);
        }

    }

    @Override
    public void updateLib(String updateRootDir) throws IOException {
        // 源更新文件目录
        String srcLibDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_LIB_DIR;
        String desLibDir =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_LIB_DIR);
        // 文件是否存在
        if (FileUitls.fileExists(srcLibDir)) {
            FileUitls.copyDir(srcLibDir, desLibDir);
        }
    }

    @Override
    public void updateView(String updateRootDir) throws IOException {
        // 源更新文件目录
        String srcViewDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_VIEW_DIR;
        String desViewDir =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_VIEW_DIR);
        // 文件是否存在
        if (FileUitls.fileExists(srcViewDir)) {
            FileUitls.copyDir(srcViewDir, desViewDir);
        }
    }

    @Override
    public void updateStatic(String updateRootDir) throws IOException {
        // 源更新文件目录
        String srcStaticDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_STATIC_DIR;
        String desStaticDir =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_STATIC_DIR);
        // 文件是否存在
        if (FileUitls.fileExists(srcStaticDir)) {
            FileUitls.copyDir(srcStaticDir, desStaticDir);
        }

    }

    @Override
    public void updateScripts(String updateRootDir) throws Exception {
        // 源更新文件目录
        String srcScriptsDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_SCRIPT_DIR;

        // Each matching file in updateRoot/scripts is evaluated with only the dir variable, set to
        // the update root. The RetVo returned by each evaluation is not read here.
        List<File> files = FileUitls.getFiles(srcScriptsDir, ".groovy");
        for (File file : files) {
            if (file.isFile()) {
                Map<String, Object> map = ImmutableMap.of(SCRIPT_DIR_VARIABLE, updateRootDir);
                Context.getInstance().scriptEngineService.evalGroovyScript(file, map);
            }
        }

    }

    @Override
    public void updateDatas(String updateRootDir) throws Exception {
        String srcDatasDir = updateRootDir + FileUitls.SEPARATOR + UPDATE_PACK_DATA_DIR;

        // Each JSON model file in updateRoot/datas is passed to CoreDbService. The first failure
        // is logged with the file name and rethrown, so later files are not processed and the
        // transaction rolls back.
        List<File> files = FileUitls.getFiles(srcDatasDir, "\\.json$");
        for (File file : files) {
            try {
                coreDbService.syncModelFromJsonModel(file);
            } catch (Exception e) {
                logger.error("更新表模型异常，file = {}", file.getName(), e);
                throw e;
            }
        }

    }

    public void syncModelFromJsonModel(File file) throws Exception {

    }

    @Override
    public void updateFunctions(String updateRootDir) throws Exception {

    }

    @Override
    public CoreVersion findCurVersion(Map<String, Object> params) {
        // Returns the first row of selectVersion, so which record counts as current depends on
        // that query's ordering. Returns null when the query finds no rows.
        List<CoreVersion> list = coreVersionMapper.selectVersion(params);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public void backupSourceFiles(String updateRootDir, String backupRootDir) throws Exception {
        logger.debug("updateRootDir = {}, backupRootDir = {}", updateRootDir, backupRootDir);
        File updateRootFile = new File(updateRootDir);
        // A missing update root, or one that is a file, returns without backing anything up.
        if (!updateRootFile.exists() || updateRootFile.isFile()) {
            return;
        }
        // 获取更新包中所有文件
        List<File> files = FileUitls.getFiles(updateRootDir);
        if (null == files || files.size() <= 0) {
            return;
        }
        // basePath is the web root plus WEB-INF/, and backupPath is the backup root plus WEB-INF/.
        // Each package file's path is mapped onto both by replacing the update-root prefix.
        String basePath = FileUitls.formatWebPath(FileUitls.getRealPath(FileUitls.SEPARATOR));
        basePath = basePath.endsWith(FileUitls.SEPARATOR) ? basePath : basePath + FileUitls.SEPARATOR;
        basePath = basePath + WEB_INF + FileUitls.SEPARATOR;

        String updatePath = updateRootDir.endsWith(FileUitls.SEPARATOR) ? updateRootDir : updateRootDir + FileUitls.SEPARATOR;

        String backupPath = backupRootDir.endsWith(FileUitls.SEPARATOR) ? backupRootDir : backupRootDir + FileUitls.SEPARATOR;
        backupPath = backupPath + WEB_INF + FileUitls.SEPARATOR;

        for (File file : files) {
            if (null != file && file.isFile()) {
                String fullFilePath = FileUitls.formatWebPath(file.getAbsolutePath());
                // For example, with update root /u/, the file /u/lib/a.jar maps to
                // <webroot>/WEB-INF/lib/a.jar. If that file exists, it is copied to
                // <backup>/WEB-INF/lib/a.jar. Package files with no installed counterpart are
                // skipped, so only overwritten files are backed up.
                String path = fullFilePath.replace(updatePath, basePath);

                File f = new File(path);
                if (!f.exists() || !f.isFile()) {
                    continue;
                }
                String destFilePath = fullFilePath.replace(updatePath, backupPath);
                File destFile = new File(destFilePath);
                FileUtils.copyFile(f, destFile);
            }
        }

    }

    @Override
    public void handleJarVersionUpdate(String updateRootDir, String backupRootDir, List<String> delJarNams)
            throws Exception {
        // Decides which installed jars must go: those whose base name matches a jar in the package
        // that has a different full name, plus any names the caller passes explicitly. It then
        // backs these up, zips the backup root, releases their class-loader handles and deletes
        // them. When the package has no lib folder or no jars, or nothing is installed in lib, the
        // method returns before backing up or zipping.
        logger.debug("updateRootDir = {}, backupRootDir = {}", updateRootDir, backupRootDir);
        // 更新包中lib目录
        String updateLibDir = StringUtils.endsWith(updateRootDir, FileUitls.SEPARATOR) ? updateRootDir
                : updateRootDir + FileUitls.SEPARATOR;
        updateLibDir = updateLibDir + UPDATE_PACK_LIB_DIR + FileUitls.SEPARATOR;

        // 备份文件中lib目录
        String backupLibPath = StringUtils.endsWith(backupRootDir, FileUitls.SEPARATOR) ? backupRootDir
                : backupRootDir + FileUitls.SEPARATOR;
        backupLibPath =
                backupLibPath + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_LIB_DIR + FileUitls.SEPARATOR;

        File libFile = new File(updateLibDir);
        if (!libFile.exists() || libFile.isFile()) {
            logger.error("更新包中不存在lib目录updateRootDir ={}", updateRootDir);
            return;
        }
        // 获取所有的jars
        ArrayList<File> jars = FileUitls.getFiles(updateLibDir, JAR_SUFFIX_REG);
        if (null == jars || jars.size() <= 0) {
            // 更新包中无库文件
            return;
        }
        String baseLibPath =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_LIB_DIR);
        baseLibPath = baseLibPath.endsWith(FileUitls.SEPARATOR) ? baseLibPath : baseLibPath + FileUitls.SEPARATOR;
        // 获取原先安装所有的jars
        ArrayList<File> baseJars = FileUitls.getFiles(baseLibPath, JAR_SUFFIX_REG);

        if (null == baseJars || baseJars.size() <= 0) {
            return;
        }

        List<File> delJarFiles = new ArrayList<>(10);
        for (File file : baseJars) {
            // For example, installed "foo-1.0.jar" and package "foo-2.0.jar" both reduce to
            // "foo-", so the installed jar is scheduled. An identical name is skipped because
            // copying overwrites it in place. One installed jar can be added more than once when
            // several package jars share its base name.
            String oldFileName = FilenameUtils.getName(file.getAbsolutePath());

            Matcher matcher = JAR_VERSION_PATTERN.matcher(oldFileName);

            if (matcher.find()) {
                String oldVersion = matcher.group();
                // 移除版本号后的jar包名称
                String preOldName = StringUtils.removeEnd(oldFileName, oldVersion);
                for (File f : jars) {
                    String fileName = FilenameUtils.getName(f.getAbsolutePath());
                    if (StringUtils.equals(oldFileName, fileName)) {
                        // 如果文件名称相同，则无需替换
                        continue;
                    }
                    Matcher m = JAR_VERSION_PATTERN.matcher(fileName);
                    if (m.find()) {
                        String version = m.group();
                        // 移除版本号后的jar包名称
                        String preName = StringUtils.removeEnd(fileName, version);

                        if (StringUtils.equals(preOldName, preName)) {
                            delJarFiles.add(file);
                        }

                    }
                }
            }

        }
        // 封装需要删除的jar包名称
        if (null != delJarNams && delJarNams.size() > 0) {
            for (String jarName : delJarNams) {
                if (StringUtils.isBlank(jarName)) {
                    continue;
                }
                // Explicit names are resolved against the installed lib folder. Blank names are
                // skipped, and names that do not point to a file are logged and skipped.
                File file = new File(baseLibPath + jarName);
                if (!file.exists() || !file.isFile()) {
                    logger.warn("无效jar包名：{}", jarName);
                    continue;
                }
                delJarFiles.add(file);
            }
        }
        // 将需要删除或替换的jar包全部备份至备份目录
        for (File file : delJarFiles) {
            String fullFilePath = FileUitls.formatWebPath(file.getAbsolutePath());
            // 生成备份文件路径
            String backupFilePath = StringUtils.replace(fullFilePath, baseLibPath, backupLibPath);
            File backupFile = new File(backupFilePath);
            FileUtils.copyFile(file, backupFile);
        }

        // 压缩备份文件
        packBackupDirFiles(backupRootDir);

        // 卸载更新包中涉及的旧的版本JAR包并删除
        if (null != delJarFiles && delJarFiles.size() > 0) {
            // 对要替换的旧版本jar包执行卸载(第一步)
            unloadOldVersionJars(updateRootDir, delJarFiles);
            // Open JarFile handles are closed before deletion because an open jar can block
            // deletion, notably on Windows.
            delOldVersionJars(backupRootDir, delJarFiles);
        }

    }

    @Override
    public void delOldVersionJars(String backupRootDir, List<File> delJarFiles) throws Exception {
        // Each jar is deleted with an OS command: on Windows, cmd /C del with backslash paths and
        // gb2312 output; on Linux, rm -f. Any other OS throws as soon as an existing jar is
        // reached. The loop for one file repeats until the file is gone or the shared five-minute
        // budget runs out. Per-file exceptions are only logged.
        if (null != delJarFiles && delJarFiles.size() > 0) {

            long cost = 0;
            long start = System.currentTimeMillis();
            for (File file : delJarFiles) {
                if (null == file || !file.exists() || !file.isFile()) {
                    continue;
                }

                String fullFilePath = FileUitls.formatWebPath(file.getAbsolutePath());
                String[] cmd = null;
                Charset charset = null;
                if (SystemUtils.IS_OS_WINDOWS) {
                    String delCmd = "del /F /Q \"" + StringUtils.replace(fullFilePath, FileUitls.SEPARATOR, "\\") + "\"";
                    cmd = new String[] {"cmd", "/C", delCmd};
                    charset = Charset.forName("gb2312");
                } else if (SystemUtils.IS_OS_LINUX) {
                    // 路径作为独立参数传入，不经过shell解析
                    cmd = new String[] {"rm", "-f", fullFilePath};
                    charset = Charsets.UTF_8;
                } else {
                    throw new Exception("暂未支持的服务器操作系统:" + SystemUtils.OS_NAME);
                }
                logger.info("删除jar命令：cmd = {}", StringUtils.join(cmd, " "));
                // 尝试删除命令
                boolean bExists = true;

                try {
                    while (bExists) {
                        // 执行GC回收
                        System.gc();
                        File f = new File(fullFilePath);
                        bExists = f.exists();
                        if (!bExists) {
                            break;
                        }
                        Process process = Runtime.getRuntime().exec(cmd);

                        // 启动线程消费错误输出流，避免死锁
                        OutputProcessor error = new OutputProcessor(process.getErrorStream(), "error", charset);
                        error.start();

                        int nRet = process.waitFor();
                        error.join();
                        process.destroy();
                        logger.info("nRet = {}", nRet);
                        // The half-second pause and the second GC give the OS time to release the
                        // file before the Java-side deleteQuietly fallback is tried.
                        Thread.sleep(500);

                        // 执行GC回收
                        System.gc();
                        bExists = f.exists();
                        if (bExists) {
                            // deleteQuietly returns true on success, which sets bExists to false
                            // and ends the loop for this file.
                            bExists = !FileUtils.deleteQuietly(f);
                        }

                        long end = System.currentTimeMillis();
                        cost = end - start;
                        // 超过最长等待下执行跳出
                        if (cost > DEL_JAR_MAX_TIME) {
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    logger.error("删除jar包发生异常：jar = {}", fullFilePath, e);
                } catch (Exception e) {
                    logger.error("删除jar包发生异常：jar = {}", fullFilePath, e);
                } catch (Throwable e) {
                    logger.error("删除jar包发生异常：jar = {}", fullFilePath, e);
                }

            }
            // Jars that still exist are reported as an exception only when the time budget was
            // exceeded. Otherwise the method just logs the elapsed time.
            if (cost > DEL_JAR_MAX_TIME) {
                List<String> noDelJars = new ArrayList<>(10);
                for (File f : delJarFiles) {
                    if (f.exists() && f.isFile()) {
                        noDelJars.add(f.getName());
                    }
                }
                if (noDelJars.size() > 0) {
                    throw new Exception("无法删除jar包：" + StringUtils.join(noDelJars, ";"));
                }
            }
            logger.info("删除jar包耗时：cost = {}", cost);
        }

    }

    @Override
    public void packBackupDirFiles(String backupRootDir) throws Exception {
        if (StringUtils.isBlank(backupRootDir)) {
            logger.error("压缩备份文件失败：路径不能为空");
            return;
        }
        // The path is split at its last separator. For example, "/srv/web-stamp/" becomes the
        // folder "/srv/" and the name "web-stamp", producing "/srv/web-stamp.zip", after which the
        // backup directory itself is deleted. A blank path, a path with no separator, or a missing
        // directory is only logged.
        String rootDir = FileUitls.formatWebPath(backupRootDir);
        if (StringUtils.endsWith(rootDir, FileUitls.SEPARATOR)) {
            rootDir = StringUtils.removeEnd(rootDir, FileUitls.SEPARATOR);
        }
        int lastIndexOf = StringUtils.lastIndexOf(rootDir, FileUitls.SEPARATOR);
        if (-1 == lastIndexOf) {
            logger.error("压缩备份文件失败：无效备份文件路径 backRootDir = {}", backupRootDir);
            return;
        }
        // 压缩文件所在路径
        String packFilePath = rootDir.substring(0, lastIndexOf + 1);
        String packFileName = rootDir.substring(lastIndexOf + 1);
        // 检查压缩目录
        File backupRootFile = new File(backupRootDir);
        if (!backupRootFile.exists() || backupRootFile.isFile()) {
            logger.warn("无效文件目录：backupRootDir = {}", backupRootDir);
            return;
        }
        // 开始生成压缩文件
        FileUitls.zip(backupRootDir, packFilePath, packFileName + PACK_FILE_EXT);
        // 删除备份文件夹
        FileUtils.deleteDirectory(new File(backupRootDir));

    }

    @Override
    public String getBackupRootDir(Date date) throws Exception {
        if (null == date) {
            date = new Date();
        }
        // The backup root is a sibling of the web root: its real path without a trailing
        // separator, plus "-" and a 14-digit timestamp, e.g. "/srv/web" becomes "/srv/web-"
        // followed by the digits. Two calls in the same second return the same directory.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String realPath = FileUitls.formatWebPath(FileUitls.getRealPath(""));
        if (StringUtils.endsWith(realPath, FileUitls.SEPARATOR)) {
            realPath = StringUtils.removeEnd(realPath, FileUitls.SEPARATOR);
        }
        // 操作文件目录 + 时间戳作为备份更新目录
        return realPath + "-" + sdf.format(date);
    }

    @Override
    public String getBackupRootDirName(String backupRootDir) throws Exception {
        if (StringUtils.isBlank(backupRootDir)) {
            return null;
        }
        // Returns the last path segment after trimming one trailing separator. For example,
        // "/srv/web-stamp/" gives "web-stamp". A path with no separator is returned whole, and
        // blank input returns null.
        String tmpDir = FileUitls.formatWebPath(backupRootDir);
        if (StringUtils.endsWith(tmpDir, FileUitls.SEPARATOR)) {
            tmpDir = StringUtils.removeEnd(tmpDir, FileUitls.SEPARATOR);
        }
        int lastIndexOf = StringUtils.lastIndexOf(tmpDir, FileUitls.SEPARATOR);
        if (-1 == lastIndexOf) {
            return tmpDir;
        }
        return tmpDir.substring(lastIndexOf + 1);
    }

    @Override
    public void unloadOldVersionJars(String updateRootDir, List<File> delJarFiles) throws Exception {
        // 更新包中lib目录
        String updateLibDir = StringUtils.endsWith(updateRootDir, FileUitls.SEPARATOR) ? updateRootDir
                : updateRootDir + FileUitls.SEPARATOR;
        updateLibDir = updateLibDir + UPDATE_PACK_LIB_DIR + FileUitls.SEPARATOR;

        // The map is used only as a set of file names. It holds both the old jars and the
        // package's jars, so any loaded copy with one of those names is released, whatever
        // directory it was loaded from.
        Map<String, Object> map = new HashMap<>(10);

        if (null != delJarFiles) {
            for (File file : delJarFiles) {
                if (null != file && file.exists() && file.isFile()) {
                    // 封装需要删除的旧版本文件
                    String fileName = FilenameUtils.getName(file.getAbsolutePath());
                    if (!map.containsKey(fileName)) {
                        map.put(fileName, 1);
                    }
                }
            }
        }
        // 封装更新包中需要更新的版本文件
        ArrayList<File> jars = FileUitls.getFiles(updateLibDir, JAR_SUFFIX_REG);
        if (null != jars) {
            for (File jar : jars) {
                if (null != jar && jar.exists() && jar.isFile()) {
                    String fileName = FilenameUtils.getName(jar.getAbsolutePath());
                    if (!map.containsKey(fileName)) {
                        map.put(fileName, 1);
                    }
                }

            }
        }
        // 获取类加载器
        ClassLoader classLoader = this.getClass().getClassLoader();
        // 尝试释放类加载器中的旧版本jar包
        if (classLoader instanceof URLClassLoader) {
            // This works only when this class was loaded by a URLClassLoader. For every URL of
            // that loader whose file name ends in .jar and is in the name set, the connection is
            // opened and its JarFile or file connection is closed.
            URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
            URL[] urls = urlClassLoader.getURLs();
            for (URL url : urls) {
                File file = FileUtils.toFile(url);
                String fileName = FilenameUtils.getName(file.getAbsolutePath());
                if (StringUtils.isBlank(fileName) || !StringUtils.endsWith(fileName, ".jar")) {
                    continue;
                }
                // 尝试在已经加载的类路径中，查找更新包覆盖的目标，则需要执行jar包释放操作
                if (!map.containsKey(fileName)) {
                    continue;
                }

                // 释放jar包
                URLConnection uc = url.openConnection();
                // jar包管理器
                if (uc instanceof JarURLConnection) {
                    JarURLConnection jarURLConn = (JarURLConnection) uc;
                    JarFile jarFile = jarURLConn.getJarFile();
                    jarFile.close();
                } else if (uc instanceof FileURLConnection) {
                    // classes目录管理器
                    FileURLConnection fileUrlConn = (FileURLConnection) uc;
                    fileUrlConn.close();
                }
            }
        }
    }

    @Override
    public void loadUpdatedJars(String updateRootDir) throws Exception {
        // 核心包JAR包路径
        String baseLibPath =
                FileUitls.getRealPath(FileUitls.SEPARATOR + WEB_INF + FileUitls.SEPARATOR + UPDATE_PACK_LIB_DIR);
        baseLibPath = baseLibPath.endsWith(FileUitls.SEPARATOR) ? baseLibPath : baseLibPath + FileUitls.SEPARATOR;

        // 更新包中lib目录
        String updateLibDir = StringUtils.endsWith(updateRootDir, FileUitls.SEPARATOR) ? updateRootDir
                : updateRootDir + FileUitls.SEPARATOR;
        updateLibDir = updateLibDir + UPDATE_PACK_LIB_DIR + FileUitls.SEPARATOR;

        // 获取类加载器
        ClassLoader classLoader = this.getClass().getClassLoader();
        if (!(classLoader instanceof URLClassLoader)) {
            return;
        }
        URLClassLoader urlClassLoader = (URLClassLoader) classLoader;

        // 生成更新包中jar包url
        ArrayList<File> jars = FileUitls.getFiles(updateLibDir, JAR_SUFFIX_REG);
        List<URL> urls = new ArrayList<>(10);
        if (null != jars) {
            for (File jar : jars) {
                if (null == jar || !jar.exists() || !jar.isFile()) {
                    continue;
                }
                String fullFilePath = FileUitls.formatWebPath(jar.getAbsolutePath());

                // 更新基础jar包中对应文件
                String path = fullFilePath.replace(updateLibDir, baseLibPath);
                File file = new File(path);
                URL url = file.toURI().toURL();
                urls.add(url);
            }
        }
        URL[] arr = urls.toArray(new URL[urls.size()]);

        // 创建新的加载器
        URLClassLoader newClassLoader = URLClassLoader.newInstance(arr, urlClassLoader);

        // 遍历执行jar包中类
        for (URL u : newClassLoader.getURLs()) {
            File file = new File(u.toURI());
            if (file.exists() && file.isFile()) {
                // 加载的jar包
                JarFile jarFile = new JarFile(new File(u.toURI()));
                Enumeration<JarEntry> entries = jarFile.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    // 获取class的名称
                    String clazzName = getClassName(entry);
                    if (StringUtils.isBlank(clazzName)) {
                        continue;
                    }
                    try {
                        // Standard parent-first delegation applies, so a class the parent can
                        // already see is returned from the parent rather than from the new jar.
                        // Failures on individual classes, including linkage errors, are logged and
                        // the loop continues.
                        Class<?> clazz = newClassLoader.loadClass(clazzName);
                        if (null == clazz) {
                            logger.warn("无法加载类：clazzName = {}, url = {}", clazzName, u);
                        }
                    } catch (Exception | LinkageError e) {
                        logger.error("加载class异常：url = {}, className = {}", u, clazzName, e);
                    }
                }
                jarFile.close();
            } else {
                logger.warn("jar包文件不存在或者无效：url = {}", u);
            }
        }
    }

    /**
     * Turns a jar entry into a binary class name. For example, "com/x/A.class" gives "com.x.A" and
     * "com/x/A$B.class" gives "com.x.A$B". A leading slash is dropped. Directories, resources and
     * null entries give null, which the caller skips.
     */
    private String getClassName(JarEntry entry) {
        if (null == entry) {
            return null;
        }
        String name = entry.getName();
        String clazzExt = ".class";
        if (StringUtils.isBlank(name) || !StringUtils.endsWith(name, clazzExt)) {
            return null;
        }
        if ('/' == name.charAt(0)) {
            name = name.substring(1);
        }
        name = name.replace("/", ".");
        return name.substring(0, name.length() - clazzExt.length());
    }

    @Override
    public List<CoreVersion> findVersion(Map<String, Object> params) {
        return coreVersionMapper.selectVersion(params);
    }

    @Override
    public List<String> findProject() {
        return coreVersionMapper.selectProject();
    }

}
