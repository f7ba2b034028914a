/*
 * Builds update packages from files under WEB-INF. A pack's description JSON lists the chosen
 * files under "files", and readDirTreeWithFilters shows the WEB-INF tree with those files checked.
 * zipVersionPack copies the files into a temp directory, writes version.json and
 * update_main.groovy there, and zips the result to packs/<RWID>.zip. It then deletes the temp
 * directory and records the zip path and time. findVersionPackJson is the one source of the
 * description for getPackFiles and zipVersionPack, and progress is sent as WM_PACK_PROCESS
 * messages.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.ralmedex.manager.common.CoreMsgUpdate;
import com.ralmedex.manager.entity.CoreVersionPack;
import com.ralmedex.manager.mapper.CoreVersionPackMapper;
import com.ralmedex.manager.service.CoreVersionPackService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 版本包服务实现类。
 * 版本包描述 VERP_JSON 即更新包的 version.json（VER_CAOZXT、VER_DATABASE、VER_ZUIXBB、VER_YWZUIXBB 等），
 * 另以 files 列出打入包中的文件（相对应用目录，如 WEB-INF/view/a.ftl，打包后为 view/a.ftl）；
 * 打包生成 packs/&lt;RWID&gt;.zip，内含 version.json、update_main.groovy 及所选文件。
 */
@Service
public class CoreVersionPackServiceImpl extends BaseServiceImpl<CoreVersionPack> implements CoreVersionPackService {

    /** 可选入版本包的文件所在目录 */
    private static final String WEB_INF = "WEB-INF";

    /** 版本包描述中所选文件列表的键 */
    private static final String FILES_KEY = "files";

    /** 升级主脚本模板 */
    private static final String UPDATE_MAIN_TEMPLATE = "/versionpack/update_main.groovy";

    @Autowired
    CoreVersionPackMapper coreVersionPackMapper;

    /**
     * Returns the row read back after the insert, so columns filled by the database appear in the
     * result.
     */
    @Override
    public CoreVersionPack addEntity(CoreVersionPack entity) throws Exception {
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(UtilServiceImpl.getUUID());
        }
        entity.setSYS_CREATETIME(new Date());
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        // SYS_CREATOR is set only when a current user is present.
        if (user != null) {
            entity.setSYS_CREATOR(user.getId());
        }
        coreVersionPackMapper.insertSelective(entity);
        return coreVersionPackMapper.selectByPrimaryKey(entity.getRWID());
    }

    @Override
    public int removeById(String id) throws Exception {
        // Deletes the zip before the row.
        FileUitls.deleteFile(getPackFilePath(id));
        return coreVersionPackMapper.deleteByPrimaryKey(id);
    }

    /**
     * 应用目录 WEB-INF 下的文件树（平铺，pId 为上级），已选入版本包的文件 checked 为 true；type 为 selected 时只列已选文件
     */
    @Override
    public List<Map<String, Object>> readDirTree(String rwid, String type) throws Exception {
        return readDirTreeWithFilters(rwid, type);
    }

    @Override
    public List<Map<String, Object>> readDirTreeWithFilters(String rwid, String type) throws Exception {
        List<Map<String, Object>> nodes = new ArrayList<>();
        // The root node is "WEB-INF" with a null parent. Node ids are paths relative to the app
        // directory, in the same form as the entries in "files", so contains() matches them
        // directly.
        addNodes(new File(FileUitls.getAppRealPath(), WEB_INF), WEB_INF, null, getPackFiles(rwid), nodes,
                "selected".equals(type));
        return nodes;
    }

    /** 目录 dir 下的节点，返回是否含已选文件 */
    private boolean addNodes(File dir, String id, String pId, List<String> selected, List<Map<String, Object>> nodes,
            boolean onlySelected) {
        // Remembers this position so the directory's own node lands before its children in the
        // flat list.
        int at = nodes.size();
        boolean hasSelected = false;
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting by path gives a stable node order between calls.
            Arrays.sort(files);
            for (File f : files) {
                String childId = id + FileUitls.SEPARATOR + f.getName();
                if (f.isDirectory()) {
                    hasSelected |= addNodes(f, childId, id, selected, nodes, onlySelected);
                } else if (!onlySelected || selected.contains(childId)) {
                    nodes.add(node(childId, id, f.getName(), false, selected.contains(childId)));
                    hasSelected |= selected.contains(childId);
                }
            }
        }
        // Inserts the directory node ahead of its children. In selected mode, a directory with no
        // selected file anywhere below it gets no node. Selecting WEB-INF/view/a.ftl yields
        // WEB-INF, then WEB-INF/view, then the file. Directories are never checked, and a missing
        // WEB-INF yields no nodes.
        if (dir.isDirectory() && (!onlySelected || hasSelected)) {
            nodes.add(at, node(id, pId, dir.getName(), true, false));
        }
        return hasSelected;
    }

    /**
     * Each node has the keys id, pId, name, isParent and checked, the shape the flat tree list
     * uses.
     */
    private static Map<String, Object> node(String id, String pId, String name, boolean isParent, boolean checked) {
        Map<String, Object> node = new HashMap<>(8);
        node.put("id", id);
        node.put("pId", pId);
        node.put("name", name);
        node.put("isParent", isParent);
        node.put("checked", checked);
        return node;
    }

    /**
     * 版本包描述：readonly 为 true 且已打包时读包中的 version.json，否则为 VERP_JSON，所属系统、版本、描述取版本包信息
     */
    @Override
    public Map<String, Object> findVersionPackJson(String rwid, String readonly) throws Exception {
        CoreVersionPack pack = getEntity(rwid);
        if (pack == null) {
            // An unknown rwid stops here with an exception.
            throw new Exception("无法获取版本包信息，RWID = " + rwid);
        }
        String packFile = getPackFilePath(rwid);
        // Only "true" in any letter case counts as readonly, and null does not. Without a built
        // zip, the stored JSON is used even in readonly mode.
        if (Boolean.parseBoolean(readonly) && FileUitls.fileExists(packFile)) {
            return JSON.parseObject(FileUitls.readZipFile(packFile, "version.json"));
        }
        String text = coreVersionPackMapper.getVerPackJsonById(rwid);
        // new JSONObject(true) keeps keys in insertion order.
        JSONObject json = StringUtils.isBlank(text) ? new JSONObject(true) : JSON.parseObject(text);
        // The pack row's system, version and description replace any values the stored JSON holds
        // under these keys.
        json.put("VER_SUOSXT", pack.getVERP_SUOSXT());
        json.put("VER_BANB", pack.getVERP_BANB());
        json.put("VER_MIAOS", pack.getVERP_MIAOS());
        // Guarantees a "files" entry, so getPackFiles always finds a list here.
        if (!json.containsKey(FILES_KEY)) {
            json.put(FILES_KEY, new JSONArray());
        }
        return json;
    }

    /**
     * 把所选文件从应用目录复制到打包目录（去掉 WEB-INF 前缀）
     */
    @Override
    public void copyPackFiles(CoreVersionPack coreVersionPack, String contextRealPath) throws Exception {
        String rwid = coreVersionPack.getRWID();
        String packDir = getPackDir(rwid);
        for (String path : getPackFiles(rwid)) {
            File src = new File(contextRealPath, path);
            // The first listed path that is not an existing file under WEB-INF fails the whole
            // copy.
            if (!src.isFile() || !path.startsWith(WEB_INF + FileUitls.SEPARATOR)) {
                throw new Exception("打包失败：文件不存在【" + path + "】");
            }
            // Removes "WEB-INF" and the separator, so WEB-INF/view/a.ftl is copied to
            // <packDir>/view/a.ftl.
            FileUtils.copyFile(src, new File(packDir, path.substring(WEB_INF.length() + 1)));
            sendPackMessage(rwid, "复制文件：" + path);
        }
    }

    @Override
    public void zipVersionPack(CoreVersionPack coreVersionPack) throws Exception {
        String rwid = coreVersionPack.getRWID();
        // Always reads the stored description. The checks below use the argument's VERP_SUOSXT and
        // VERP_BANB, not the stored row's.
        Map<String, Object> versionJson = findVersionPackJson(rwid, null);
        if (StringUtils.isBlank(coreVersionPack.getVERP_SUOSXT()) || StringUtils.isBlank(coreVersionPack.getVERP_BANB())) {
            throw new Exception("打包失败：所属系统和版本号不能为空");
        }
        String packDir = getPackDir(rwid);
        // Clears leftovers from an earlier run so they are not zipped.
        FileUitls.deleteDirectory(packDir);
        try {
            sendPackMessage(rwid, "【复制文件...");
            // copyPackFiles reads the file list again itself.
            copyPackFiles(coreVersionPack, FileUitls.getAppRealPath());
            sendPackMessage(rwid, "【生成 version.json、update_main.groovy...");
            // version.json is written without the file list, so a readonly read of a built pack
            // has no "files" key.
            versionJson.remove(FILES_KEY);
            FileUitls.createFileAndWrite(packDir + FileUitls.SEPARATOR + "version.json",
                    JSON.toJSONString(versionJson, SerializerFeature.PrettyFormat));
            try (InputStream in = getClass().getResourceAsStream(UPDATE_MAIN_TEMPLATE)) {
                FileUitls.createFileAndWrite(packDir + FileUitls.SEPARATOR + "update_main.groovy", FileUitls.readFileContent(in));
            }
            sendPackMessage(rwid, "【压缩文件...");
            File packFile = new File(getPackFilePath(rwid));
            // The zip goes into the packs directory under the app path as <rwid>.zip.
            FileUitls.zip(packDir, packFile.getParent(), packFile.getName());
        } finally {
            // Removes the temp directory whether or not packing succeeded.
            FileUitls.deleteDirectory(packDir);
        }
        // A fresh object carrying only the key, path and time goes to the selective update. The
        // stored path uses the relative app path, while the zip itself was written under the real
        // app path.
        CoreVersionPack packed = new CoreVersionPack();
        packed.setRWID(rwid);
        packed.setVERP_GENGXBLJ(FileUitls.getRelativeAppPath() + FileUitls.SEPARATOR + "packs" + FileUitls.SEPARATOR + rwid + ".zip");
        packed.setVERP_GENGXSJ(new Date());
        coreVersionPackMapper.updateByPrimaryKeySelective(packed);
    }

    @Override
    public String findVersionPackLog(String rwid) throws Exception {
        return coreVersionPackMapper.getPackLogById(rwid);
    }

    @SuppressWarnings("unchecked")
    private List<String> getPackFiles(String rwid) throws Exception {
        Object files = findVersionPackJson(rwid, null).get(FILES_KEY);
        // A missing or non-list "files" value gives an empty list. The copy lets callers change
        // the list without touching the JSON.
        return files instanceof List ? new ArrayList<>((List<String>) files) : new ArrayList<>();
    }

    private static String getPackDir(String rwid) {
        // The temp build directory is "pack/<rwid>" under the app temp path, which is separate
        // from the "packs" directory that holds the zips.
        return FileUitls.getAppTempRealPath() + FileUitls.SEPARATOR + "pack" + FileUitls.SEPARATOR + rwid;
    }

    private static String getPackFilePath(String rwid) {
        return FileUitls.getAppRealPath() + FileUitls.SEPARATOR + "packs" + FileUitls.SEPARATOR + rwid + ".zip";
    }

    private static void sendPackMessage(String rwid, String msg) {
        // The message carries the rwid so receivers can tell which pack the progress belongs to.
        Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS, new CoreMsgUpdate(rwid, msg));
    }
}
