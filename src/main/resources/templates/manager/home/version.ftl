<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>版本信息</title>
</head>
<body>
<h2>平台版本</h2>
<#if version??>
<p>所属系统：${version.VER_SUOSXT!}</p>
<p>版本号：${version.VER_BANB!}</p>
<p>更新时间：${(version.VER_GENGXSJ?string('yyyy-MM-dd HH:mm:ss'))!}</p>
<p>${version.VER_MIAOS!}</p>
<#else>
<p>暂无版本信息</p>
</#if>
</body>
</html>
