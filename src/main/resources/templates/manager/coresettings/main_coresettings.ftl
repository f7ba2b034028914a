<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>核心系统设置</title>
</head>
<body>
<h2>核心系统设置</h2>
<ul>
	<li><a href="${rc.contextPath}/manager/coresysopt/">平台设置</a></li>
	<li><a href="${rc.contextPath}/manager/coredictionary/">数据字典</a></li>
	<li><a href="${rc.contextPath}/manager/corefilesres/">文件资源库</a></li>
	<li><a href="${rc.contextPath}/manager/server/">服务器监控</a></li>
	<li><a href="${rc.contextPath}/manager/corewarn/">信息提醒</a></li>
	<li><a href="${rc.contextPath}/manager/coremarket/">交易市场</a></li>
</ul>
</body>
</html>
