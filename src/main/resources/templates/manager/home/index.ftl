<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首页</title>
</head>
<body>
<h2>欢迎<#if currentUser??>，${currentUser.name!}</#if></h2>
<#if currentUser??>
<p>账号：${currentUser.currentUserCode!}　单位：${currentUser.currentOrgName!}　部门：${currentUser.currentDeptName!}　角色：${currentUser.currentRoleName!}</p>
</#if>
<p><a href="${rc.contextPath}/manager/home">控制台</a></p>
</body>
</html>
