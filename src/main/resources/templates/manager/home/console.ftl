<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>控制台</title>
</head>
<body>
<h2>控制台</h2>
<#if currentUser?? && currentUser.rightRes??>
<p>可用的功能：</p>
<ul>
	<#list currentUser.rightRes as res><#if res.RES_ACTION?has_content><li><a href="${rc.contextPath}${res.RES_ACTION}">${res.OBJNAME!}</a></li></#if></#list>
</ul>
</#if>
</body>
</html>
