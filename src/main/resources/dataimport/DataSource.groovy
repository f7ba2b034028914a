// Excel 导入的默认值方法：导入模型 TABLEDEFAULTMAP 中以 get 开头的值为本文件（或 FILENAME 指定文件）中的方法名
import com.ralmedex.z1.core.context.Context
import com.ralmedex.z1.core.util.UtilServiceImpl

def getUUID() { UtilServiceImpl.getUUID() }

def getNow() { new Date() }

def getUserId() { Context.getInstance().securityService.getCurrentUser()?.getId() }
