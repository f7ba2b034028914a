<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>后台管理</title>
<style>
body { margin: 0; font-family: sans-serif; }
#top { padding: 6px 10px; background: #eee; }
#menu { position: absolute; top: 34px; bottom: 0; left: 0; width: 200px; overflow: auto; border-right: 1px solid #ccc; }
#menu a { display: block; padding: 2px 16px; }
#menu b { display: block; padding: 6px 6px 2px; }
iframe { position: absolute; top: 34px; bottom: 0; left: 201px; right: 0; width: calc(100% - 201px); height: calc(100% - 34px); border: 0; }
</style>
</head>
<body>
<div id="top">
	<#if currentUser??>${currentUser.name!} （${currentUser.currentOrgName!} ${currentUser.currentDeptName!} ${currentUser.currentRoleName!}）</#if>
	<a href="${rc.contextPath}/manager/corehomepage/console/index" target="main">首页</a>
	<a href="${rc.contextPath}/manager/logout">退出</a>
</div>
<div id="menu">
<#if currentUser?? && currentUser.rightRes??>
	<#list currentUser.rightRes as res>
		<#if res.RES_ACTION?has_content><a href="${rc.contextPath}${res.RES_ACTION}" target="main">${res.OBJNAME!}</a><#else><b>${res.OBJNAME!}</b></#if>
	</#list>
</#if>
</div>
<iframe name="main" src="${rc.contextPath}/manager/corehomepage/console/index"></iframe>
</body>
</html>
