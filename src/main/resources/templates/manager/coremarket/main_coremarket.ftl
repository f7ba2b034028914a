<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>交易市场</title>
</head>
<body>
<h2>交易市场</h2>
<p>暂无可在线获取的插件。已有的插件包请在 <a href="${rc.contextPath}/manager/coreextend/">插件管理</a> 中导入。</p>
</body>
</html>
