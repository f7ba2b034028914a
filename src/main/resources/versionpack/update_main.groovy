// 平台升级主脚本：打包时写入版本包。执行时变量 dir 为更新包解压目录，rwid 为平台更新记录主键，backupRootDir 为备份目录
import com.ralmedex.manager.common.CoreMsgUpdate
import com.ralmedex.manager.service.CoreVersionService
import com.ralmedex.z1.core.context.Context
import com.ralmedex.z1.core.message.MessageUtil

def service = Context.getInstance().getBean(CoreVersionService.class)
def log = { msg -> Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS, new CoreMsgUpdate(rwid, msg)) }

log("【备份文件...")
service.backupSourceFiles(dir, backupRootDir)
service.packBackupDirFiles(backupRootDir)
log("【更新类、配置、库、页面及静态文件...")
service.updateClassOrConifg(dir)
service.updateLib(dir)
service.updateView(dir)
service.updateStatic(dir)
log("【更新数据模型...")
service.updateDatas(dir)
log("【执行更新脚本...")
service.updateScripts(dir)
